/*
 * Builds the drawer menu: a header with the active user's name and remaining subscription, plus a
 * fixed list of eight navigation rows. A tapped row passes its page tag to MenuClickHelper and
 * then toggles the drawer through the activity given to setParentActivity, so that call must come
 * before any row click. setParentActivity also installs a shared static event handler that
 * refreshes the header on the UI thread, which needs parentView already inflated by onCreateView.
 */
package com.lordedex.onlinefilm.Views.Widget.Menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.ListFragment;

import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.Event;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActBase;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class SampleListFragment extends ListFragment {

    /**
     * Root view from onCreateView; the event handler reads this field, so events fired before
     * inflation find it unset.
     */
    View parentView;
    Activity mActivity;
    /**
     * Drawer host used only to toggle the drawer after a row click; assigned only by
     * setParentActivity.
     */
    BaseActivity DrawerAct;
    SessionManager mSessionManager = new SessionManager();
    TypedTextView mRemainTextView;
    MenuClickHelper ClickHelper = new MenuClickHelper();

    public void setParentActivity(final BaseActivity base)
    {
        this.DrawerAct = base;

        //Create Event and set delegate
        ActBase.UserDetailUpdate = new Event() {
            @Override
            public void onhappen(String Title) {
                // Posts the refresh to the activity's UI thread, because views may only be changed
                // there.
                base.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetUser(parentView);
                    }
                });
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from container are not applied to the root.
        parentView = inflater.inflate(R.layout.menu_list, null);

        mActivity = getActivity();
        mRemainTextView = parentView.findViewById(R.id.menu_remainCredit);

        // Fills the header right away from the current session.
        SetUser(parentView);
        return parentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of the adds sets each row's position, which onListItemClick uses to find the
        // item.
        SampleAdapter adapter = new SampleAdapter(getActivity());
        adapter.add(new SampleItem(getString(R.string.menu_home), R.mipmap.menu_home, Enums.PageTag.HomeFrg));
        adapter.add(new SampleItem(getString(R.string.menu_favorite), R.mipmap.menu_favorite, Enums.PageTag.FavoriteFrg));
        adapter.add(new SampleItem(getString(R.string.menu_film), R.mipmap.menu_film, Enums.PageTag.FilmCategory));
        adapter.add(new SampleItem(getString(R.string.menu_serial), R.mipmap.menu_serial, Enums.PageTag.SerialCategory));
        adapter.add(new SampleItem(getString(R.string.menu_credits), R.mipmap.menu_membership, Enums.PageTag.Packages));
        adapter.add(new SampleItem(getString(R.string.menu_giftcode), R.mipmap.menu_giftcode, Enums.PageTag.GiftCode));
        adapter.add(new SampleItem(getString(R.string.menu_downloads), R.mipmap.menu_download, Enums.PageTag.Downloads));
        adapter.add(new SampleItem(getString(R.string.menu_about), R.mipmap.menu_about, Enums.PageTag.AboutUs));
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);
        // Refreshes the header before navigating, so it reflects the latest session.
        SetUser(parentView);
        SampleItem item = (SampleItem)lv.getItemAtPosition(position);
        // Navigation is chosen by the row's int page tag, not its title.
        ClickHelper.OnClickMenu(getActivity(),item.PageTag);
        DrawerAct.toggle();
    }

    public void SetUser(View parentView)
    {
        TypedTextView usernameTextView = parentView.findViewById(R.id.menu_username);
        AppCompatImageButton exit = parentView.findViewById(R.id.menu_exit);
        AppCompatImageButton edit = parentView.findViewById(R.id.menu_editprofile);
        // With no active user, the name and credit texts keep their current values, but the button
        // listeners are still attached.
        UserSession user = mSessionManager.GetActiveUser();
        if(user !=null){
            usernameTextView.setText(user.getUserName());
            // The text is a fixed label, a line break, then the remaining-time string.
            mRemainTextView.setText("مانده اشتراک \n" + user.getRemainTimeStr());
            // Re-enables drawing and requests a redraw so the new text shows.
            mRemainTextView.setWillNotDraw(false);
            mRemainTextView.invalidate();
        }
        // Listeners are set again on every call, replacing the previous ones instead of stacking.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickHelper.OnClickMenu(mActivity, Enums.PageTag.Logout);
            }


        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickHelper.OnClickMenu(mActivity, Enums.PageTag.Profile);
            }
        });
    }

    /**
     * One menu row: label, icon resource and an Enums.PageTag constant for the click helper.
     */
    private class SampleItem {
        public String title;
        public int iconRes;
        public int PageTag;

        public SampleItem(String title, int iconRes , int pageTag) {
            this.title = title;
            this.iconRes = iconRes;
            this.PageTag = pageTag;
        }
    }

    public class SampleAdapter extends ArrayAdapter<SampleItem> {

        public SampleAdapter(Context context) {
            // Resource id 0 because getView inflates its own row layout instead of relying on the
            // default one.
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; inflates menu_row only when convertView is
            // null.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, null);
            }
            ImageView icon = convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TypedTextView title = convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).title);

            return convertView;
        }

    }
}
