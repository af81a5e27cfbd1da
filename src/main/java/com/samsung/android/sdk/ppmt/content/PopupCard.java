package com.samsung.android.sdk.ppmt.content;

import android.os.Bundle;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.ArrayList;

/**
 * Popup Card
 */
public class PopupCard extends Card {
	/**
	 * Used as the log tag for support-type errors.
	 */
	private static final String TAG = PopupCard.class.getSimpleName();

	private int mTemplateType;
	private boolean mIsBottomVisible;
	private boolean mIsCloseButtonVisible;
	private int mButtonAlign;

	private int mBackgroudColor;
	private int mBottomColor;
	private int mTextColor;
	private int mButtonTextColor;
	private int mLineColor;

	private boolean mIsDisturbOn;

	private CharSequence mBodyText;
	private String mWebUrl;
	private String mButton1Text;
	private String mButton2Text;
	private String mMainImagePath;
	private ArrayList<CardAction> mButton1Actions;
	private ArrayList<CardAction> mButton2Actions;

	public PopupCard(String mid, String msgType, String marketingType, int displayId, String targetid){
		super(mid, msgType, marketingType, displayId, targetid);
	}

	/**
	 * Only template types 1 to 4 are supported. The parsers use type minus one as an array index,
	 * so this range keeps those lookups in bounds.
	 */
	@Override
	public boolean isSupportType() {
		// A card is unsupported if the base class rejects it or the template type is outside 1 to
		// 4. This includes the default 0 when no type was set.
		if(!super.isSupportType() || mTemplateType < 1 || mTemplateType > 4){
			Slog.e(TAG, "[" + getMid() + "] not supported type. type:" + mTemplateType);
			return false;
		}

		return true;
	}

	/**
	 * Gets the PopupType.
	 *
	 * @return The PopupType - PopupText : 1, PopupImg : 2, PopupImgText : 3, Webview : 4
	 */
	public int getTemplateType() {
		return mTemplateType;
	}

	/**
	 * Sets the PopupType.
	 *
	 * @param popupType 1 : popupText , 2 : popupImage , 3 : popupImage+Text , 4 : webview
	 */
	public void setTemplateType(int popupType) {
		this.mTemplateType = popupType;
	}

	/**
	 * Returns the bottom panel visibility
	 *
	 * @return true if visible
	 */
	public boolean isBottomVisible() {
		return mIsBottomVisible;
	}

	/**
	 * Set the bottom panel visibility
	 *
	 * @param isBottomVisible true if visible
	 */
	public void setIsBottomVisible(boolean isBottomVisible) {
		this.mIsBottomVisible = isBottomVisible;
	}

	/**
	 * Returns the close button visibility
	 *
	 * @return true if visible
	 */
	public boolean isCloseButtonVisible() {
		return mIsCloseButtonVisible;
	}

	/**
	 * Sets the close button visibility
	 *
	 * @param isCloseButtonVisible true if visible
	 */
	public void setIsCloseButtonVisible(boolean isCloseButtonVisible) {
		this.mIsCloseButtonVisible = isCloseButtonVisible;
	}

	/**
	 * Gets button align
	 *
	 * @return button align
	 */
	public int getButtonAlign() {
		return mButtonAlign;
	}

	/**
	 * Set button align
	 *
	 * @param btnAlign button align
	 */
	public void setButtonAlign(int btnAlign) {
		this.mButtonAlign = btnAlign;
	}

	/**
	 * Returns whether the disturb option is on
	 *
	 * @return true if the disturb option is on
	 */
	public boolean isDisturbOn() {
		return mIsDisturbOn;
	}

	/**
	 * Set whether the disturb option is on
	 *
	 * @param isDistrubOn true if the disturb option is on
	 */
	public void setIsDisturbOn(boolean isDistrubOn) {
		this.mIsDisturbOn = isDistrubOn;
	}

	/**
	 * Gets the background color
	 *
	 * @return background color
	 */
	public int getBackgroudColor() {
		return mBackgroudColor;
	}

	/**
	 * Sets the background color
	 *
	 * @param backgroudColor background color
	 */
	public void setBackgroudColor(int backgroudColor) {
		this.mBackgroudColor = backgroudColor;
	}

	/**
	 * Gets the bottom color
	 *
	 * @return bottom color
	 */
	public int getBottomColor() {
		return mBottomColor;
	}

	/**
	 * Sets the bottom color
	 *
	 * @param bottomColor bottom color
	 */
	public void setBottomColor(int bottomColor) {
		this.mBottomColor = bottomColor;
	}

	/**
	 * Gets the text color
	 *
	 * @return text color
	 */
	public int getTextColor() {
		return mTextColor;
	}

	/**
	 * Sets the text color
	 *
	 * @param textColor text color
	 */
	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	/**
	 * Gets the buttontext color
	 *
	 * @return buttontext color
	 */
	public int getButtonTextColor() {
		return mButtonTextColor;
	}

	/**
	 * Sets the buttontext color
	 *
	 * @param buttonTextColor buttontext color
	 */
	public void setButtonTextColor(int buttonTextColor) {
		this.mButtonTextColor = buttonTextColor;
	}

