/*
 * Builds a popup window from a Bundle of card data passed in the launch intent and reports the
 * outcome through DisplayResultHandler. onCreate checks the extras, picks a layout by template
 * type and fills in the background, the close button, the bottom buttons and then the text, the
 * image or the web page. Success is reported as soon as the views are filled, except for the web
 * type, which reports when the page finishes loading. Any failure reports and finishes.
 * mSendFeedbackWhenDestroy records whether the popup still owes a result: clicks, the close
 * button, back presses and failure reports clear it, and otherwise onDestroy broadcasts a
 * "gone_no_reaction" result to PpmtReceiver.
 */
package com.samsung.android.sdk.ppmt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.display.PopupDisplayManager;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;

import java.util.ArrayList;

/**
 * The popup activity displays a popup on the screen.
 */
public class PpmtPopupActivity extends Activity {
    public static final String TAG = PpmtPopupActivity.class.getSimpleName();
    /**
     * Key of the Bundle holding template_type, mid, targetid, displayid and the content fields
     * read by initializeView and its helpers.
     */
    public static final String KEY_EXTRA_POPUP_DATA = "extra_popup";
    /**
     * Read into mTtl. A missing value defaults to -1, which onCreate rejects as invalid.
     */
    public static final String KEY_EXTRA_TTL_TO = "extra_ttlto";
    /**
     * Defaults to true when absent. It also seeds mSendFeedbackWhenDestroy, so a repeated display
     * never sends a no-reaction result on destroy.
     */
    public static final String KEY_EXTRA_IS_FIRST_DISPLAY = "extra_is_first_display";
    /**
     * When true, the activity finishes instead of showing anything, both on a fresh start and when
     * the intent reaches a running instance.
     */
    public static final String KEY_EXTRA_CLEAR = "extra_clear";

    private ImageView mMainImageView;
    private WebView mWebView;
    private FrameLayout mPopupLayout;

    private String mMid;
    private String mTargetId;
    private long mTtl;
    private int mType;
    /**
     * Must be positive to display. A missing displayid reads as -1 and fails validation.
     */
    private int mDisplayId;

    // when user don't make a reaction
    private boolean mSendFeedbackWhenDestroy;
    private boolean mIsFirstDisplay;

