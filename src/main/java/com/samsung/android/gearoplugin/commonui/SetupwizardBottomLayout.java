/*
 * Builds a bottom bar with a previous and a next button from an inflated layout, configured by XML
 * attributes that the constructors read before inflating. Each button's type is a bit set (1 text,
 * 2 arrow, 4 open image), and with its label and padding it decides which child views initView
 * shows and how they are aligned. On the first measure pass the paddings are applied by layout
 * direction and the label widths are capped using the measured button widths. Later calls change
 * text, visibility, enabled state, alpha and listeners; the next button works either as a text
 * button or as an open image, and the enable methods first check which one is showing.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class SetupwizardBottomLayout extends LinearLayout {
    /**
     * Selectors for the button argument of the per-button methods; any other value falls through
     * the switch and does nothing.
     */
    public static final int BOTTOM_NEXT_BUTTON = 1;
    public static final int BOTTOM_PREV_BUTTON = 0;
    /**
     * Type flags are combined bits, so an attribute value of 3 means text plus arrow and 5 means
     * text plus open image.
     */
    private static final int BUTTON_TYPE_ARROW = 2;
    private static final int BUTTON_TYPE_NONE = 0;
    private static final int BUTTON_TYPE_OPEN = 4;
    private static final int BUTTON_TYPE_TEXT = 1;
    public static final String TAG = "SetupwizardBottomLayout";
    private LinearLayout mButtonContainer = null;
    private Context mContext;
    private View mDivider = null;
    private int mEndPadding = 0;
    private FrameLayout mNextButtonContainer = null;
    private LinearLayout mNextButtonItemsLayout = null;
    private LinearLayout mNextButtonLayout = null;
    private int mNextButtonType = 0;
    private TextView mNextTV = null;
    private LinearLayout mNextTouchLayout = null;
    private ImageView mOpenIV = null;
    private LinearLayout mPrevButtonItemsLayout = null;
    private LinearLayout mPrevButtonLayout = null;
    private int mPrevButtonType = 0;
    private ImageView mPrevIV = null;
    private TextView mPrevTV = null;
    private LinearLayout mPrevTouchLayout = null;
    private ProgressBar mFullsyncProgress = null;
    private int mStartPadding = 0;
    private String mPrevButtonText = null;
    private String mNextButtonText = null;
    /**
     * Makes the measure-time setup run only once, although onMeasure runs on every layout pass.
     */
    private boolean initValuesCalled = false;

    /**
     * Without attributes both types stay 0, so initButtonVisibility hides both buttons and leaves
     * both touch layouts null.
     */
    public SetupwizardBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public SetupwizardBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs);
        initView(context);
    }

    /**
     * defStyle is passed to obtainStyledAttributes as the default style attribute, but the
     * superclass constructor receives only attrs.
     */
    public SetupwizardBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        getAttrs(attrs, defStyle);
        initView(context);
    }

    /**
     * Picks one of two background drawables and applies it to both text buttons.
     */
    public void initShowButtonBackground(boolean isShowButtonShape) {
        Log.d(TAG, "initShowButtonBackground() showButtonShape:" + isShowButtonShape);
        int backgroundId = isShowButtonShape ? R.drawable.button_background_vision_show_shape : R.drawable.button_background;
        TextView nextTextView = this.mNextTV;
        if (nextTextView != null) {
            nextTextView.setBackgroundResource(backgroundId);
        }
        TextView prevTextView = this.mPrevTV;
        if (prevTextView != null) {
            prevTextView.setBackgroundResource(backgroundId);
        }
    }

    private void initView(Context context) {
        // Inflated without attaching, so the cached children are configured first and the tree is
        // added as this layout's child only at the end.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setupwizard_bottom_layout, this, false);
        this.mContext = context;
        this.mDivider = view.findViewById(R.id.setupwizard_bottom_divider);
        this.mPrevIV = (ImageView) view.findViewById(R.id.prev_button_iv);
        this.mPrevTV = (TextView) view.findViewById(R.id.prev_button_tv);
        this.mNextTV = (TextView) view.findViewById(R.id.next_button_tv);
        this.mPrevTV.setTextColor(getResources().getColor(R.color.setupwizard_button_text_color));
        this.mNextTV.setTextColor(getResources().getColor(R.color.setupwizard_actionbar_text_color));
        this.mPrevButtonLayout = (LinearLayout) view.findViewById(R.id.prev_button_layout);
        this.mNextButtonLayout = (LinearLayout) view.findViewById(R.id.next_button_layout);
        this.mPrevButtonItemsLayout = (LinearLayout) view.findViewById(R.id.prev_button_items_layout);
        this.mNextButtonItemsLayout = (LinearLayout) view.findViewById(R.id.next_button_items_layout);
        this.mNextButtonContainer = (FrameLayout) view.findViewById(R.id.next_button_container);
        this.mFullsyncProgress = (ProgressBar) view.findViewById(R.id.fullsync_progressbar);
        this.mButtonContainer = (LinearLayout) view.findViewById(R.id.button_container_layout);
        this.mOpenIV = (ImageView) view.findViewById(R.id.open_button_iv);
        this.mOpenIV.setContentDescription(context.getResources().getString(R.string.text_move_to_bottom_tts) + " " + context.getResources().getString(R.string.button_tts));
        // These two calls read the type, text and padding fields, so the constructors must run
        // getAttrs before initView.
        initButtonVisibility();
        initButtonGravity();
        addView(view);
    }

    /**
     * Sets the prev touch layout and background the same way initButtonVisibility does for a
     * non-zero type, and the next touch layout likewise.
     */
    public void setTouchLayoutAsItemLayout() {
        this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
        this.mPrevTV.setBackgroundResource(R.drawable.tips_button_ripple_effect);
        this.mNextTouchLayout = this.mNextButtonItemsLayout;
    }

    /**
     * When a type is 0 the touch layout stays null,
     * so click, perform and enable calls on that button will throw NullPointerException.
     */
    private void initButtonVisibility() {
        // For the prev button, type 3 shows both arrow and text, type 1 shows only the text with
        // the arrow GONE, and type 2 shows only the arrow.
        int openVisible = View.VISIBLE;
        if (this.mPrevButtonType == BUTTON_TYPE_NONE) {
            this.mPrevButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            int textVisible = (this.mPrevButtonType & BUTTON_TYPE_TEXT) == BUTTON_TYPE_TEXT ? View.VISIBLE : View.GONE;
            int imageVisible = (this.mPrevButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW ? View.VISIBLE : View.GONE;
            this.mPrevTouchLayout = this.mPrevButtonItemsLayout;
            this.mPrevTV.setBackgroundResource(R.drawable.tips_button_ripple_effect);
            this.mPrevIV.setVisibility(imageVisible);
            this.mPrevTV.setVisibility(textVisible);
            this.mPrevTV.setText(this.mPrevButtonText);
            this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
        }
        // INVISIBLE, unlike GONE, keeps the button's space in the row.
        if (this.mNextButtonType == BUTTON_TYPE_NONE) {
            this.mNextButtonLayout.setVisibility(View.INVISIBLE);
            return;
        }
        int nextTextVisible;
        if ((this.mNextButtonType & BUTTON_TYPE_TEXT) == BUTTON_TYPE_TEXT) {
            nextTextVisible = View.VISIBLE;
        } else {
            nextTextVisible = View.GONE;
        }
        // The open image shows only when bit 4 is set. With type 4 alone the text is GONE and,
        // because the items layout follows the text visibility, so is the items layout, leaving
        // only the open image.
        if ((this.mNextButtonType & BUTTON_TYPE_OPEN) != BUTTON_TYPE_OPEN) {
            openVisible = View.GONE;
        }
        this.mNextTouchLayout = this.mNextButtonItemsLayout;
        this.mOpenIV.setVisibility(openVisible);
        this.mNextTV.setVisibility(nextTextVisible);
        this.mNextButtonItemsLayout.setVisibility(nextTextVisible);
        this.mNextTV.setText(this.mNextButtonText);
        this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
        this.mFullsyncProgress.setVisibility(View.GONE);
    }

    private void initButtonGravity() {
        // Uses one gravity value when the padding attribute is non-zero and another when it is
        // zero, for the prev and next layouts separately.
        int startGravity = this.mStartPadding != 0 ? 8388627 : 17;
        int endGravity = this.mEndPadding != 0 ? 8388629 : 17;
        this.mPrevButtonLayout.setGravity(startGravity);
        this.mNextButtonLayout.setGravity(endGravity);
    }

    public void setButtonBackgroundColor(int color) {
        if (this.mButtonContainer != null) {
            this.mButtonContainer.setBackgroundColor(color);
        }
    }

    /**
     * The prev listener goes on the TextView, and performButtonClick(0) clicks that same TextView.
     */
    public void setOnClickButtonListener(int button, OnClickListener listener) {
        switch (button) {
            case BOTTOM_PREV_BUTTON:
                this.mPrevTV.setOnClickListener(listener);
                return;
            case BOTTOM_NEXT_BUTTON:
                // The next listener goes on the touch layout that initButtonVisibility set to the
                // items layout, so a tap anywhere in that layout triggers it.
                this.mNextTouchLayout.setOnClickListener(listener);
                return;
            default:
                return;
        }
    }

    /**
     * performClick runs the listener set through setOnClickButtonListener at once, on the calling
     * thread, for the same view that holds it.
     */
    public void performButtonClick(int button) {
        switch (button) {
            case BOTTOM_PREV_BUTTON:
                this.mPrevTV.performClick();
                return;
            case BOTTOM_NEXT_BUTTON:
                this.mNextTouchLayout.performClick();
                return;
            default:
                return;
        }
    }

    public void setBoldForButtonText() {
        // The typeface is looked up by family name with bold style and applied to both labels.
        this.mPrevTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
        this.mNextTV.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
    }

    public void setDividerWidthAndHeight(int width, int height) {
        // The new params are LinearLayout.LayoutParams with only width and height, so margins or
        // weight previously set on the divider are dropped.
        this.mDivider.setLayoutParams(new LayoutParams(width, height));
    }

    public void setDividerVisibility(int visible) {
        if (this.mDivider != null) {
            this.mDivider.setVisibility(visible);
        }
    }

    /**
     * Changes the whole button layout, whereas setNextButtonVisible changes only the next label
     * and its items layout.
     */
    public void setButtonVisibility(int button, int visibility) {
        switch (button) {
            case BOTTOM_PREV_BUTTON:
                this.mPrevButtonLayout.setVisibility(visibility);
                return;
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonLayout.setVisibility(visibility);
                return;
            default:
                return;
        }
    }

    /**
     * The text is also stored so the content description uses it. For the next button the progress
     * bar is hidden, undoing setButtonProgressBarVisibility.
     */
    public void setButtonText(int button, String text) {
        switch (button) {
            case BOTTOM_PREV_BUTTON:
                this.mPrevButtonText = text;
                this.mPrevTV.setText(text);
                this.mPrevTV.setContentDescription(this.mPrevButtonText + "," + this.mContext.getString(R.string.button_tts));
                return;
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonText = text;
                this.mNextTV.setText(this.mNextButtonText);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.button_tts));
                this.mFullsyncProgress.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Only the next button has a progress bar. Its stored text is cleared, so the description
     * becomes a comma followed by the connecting string, and the label is made INVISIBLE until
     * setButtonText or a visibility call shows it again.
     */
    public void setButtonProgressBarVisibility(int button, int visibility) {
        switch (button) {
            case BOTTOM_NEXT_BUTTON:
                this.mNextButtonText = "";
                this.mNextTV.setVisibility(View.INVISIBLE);
                this.mNextTV.setContentDescription(this.mNextButtonText + "," + this.mContext.getString(R.string.connecting_content));
                this.mFullsyncProgress.setVisibility(visibility);
                return;
            default:
                return;
        }
    }

    /**
     * Open-image mode is detected from the image's current visibility; the enable methods below
     * branch on it.
     */
    public boolean getOpenButtonVisible() {
        return this.mOpenIV.getVisibility() == View.VISIBLE;
    }

    private void getAttrs(AttributeSet attrs) {
        // The one-argument form reads attributes with no default style.
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr));
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.setupwizard_bottom_layout_attr, defStyle, 0));
    }

    private void setTypeArray(TypedArray arr) {
        // Values are read by index in the styleable array. Missing types default to 0 (no button),
        // missing texts to null and missing paddings to 0, and the array is recycled afterwards,
        // so it must not be read again.
        this.mPrevButtonType = arr.getInt(4, 0);
        this.mNextButtonType = arr.getInt(2, 0);
        this.mPrevButtonText = arr.getString(3);
        this.mNextButtonText = arr.getString(1);
        this.mStartPadding = arr.getDimensionPixelSize(5, 0);
        this.mEndPadding = arr.getDimensionPixelSize(0, 0);
        arr.recycle();
    }

    /**
     * Runs after the superclass has measured the children, so the one-time setup can read their
     * measured widths.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initValuesInMeasure();
    }

    private void initValuesInMeasure() {
        if (!this.initValuesCalled) {
            Log.d(TAG, "initValuesInMeasure() is called, should be called once");
            this.initValuesCalled = true;
            // Padding takes left, top, right, bottom, so in right-to-left layouts the prev start
            // padding goes on its right edge and the next end padding on its left edge.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                this.mPrevButtonLayout.setPadding(0, 0, this.mStartPadding, 0);
                this.mNextButtonLayout.setPadding(this.mEndPadding, 0, 0, 0);
            } else {
                this.mPrevButtonLayout.setPadding(this.mStartPadding, 0, 0, 0);
                this.mNextButtonLayout.setPadding(0, 0, this.mEndPadding, 0);
            }
            // These check bit 2 (arrow), not bit 1 (text).
            boolean isPrevHasArrow = (this.mPrevButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW;
            boolean isNextHasArrow = (this.mNextButtonType & BUTTON_TYPE_ARROW) == BUTTON_TYPE_ARROW;
            boolean isNextHasOpen = (this.mNextButtonType & BUTTON_TYPE_OPEN) == BUTTON_TYPE_OPEN;
            if (isPrevHasArrow) {
                // The label may use the measured width minus 34dp and the start padding. For
                // example, a 400px layout, 34dp converting to 102px and 48px of padding leaves
                // 250px.
                int maxWidth = (this.mPrevButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(getContext(), 34)) - this.mStartPadding;
                Log.d(TAG, "initValuesInMeasure() prev text max width : " + maxWidth);
                this.mPrevTV.setMaxWidth(maxWidth);
            }
            // The next label is capped when either the open bit or the arrow bit is set, using the
            // end padding in the same formula.
            if (isNextHasOpen || isNextHasArrow) {
                int nextMaxWidth = (this.mNextButtonLayout.getMeasuredWidth() - UIUtils.convertDpToPx(getContext(), 34)) - this.mEndPadding;
                Log.d(TAG, "initValuesInMeasure() next text max width : " + nextMaxWidth);
                this.mNextTV.setMaxWidth(nextMaxWidth);
            }
        }
    }

    /**
     * Swaps the two next-button faces: true shows the open image and removes the label, false does
     * the reverse. The items layout's visibility is left as it is.
     */
    public void setOpenButtonVisibleByScroll(boolean enable) {
        int arrowVisible;
        int textVisible;
        if (enable) {
            arrowVisible = View.VISIBLE;
        } else {
            arrowVisible = View.GONE;
        }
        if (enable) {
            textVisible = View.GONE;
        } else {
            textVisible = View.VISIBLE;
        }
        this.mOpenIV.setVisibility(arrowVisible);
        this.mNextTV.setVisibility(textVisible);
    }

    /**
     * Acts only while the open image is visible. The disabled alpha is read as a float from a
     * dimension resource, and an enabled image is fully opaque.
     */
    public void setOpenButtonEnabled(boolean enable) {
        if (getOpenButtonVisible()) {
            this.mNextTouchLayout.setEnabled(enable);
            TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
            float openImageAlpha = enable ? 1.0f : value.getFloat();
            this.mOpenIV.setAlpha(openImageAlpha);
        }
    }

    /**
     * Acts only when the open image is not showing. The label gets 0.85 alpha when enabled or the
     * resource opacity when disabled, and the touch layout's enabled, clickable and focusable
     * states all follow the flag.
     */
    public void setNextButtonEnabled(boolean enable) {
        if (!getOpenButtonVisible()) {
            TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, value, true);
            float nextTextAlpha = enable ? 0.85f : value.getFloat();
            getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
            float nextImageAlpha = enable ? 1.0f : value.getFloat();
            this.mNextTV.setAlpha(nextTextAlpha);
            this.mNextTouchLayout.setEnabled(enable);
            this.mNextTouchLayout.setClickable(enable);
            this.mNextTouchLayout.setFocusable(enable);
        }
    }

    /**
     * Unlike the next-button version, it runs in every mode and fades both the arrow image and the
     * label.
     */
    public void setPrevButtonEnabled(boolean enable) {
        this.mPrevTouchLayout.setEnabled(enable);
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.oobe_bottom_btn_text_opacity, value, true);
        float prevTextAlpha = enable ? 0.85f : value.getFloat();
        getResources().getValue(R.dimen.oobe_bottom_btn_image_opacity, value, true);
        float prevImageAlpha = enable ? 1.0f : value.getFloat();
        this.mPrevIV.setAlpha(prevImageAlpha);
        this.mPrevTV.setAlpha(prevTextAlpha);
    }

    public void setNextButtonVisible(int visibility) {
        this.mNextTV.setVisibility(visibility);
        this.mNextButtonItemsLayout.setVisibility(visibility);
    }

    public void setOpenButtonVisible(int visibility) {
        this.mOpenIV.setVisibility(visibility);
    }

    /**
     * Changes only the enabled state of the label, the items layout and the touch layout, with no
     * alpha change and no check of open-image mode.
     */
    public void setNextButtonEnable(boolean flag) {
        this.mNextTV.setEnabled(flag);
        this.mNextButtonItemsLayout.setEnabled(flag);
        this.mNextTouchLayout.setEnabled(flag);
    }

    public void setOpenButtonEnable(boolean flag) {
        this.mOpenIV.setEnabled(flag);
    }

    public void setNextButtonAlpha(float value) {
        Log.d(TAG, "setNextButtonAlpha()::value = " + value);
        this.mNextTV.setAlpha(value);
    }

    public void setArrowButtonClickListener(OnClickListener onClickListener) {
        this.mOpenIV.setOnClickListener(onClickListener);
    }

    public void setNextButtonColor(int color) {
        this.mNextTV.setTextColor(color);
    }

    /**
     * Takes a Drawable for the label, and setBackgroundResource(0) removes the backgrounds of the
     * items layout and the container, so only the label's drawable shows.
     */
    public void setNextButtonBackgroundColor(Drawable resourceId) {
        this.mNextTV.setBackground(resourceId);
        this.mNextButtonItemsLayout.setBackgroundResource(0);
        this.mNextButtonContainer.setBackgroundResource(0);
    }

    public void setPrevButtonBackgroundColor(Drawable buttonBackgroundColor) {
        this.mPrevTV.setBackground(buttonBackgroundColor);
    }

    public void setBottomDividerColor(int color) {
        this.mDivider.setBackgroundColor(color);
    }
}
