/*
 * Builds one horizontal row of category covers from a CategoryDetail: a shared layout is inflated,
 * its header, more button and RecyclerView are filled in, and the finished view is returned for
 * the caller to add. Create keeps the item in a field, gives the list a horizontal
 * LinearLayoutManager and an item touch listener, and attaches an AdapCoverListRv only when there
 * are covers. The inner touch listener acts on move events inside the row and stops a ViewPager or
 * ScrollView ancestor from taking the drag, so the row can be swiped sideways inside a page or a
 * vertical scroll.
 */
package com.lordedex.onlinefilm.Views.Shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActCategoryDetail;
import com.lordedex.onlinefilm.Views.Adapter.AdapCoverListRv;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ListCategoryView {
    /**
     * Set on each Create call and read there for the covers; the more-button listener captures the
     * parameter instead, so a later Create on the same instance does not change an earlier row's
     * click target.
     */
    private CategoryDetail mCategoryItem;

    /**
     * Builds one horizontal cover row. containerType picks the ancestor that is told to stop
     * intercepting drags: ContainerType.Recycle for a ViewPager,
     * ContainerType.Scrollview for a ScrollView.
     */
    public View Create(CategoryDetail categoryItem, final Context context, int containerType){

        mCategoryItem = categoryItem;

        // With a null root, the layout_ attributes on list_container's root are dropped; the
        // parent's defaults apply when the caller adds the view.
        View mResultView = LayoutInflater.from(context).inflate(R.layout.list_container, null);
        TypedTextView header = mResultView.findViewById(R.id.list_container_header);
        RelativeLayout moreButton = mResultView.findViewById(R.id.list_moreButton);

        // An empty caption hides the header instead of leaving a blank text line above the row.
        if(categoryItem.getCaption().length() != 0){
            header.setText(categoryItem.getCaption());
        }
        else{
            header.setVisibility(View.GONE);
        }

        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = mResultView.findViewById(R.id.listrv);
        // Nested scrolling is off so scrolls of this row are not passed on to scrolling parents.
        list.setNestedScrollingEnabled(false);
        list.addOnItemTouchListener(new RecyclerViewOnItemTouchListener(containerType));
        list.setLayoutManager(lm);

        // Only items flagged NeedLoadMore get a working more button; for all others the button is
        // hidden.
        if(categoryItem.NeedLoadMore){
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category id, caption and type go as extras under the Consts.Key names,
                    // so the detail screen has to read those same keys.
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.CategoryID.toString(), categoryItem.GetCategoryId());
                    bundle.putString(Consts.Key.CategoryCaption.toString(), categoryItem.getCaption());
                    bundle.putInt(Consts.Key.CategoryType.toString(), categoryItem.GetCategoryType());
                    Intent detail = new Intent(context, ActCategoryDetail.class);
                    detail.putExtras(bundle);
                    context.startActivity(detail);
                }
            });
        }
        else{
            moreButton.setVisibility(View.GONE);
        }


        // A row with no covers is still returned, but GONE, so callers can add it without
        // checking.
        if(mCategoryItem.GetCovers().size() > 0){
            AdapCoverListRv adapter = new AdapCoverListRv(mCategoryItem.GetCovers(), context);
            list.setAdapter(adapter);
        }
        else{
            mResultView.setVisibility(View.GONE);
        }

        return mResultView;
    }

    /**
     * Never claims events: it only adjusts an ancestor on move events and returns false.
     */
    class RecyclerViewOnItemTouchListener implements RecyclerView.OnItemTouchListener{

        int mContainerType;

        public RecyclerViewOnItemTouchListener(int containerType){
            mContainerType = containerType;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            ViewParent parent;
            boolean isContinue = true;
            // Only a raw ACTION_MOVE acts, so down and up events leave ancestors free and taps
            // reach them as usual.
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if(mContainerType == Enums.ContainerType.Recycle){
                    parent = rv.getParent();
                    // Climbs from the RecyclerView's parent to the first ViewPager. Android clears
                    // the disallow flag at each new gesture, so the request is repeated on every
                    // move.
                    while (isContinue)
                    {
                        if (parent instanceof ViewPager) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            isContinue = false;
                        }
                        parent = parent.getParent();
                    }
                }
                else if(mContainerType == Enums.ContainerType.Scrollview){
                    parent = rv.getParent();
                    while (isContinue)
                    {
                        if (parent instanceof ScrollView) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            isContinue = false;
                        }
                        parent = parent.getParent();
                    }
                }
            }
            // Returning false lets the RecyclerView scroll the row itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {}
    }

}