	/**
	 * Gets the line color
	 *
	 * @return line color
	 */
	public int getLineColor() {
		return mLineColor;
	}

	/**
	 * Sets the line color
	 *
	 * @param lineColor line color
	 */
	public void setLineColor(int lineColor) {
		this.mLineColor = lineColor;
	}

	/**
	 * Gets the body
	 *
	 * @return body
	 */
	public CharSequence getBodyText() {
		return mBodyText;
	}

	/**
	 * Sets the body
	 *
	 * @param bodyText body
	 */
	public void setBodyText(CharSequence bodyText) {
		this.mBodyText = bodyText;
	}

	/**
	 * Gets the button1 text
	 *
	 * @return button1 text
	 */
	public String getButton1Text() {
		return mButton1Text;
	}

	/**
	 * Sets the button1 text
	 *
	 * @param button1Text button1 text
	 */
	public void setButton1Text(String button1Text) {
		this.mButton1Text = button1Text;
	}

	/**
	 * Gets the button2 text
	 *
	 * @return button2 text
	 */
	public String getButton2Text() {
		return mButton2Text;
	}

	/**
	 * Sets the button2 text
	 *
	 * @param button2Text button2 text
	 */
	public void setButton2Text(String button2Text) {
		this.mButton2Text = button2Text;
	}

	/**
	 * Gets the web url
	 *
	 * @return web url
	 */
	public String getWebUrl() {
		return mWebUrl;
	}

	/**
	 * Sets the web url
	 *
	 * @param webUrl web url
	 */
	public void setWebUrl(String webUrl) {
		this.mWebUrl = webUrl;
	}

	/**
	 * Gets the file path of main image.
	 *
	 * @return The path of main image.
	 */
	public String getMainImagePath() {
		return mMainImagePath;
	}

	/**
	 * Sets the file path of main image.
	 *
	 * @param mainImgPath The path of main image.
	 */
	public void setMainImagePath(String mainImgPath) {
		this.mMainImagePath = mainImgPath;
	}

	/**
	 * Gets the ArrayList of actions that will be performed when the button1 is clicked.
	 *
	 * @return The ArrayList of {@link CardAction}.
	 */
	public ArrayList<CardAction> getButton1Actions() {
		return mButton1Actions;
	}

	/**
	 * Set the ArrayList of actions that will be performed when the button1 is clicked.
	 */
	public void setButton1Actions(ArrayList<CardAction> actions) {
		this.mButton1Actions = actions;
	}

	/**
	 * Gets the ArrayList of actions that will be performed when the button2 is clicked.
	 *
	 * @return The ArrayList of {@link CardAction}.
	 */
	public ArrayList<CardAction> getButton2Actions() {
		return mButton2Actions;
	}

	/**
	 * Set the ArrayList of actions that will be performed when the button2 is clicked.
	 */
	public void setButton2Actions(ArrayList<CardAction> actions) {
		this.mButton2Actions = actions;
	}

	/**
	 * Extends the base display bundle with the popup fields. The key names are what readers of
	 * this bundle look up, so renaming one breaks them.
	 */
	@Override
	public Bundle getDisplayMeta() {
		Bundle bundle = super.getDisplayMeta();

		bundle.putInt("template_type", getTemplateType());
		bundle.putBoolean("bottom_visible", isBottomVisible());
		bundle.putBoolean("close_visible", isCloseButtonVisible());
		bundle.putInt("btn_align", getButtonAlign());
		bundle.putInt("color_bg", getBackgroudColor());
		bundle.putInt("color_bottom", getBottomColor());
		bundle.putInt("color_btn_text", getButtonTextColor());
		// The text color is exported under "color_body", not a "text" key.
		bundle.putInt("color_body", getTextColor());
		bundle.putInt("color_line", getLineColor());
		// The body is put in as a CharSequence, so styled text parsed from HTML stays intact in
		// the bundle.
		bundle.putCharSequence("body_text", getBodyText());
		bundle.putString("web", getWebUrl());
		bundle.putString("btn1_text", getButton1Text());
		bundle.putString("btn2_text", getButton2Text());
		bundle.putString("img_main", getMainImagePath());

		// at most 5 actions per button are exported
		if(getButton1Actions()!=null){
			// Actions are exported as "btn1_action0" through "btn1_action4". Any beyond the fifth
			// are dropped without notice.
			for(int i=0; i<5 && i<getButton1Actions().size(); i++){
				CardAction action = getButton1Actions().get(i);
				bundle.putBundle("btn1_action" + i, action.toBundle());
			}
		}

		if(getButton2Actions()!=null){
			// Button 2 follows the same limit and naming. When button 2 is absent, no
			// "btn2_action" keys are written.
			for(int i=0; i<5 && i<getButton2Actions().size(); i++){
				CardAction action = getButton2Actions().get(i);
				bundle.putBundle("btn2_action" + i, action.toBundle());
			}
		}

		// This is set after the test-message override in the parser, so test messages always
		// export true.
		bundle.putBoolean("disturb", isDisturbOn());

		return bundle;
	}
}