    /**
     * Spacer views whose heights come from getPopupHorizontalMarginByType, set in initializeView
     * and again on configuration change.
     */
    private View mPopupMarginTop;
    private View mPopupMarginBottom;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A clear request finishes the popup that is showing; any other new intent is ignored, so
        // the popup on screen is not replaced. Because the flag is not cleared here, a
        // first-display popup closed this way still sends the no-reaction result in onDestroy.
        if (intent != null && intent.getBooleanExtra(KEY_EXTRA_CLEAR, false)) {
            Slog.d(TAG, "the activity is started to clear popup");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Slog.d(TAG, "onCreate");

        // Without extras there is no mid to report against, so the activity finishes with no
        // result.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        // At this point mSendFeedbackWhenDestroy is still false, so finishing here sends no result
        // from onDestroy.
        if (getIntent().getBooleanExtra(KEY_EXTRA_CLEAR, false)) {
            Slog.d(TAG, "the activity is started to clear popup");
            finish();
            return;
        }

        Bundle data = getIntent().getBundleExtra(KEY_EXTRA_POPUP_DATA);

        mSendFeedbackWhenDestroy = mIsFirstDisplay = getIntent().getBooleanExtra(KEY_EXTRA_IS_FIRST_DISPLAY, true);
        mTtl = getIntent().getLongExtra(KEY_EXTRA_TTL_TO, -1);

        if (data == null) {
            return;
        }

        mType = data.getInt("template_type");
        mMid = data.getString("mid");
        mTargetId = data.getString("targetid");
        mDisplayId = data.getInt("displayid", -1);

        // Example: an intent without extra_ttlto gives mTtl -1, and a bundle without displayid
        // gives -1; either one reports CLIENT_INTERNAL_ERROR and finishes.
        if (mMid == null || mTtl < 0 || mDisplayId <= 0) {
            Slog.e(TAG, "fail to display popup. invalid params");
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        // setContentViewByType must run first, because initializeView looks up views in the
        // inflated layout. Each exception maps to a feedback event, and an image decode failure
        // also carries the value "img_decode_fail".
        try {
            setContentViewByType();
            initializeView(data);

        } catch (InternalCardException.NotSupportedTypeException e) {
            displayFail(FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

        } catch (InternalCardException.InvalidArgumentException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

        } catch (InternalCardException.ImageDecodingException e) {
            displayFail(FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        }
    }

    /**
     * Marks this popup as the current one before reporting success. onDestroy clears the mark only
     * if it still holds this ID.
     */
    private void displaySuccess() {
        PopupDisplayManager.setCurrentDisplayID(mDisplayId);
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onSuccess(this);
    }

    /**
     * Clearing the flag stops onDestroy from sending a second, no-reaction result after this
     * failure report.
     */
    private void displayFail(FeedbackEvent feedback, String userFeedbackValue) {
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onFail(this, feedback, userFeedbackValue);

        mSendFeedbackWhenDestroy = false;

        finish();
    }

    /**
     * Same flow as displayFail, but the handler is told the display may be retried instead of
     * being given a feedback event.
     */
    private void displayFailButRetry() {
        new DisplayResultHandler(mMid, mTargetId, mTtl, mIsFirstDisplay).onFailButRetry(this);

        mSendFeedbackWhenDestroy = false;

        finish();
    }

    /**
     * Maps the template type to its layout. Any other value throws, which onCreate reports as
     * UNSUPPORTED_CARD_TYPE.
     */
    private void setContentViewByType() throws InternalCardException.NotSupportedTypeException {
        switch (mType) {
            case CardData.Popup.TYPE_TEXT_ONLY:
                setContentView(R.layout.pop_text_only);
                break;
            case CardData.Popup.TYPE_IMAGE_ONLY:
                setContentView(R.layout.pop_image_only);
                break;
            case CardData.Popup.TYPE_IMAGE_TEXT:
                setContentView(R.layout.pop_image_text);
                break;
            case CardData.Popup.TYPE_WEB_VIEW:
                setContentView(R.layout.pop_web_view);
                break;
            default:
                throw new InternalCardException.NotSupportedTypeException();
        }
    }

    /**
     * Returns the pixel height of the top and bottom spacers. Text-only uses 15% of the screen
     * height, image-plus-text uses 15% in portrait and 0 in landscape, and other types use 0.
     * Example: a height of 1920 px gives 1920 * 15 / 100 = 288; multiplying before the integer
     * division keeps the exact result.
     */
    private int getPopupHorizontalMarginByType(int type) {
        int result = 0;

        switch (type) {
            case CardData.Popup.TYPE_TEXT_ONLY:
                DisplayMetrics tempMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(tempMetrics);
                result = tempMetrics.heightPixels * 15 / 100;
                break;
            case CardData.Popup.TYPE_IMAGE_TEXT:
                // The orientation is read from the system-wide Resources configuration, not from
                // this activity's own Resources.
                if(Configuration.ORIENTATION_LANDSCAPE == Resources.getSystem().getConfiguration().orientation) {
                    result= 0;
                } else {
                    DisplayMetrics tempMetrics1 = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(tempMetrics1);
                    result = tempMetrics1.heightPixels * 15 / 100;
                }
                break;
            default:
                break;
        }

        return result;
    }

    private void initializeView(Bundle data) throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {
        // These lookups run for every template type, so each of the four layouts must contain the
        // root layout and both margin views.
        mPopupLayout = (FrameLayout) findViewById(R.id.ppmt_pop_layout);

        // When color_bg is absent, the background defaults to opaque light grey.
        mPopupLayout.setBackgroundColor(data.getInt("color_bg", 0xFFFAFAFA));

        int layoutMargin = getPopupHorizontalMarginByType(mType);
        mPopupMarginTop = findViewById(R.id.ppmt_pop_layout_margin_top);
        mPopupMarginBottom = findViewById(R.id.ppmt_pop_layout_margin_bottom);
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, layoutMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, layoutMargin));

        ImageButton closeButton = (ImageButton) findViewById(R.id.ppmt_pop_close_btn);

        // A missing close_visible reads as false, which hides the button.
        if (data.getBoolean("close_visible")) {
            // For right-to-left style languages the close button moves to the top-left corner;
            // otherwise it keeps the gravity set in the layout.
            if(DeviceInfo.isArabicStyleLanguage()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                closeButton.setLayoutParams(params);
            }
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button sends the delete broadcast itself and clears the flag, so
                    // onDestroy does not also report no reaction.
                    mSendFeedbackWhenDestroy = false;
                    // send the dismiss event right away.
                    Intent intent = DisplayManager.getDeleteIntent(PpmtPopupActivity.this, mMid, mTargetId);
                    sendBroadcast(intent);
                    finish();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // The buttons are set up before the content, so an invalid button definition throws before
        // any success is reported.
        initBottomLayout(data);

        // The web type reports success later, from onPageFinished. The other types report here
        // only if none of their initializers threw.
        if (CardData.Popup.TYPE_WEB_VIEW == mType) {
            initializeWebView(data);
        } else {
            switch (mType) {
                case CardData.Popup.TYPE_TEXT_ONLY:
                    initializeBodyText(data);
                    break;
                case CardData.Popup.TYPE_IMAGE_ONLY:
                    initializeMainImage(data);
                    break;
                case CardData.Popup.TYPE_IMAGE_TEXT:
                    initializeBodyText(data);
                    initializeMainImage(data);
                    break;
                default:
                    break;
            }

            displaySuccess();
        }
    }

    /**
     * img_main must be a non-empty path. Decoding is left to DisplayManager.decodeFile, which
     * declares ImageDecodingException.
     */
    private void initializeMainImage(Bundle data) throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {
        String mainImagePath = data.getString("img_main");

        if (TextUtils.isEmpty(mainImagePath)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InternalCardException.InvalidArgumentException();
        }

        Bitmap bitmap = DisplayManager.decodeFile(mainImagePath);

        mMainImageView = (ImageView) findViewById(R.id.ppmt_pop_main_image);
        mMainImageView.setImageBitmap(bitmap);
    }

    /**
     * body_text is required. The default text colour 0xDE000000 is black with alpha 0xDE.
     * Right-to-left languages use a separate TextView.
     */
    private void initializeBodyText(Bundle data) throws InternalCardException.InvalidArgumentException {
        CharSequence body = data.getCharSequence("body_text");

        if (TextUtils.isEmpty(body)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InternalCardException.InvalidArgumentException();
        }

        int color_body_text = data.getInt("color_body", 0xDE000000);
        TextView bodyTextView;

        if(DeviceInfo.isArabicStyleLanguage()) {
            bodyTextView = (TextView) findViewById(R.id.ppmt_pop_body_message_for_rtl);
        } else {
            bodyTextView = (TextView) findViewById(R.id.ppmt_pop_body_message);
        }
        bodyTextView.setText(body);
        bodyTextView.setTextColor(color_body_text);
    }

    private void initializeWebView(Bundle data) throws InternalCardException.InvalidArgumentException {
        // The dim and the popup layout stay off while the page loads; onPageFinished turns both
        // back on, so nothing shows until the page has loaded.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPopupLayout.setVisibility(View.GONE);

        String webUrl = data.getString("web");

        if (TextUtils.isEmpty(webUrl)) {
            Slog.e(TAG, "[" + mMid + "] fail to display. invalid bundle");
            throw new InternalCardException.InvalidArgumentException();
        }

        mWebView = (WebView) findViewById(R.id.ppmt_pop_webview);

        // set webview client to help modify UI properties and handle invalid url
        mWebView.setWebViewClient(new WebViewClient() {
            // Latches after the first reported error or success, so each load reports one outcome.
            // This matters because onPageFinished can still fire after an error.
            private boolean mErrorReceived = false;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                handleError(errorCode, description);
            }

            // On API 23 and newer the WebView calls this overload; main-frame errors from both
            // funnel into handleError.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Errors in sub-resources such as images or scripts are ignored; only a failed
                // main page counts.
                if (!request.isForMainFrame()) return;

                handleError(error.getErrorCode(), error.getDescription());
            }

            private void handleError(int errorCode, CharSequence description) {
                Slog.w(TAG, "[" + mMid + "] fail to display webview. error code:"
                        + errorCode + " " + description);

                // Repeated errors are still logged, but only the first one is reported.
                if (mErrorReceived) return;

                // The listed errors count as permanent and are reported as CONSUME_FAIL with "C"
                // plus the code; for example, ERROR_BAD_URL (-12) gives "C-12". All other codes go
                // to the retry path.
                switch (errorCode) {
                    case ERROR_FILE_NOT_FOUND:
                    case ERROR_BAD_URL:
                    case ERROR_FAILED_SSL_HANDSHAKE:
                    case ERROR_UNSUPPORTED_SCHEME:
                    case ERROR_REDIRECT_LOOP:
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        displayFail(FeedbackEvent.CONSUME_FAIL, "C" + errorCode);
                        break;
                    default:
                        displayFailButRetry();
                        break;
                }

                // finish() inside displayFail does not stop this method, so the latch is still
                // set.
                mErrorReceived = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (mErrorReceived) return;

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mPopupLayout.setVisibility(View.VISIBLE);

                displaySuccess();
                // A reported success also ends all later reporting.
                mErrorReceived = true;
            }
        });

        mWebView.loadUrl(webUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Codes read from btn_align; when it is absent, RIGHT_ALIGN is used.
     */
    private static final int RIGHT_ALIGN = 0x1;
    private static final int CENTER_ALIGN = 0x2;
    private static final int LEFT_ALIGN = 0x3;
    private static final int VERTICAL_ALIGN = 0x4;

    /**
     * Button 1 needs text and at least one action. Button 2 is optional, but if it has text it
     * also needs actions. Vertical alignment with two buttons gives each button its own bottom
     * row. Otherwise both share one row, and a lone button is forced to CENTER_ALIGN.
     */
    private void initBottomLayout(Bundle data) throws InternalCardException.InvalidArgumentException {
        if (data.getBoolean("bottom_visible")) {
            String button1Text = data.getString("btn1_text");
            ArrayList<Bundle> button1Actions = DisplayManager.getActionList(data, "btn1_action");

            String button2Text = data.getString("btn2_text");
            ArrayList<Bundle> button2Actions = DisplayManager.getActionList(data, "btn2_action");

            int buttonAlign = data.getInt("btn_align", RIGHT_ALIGN);

            if (TextUtils.isEmpty(button1Text) || button1Actions.size() <= 0
                    || (!TextUtils.isEmpty(button2Text) && button2Actions.size() <= 0)) {
                Slog.e(TAG, "fail to display. invalid bundle");
                throw new InternalCardException.InvalidArgumentException();
            }

            LinearLayout bottom1 = (LinearLayout) findViewById(R.id.ppmt_pop_bottom1);

            // Vertical alignment with only one button falls through to the single-row path and
            // becomes CENTER_ALIGN.
            if (buttonAlign == VERTICAL_ALIGN && !TextUtils.isEmpty(button2Text)) {
                LinearLayout bottom2 = (LinearLayout) findViewById(R.id.ppmt_pop_bottom2);

                initBottomLayout(bottom1, data, button1Text, button1Actions, null, null, buttonAlign);
                initBottomLayout(bottom2, data, button2Text, button2Actions, null, null, buttonAlign);
            } else {
                if (TextUtils.isEmpty(button2Text)) {
                    buttonAlign = CENTER_ALIGN;
                }

                initBottomLayout(bottom1, data, button1Text, button1Actions, button2Text, button2Actions, buttonAlign);
            }
        }
    }

    /**
     * Fills one bottom row. The logical left button sits in the button1 view, or in the button2
     * view for right-to-left languages, and the right button takes the other view.
     */
    private void initBottomLayout(LinearLayout bottomLayout, Bundle data,
                                  String leftBtnText, final ArrayList<Bundle> leftBtnActions,
                                  String rightBtnText, final ArrayList<Bundle> rightBtnActions,
                                  int align) {
        int color_bottom = data.getInt("color_bottom", 0xFFF5F5F5);
        int color_line = data.getInt("color_line", 0xFFE6E6E6);
        int color_button_text = data.getInt("color_btn_text", 0xDE000000);

        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundColor(color_bottom);
        bottomLayout.findViewById(R.id.ppmt_pop_line).setBackgroundColor(color_line);
        TextView leftButtonTextView;
        LinearLayout leftButton;

        if(DeviceInfo.isArabicStyleLanguage()) {
            leftButtonTextView = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button2_text);
            leftButton = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button2);
        } else {
            leftButtonTextView = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button1_text);
            leftButton = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button1);
        }

        leftButtonTextView.setText(leftBtnText);
        leftButtonTextView.setTextColor(color_button_text);

        leftButton.setVisibility(View.VISIBLE);

        // Each button click clears the flag, broadcasts a click intent carrying that button's own
        // action list, and finishes.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendFeedbackWhenDestroy = false;

                Intent intent = DisplayManager.getClickIntent(PpmtPopupActivity.this, mMid, mTargetId, leftBtnActions);
                sendBroadcast(intent);

                finish();
            }
        });

        // Weight 1 with full width lets the button fill its share of the row, whether it stands
        // alone or is split evenly with the right button.
        if (align == CENTER_ALIGN || align == VERTICAL_ALIGN) {
            leftButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        if (!TextUtils.isEmpty(rightBtnText)) {
            TextView rightButtonTextView;
            LinearLayout rightButton;

            if(DeviceInfo.isArabicStyleLanguage()) {
                rightButtonTextView = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button1_text);
                rightButton = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button1);
            }
            else {
                rightButtonTextView = (TextView) bottomLayout.findViewById(R.id.ppmt_pop_button2_text);
                rightButton = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button2);
            }

            // The text is read from btn2_text rather than from the parameter; every caller that
            // passes a non-empty right text passes that same value.
            rightButtonTextView.setText(data.getString("btn2_text"));
            rightButtonTextView.setTextColor(color_button_text);

            rightButton.setVisibility(View.VISIBLE);

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSendFeedbackWhenDestroy = false;

                    Intent intent = DisplayManager.getClickIntent(PpmtPopupActivity.this, mMid, mTargetId, rightBtnActions);
                    sendBroadcast(intent);

                    finish();
                }
            });

            LinearLayout buttonWrapper = (LinearLayout) bottomLayout.findViewById(R.id.ppmt_pop_button_layout);

            // RIGHT and LEFT set the row gravity and show the three margin views, while CENTER
            // gives the right button weight 1 and shows a divider. VERTICAL never gets here, since
            // vertical rows receive no right button, so the default case only covers unknown
            // codes.
            switch (align) {
                case RIGHT_ALIGN:
                    buttonWrapper.setGravity(Gravity.RIGHT);

                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                    break;
                case CENTER_ALIGN:
                    rightButton.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    View line = bottomLayout.findViewById(R.id.ppmt_pop_line_for_centeralign);
                    line.setVisibility(View.VISIBLE);
                    line.setBackgroundColor(color_line);
                    break;
                case LEFT_ALIGN:
                    buttonWrapper.setGravity(Gravity.LEFT);

                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin1).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin2).setVisibility(View.VISIBLE);
                    bottomLayout.findViewById(R.id.ppmt_pop_button_margin3).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Touches outside the window's hit rectangle return false without calling super, so they never
     * reach the views or onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A back press counts as a dismissal: the delete broadcast is sent once, and the cleared
        // flag stops onDestroy from sending no-reaction as well. For a repeated display the flag
        // is already false, so back only closes the popup.
        if (mSendFeedbackWhenDestroy) {
            mSendFeedbackWhenDestroy = false;

            Intent intent = DisplayManager.getDeleteIntent(this, mMid, mTargetId);
            sendBroadcast(intent);
        }

        super.onBackPressed();
    }

    /**
     * Runs only when the activity handles the change itself instead of being recreated. It
     * recomputes the spacer heights, so image-plus-text loses its margins in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int layoutMargin = getPopupHorizontalMarginByType(mType);
        mPopupMarginTop.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, layoutMargin));
        mPopupMarginBottom.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, layoutMargin));
    }

    @Override
    protected void onDestroy() {
        Slog.d(TAG, "onDestroy");

        mMainImageView = null;
        mWebView = null;

        // The flag is still true only for a first display that got no click, close, back press or
        // failure report, such as one ended by a clear intent or by the system. PpmtReceiver
        // routes this broadcast to DisplayResultHandler.handleDisplayResult.
        if (mSendFeedbackWhenDestroy) {
            Intent intent = new Intent(this, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "gone_no_reaction");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            sendBroadcast(intent);
        }

        // The current display ID is reset only if no other popup has taken it since this one
        // succeeded.
        if (mDisplayId == PopupDisplayManager.getCurrentDisplayID()) {
            PopupDisplayManager.setCurrentDisplayID(-1);
        }

        super.onDestroy();
    }
}
