package com.lordedex.onlinefilm.Views.Widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text in the app's font; a textStyle given in XML is kept.
 */
public class TypedEditText extends AppCompatEditText {
    public TypedEditText(Context context) {
        super(context);
        setFont();
    }

    public TypedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    private void setFont() {
        setTypeface(TypedTextView.font(getContext()), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
