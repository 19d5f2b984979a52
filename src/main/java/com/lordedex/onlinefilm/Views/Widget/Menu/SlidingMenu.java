package com.lordedex.onlinefilm.Views.Widget.Menu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and its menu. The menu comes in from the right edge (the menu button
 * sits on the right of the toolbar) and pushes the content to the left; a right-to-left swipe on
 * the content opens it where the touch mode allows, and a touch on the content beside the open
 * menu closes it.
 */
public class SlidingMenu extends FrameLayout {
    private View mContent;
    private View mMenu;
    private boolean mMenuShowing = false;
    private int mTouchMode = 0;
    private final int mMenuWidth;
    private final int mEdgeMargin;
    private final int mTouchSlop;
    private boolean mTracking = false;
    private float mDownX;
    private float mDownY;

    public SlidingMenu(Context context) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mMenuWidth = metrics.widthPixels * 4 / 5;
        mEdgeMargin = (int) (48 * metrics.density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View v) {
        if (mContent != null)
            removeView(mContent);
        mContent = v;
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMenuShowing(mMenuShowing);
    }

    public void setMenu(View v) {
        if (mMenu != null)
            removeView(mMenu);
        mMenu = v;
        addView(v, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        setMenuShowing(mMenuShowing);
    }

    /**
     * Which swipes on the content open the menu: 0 only one starting within 48dp of the right
     * edge, 1 one starting anywhere, 2 none (then only toggle and showMenu open it).
     */
    public void setTouchModeAbove(int mode) {
        mTouchMode = mode;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    public void toggle() {
        setMenuShowing(!mMenuShowing);
    }

    private void setMenuShowing(boolean showing) {
        mMenuShowing = showing;
        if (mMenu != null)
            mMenu.setVisibility(showing ? VISIBLE : GONE);
        if (mContent != null)
            mContent.setTranslationX(showing ? -mMenuWidth : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A swipe that opens the menu is taken from the content's views, and so is a touch beside
        // the open menu.
        return swipe(ev) || isBesideMenu(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isBesideMenu(ev)) {
            showContent();
            return true;
        }
        swipe(ev);
        // A down that no view took is kept only while it may still become an opening swipe.
        return mTracking || ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private boolean isBesideMenu(MotionEvent ev) {
        return mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() < getWidth() - mMenuWidth;
    }

    /**
     * Follows one gesture and opens the menu, returning true, once it has moved further to the
     * left than the touch slop and more sideways than up or down.
     */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = !mMenuShowing && (mTouchMode == 1 || mTouchMode == 0 && mDownX >= getWidth() - mEdgeMargin);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mTracking = false;
                    showMenu();
                    return true;
                }
                return false;
            default:
                mTracking = false;
                return false;
        }
    }
}
