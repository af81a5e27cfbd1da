/*
 * Fills an inflated popup view from a Bundle and reports the result through callbacks given to the
 * constructor. inflateView sets the background colour and the spacer heights, shows or hides the
 * close button, checks and builds the bottom buttons, and then fills the body for the template
 * type. Invalid data throws InvalidArgumentException before any result is reported. Text and image
 * popups turn the background on and report success at once. A web-view popup stays hidden until
 * its WebViewClient sees the page finish or fail, and reports at most one outcome.
 */
package com.samsung.android.sdk.smp.display;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.android.sdk.smp.R;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;

public class PopupViewInflater {
    private static final String TAG = PopupViewInflater.class.getSimpleName();

    /**
     * The align value comes from btn_align and defaults to RIGHT_ALIGN. VERTICAL_ALIGN with two
     * buttons is split into two rows before the per-row setup.
     */
    private static final int RIGHT_ALIGN = 1; /* Left button, Right button */
    private static final int CENTER_ALIGN = 2; /* Put line between two buttons */
    private static final int LEFT_ALIGN = 3; /* Right button gravity is left */
    private static final int VERTICAL_ALIGN = 4; /* two buttons layout vertically */

    private final int mType;
    private final String mMid;
    private final WindowManager mWindowManager;
    private final OnClickButtonListener mButtonListener;
    private final OnResultHandler mResultHandler;
    private final BackgroundBlurHandler mBackgroundHandler;
    /**
     * Set by inflateView and read later by the WebViewClient and onConfigurationChnaged, so both
     * need inflateView to have run first.
     */
    private FrameLayout mPopupLayout;
    private View mPopupMarginTop;
    private View mPopupMarginBottom;

    /**
     * Only stores the collaborators; no view work happens until inflateView.
     */
    public PopupViewInflater(
            int type, String mid, WindowManager windowManager,
            OnClickButtonListener clickButtonListener, OnResultHandler resultHandler,
            BackgroundBlurHandler backgroundHandler) {
        mType = type;
        mMid = mid;
        mWindowManager = windowManager;
        mButtonListener = clickButtonListener;
        mResultHandler = resultHandler;
        mBackgroundHandler = backgroundHandler;
    }

