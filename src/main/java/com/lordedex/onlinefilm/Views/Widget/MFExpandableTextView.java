/*
 * A text block that, when its text runs past four lines, clips it to four lines under a shadow and
 * shows a see-more button that switches between full length and clipped. The constructor inflates
 * the inner layout, applies the mfexp_text attribute and, after the first layout, calls
 * PrepareExpand, which collapses long text or hides the controls for short text. collapse records
 * the full height and line count before clipping; expand records the clipped height before
 * restoring the full ones, and mIsExpand tracks which of the two ran last. setText repeats the
 * wait-for-layout-then-PrepareExpand step for new text.
 */
package com.lordedex.onlinefilm.Views.Widget;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lordedex.onlinefilm.R;

public class MFExpandableTextView extends LinearLayout implements View.OnClickListener{

    /**
     * False at start because PrepareExpand can only collapse, so the first button press expands.
     */
    boolean mIsExpand = false;

    CoordinatorLayout mContainer;
    TypedTextView mTextView;
    Button mSeeMoreButton;
    View mShadow;
    String mText;

    /**
     * Pixel heights and the line count cached by expand and collapse; zero means not yet measured,
     * and each height is taken only once.
     */
    int mCollapesHeight, mFinalHeight, mFinalLineCount;

    int deviceWidth;

    /**
     * Line limit for the collapsed state, and also the count above which the text is treated as
     * expandable.
     */
    int mMaxLine = 4;

    public MFExpandableTextView(Context context) {
        this(context, null);
    }

    public MFExpandableTextView(Context context, AttributeSet attrs) {
        // Uses editTextStyle as the default style attribute when reading this view's attributes.
        this(context, attrs, R.attr.editTextStyle);
    }

    public MFExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr goes only to init for this view's own attributes, not to LinearLayout.
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.expandable_textview, this, true);

        mTextView  = findViewById(R.id.mfexp_textview);
        mSeeMoreButton      = findViewById(R.id.mfexp_seemorebutton);
        mContainer          = findViewById(R.id.expandableContainer);
        mShadow             = findViewById(R.id.mfexp_shadow);

        mSeeMoreButton.setOnClickListener(this);

        init(attrs, defStyleAttr);

        // Observer to prepare collapse or expand
        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                PrepareExpand();

                ViewTreeObserver obs = mTextView.getViewTreeObserver();

                // removeOnGlobalLayoutListener exists from API 16, and older versions need the
                // deprecated name. Removing the listener makes the preparation run once, after the
                // first layout, when the line count is known.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mfexp_seemorebutton){
            ToggleExpand();
        }
    }

    /**
     * Each press flips the state; expand and collapse each set their own button text, so the label
     * follows mIsExpand.
     */
    private void ToggleExpand(){
        if(!mIsExpand){
            expand(mTextView);
            mIsExpand = true;
        }
        else{
            collapse(mTextView);
            mIsExpand = false;
        }
    }



    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray styledAttrs = getContext().obtainStyledAttributes(
                attrs, R.styleable.MFExpandableTextView, defStyle, 0);

        if(styledAttrs.hasValue(R.styleable.MFExpandableTextView_mfexp_text)){
            mText = styledAttrs.getString(R.styleable.MFExpandableTextView_mfexp_text);
            mTextView.setText(mText);
        }
        styledAttrs.recycle();
    }

    public void expand(final TypedTextView textView) {
        textView.measure(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // Taken on the first expand, when the view still has the clipped height left by the first
        // collapse.
        if (mCollapesHeight == 0) {
            mCollapesHeight = textView.getHeight();
        }

        textView.setVisibility(View.VISIBLE);

        // Each frame applies the whole final state whatever interpolatedTime is, so the height
        // changes on the first frame and the duration only sets how long the frames repeat.
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                textView.setMinLines(mFinalLineCount);
                textView.setMaxLines(mFinalLineCount);
                textView.setHeight(mFinalHeight);

                mSeeMoreButton.setText(getResources().getString(R.string.mfexp_seeless));
                mShadow.setVisibility(View.GONE);

                textView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in ms equals the clipped height in dp: 300 px at density 3 gives 100 ms.
        a.setDuration((int) (mCollapesHeight / textView.getContext().getResources().getDisplayMetrics().density));
        textView.startAnimation(a);
    }

    public void collapse(final TypedTextView textView) {
        // Text of four lines or fewer is never collapsed, and the button and shadow keep their
        // current state.
        if(textView.getLineCount() > mMaxLine){
            if (mFinalHeight == 0) {
                // Measured before the line limit is applied, so it holds the full text height that
                // expand restores.
                mFinalHeight = textView.getMeasuredHeight();
            }

            mFinalLineCount = textView.getLineCount();

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    textView.setMaxLines(mMaxLine);

                    mShadow.setVisibility(View.VISIBLE);

                    // On the first collapse mCollapesHeight is still 0, so only the line limit
                    // clips the text, and the next expand records the resulting height.
                    if (mCollapesHeight != 0) {
                        textView.setHeight(mCollapesHeight);
                    }

                    mSeeMoreButton.setVisibility(View.VISIBLE);
                    mSeeMoreButton.setText(getResources().getString(R.string.mfexp_seemore));

                    textView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Half the full height in dp: 900 px at density 3 gives 900 / 2 = 450, then 450 / 3 =
            // 150 ms.
            a.setDuration((int) (mFinalHeight / 2 / textView.getContext().getResources().getDisplayMetrics().density));
            textView.startAnimation(a);
        }
    }

    public void setText(String text) {
        mText = text;
        mTextView.setText(mText);
        DisableExpandable();
        // The constructor's listener is gone after the first layout, so the new text's lines and
        // height are read after its own layout, which collapses it if it is long.
        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PrepareExpand();
            }
        });
    }

    public String getText() {
        return mText;
    }

    private void DisableExpandable() {
        // Hides the shadow and button only for text of at most mMaxLine lines; longer text keeps
        // them as they are.
        if(mTextView.getLineCount() <= mMaxLine){
            mShadow.setVisibility(View.GONE);
            mSeeMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a layout, when getLineCount reflects the current text and width.
     */
    public void PrepareExpand(){
        if(mTextView.getLineCount() > mMaxLine){
            collapse(mTextView);
        }else{
            DisableExpandable();
        }
    }

}
