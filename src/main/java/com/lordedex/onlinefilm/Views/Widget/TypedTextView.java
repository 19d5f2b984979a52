package com.lordedex.onlinefilm.Views.Widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the app's font; a textStyle given in XML is kept.
 */
public class TypedTextView extends AppCompatTextView {
    private static Typeface font;

    public TypedTextView(Context context) {
        super(context);
        setFont();
    }

    public TypedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    private void setFont() {
        setTypeface(font(getContext()), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    /**
     * The app's font, loaded once; TypedEditText uses it too.
     */
    static Typeface font(Context context) {
        if (font == null)
            font = Typeface.createFromAsset(context.getAssets(), "Font/iransans1.ttf");
        return font;
    }
}
