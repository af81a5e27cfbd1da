/*
 * Builds a dismissible cue banner from an inflated layout. init reads text attributes, finds the
 * child views and sends clicks from the two button containers here, and from the background image
 * container too when boxed. onClick closes the cue before it calls the IHandler, so the visibility
 * listener hears false before the handler runs. show, close, forceClose and isShown share the
 * visible flag. show and close only flip it and notify the InlineCueCard listener, while
 * forceClose also hides the view itself.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.home.InlineCueCard;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class InlineCueView extends RelativeLayout implements View.OnClickListener {
    private IHandler mListener;
    private ImageView mIcon;
    private TextView mContent;
    private Button mButton;
    private Button mNotNowButton;
    /**
     * Logical shown state, kept apart from the View's real visibility. isShown returns this flag
     * rather than the framework's check.
     */
    private boolean visible;
    private InlineCueCard.InlineCueVisibilityListener inlineCueVisibilityListener;
    private FrameLayout mButtonContainer;
    private FrameLayout mNotNowButtonContainer;
    private FrameLayout backgroundImageContainer;
    private ImageView backgroundImage;

    private RelativeLayout imageViewContainer;
    private ImageView imageView;

    /**
     * Skips init, so no layout is inflated and every child view field stays null. The setters and
     * setEnabled need one of the attribute-set constructors.
     */
    public InlineCueView(Context context) {
        super(context);
    }

    public InlineCueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public InlineCueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing at all, not even close.
        if (mListener != null) {
            // The main button and the boxed background have the same outcome: close, then
            // onButtonClick. Closing first means the visibility listener gets false before the
            // handler reacts.
            if (v.getId() == R.id.button_container || v.getId() == R.id.background_image_container) {
                close();
                mListener.onButtonClick();
            } else if (v.getId() == R.id.not_now_button_container) {
                close();
                mListener.onClose();
            } else {
                // Any other view id that reaches here gets the plain onClick callback.
                mListener.onClick();
            }
        }
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray types = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        String strText = null;
        String strContent = null;
        String strBtn = null;
        try {
            // attribute indices within PluginCustomsAttributes
            strText = types.getString(17);
            strContent = types.getString(12);
            strBtn = types.getString(1);
        } finally {
            types.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.inlinecue_view, this, true);

        mButtonContainer = (FrameLayout) findViewById(R.id.button_container);
        mNotNowButtonContainer = (FrameLayout) findViewById(R.id.not_now_button_container);

        imageViewContainer = (RelativeLayout) findViewById(R.id.imageView_container);
        imageView = (ImageView) findViewById(R.id.tips_image);
        mIcon = (ImageView) findViewById(R.id.content_icon);
        mContent = (TextView) findViewById(R.id.content);
        mButton = (Button) findViewById(R.id.button);
        mNotNowButton = (Button) findViewById(R.id.not_now_button);
        backgroundImageContainer = (FrameLayout)findViewById(R.id.background_image_container);
        backgroundImage = (ImageView)findViewById(R.id.background_image);

        mButtonContainer.setOnClickListener(this);
        mButtonContainer.setContentDescription(mButton.getContentDescription());
        mNotNowButtonContainer.setOnClickListener(this);
        mNotNowButtonContainer.setContentDescription(mNotNowButton.getContentDescription());
        // The containers take the clicks and carry the buttons' content descriptions. Making the
        // buttons non-clickable lets touches on them fall through to the containers, whose ids
        // onClick checks.
        mButton.setClickable(false);
        mNotNowButton.setClickable(false);

        // In right-to-left layouts the content text is pushed to the right edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mContent.setGravity(Gravity.RIGHT);
        }

        if (!TextUtils.isEmpty(strContent)) {
            setContent(strContent);
        }

        if (!TextUtils.isEmpty(strBtn)) {
            setButtonText(strBtn);
        }

        // The view hides only when both strings are empty. For example, strText null and
        // strContent "Tip" keeps the view visible with that content. strText is never shown and is
        // read only for this check.
        if (TextUtils.isEmpty(strText) && TextUtils.isEmpty(strContent)) {
            setVisibility(View.GONE);
        }

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
    }

    public void setListener(IHandler listener) {
        mListener = listener;
    }

    public void setContent(int id) {
        mContent.setText(id);
    }

    public void setContent(String text) {
        mContent.setText(text);
    }

    public void setContentIcon(int id) {
        setContentIconDrawable(getContext().getDrawable(id));
    }

    /**
     * Boxed shows the background container with bottom padding 0. Not boxed hides it (GONE) with
     * 10 dp bottom padding. Every call resets left, top and right padding to 0.
     */
    public void setBackground(String path, boolean isBoxed) {
        if (backgroundImageContainer != null) {
            backgroundImageContainer.setVisibility(isBoxed? View.VISIBLE: GONE);
            setPadding(0, 0, 0, HostManagerUtils.convertDpToPx(getContext(),isBoxed? 0 : 10));
            // The image and click route change only when the file decodes into a drawable. A null
            // path or a failed decode leaves both as they were.
            if (path != null) {
                Drawable drawable = Drawable.createFromPath(path);
                if (drawable != null) {
                    backgroundImage.setImageDrawable(drawable);
                    backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    setBackgroundClickListener(isBoxed);
                }
            }
        }
    }

    /**
     * A boxed background sends taps to onClick, which treats them like the main button. An unboxed
     * one has its listener removed.
     */
    public void setBackgroundClickListener(boolean isBoxed) {
        if (backgroundImageContainer != null) {
            backgroundImageContainer.setOnClickListener(isBoxed? this: null);
        }
    }
    public void setContentVisibility(int visibility) {
        if (mContent != null) {
            mContent.setVisibility(visibility);
        }
    }

    /**
     * A null drawable hides the icon instead of leaving an empty slot.
     */
    public void setContentIconDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
        mIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setButtonText(int id) {
        mButton.setText(id);
        mButtonContainer.setContentDescription(mButton.getContentDescription());
    }

    public void setButtonText(String text) {
        mButton.setText(text);
        mButtonContainer.setContentDescription(mButton.getContentDescription());
    }

    public void setNotNowButtonText(int id) {
        mNotNowButton.setText(id);
        mNotNowButtonContainer.setContentDescription(mNotNowButton.getContentDescription());
    }

    public void setNotNowButtonText(String text) {
        mNotNowButton.setText(text);
        mNotNowButtonContainer.setContentDescription(mNotNowButton.getContentDescription());
    }

    public void setImageVisibility(int visibility) {
        imageViewContainer.setVisibility(visibility);
    }

    public void setImage(Drawable image) {
        imageView.setImageDrawable(image);
    }

    /**
     * Only flips the flag and notifies the listener. The view's own visibility is left to the
     * caller.
     */
    public void show() {
        visible = true;
        if (inlineCueVisibilityListener != null) {
            inlineCueVisibilityListener.onVisibilityChanged(true);
        }
    }

    public void setInlineCueVisibilityListener(InlineCueCard.InlineCueVisibilityListener inlineCueVisibilityListener) {
        this.inlineCueVisibilityListener = inlineCueVisibilityListener;
    }

    public InlineCueCard.InlineCueVisibilityListener getInlineCueVisibilityListener() {
        return inlineCueVisibilityListener;
    }

    /**
     * Like show, this does not hide the view. It only clears the flag and reports false.
     */
    public void close() {
        visible = false;
        if (inlineCueVisibilityListener != null) {
            inlineCueVisibilityListener.onVisibilityChanged(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // When no background image is shown, disabling fades the whole cue to 40%. With a boxed
        // background the cue stays opaque, and the image container gets a translucent black
        // foreground instead. Enabling puts back a transparent one.
        float alpha = enabled ? 1.0f : 0.4f;

        mButtonContainer.setClickable(enabled);
        mNotNowButtonContainer.setClickable(enabled);
        backgroundImageContainer.setClickable(enabled);

        if (backgroundImageContainer.getVisibility() == GONE) {
            setAlpha(alpha);
        } else {
            int darkenColor = enabled? Color.TRANSPARENT: 0x66000000;
            setAlpha(1.0f);
            backgroundImageContainer.setForeground(new ColorDrawable(darkenColor));
        }
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    /**
     * Hides the view with GONE without notifying the visibility listener. It does nothing when the
     * flag is already false, for example after close.
     */
    public void forceClose() {
        if (visible) {
            visible = false;
            setVisibility(View.GONE);
        }
    }

    /**
     * Does not call super, so only the two button containers change. The root view and the
     * background container keep their clickable state.
     */
    @Override
    public void setClickable(boolean clickable) {
        mButtonContainer.setClickable(clickable);
        mNotNowButtonContainer.setClickable(clickable);
    }

    /**
     * The divider follows the button container's visibility.
     */
    public void setButtonVisibility(int visible) {
        mButtonContainer.setVisibility(visible);
        findViewById(R.id.button_divider).setVisibility(visible);
    }

    /**
     * Returns the logical flag. A cue that was shown but is GONE still reads as shown, and one
     * that was closed but is still visible reads as not shown.
     */
    @Override
    public boolean isShown() {
        return visible;
    }

    /**
     * Callbacks from onClick: onButtonClick for the main button or boxed background, onClose for
     * the not-now button, onClick for anything else. The first two arrive after close().
     */
    public interface IHandler {
        void onClick();
        void onButtonClick();
        void onClose();
    }
}
