package com.lordedex.onlinefilm.Views.Widget.Menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lordedex.onlinefilm.Managers.Common.Event;
import com.lordedex.onlinefilm.MyApplication;

/**
 * Activity with the side menu: its window holds a SlidingMenu whose content is the layout given to
 * setContentView and whose menu is a SampleListFragment.
 */
public class BaseActivity extends AppCompatActivity implements SlidingActivityBase {

    /**
     * Refreshes the user details in the menu of the screen in front;
     * SampleListFragment.setParentActivity sets it. Before any menu screen exists there is no menu
     * to refresh, so it does nothing.
     */
    public static Event UserDetailUpdate = new Event() {
        @Override
        public void onhappen(String value) {
        }
    };

    // Generated once, so a menu fragment restored with a recreated activity finds its container.
    private static final int MENU_FRAME_ID = View.generateViewId();

    private int mTitleRes;
    private SlidingMenu mSlidingMenu;
    private SampleListFragment mMenu;

    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);
        MyApplication.Localcontext = this;

        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu);
        FrameLayout menuFrame = new FrameLayout(this);
        menuFrame.setId(MENU_FRAME_ID);
        setBehindContentView(menuFrame);

        mMenu = (SampleListFragment) getSupportFragmentManager().findFragmentById(MENU_FRAME_ID);
        if (mMenu == null) {
            mMenu = new SampleListFragment();
            getSupportFragmentManager().beginTransaction().add(MENU_FRAME_ID, mMenu).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.Localcontext = this;
        // The menu of the screen in front gets the refresh event (and this screen for its clicks).
        mMenu.setParentActivity(this);
    }

    /**
     * The layout becomes the menu's content, so findViewById and ButterKnife still find its views.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View v) {
        mSlidingMenu.setContent(v);
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, mSlidingMenu, false));
    }

    @Override
    public void setBehindContentView(View v) {
        mSlidingMenu.setMenu(v);
    }

    @Override
    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        // The SlidingMenu gives the menu its own size, so params are not used.
        setBehindContentView(v);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        // There is only one menu.
        mSlidingMenu.showMenu();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        // The menu screens have no action bar (each layout has its own toolbar, which moves with
        // the content), so there is nothing to slide.
    }
}
