/*
 * A tip card view that inflates its own layout, fills title, content and button text from XML
 * attributes, and reports taps to a single IHandler. Taps on the button, the background image
 * container and the exit container first run close(), which clears the visible flag and tells the
 * optional TipsCard visibility listener; only then does the handler hear of them. isShown()
 * returns that flag rather than view visibility, so callers pair show() with close() or
 * forceClose(). Most setters use the child views without a null check, so they need init() to have
 * run.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.samsung.android.gearoplugin.cards.TipsCard;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TipView extends RelativeLayout implements View.OnClickListener {
    private ImageView backgroundImage;
    private FrameLayout backgroundImageContainer;
    private RelativeLayout imageViewContainer;
    private Button mButton;
    private TextView mContent;
    private ImageView mIcon;
    private IHandler mListener;
    private TextView mTitle;
    private TipsCard.TipsVisibilitylistener tipVisibilitylistener;
    private ImageView tipsImage;
    private FrameLayout exitContainer;
    /**
     * Set by show() and cleared by close() and forceClose(); it is what isShown() returns,
     * whatever getVisibility() says.
     */
    private boolean visible;

    /**
     * Receives the three kinds of tap routed by onClick(); onButtonClick also covers taps on the
     * background image once setBackgroundClickListener(true) has attached this view to it.
     */
    public interface IHandler {
        void onButtonClick();

        void onClick();

        void onClose();
    }

    /**
     * Unlike the other two constructors this one skips init(), so no layout is inflated and the
     * child view fields stay null.
     */
    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public TipView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    public void onClick(View view) {
        // With no listener set, no tap has any effect, not even the close() that the button and
        // exit paths otherwise run.
        if (this.mListener == null) {
            return;
        }
        // close() runs before the handler, so the visibility listener has already seen false when
        // onButtonClick or onClose is called.
        if (view.getId() == R.id.button || view.getId() == R.id.background_image_container) {
            close();
            this.mListener.onButtonClick();
        } else if (view.getId() == R.id.exit_container) {
            close();
            this.mListener.onClose();
        } else {
            this.mListener.onClick();
        }
    }

    protected void init(Context context, AttributeSet attributeSet) {
        String content;
        String title;
        String buttonText;
        // Values are read by index into the PluginCustomsAttributes styleable and copied into
        // locals before recycle() in the finally block, because a TypedArray must not be read
        // after it is recycled.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            title = obtainStyledAttributes.getString(15);
            content = obtainStyledAttributes.getString(12);
            buttonText = obtainStyledAttributes.getString(1);
        } finally {
            obtainStyledAttributes.recycle();
        }
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.tip_view, this, true);
        this.exitContainer = findViewById(R.id.exit_container);
        this.imageViewContainer = findViewById(R.id.imageView_container);
        this.tipsImage = findViewById(R.id.tips_image);
        this.mTitle = findViewById(R.id.title);
        this.mIcon = findViewById(R.id.content_icon);
        this.mContent = findViewById(R.id.content);
        this.mButton = findViewById(R.id.button);
        this.backgroundImageContainer = findViewById(R.id.background_image_container);
        this.backgroundImage = findViewById(R.id.background_image);
        this.exitContainer.setOnClickListener(this);
        // The exit control's accessibility label is the tips title string followed directly by the
        // exit description string.
        this.exitContainer.setContentDescription(context.getString(R.string.tips_title) + context.getString(R.string.tips_exit_button_description));
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            this.mTitle.setGravity(Gravity.RIGHT);
        }
        this.mTitle.setSelected(true);
        this.mButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            setContent(content);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            setButtonText(buttonText);
        }
        // A tip with neither title nor content from XML starts GONE; setting text later does not
        // change visibility, so callers must do that themselves.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            setVisibility(View.GONE);
        }
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
    }

    public void setListener(IHandler iHandler) {
        this.mListener = iHandler;
    }

    public void setTitle(int resId) {
        this.mTitle.setText(resId);
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }

    public void setContent(int resId) {
        this.mContent.setText(resId);
    }

    public void setContent(String content) {
        this.mContent.setText(content);
    }

    public void setContentIcon(int resId) {
        setContentIconDrawable(getContext().getDrawable(resId));
    }

    /**
     * Shows or hides the image container and sets bottom padding to 0 dp when shown or 13 dp when
     * hidden, converted to pixels. If the path is null or the file cannot be decoded, the old
     * image and the old background click listener are kept.
     */
    public void setBackground(String imagePath, boolean isBackgroundImageTobeShown) {
        if (backgroundImageContainer == null) {
            return;
        }
        backgroundImageContainer.setVisibility(isBackgroundImageTobeShown ? View.VISIBLE : View.GONE);
        setPadding(0, 0, 0, HostManagerUtils.convertDpToPx(getContext(), isBackgroundImageTobeShown ? 0 : 13));
        if (imagePath != null) {
            Drawable backgroundImageDrawable = Drawable.createFromPath(imagePath);
            if (backgroundImageDrawable != null) {
                backgroundImage.setImageDrawable(backgroundImageDrawable);
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                setBackgroundClickListener(isBackgroundImageTobeShown);
            }
        }

    }

    /**
     * Passing false detaches the listener, so taps on the background no longer reach onClick() or
     * close the tip.
     */
    public void setBackgroundClickListener(boolean isBackgroundImageTobeShown) {
        if (backgroundImageContainer != null) {
            backgroundImageContainer.setOnClickListener(isBackgroundImageTobeShown ? this : null);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (this.mTitle != null) {
            this.mTitle.setVisibility(visibility);
        }
    }

    public void setContentVisibility(int visibility) {
        if (this.mContent != null) {
            this.mContent.setVisibility(visibility);
        }
    }

    /**
     * A null drawable hides the icon with GONE so it takes no space; any other drawable shows it.
     */
    public void setContentIconDrawable(Drawable drawable) {
        this.mIcon.setImageDrawable(drawable);
        this.mIcon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(int resId) {
        this.mButton.setText(resId);
    }

    public void setButtonText(String buttonText) {
        this.mButton.setText(buttonText);
    }

    public void setImageVisibility(int visibility) {
        this.imageViewContainer.setVisibility(visibility);
    }

    public void setImage(Drawable drawable) {
        this.tipsImage.setImageDrawable(drawable);
    }

    /**
     * Only sets the flag and notifies the listener; this view's own visibility is not changed, so
     * a view hidden by forceClose() stays GONE.
     */
    public void show() {
        this.visible = true;
        if (this.tipVisibilitylistener != null) {
            this.tipVisibilitylistener.onVisibilityChanged(true);
        }
    }

    public void setTipVisibilitylistener(TipsCard.TipsVisibilitylistener tipsVisibilitylistener) {
        this.tipVisibilitylistener = tipsVisibilitylistener;
    }

    public TipsCard.TipsVisibilitylistener getTipVisibilitylistener() {
        return this.tipVisibilitylistener;
    }

    public void close() {
        this.visible = false;
        if (this.tipVisibilitylistener != null) {
            this.tipVisibilitylistener.onVisibilityChanged(false);
        }
    }

    /**
     * Also toggles whether the exit, button and background containers take taps. Which dimming
     * applies depends on the background container's visibility at call time, so it follows the
     * last setBackground call made before this one; for example, disabled with the image hidden
     * gives the whole view alpha 0.4.
     */
    public void setEnabled(boolean isEnabled) {
        float alpha = 1.0f;
        super.setEnabled(isEnabled);
        if (!isEnabled) {
            alpha = 0.4f;
        }
        exitContainer.setClickable(isEnabled);
        this.mButton.setClickable(isEnabled);
        this.backgroundImageContainer.setClickable(isEnabled);
        if (backgroundImageContainer.getVisibility() == View.GONE) {
            setAlpha(alpha);
        } else {
            // dim the background image with a translucent overlay instead of fading the whole view
            backgroundImageContainer.setForeground(new ColorDrawable(isEnabled ? 0 : 1711276032));
            setAlpha(1.0f);
        }
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    /**
     * Unlike close(), hides the view with GONE and does not notify the visibility listener; it
     * does nothing when the tip is not flagged visible.
     */
    public void forceClose() {
        if (visible) {
            this.visible = false;
            setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the exit control and the button; the background container and this view's own
     * clickable state are left as they are.
     */
    public void setClickable(boolean clickable) {
        exitContainer.setClickable(clickable);
        this.mButton.setClickable(clickable);
    }

    public void setButtonVisibility(int visibility) {
        this.mButton.setVisibility(visibility);
    }

    /**
     * Overrides the View method, so callers get the show()/close() flag, not whether the view and
     * its ancestors are on screen.
     */
    public boolean isShown() {
        return this.visible;
    }
}