    /**
     * Returns the pixel height for the top and bottom spacer rows. It is 15% of the default
     * display height for text-only popups and for image-text popups outside landscape, and 0
     * otherwise. With a 2400 px display, 2400 * 15 / 100 = 360; integer division truncates, so
     * 1001 px gives 150.
     */
    private int getPopupHorizontalMarginByType(int type) {
        int popupHorizontalMargin = 0;
        switch (type) {
            case MarketingConstants.PopupConst.TYPE_TEXT_ONLY: {
                DisplayMetrics m = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(m);
                popupHorizontalMargin = m.heightPixels * 15 / 100;
                break;
            }
            case MarketingConstants.PopupConst.TYPE_IMAGE_ONLY: {
                break;
            }
            case MarketingConstants.PopupConst.TYPE_IMAGE_TEXT: {
                // Orientation is read from the system Resources configuration, not from the view's
                // context.
                int orientation = Resources.getSystem().getConfiguration().orientation;
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    popupHorizontalMargin = 0;
                } else {
                    DisplayMetrics m = new DisplayMetrics();
                    mWindowManager.getDefaultDisplay().getMetrics(m);
                    popupHorizontalMargin = m.heightPixels * 15 / 100;
                }
                break;
            }
            default: {
                break;
            }
        }
        return popupHorizontalMargin;
    }

    public void inflateView(View view, Bundle data) throws
            InternalException.InvalidArgumentException, InternalException.ImageDecodingException {
        mPopupLayout = view.findViewById(R.id.ppmt_pop_layout);
        // A missing color_bg falls back to the int default given here; every color_* key below
        // follows the same pattern.
        int popupBackgroundColor = data.getInt("color_bg", -328966);
        mPopupLayout.setBackgroundColor(popupBackgroundColor);

        int popupHorizontalMargin = getPopupHorizontalMarginByType(mType);

        mPopupMarginTop = view.findViewById(R.id.ppmt_pop_layout_margin_top);
        mPopupMarginBottom = view.findViewById(R.id.ppmt_pop_layout_margin_bottom);

        // Both spacers are TableRow rows at full width, so their height adds vertical space above
        // and below the popup body.
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHorizontalMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHorizontalMargin));

        ImageButton button_close = view.findViewById(R.id.ppmt_pop_close_btn);
        boolean isShowCloseBtn = data.getBoolean("close_visible");
        if (isShowCloseBtn) {
            // In right-to-left languages the close button moves to the top-left corner. Only the
            // gravity on its existing params is changed, so its other layout values are kept.
            if (DeviceInfoUtil.isArabicStyleLanguage()) {
                FrameLayout.LayoutParams closeBtnLayout = (FrameLayout.LayoutParams) button_close.getLayoutParams();
                closeBtnLayout.gravity = Gravity.LEFT | Gravity.TOP;
                button_close.setLayoutParams(closeBtnLayout);
            }

            button_close.setVisibility(View.VISIBLE);
            button_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mButtonListener.onClickCloseButton();
                }
            });
        } else {
            button_close.setVisibility(View.GONE);
        }

        // The bottom buttons are checked and built before the body, so bad link data throws before
        // any image is decoded or any page is loaded.
        initBottomLayout(view, data);

        // Web popups report their result later from the WebViewClient. Every other type reports
        // success as soon as the body is filled, so an exception from the body setup skips both
        // bgOn and displaySuccess.
        if (MarketingConstants.PopupConst.TYPE_WEB_VIEW == mType) {
            initializeWebView(view, data);
        } else {
            switch (mType) {
                case MarketingConstants.PopupConst.TYPE_TEXT_ONLY:
                    initializeBodyText(view, data);
                    break;
                case MarketingConstants.PopupConst.TYPE_IMAGE_ONLY:
                    initializeMainImage(view, data);
                    break;
                case MarketingConstants.PopupConst.TYPE_IMAGE_TEXT:
                    initializeBodyText(view, data);
                    initializeMainImage(view, data);
                    break;
            }
            mBackgroundHandler.bgOn();
            mResultHandler.displaySuccess(data);
        }
    }

    private void initializeMainImage(View view, Bundle data) throws
            InternalException.InvalidArgumentException, InternalException.ImageDecodingException {
        // A null or empty img_main URI is rejected; otherwise the file is decoded and the bitmap
        // is placed in the main image view.
        String uri = data.getString("img_main");
        if (TextUtils.isEmpty(uri)) {
            SmpLog.e(TAG, mMid, "fail to display. main image not found");
            throw new InternalException.InvalidArgumentException();
        }

        Bitmap bitmap = DisplayManager.decodeFile(uri);

        ImageView image_main = view.findViewById(R.id.ppmt_pop_main_image);
        image_main.setImageBitmap(bitmap);
    }

    private void initializeBodyText(View view, Bundle data) throws InternalException.InvalidArgumentException {
        // Null or empty body_text is rejected before any view is touched.
        CharSequence contents = data.getCharSequence("body_text");
        if (TextUtils.isEmpty(contents)) {
            SmpLog.e(TAG, mMid, "fail to display. body text not found");
            throw new InternalException.InvalidArgumentException();
        }

        int bodyTextColor = data.getInt("color_body", -570425344);

        TextView body_text;
        // Right-to-left languages use a separate text view in the layout.
        if (DeviceInfoUtil.isArabicStyleLanguage()) {
            body_text = view.findViewById(R.id.ppmt_pop_body_message_for_rtl);
        } else {
            body_text = view.findViewById(R.id.ppmt_pop_body_message);
        }
        body_text.setText(contents);
        body_text.setTextColor(bodyTextColor);
    }

    private void initializeWebView(View view, final Bundle data) throws InternalException.InvalidArgumentException {
        // The background and the popup frame stay off while the page loads, and only
        // onPageFinished turns them on. A failed load therefore leaves the popup hidden.
        mBackgroundHandler.bgOff();

        mPopupLayout.setVisibility(View.GONE);

        String url = data.getString("web");
        if (TextUtils.isEmpty(url)) {
            SmpLog.e(TAG, mMid, "fail to display. url not found");
            throw new InternalException.InvalidArgumentException();
        }

        WebView webView = view.findViewById(R.id.ppmt_pop_webview);
        // One client serves each popup. mErrorReceived is its only state, and it makes the first
        // outcome, an error or a finished page, the only one reported.
        webView.setWebViewClient(new WebViewClient() {
            private boolean mErrorReceived = false;

            // This callback handles main-frame failures. On newer platforms the default
            // request-based overload forwards here as well, so one failure can arrive twice and
            // the flag absorbs the repeat.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleError(errorCode, description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a failed
                // main document counts.
                if (request.isForMainFrame()) {
                    handleError(error.getErrorCode(), error.getDescription());
                }
            }

            private void handleError(int error, CharSequence description) {
                // Logged on every call, but only the first error is reported.
                SmpLog.w(TAG, mMid, "fail to display. error code:" + error + " " + description);

                if (!mErrorReceived) {
                    // The listed codes fail the popup for good with CONSUME_FAIL and a detail of
                    // "C" plus the code; for example ERROR_BAD_URL (-12) gives "C-12". Any other
                    // code, such as a timeout or a host lookup failure, asks for a retry instead.
                    switch (error) {
                        // WebView error codes
                        case ERROR_FILE_NOT_FOUND:
                        case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        case ERROR_BAD_URL:
                        case ERROR_FAILED_SSL_HANDSHAKE:
                        case ERROR_UNSUPPORTED_SCHEME:
                        case ERROR_REDIRECT_LOOP:
                            mResultHandler.displayFail(FeedbackEvent.CONSUME_FAIL, "C" + error);
                            break;
                        default:
                            mResultHandler.displayFailButRetry();
                            break;
                    }
                    mErrorReceived = true;
                }
            }

            // onPageFinished can also arrive after a failed load, and the flag stops it from
            // reporting success then.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!mErrorReceived) {
                    mBackgroundHandler.bgOn();

                    mPopupLayout.setVisibility(View.VISIBLE);

                    mResultHandler.displaySuccess(data);
                    // A reported success also ends all later reporting.
                    mErrorReceived = true;
                }
            }
        });

        // loadUrl only starts the load; every outcome comes back through the client set above.
        webView.loadUrl(url);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
    }

    private void initBottomLayout(View view, Bundle data) throws InternalException.InvalidArgumentException {
        // Nothing is built when bottom_visible is missing or false, so the bottom rows stay as the
        // layout defines them.
        boolean isShow = data.getBoolean("bottom_visible");
        if (isShow) {
            String leftText = data.getString("btn1_text");
            ArrayList<Bundle> leftLinks = DisplayManager.getLinkList(data, "btn1_link");
            String rightText = data.getString("btn2_text");
            ArrayList<Bundle> rightLinks = DisplayManager.getLinkList(data, "btn2_link");
            int align = data.getInt("btn_align", RIGHT_ALIGN);

            // The left button needs text and at least one link. The right button is optional, but
            // if it has text it needs links; for example, btn2_text without any btn2_link throws.
            if (TextUtils.isEmpty(leftText) || (leftLinks.size() <= 0) ||
                    (!TextUtils.isEmpty(rightText) && rightLinks.size() <= 0)) {
                SmpLog.e(TAG, "fail to display. invalid links");
                throw new InternalException.InvalidArgumentException();
            }

            LinearLayout bottom1 = view.findViewById(R.id.ppmt_pop_bottom1);
            // A vertical layout with two buttons uses two rows, each given a single button with
            // null right fields. The per-row call therefore never sees VERTICAL_ALIGN together
            // with a second button.
            if ((VERTICAL_ALIGN == align) && !TextUtils.isEmpty(rightText)){
                LinearLayout bottom2 = view.findViewById(R.id.ppmt_pop_bottom2);
                initBottomLayout(bottom1, data, leftText, leftLinks, null, null, align);
                initBottomLayout(bottom2, data, rightText, rightLinks, null, null, align);
            } else {
                // A lone button is always laid out as CENTER_ALIGN, whatever btn_align says. For
                // example, btn_align 3 with no btn2_text becomes 2, which stretches that button
                // across the row.
                int detailAlign = (TextUtils.isEmpty(rightText) ? CENTER_ALIGN : align);
                initBottomLayout(bottom1, data, leftText, leftLinks, rightText, rightLinks, detailAlign);
            }
        }
    }

    /**
     * Builds one bottom row: its colours, the divider line, the first button and, when rightText
     * is non-empty, the second button and its alignment.
     */
    private void initBottomLayout(
            LinearLayout bottomLayout, Bundle data, String leftText, final ArrayList<Bundle> leftLinks,
            String rightText, final ArrayList<Bundle> rightLinks, int align) {
        int popupBottomColor = data.getInt("color_bottom", -657931);
        int popupLineColor = data.getInt("color_line", -1644826);
        int popupBtnTxtColor = data.getInt("color_btn_text", -570425344);

        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(popupBottomColor);

        View line = bottomLayout.findViewById(R.id.ppmt_pop_line);
        line.setBackgroundColor(popupLineColor);

        TextView button_text1;
        LinearLayout button1;
        // In right-to-left languages the slots swap: the first logical button goes into the
        // button2 views, and the second goes into the button1 views.
        if (DeviceInfoUtil.isArabicStyleLanguage()) {
            button_text1 = bottomLayout.findViewById(R.id.ppmt_pop_button2_text);
            button1 = bottomLayout.findViewById(R.id.ppmt_pop_button2);
        } else {
            button_text1 = bottomLayout.findViewById(R.id.ppmt_pop_button1_text);
            button1 = bottomLayout.findViewById(R.id.ppmt_pop_button1);
        }
        button_text1.setText(leftText);
        button_text1.setTextColor(popupBtnTxtColor);
        button1.setVisibility(View.VISIBLE);
        button1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           mButtonListener.onClickButton(leftLinks);
                                       }
                                   }
        );
        // CENTER and VERTICAL stretch the first button to fill the row with weight 1; RIGHT and
        // LEFT keep its layout width.
        if (CENTER_ALIGN == align || VERTICAL_ALIGN == align)
            button1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        if (!TextUtils.isEmpty(rightText)) {
            TextView button_text2;
            LinearLayout button2;
            if (DeviceInfoUtil.isArabicStyleLanguage()) {
                button_text2 = bottomLayout.findViewById(R.id.ppmt_pop_button1_text);
                button2 = bottomLayout.findViewById(R.id.ppmt_pop_button1);
            } else {
                button_text2 = bottomLayout.findViewById(R.id.ppmt_pop_button2_text);
                button2 = bottomLayout.findViewById(R.id.ppmt_pop_button2);
            }
            // The text is read from btn2_text again. rightText is non-empty only when it came from
            // that same key, so the two values match.
            button_text2.setText(data.getString("btn2_text"));
            button_text2.setTextColor(popupBtnTxtColor);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               mButtonListener.onClickButton(rightLinks);
                                           }
                                       }
            );

            LinearLayout button_layout = bottomLayout.findViewById(R.id.ppmt_pop_button_layout);
            // RIGHT and LEFT differ only in row gravity, and both show the three spacer views.
            // CENTER instead gives the second button weight 1 to share the row with the first and
            // shows a divider between them. Any other align value leaves the layout's defaults.
            switch (align) {
                case RIGHT_ALIGN:
                    button_layout.setGravity(Gravity.RIGHT);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                    break;
                case CENTER_ALIGN:
                    button2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    View line_for_centeralign = bottomLayout.findViewById(R.id.ppmt_pop_line_for_centeralign);
                    line_for_centeralign.setVisibility(View.VISIBLE);
                    line_for_centeralign.setBackgroundColor(popupLineColor);
                    break;
                case LEFT_ALIGN:
                    button_layout.setGravity(Gravity.LEFT);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Recomputes the spacer heights; after a rotation, for example, an image-text popup switches
     * between 0 and 15% of the display height. It must run after inflateView, which stores the
     * spacer views.
     */
    public void onConfigurationChnaged() {
        int popupHorizontalMargin = getPopupHorizontalMarginByType(mType);
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHorizontalMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHorizontalMargin));
    }

    /**
     * Receives the links of whichever button was tapped, so the listener does not depend on which
     * slot or language order was used.
     */
    public interface OnClickButtonListener {
        void onClickButton(ArrayList<Bundle> links);
        void onClickCloseButton();
    }

    /**
     * For a web-view popup at most one of these is called per client. Other types call
     * displaySuccess directly from inflateView.
     */
    public interface OnResultHandler {
        void displaySuccess(Bundle data);
        void displayFail(FeedbackEvent feedbackEvent, String feedbackDetail);
        void displayFailButRetry();
    }

    /**
     * bgOff is called when a web popup starts loading. bgOn is called when its page finishes
     * without an error, or when a non-web popup has been filled.
     */
    public interface BackgroundBlurHandler {
        void bgOn();
        void bgOff();
    }
}
