/*
 * Wraps Android dialogs and toasts and forwards button presses to a DialogClick listener, passing
 * back the caller's OnclickKey so one listener can tell dialogs apart. The last progress dialog
 * and the last general dialog are kept in fields that ChangePdialogMessage, DismissPdialog and
 * DismissDialog act on, so each instance tracks one of each at a time. Most builders catch and
 * drop any exception thrown while creating or showing the dialog.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;

public class ShowDialog {
    /**
     * Holds the dialog from the latest CustomViewDialog, CustomViewDialogNoButton or
     * OnSelectDialog call; each call overwrites it, so DismissDialog closes only the newest one.
     */
    Dialog dialog;
    ProgressDialog pdialog;
    /**
     * Carries the selected index from the choice clicks of OnSelectDialog to its positive button.
     */
    private  int FinalOneSelect=0;

    public void Toast(String str) {
        // Uses the application context, so it can be called without an activity.
        Toast.makeText(MyApplication.getAppContext(), str, Toast.LENGTH_LONG).show();
    }

    public ProgressDialog ProgressDialog(Context activity, String MessageStr, final DialogClick clicklistener ,final  int OnclickKey) {
        try {
            pdialog = new ProgressDialog(activity);
            pdialog.setMessage(MessageStr);
            // The cancel button is added only when a listener is given. The dialog is not
            // cancelable, so without a listener only DismissPdialog can close it.
            if(clicklistener!=null)
            {
                pdialog.setButton(android.app.Dialog.BUTTON_NEGATIVE, activity.getString(R.string.negetivebutton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(clicklistener!=null)
                        {
                            // The listener runs before the dismiss, with null for both view and
                            // extra.
                            clicklistener.Negetive_Click(OnclickKey,null,null);
                        }
                        pdialog.dismiss();
                    }
                });
            }
            pdialog.setCancelable(false);
            pdialog.show();
        } catch (Exception ex) {

        }
        // If building throws, the exception is dropped and the field is returned as it stands.
        return pdialog;
    }

    public void ChangePdialogMessage(String text) {
        // Acts on the dialog from the last ProgressDialog call, so that call must come first.
        pdialog.setMessage(text);
    }

    public void DismissPdialog() {
        if (pdialog != null)
            pdialog.dismiss();
    }

    public void WarningDialog(Context activity, final int OnclickKey, String title, String Message, String positivbuttonText, boolean isCancelAble, final DialogClick clicklistener) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(Message)
                    .setCancelable(isCancelAble)
                    .setPositiveButton(positivbuttonText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(clicklistener!=null)
                            {
                                clicklistener.Positive_Click(OnclickKey,null,null);
                            }
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if(clicklistener!=null)
                                {
                                    clicklistener.Back_click(OnclickKey,null,null);
                                }
                            }
                            // Returning true consumes every key, Back included, so Back never
                            // closes this dialog whatever isCancelAble says; Back_click is the
                            // only reaction.
                            return true;
                        }
                    })
                    .show();

        } catch (Exception ex) {

        }
    }
    public void MessageDialog(Context activity, final int OnclickKey, String title, String Message,  boolean isCancelAble,final DialogClick clicklistener) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(Message)
                    .setCancelable(isCancelAble)
                    .setPositiveButton(R.string.positivebutton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(clicklistener!=null)
                            {
                                clicklistener.Positive_Click(OnclickKey,null,null);
                            }
                        }
                    })
                     .setNegativeButton(R.string.negetivebutton, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                             if(clicklistener!=null)
                             {
                                 clicklistener.Negetive_Click(OnclickKey,null,null);
                             }

                         }
                     })

                    .show();

        } catch (Exception ex) {

        }
    }
    public Dialog CustomViewDialog(Context activity, final int OnclickKey, String title, String positiveText, String NegativeTExt, final View view, boolean IsCancelable, final DialogClick clicklistener) {
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setView(view)
                    .setCancelable(IsCancelable)
                    .setTitle(title)
                    .setPositiveButton(positiveText, null) //Set to null. We override the onclick
                    .setNegativeButton(NegativeTExt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (clicklistener != null) {
                                // The negative press passes the custom view to the listener and
                                // then closes the dialog as usual.
                                clicklistener.Negetive_Click(OnclickKey, view, null);
                            }
                        }
                    })

                    .create();
            // A listener set directly on the button in onShow replaces the builder's default,
            // which would dismiss on press. The positive press therefore leaves the dialog open,
            // and the caller must close it, for example through DismissDialog.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // The positive button is looked up on the dialog being shown, not on the field,
                    // which a newer dialog may have replaced.
                    android.widget.Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clicked) {
                            if (clicklistener != null) {
                                clicklistener.Positive_Click(OnclickKey, view, null);
                            }
                        }
                    });
                }
            });
            // The full-screen size is set before show, so the first display uses it. Creating the
            // content first keeps it from resetting the size to wrap the content.
            this.dialog.create();
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.dialog.show();
        } catch (Exception ex) {

        }
        return this.dialog;
    }
    public Dialog CustomViewDialogNoButton(Context activity,  String title,   View view, boolean IsCancelable,boolean OpenAtTop) {
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setView(view)
                    .setCancelable(IsCancelable)
                    .setTitle(title)
                    .create();

            this.dialog.create();
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(OpenAtTop)
            {
                // The animation style and top gravity are applied only when OpenAtTop is set,
                // before show.
                this.dialog.getWindow().getAttributes().windowAnimations = R.style.TopDialogAnimation;
                this.dialog.getWindow().setGravity(Gravity.TOP);
            }
            this.dialog.show();
        } catch (Exception ex) {

        }
        return this.dialog;
    }

    public Dialog OnSelectDialog(Context activity, String[] items, int checkitem, final int OnclickKey, final DialogClick clicklistener) {
        // Seeding with checkitem means a positive press without touching a choice reports the
        // initial index; for example, checkitem 2 reports 2.
        FinalOneSelect =checkitem;
        dialog=new AlertDialog.Builder(activity).setSingleChoiceItems(items,checkitem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                FinalOneSelect = item;
            }

        }).setPositiveButton(R.string.positivebutton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen index is passed as the extra parameter, boxed as an Integer.
                clicklistener.Positive_Click(OnclickKey,null, FinalOneSelect);
            }
        }).create();

        dialog.show();
        return dialog;
    }
    public void DismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
