/*
 * Builds the fixed "on go" row: one horizontal list of PlayerOnGo items under a header taken from
 * a string resource, with the more button always hidden. Create inflates the shared list_container
 * layout, gives the RecyclerView a horizontal LinearLayoutManager and a touch listener, then
 * attaches an AdapOnGoList only when the list has items. The inner listener works like the one in
 * ListCategoryView: on each move it finds the first ViewPager or ScrollView ancestor, depending on
 * containerType, and asks it not to intercept, so sideways swipes stay with the row.
 */
package com.lordedex.onlinefilm.Views.Shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdapOnGoList;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.ArrayList;

public class OnGoListView {

    /**
     * Builds the on-go row with a fixed header. ContainerType.Recycle keeps drags from a
     * ViewPager ancestor, and ContainerType.Scrollview keeps them from a ScrollView ancestor.
     */
    public View Create(ArrayList<PlayerOnGo> dataSource, final Context context, int containerType){

        View mResultView = LayoutInflater.from(context).inflate(R.layout.list_container, null);
        TypedTextView header = mResultView.findViewById(R.id.list_container_header);
        RelativeLayout moreButton = mResultView.findViewById(R.id.list_moreButton);

        // The header text comes from R.string.onGoList, so it follows the app's string resources
        // for the current locale.
        header.setText(context.getString(R.string.onGoList));

        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = mResultView.findViewById(R.id.listrv);
        list.setNestedScrollingEnabled(false);
        list.addOnItemTouchListener(new RecyclerViewOnItemTouchListener(containerType));
        list.setLayoutManager(lm);

        // No click handler is set on the more button here, so it is always hidden.
        moreButton.setVisibility(View.GONE);

        // An empty dataSource returns the row GONE, so the caller can add it unconditionally;
        // dataSource must not be null, since size() is called on it.
        if(dataSource.size() > 0){
            AdapOnGoList adapter = new AdapOnGoList(dataSource, context);
            list.setAdapter(adapter);
        }
        else{
            mResultView.setVisibility(View.GONE);
        }

        return mResultView;
    }

    class RecyclerViewOnItemTouchListener implements RecyclerView.OnItemTouchListener{

        int mContainerType;

        public RecyclerViewOnItemTouchListener(int containerType){
            mContainerType = containerType;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            ViewParent parent;
            boolean isContinue = true;
            // Only ACTION_MOVE acts; a containerType other than Recycle or Scrollview leaves every
            // ancestor free to intercept.
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if(mContainerType == Enums.ContainerType.Recycle){
                    parent = rv.getParent();
                    while (isContinue)
                    {
                        if (parent instanceof ViewPager) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            isContinue = false;
                        }
                        // The loop moves past a matched ancestor too, but it still stops because
                        // isContinue is now false.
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
            // Never intercepts, so the RecyclerView never routes events to onTouchEvent below and
            // it can stay empty.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {}
    }

}
