/*
 * A RelativeLayout measured as a square whose side follows the width it is given; the four
 * constructors only pass through to RelativeLayout, and onMeasure does the work.
 */
package com.lordedex.onlinefilm.Views.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout{

    public SquareLayout(Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle );
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the width spec for both dimensions to keep the layout square
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300 px the view measures 300 by 300 px whatever height the parent
        // offered, because the height spec is never used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec );
    }

}
