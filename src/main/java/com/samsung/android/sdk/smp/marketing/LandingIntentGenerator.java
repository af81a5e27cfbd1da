/*
 * Builds the Android Intent to open when a marketing link is clicked, from a MarketingLink of type
 * app, url or intent. Behaviour that depends on how the landing is started goes through an
 * ILandingIntentGenerator chosen once in the constructor. RunDirect only sets
 * FLAG_ACTIVITY_NEW_TASK. RunViaNotification also adds CLEAR_TOP, can replace a url landing with a
 * redirection url, and attaches click feedback extras. Each builder sets flags, optionally checks
 * that some activity resolves the intent, then adds the referrer as a query parameter or an extra.
 * Most failures log and return null; only the redirection path throws.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.Set;

public class LandingIntentGenerator {
    private static final String TAG = LandingIntentGenerator.class.getSimpleName();

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Fixed at construction; every flag, redirection and feedback-extra decision in the builders
     * below goes through this strategy, so both run types share the same link parsing.
     */
    private final ILandingIntentGenerator mLandingIntentGeneratorImpl;

    /**
     * Each RunType value maps to one strategy, so a generator built for RUN_DIRECT never redirects
     * or adds feedback extras.
     */
    public LandingIntentGenerator(RunType runType) throws InternalException.InvalidArgumentException {
        switch (runType) {
            case RUN_VIA_NOTIFICATION:
                mLandingIntentGeneratorImpl = new RunViaNotification();
                break;
            case RUN_DIRECT:
                mLandingIntentGeneratorImpl = new RunDirect();
                break;
            default:
                SmpLog.e(TAG, "invalid runtype : " + runType);
                throw new InternalException.InvalidArgumentException();
        }
    }

    public enum RunType {
        RUN_VIA_NOTIFICATION,
        RUN_DIRECT,
    }

    /**
     * Dispatches on the link type string, compared case-sensitively. A null link or an unknown
     * type gives null rather than an exception. WrongMarketingDataException can only come from the
     * url branch, when a redirection url has no url query parameter.
     */
    public Intent getLandingIntentByLinkType(Context context, String mid, MarketingLink marketingLink, boolean needToCheckLaunchable,
            boolean isBixbyFeedback) throws InternalException.WrongMarketingDataException {
        if (marketingLink == null) {
            SmpLog.e(TAG, mid, "fail to get landing intent. link is null");
            return null;
        }
        if ("app".equals(marketingLink.getType())) {
            return getLandingIntentForApp(context, mid, marketingLink, isBixbyFeedback);
        } else if ("url".equals(marketingLink.getType())) {
            return getLandingIntentForUrl(context, mid, marketingLink, needToCheckLaunchable, isBixbyFeedback);
        } else if ("intent".equals(marketingLink.getType())) {
            return getLandingIntentForIntent(context, mid, marketingLink, needToCheckLaunchable, isBixbyFeedback);
        }
        SmpLog.e(TAG, mid, "fail to get landing intent. invalid type : " + marketingLink.getType());
        return null;
    }

    private Intent getLandingIntentForApp(Context context, String mid, MarketingLink marketingLink, boolean isBixbyFeedback) {
        String pkg = marketingLink.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:app). pkg null");
            return null;
        }
        // Null when the package is not installed or has no launcher activity, so an app link to
        // such a package yields no intent.
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntentForPackage == null) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:app) : " + pkg);
            return null;
        }
        // setFlags replaces every flag already on the launch intent with the strategy's flags.
        mLandingIntentGeneratorImpl.setFlags(launchIntentForPackage);
        mLandingIntentGeneratorImpl
                .putSmpClickFeedbackPathToExtra(context, mid, launchIntentForPackage, marketingLink.getType(), isBixbyFeedback);
        // An app landing has no url to carry the referrer, so it goes in as an extra instead.
        putReferrerToExtra(context, mid, launchIntentForPackage, marketingLink);
        SmpLog.i(TAG, mid, "landing intent : app");
        return launchIntentForPackage;
    }

    private Intent getLandingIntentForUrl(Context context, String mid, MarketingLink marketingLink, boolean needToCheckLaunchable,
            boolean isBixbyFeedback) throws InternalException.WrongMarketingDataException {
        String url = marketingLink.getUrl();
        if (TextUtils.isEmpty(url)) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:url). url null");
            return null;
        }
        Intent originLandingIntentUrl = getLandingIntentForOriginalUrl(context, mid, marketingLink, needToCheckLaunchable, isBixbyFeedback);
        if (originLandingIntentUrl == null) {
            SmpLog.w(TAG, "fail to get landing intent(type:url). it is not able to launch");
            return null;
        }
        // RunDirect always returns null here, so direct runs always land on the original url
        // intent. For notifications a non-null result wins over the original.
        Intent redirectionIntent = mLandingIntentGeneratorImpl
                .getLandingIntentForRedirectionUrl(context, mid, marketingLink, originLandingIntentUrl);
        Intent intent;
        if (redirectionIntent == null) {
            intent = originLandingIntentUrl;
            SmpLog.i(TAG, mid, "landing intent : url (original)");
        } else {
            intent = redirectionIntent;
            SmpLog.i(TAG, mid, "landing intent : url (redirect)");
        }

        SmpLog.d(TAG, mid, "landing uri : " + intent.getDataString());
        return intent;
    }

    protected Intent getLandingIntentForOriginalUrl(Context context, String mid, MarketingLink marketingLink, boolean needToCheckLaunchable,
            boolean isBixbyFeedback) {
        String url = marketingLink.getUrl();
        Intent originLandingIntentUrl = new Intent(Intent.ACTION_VIEW);
        // Parsing here gives the intent its data before the flags are set. The next setData then
        // replaces it with the url plus any smpReferrer parameter.
        originLandingIntentUrl.setData(Uri.parse(url));
        mLandingIntentGeneratorImpl.setFlags(originLandingIntentUrl);
        originLandingIntentUrl.setData(appendReferrerToUrl(context, mid, url, marketingLink));

        // http and https urls skip the launchable check and get no feedback extras. Any other
        // scheme must resolve to an activity when needToCheckLaunchable is true, or the result is
        // null.
        if (!isHttpOrHttps(url)) {
            if (needToCheckLaunchable && !isIntentLaunchable(context, originLandingIntentUrl)) {
                SmpLog.w(TAG, mid, "fail to get landing intent(type:url). " + url + " is not launchable");
                return null;
            }
            mLandingIntentGeneratorImpl.putSmpClickFeedbackPathToExtra(context, mid, originLandingIntentUrl, marketingLink.getType(),
                    isBixbyFeedback);
        }
        return originLandingIntentUrl;
    }

    protected boolean isHttpOrHttps(String url) {
        String lowerCaseUrl = url.toLowerCase();
        return lowerCaseUrl.startsWith(HTTP) || lowerCaseUrl.startsWith(HTTPS);
    }

    private Intent getLandingIntentForIntent(Context context, String mid, MarketingLink marketingLink, boolean needToCheckLaunchable,
            boolean isBixbyFeedback) {
        String pkg = marketingLink.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:intent). pkg null");
            return null;
        }
        // Only activity components are accepted; any other component value makes the link
        // unusable.
        if (marketingLink.getComponent() != MarketingConstants.COMPONENT_ACTIVITY) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:intent). invalid component");
            return null;
        }

        Intent intent = new Intent();
        intent.setPackage(marketingLink.getPackageName());
        if (!TextUtils.isEmpty(marketingLink.getData())) {
            intent.setData(Uri.parse(marketingLink.getData()));
            intent.setAction(Intent.ACTION_VIEW);
        }
        if (!TextUtils.isEmpty(marketingLink.getAction())) {
            intent.setAction(marketingLink.getAction());
        }
        if (!TextUtils.isEmpty(marketingLink.getClassName())) {
            // A class name makes the intent explicit. Without one, resolution relies on the
            // package, action and data only.
            intent.setComponent(new ComponentName(marketingLink.getPackageName(), marketingLink.getClassName()));
        }
        if (marketingLink.getExtra() != null && !marketingLink.getExtra().isEmpty()) {
            intent.putExtras(marketingLink.getExtra());
        }

        // Flags are set before the launchable check, and feedback and referrer extras only after
        // it, so a link that fails the check gets none of them.
        mLandingIntentGeneratorImpl.setFlags(intent);
        if (needToCheckLaunchable && !isIntentLaunchable(context, intent)) {
            SmpLog.w(TAG, mid, "fail to get landing intent(type:intent). " + pkg + " is not launchable");
            return null;
        }
        SmpLog.i(TAG, mid, "landing intent : intent");

        mLandingIntentGeneratorImpl.putSmpClickFeedbackPathToExtra(context, mid, intent, marketingLink.getType(), isBixbyFeedback);
        putReferrerToExtra(context, mid, intent, marketingLink);

        return intent;
    }

    /**
     * Strategy for landings started directly: new task only, no redirection, and no feedback
     * extras.
     */
    private class RunDirect implements ILandingIntentGenerator {
        @Override
        public void setFlags(Intent intent) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        @Override
        public Intent getLandingIntentForRedirectionUrl(Context context, String mid, MarketingLink marketingLink, Intent originalUrlIntent)
                throws InternalException.WrongMarketingDataException {
            return null;
        }

        @Override
        public void putSmpClickFeedbackPathToExtra(Context context, String mid, Intent intent, String linkType, boolean isBixbyFeedback) {
        }
    }

    /**
     * Strategy for landings started from a notification. It clears the task top, may redirect url
     * landings, and adds click feedback extras.
     */
    private class RunViaNotification implements ILandingIntentGenerator {
        @Override
        public void setFlags(Intent intent) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        @Override
        public Intent getLandingIntentForRedirectionUrl(Context context, String mid, MarketingLink marketingLink, Intent originalUrlIntent)
                throws InternalException.WrongMarketingDataException {
            // Redirection needs both a redirection url and a stored web id. Without either it
            // returns null, and the caller falls back to the original url intent.
            if (TextUtils.isEmpty(marketingLink.getRedirectionUrl())) {
                return null;
            }
            String webId = PrefManager.getInstance(context).getWebId();
            if (TextUtils.isEmpty(webId)) {
                SmpLog.w(TAG, mid, "fail to get redirection intent. webid is null");
                return null;
            }
            // A custom-scheme original url is only redirected when some activity still accepts it
            // with the BROWSABLE category added.
            if (!isHttpOrHttps(marketingLink.getUrl())) {
                if (!isIntentLaunchableWithBrowsable(context, originalUrlIntent)) {
                    SmpLog.w(TAG, mid, "fail to get redirection intent. not launchable when adding browsable category");
                    return null;
                }
            }
            Uri redirectBaseUri = Uri.parse(marketingLink.getRedirectionUrl());
            // The web id is appended first. The referrer step then rebuilds the query and keeps
            // the webid parameter among the others.
            redirectBaseUri = appendWebIdToRedirectionUri(redirectBaseUri, webId);
            Uri redirectUri = appendReferrerToRedirectionUri(context, mid, redirectBaseUri, marketingLink);
            Intent redirectionIntent = new Intent(Intent.ACTION_VIEW);
            redirectionIntent.setData(redirectUri);
            setFlags(redirectionIntent);
            SmpLog.d(TAG, "redirect : " + redirectUri.toString());

            // The redirected flag is recorded only after the redirection uri was built without
            // throwing. If the database cannot be opened, the intent is still returned without the
            // record.
            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler != null) {
                dbHandler.updateMarketingLandingRedirected(mid, true);
                dbHandler.close();
            }

            return redirectionIntent;
        }

        private boolean isIntentLaunchableWithBrowsable(Context context, Intent originIntent) {
            // The original intent is left untouched by working on a copy; only the copy gets the
            // BROWSABLE category.
            Intent browsableIntent = new Intent(originIntent);
            browsableIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            return isIntentLaunchable(context, browsableIntent);
        }

        private static final String PARAM_REDIRECT_WEB_ID = "webid";

        private Uri appendWebIdToRedirectionUri(Uri redirectBaseUri, String webId) {
            return redirectBaseUri.buildUpon().appendQueryParameter(PARAM_REDIRECT_WEB_ID, webId).build();
        }

        private static final String QUERY_PARAM_URL = "url";

        private Uri appendReferrerToRedirectionUri(Context context, String mid, Uri redirectionUri, MarketingLink marketingLink)
                throws InternalException.WrongMarketingDataException {
            // The redirection url must carry the target in its url parameter. A missing or empty
            // one throws, and the exception reaches the caller of getLandingIntentByLinkType.
            String origenUrl = redirectionUri.getQueryParameter(QUERY_PARAM_URL);
            if (TextUtils.isEmpty(origenUrl)) {
                SmpLog.e(TAG, mid, "invalid redirection url. no url query parameter in redirection url");
                throw new InternalException.WrongMarketingDataException();
            }
            String urlWithReferrer = appendReferrerToUrl(context, mid, origenUrl, marketingLink).toString();
            // When appending the referrer leaves the target string unchanged, the redirection uri
            // is returned as it is, without rebuilding the query.
            if (origenUrl.equals(urlWithReferrer)) {
                return redirectionUri;
            }
            return replaceUriQueryParameter(redirectionUri, QUERY_PARAM_URL, urlWithReferrer);
        }

        private Uri replaceUriQueryParameter(Uri uri, String key, String newValue) {
            final Set<String> names = uri.getQueryParameterNames();
            final Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : names) {
                builder.appendQueryParameter(name, name.equals(key) ? newValue : uri.getQueryParameter(name));
            }
            return builder.build();
        }

        private static final int MIN_SMP_SDK_VERSION_CLICK_EVENT_FOR_S = 3020200;

        @Override
        public void putSmpClickFeedbackPathToExtra(Context context, String mid, Intent intent, String linkType, boolean isBixbyFeedback) {
            // When isBixbyFeedback is set, no feedback extras are added at all.
            if (isBixbyFeedback) {
                return;
            }
            PrefManager prefManager = PrefManager.getInstance(context);
            String aid = prefManager.getAID();
            // Without an aid the intent gets none of the four feedback extras.
            if (TextUtils.isEmpty(aid)) {
                SmpLog.e(TAG, "fail to put click feedback path. aid is null");
                return;
            }

            // The feedback path is relative: a v3/feedback path with aid and mid query parameters,
            // then one id parameter chosen by the target's sdk version.
            final Uri.Builder builder = Uri.parse("").buildUpon();
            builder.appendPath("v3");
            builder.appendPath("feedback");
            builder.appendQueryParameter("aid", aid);
            builder.appendQueryParameter("mid", mid);

            // older target SDKs expect the web id instead of the smp id
            int sdkVersion = DeviceInfoUtil.getSmpSdkVersionInt(context, intent.getPackage());
            SmpLog.i(TAG, "sdk version of " + intent.getPackage() + " : " + sdkVersion);
            // Below the threshold the web id goes in under the same webid key used for
            // redirection; at or above it, the smp id goes in under smpid. Either id missing
            // aborts with no extras.
            if (sdkVersion < MIN_SMP_SDK_VERSION_CLICK_EVENT_FOR_S) {
                String webId = prefManager.getWebId();
                if (TextUtils.isEmpty(webId)) {
                    SmpLog.e(TAG, "fail to put click feedback path. webid is null");
                    return;
                }
                builder.appendQueryParameter(PARAM_REDIRECT_WEB_ID, webId);
            } else {
                String smpId = prefManager.getSmpID();
                if (TextUtils.isEmpty(smpId)) {
                    SmpLog.e(TAG, "fail to put click feedback path. smpid is null");
                    return;
                }
                builder.appendQueryParameter("smpid", smpId);
            }

            String feedbackPath = builder.toString();
            SmpLog.i(TAG, "put click feedback path extra : " + feedbackPath);
            // These four extras are written together only after every required id was found, so a
            // receiver sees all of them or none.
            intent.putExtra("com.samsung.android.sdk.smp.EXTRA_FEEDBACK_PATH", feedbackPath);
            intent.putExtra("com.samsung.android.sdk.smp.EXTRA_SENDER_PACKAGE", context.getPackageName());
            intent.putExtra("com.samsung.android.sdk.smp.EXTRA_MID", mid);
            intent.putExtra("com.samsung.android.sdk.smp.LINK_TYPE", linkType);
        }
    }

    protected Uri appendReferrerToUrl(Context context, String mid, String url, MarketingLink marketingLink) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        String referrerStr = marketingLink.getReferrerStrForLandingPage();
        if (!TextUtils.isEmpty(referrerStr)) {
            SmpLog.i(TAG, "append referrer to url");
            builder.appendQueryParameter("smpReferrer", referrerStr);
        }
        return builder.build();
    }

    /**
     * Same referrer string as appendReferrerToUrl, stored under the same key but as an intent
     * extra, for landings without a url.
     */
    private void putReferrerToExtra(Context context, String mid, Intent intent, MarketingLink marketingLink) {
        String referrerStr = marketingLink.getReferrerStrForLandingPage();
        if (!TextUtils.isEmpty(referrerStr)) {
            SmpLog.i(TAG, "append referrer to extra");
            intent.putExtra("smpReferrer", referrerStr);
        }
    }

    protected boolean isIntentLaunchable(Context context, Intent intent) {
        // True when at least one activity matches. Flags value 0 applies no match filters, so
        // non-default-category activities also count.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Per-run-type behaviour: flags, optional redirection of url landings, and click feedback
     * extras.
     */
    interface ILandingIntentGenerator {
        void setFlags(Intent intent);

        Intent getLandingIntentForRedirectionUrl(Context context, String mid, MarketingLink marketingLink, Intent originalUrlIntent)
                throws InternalException.WrongMarketingDataException;

        void putSmpClickFeedbackPathToExtra(Context context, String mid, Intent intent, String linkType, boolean isBixbyFeedback);
    }
}
