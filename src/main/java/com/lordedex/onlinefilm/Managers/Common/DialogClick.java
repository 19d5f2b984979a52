package com.lordedex.onlinefilm.Managers.Common;

import android.view.View;

/**
 * Button callbacks of the ShowDialog dialogs; whichbuttonclick is the OnclickKey the dialog was
 * shown with.
 */
public interface DialogClick {
    void Positive_Click(int whichbuttonclick, View view_custom, Object extraParrameter);

    void Negetive_Click(int whichbuttonclick, View view_custom, Object extraParrameter);

    void Back_click(int whichbuttonclick, View view_custom, Object extraParrameter);

    void Natural_Click(int whichbuttonclick, View view_custom, Object extraParrameter);
}
