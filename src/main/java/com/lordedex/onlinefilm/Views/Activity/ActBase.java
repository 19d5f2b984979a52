/*
 * Gives every screen activity a shared toolbar that sits over a sliding menu inherited from
 * BaseActivity. A subclass calls setContentView and then InitToolbar with an Enums.ActMode value.
 * InitToolbar looks up the toolbar views, attaches the menu, search and back handlers, and then
 * shows or hides items for that mode. SetTitle writes into the title view that InitToolbar finds,
 * so it may only be called after InitToolbar. attachBaseContext and onResume only pass through to
 * the superclass.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageView;

import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.Menu.BaseActivity;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActBase extends BaseActivity {
    protected ActionMenuView amvMenu;
    protected AppCompatImageView itemsearch;
    protected AppCompatImageView itemchangelan;
    protected AppCompatImageView itemback;
    protected View.OnClickListener mFilterAction;
    boolean mHaveExpertise = false;
    boolean gardeshgariFilter = false;
    protected TypedTextView toolbarTitle;
    protected Button homebut;

    /**
     * The string resource goes to the BaseActivity constructor, which decides how it is used.
     */
    public ActBase() {
        super(R.string.app_name_2);
    }

    public void SetTitle(int title) {
        toolbarTitle.setText(getResources().getString(title));
    }

    /**
     * toolbarTitle is null until InitToolbar runs, so both SetTitle overloads depend on that call
     * coming first.
     */
    public void SetTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Every lookup uses findViewById on the current content view, so the layout must contain all
     * five ids or the setOnClickListener calls fail with a null view.
     */
    public void InitToolbar(int actMode) {

        toolbarTitle = findViewById(R.id.toolbar_title_tv);
        itemchangelan = findViewById(R.id.item_changelanguage);
        itemsearch = findViewById(R.id.item_search);
        itemback = findViewById(R.id.item_back);
        homebut = findViewById(R.id.search_bar_right_menu);
        homebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

           itemsearch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The search screen is launched through the application-wide context held in
                   // MyApplication, not through this activity.
                   Intent intent = new Intent(MyApplication.Localcontext, ActSearch.class);
                   MyApplication.Localcontext.startActivity(intent);
               }
           });
           itemback.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Back behaves exactly like the system back key, so any subclass override of
                   // onBackPressed also applies here.
                   ActBase.this.onBackPressed();
               }
           });
        // sliding menu touch mode 1: full screen
        this.getSlidingMenu().setTouchModeAbove(1);
        // The mode branches compare ints and none of them matches more than one mode. A value
        // matching no branch leaves the layout's default visibility. The change-language item is
        // hidden in all four modes, and the home button is hidden only in Disabled.
        if (actMode == Enums.ActMode.Back) {
            itemchangelan.setVisibility(View.GONE);
            itemsearch.setVisibility(View.GONE);
            itemback.setVisibility(View.VISIBLE);
        }
        if (actMode == Enums.ActMode.Normal) {
            itemback.setVisibility(View.GONE);
            itemsearch.setVisibility(View.GONE);
            itemchangelan.setVisibility(View.GONE);
        }
        if (actMode == Enums.ActMode.Filter) {
            itemback.setVisibility(View.GONE);
            itemsearch.setVisibility(View.VISIBLE);
            itemchangelan.setVisibility(View.GONE);
        }
        if (actMode == Enums.ActMode.Disabled) {
            itemback.setVisibility(View.GONE);
            homebut.setVisibility(View.GONE);
            itemsearch.setVisibility(View.GONE);
            itemchangelan.setVisibility(View.GONE);
            // sliding menu touch mode 2: none
            this.getSlidingMenu().setTouchModeAbove(2);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

}
