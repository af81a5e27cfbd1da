/*
 * Adds link previews to chat notifications. isRequestedWebPreviewData takes a message's text
 * (KakaoTalk's big text, otherwise the last MessagingStyle message), pulls a single URL from it
 * with getWebPreviewUrl and asks WebPreviewManager to fetch its preview. When text is later built
 * for display, updateTextWithKakao or the public updateTextWithWebPreviewData reads the cached
 * preview through DBProviderStorage. If one is found, the title (and, at level 2, the description)
 * is put in front of the text, each behind the EMOTICON prefix. The level comes from DeviceStatus;
 * only 1 and 2 change the text.
 */
package com.samsung.accessory.goproviders.sanotificationservice.webpreview;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.MessagingStyleUtil;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPreviewUtil {
    private static final String TAG = WebPreviewUtil.class.getSimpleName();
    public static final String EMOTICON = "\uD83C\uDF0F";

    /**
     * A null context reports no connection instead of throwing; otherwise the result depends only
     * on the currently active network.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String[] words = input.split("\\s+");
        Pattern pattern = Patterns.WEB_URL;
        for (String word : words) {
            if (pattern.matcher(word).find()) {
                if (!word.toLowerCase().contains("http://") &&
                        !word.toLowerCase().contains("https://")) {
                    word = "http://" + word;
                }
                result.add(word);
            }
        }
        return result;
    }

    /**
     * Acts only when the text holds exactly one URL and a cached preview with a non-empty title
     * exists for it. The title must be longer than 5 characters. If the text already contains the
     * title's first 4 characters, e.g. "Weat" for "Weather report", nothing is added. Level 1
     * gives EMOTICON+title+separator+text, level 2 also puts EMOTICON+description+separator before
     * the text, and any other level returns the text unchanged.
     */
    private static String updateTextWithWebPreviewData(String addedString, int level, String separator) {
        final String EMOTICON = "\uD83C\uDF0F";

        List<String> urlList = extractUrls(addedString);
        if (urlList.size() == 1) {
            String url = urlList.get(0);
            WebPreviewManager.WebPreviewData data = DBProviderStorage.getInstance().getDbProvider().getWepPreviewData(url);
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                NSLog.d2(TAG, "updateTextWithWebPreviewData", "found preview : " + data.getTitle());
                String title = data.getTitle();
                if (title.length() > 5) {
                    if (addedString.contains(title.substring(0, 4))) {
                        NSLog.d(TAG, "found same text - ignore add title");
                    } else {
                        if (level == 1) {
                            addedString = EMOTICON + data.getTitle() + separator + addedString;
                        } else if (level == 2) {
                            addedString = EMOTICON + data.getTitle() + separator +
                                    EMOTICON + data.getDescription() + separator + addedString;
                        }
                    }
                }
            }
        }
        return addedString;
    }

    /**
     * Captures each piece of text between a "</b>" and the next "</p>"; the lazy group keeps every
     * pair separate, and because '.' does not match a newline, a piece that spans lines is not
     * captured.
     */
    public static ArrayList<String> getMessagesFromKakao(String text) {
        ArrayList<String> messages = new ArrayList<String>();
        Pattern pattern = Pattern.compile("[<][/][b][>](.*?)[<][/][p][>]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            NSLog.d2(TAG, matcher.group(1));
            messages.add(matcher.group(1));
            if (matcher.group(1) == null) break;
        }
        return messages;
    }

    /**
     * Works on HTML text, which is why "<br>" is the separator. Each message yields at most one
     * URL without the cache check. A message with no usable URL yields null; the contains check
     * keeps at most one null in the list, and the loop below skips it.
     */
    public static String updateTextWithKakao(String addedString) {
        int level = DeviceStatus.getInstance().getWebPreviewLevel();
        if (level > 0) {
            ArrayList<String> messages = getMessagesFromKakao(addedString);
            ArrayList<String> urls = new ArrayList<String>();
            for (String message : messages) {
                String url = getWebPreviewUrl(message, false);
                if (!urls.contains(url)) {
                    urls.add(url);
                }
            }
            for (String url : urls) {
                if (url == null) {
                    continue;
                }
                String textUrl = url;
                if (!addedString.contains(textUrl) && textUrl.startsWith("http://")) {
                    textUrl = textUrl.substring("http://".length());
                }
                String updatedUrlString = updateTextWithWebPreviewData(textUrl, level, "<br>");
                if (!TextUtils.isEmpty(updatedUrlString)) {
                    // String.replace changes every occurrence, so a link that appears twice gets
                    // the preview text in front of both.
                    addedString = addedString.replace(textUrl, updatedUrlString);
                }
            }
        }
        return addedString;
    }

    /**
     * Plain-text variant that uses a newline as the separator.
     */
    public static String updateTextWithWebPreviewData(String addedString, int level) {
        return updateTextWithWebPreviewData(addedString, level, "\n");
    }

    /**
     * Only the first URL found counts. With checkCache, a URL that already has stored preview data
     * returns null so it is not fetched again. Text more than 20 characters longer than the URL is
     * taken as a message that has its own comment: for a 25-character URL, text of 45 characters
     * returns the URL and text of 46 returns null. Any exception is logged and yields null.
     */
    public static String getWebPreviewUrl(String text, boolean checkCache) {
        try {
            if (!TextUtils.isEmpty(text)) {
                List<String> urls = extractUrls(text);
                if (urls != null && !urls.isEmpty()) {
                    String url = urls.get(0);
                    if (checkCache &&
                            DBProviderStorage.getInstance().getDbProvider().getWepPreviewData(url) != null) {
                        NSLog.w(TAG, "getWebPreviewUrl", "cached url");
                        return null;
                    } else if (text.length() > url.length() + 20) {
                        NSLog.w(TAG, "getWebPreviewUrl", "have web url. but already added any comment");
                        return null;
                    } else {
                        NSLog.d2(TAG, "getWebPreviewUrl", "web url : " + url);
                        return url;
                    }
                }
            }
        } catch (Exception e) {
            NSLog.w(TAG, "getWebPreviewUrl", e.toString());
        }
        return null;
    }

    /**
     * Always checks the cache first, so URLs with stored previews are not requested again.
     */
    public static String getWebPreviewUrl(String text) {
        return getWebPreviewUrl(text, true);
    }

    /**
     * Returns true only when a URL was found and a request was passed to WebPreviewManager; the
     * same sbnInformation goes along with the request.
     */
    public static boolean isRequestedWebPreviewData(SBNInformation sbnInformation, Context context) {
        NSLog.i(TAG, "isRequestedWebPreviewData method is called");
        String url = null;
        StatusBarNotification sbn = sbnInformation.getSBN();
        Notification notification = sbn.getNotification();
        NSLog.d(TAG, "isRequestedWebPreviewData", "package name : " + sbn.getPackageName());
        if (NotificationSharedUtil.isMatchedPackage(PackageName.ThirdParty.KAKAO_TALK, sbn.getPackageName())) {
            Bundle bundle = NotificationCompat.getExtras(sbn.getNotification());
            // KakaoTalk messages are read from the "android.bigText" extra, not from
            // MessagingStyle.
            Object object = bundle.get("android.bigText");
            if (object != null) {
                NSLog.d2(TAG, "isRequestedWebPreviewData", "kakao - " + object.toString());
                url = getWebPreviewUrl(object.toString());
            }
        } else {
            NotificationCompat.MessagingStyle.Message message = MessagingStyleUtil.getLastMessageFromNotification(notification);
            if (message != null) {
                NSLog.d2(TAG, "isRequestedWebPreviewData", "messagingStyle - " + message.getText().toString());
                url = getWebPreviewUrl(message.getText().toString());
            }
        }
        if (!TextUtils.isEmpty(url)) {
            WebPreviewManager.getInstance(context).requestWebPreviewData(url, sbnInformation);
            return true;
        }
        return false;
    }
}
