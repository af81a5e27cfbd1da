/*
 * Decides whether web links and radar are blocked for an operator code. It combines local rules
 * (operator restriction, the CSC web-link setting, the MEA region) with dispute entries from
 * remote config. Remote entries flagged as block content force a block, while unflagged entries
 * for the same code lift a local block. The web-link decision feeds the radar decision, and every
 * call reads config and properties afresh.
 */
package com.samsung.android.weather.ui.common.content.security;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.domain.entity.config.WXDisputeContent;
import com.samsung.android.weather.domain.entity.config.WXRemoteConfig;
import com.samsung.android.weather.domain.usecase.WXURemoteConfig;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXCscFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXPropertiesInterface;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import java.util.List;

public class WXDisputePermission {
    public static boolean isRestrictedOperator(Context context, String tmccMnc) {
        return WXPropertiesInterface.get().isRestrictedOperator(context, tmccMnc);
    }

    public static boolean isForcedRestrictedOperator(Context context, String tmccMnc) {
        return WXPropertiesInterface.get().isForcedRestrictedOperator(context, tmccMnc);
    }

    /**
     * True when the app configuration turns web links off; this is the CSC half of the local
     * web-link rule.
     */
    public static boolean isRestrictedCsc() {
        return !WeatherContext.getConfiguration().enableWebLink();
    }

    public static boolean isDisputedContentRemote(String name, String tmccMnc) {
        return checkDisputeContent(name, tmccMnc, false);
    }

    public static boolean cancelDisputedContentRemote(String name, String tmccMnc) {
        return checkDisputeContent(name, tmccMnc, true);
    }

    /**
     * A remote block for "WebLink" wins outright; otherwise the local rule applies unless a remote
     * cancel entry lists "WebLink". Example: operator restricted, CSC disabled and a matching
     * cancel entry gives false || (true && !true), so false.
     */
    public static boolean blockWebLink(Context context, String tmccMnc) {
        return isDisputedContentRemote("WebLink", tmccMnc) || (blockWebLinkLocal(context, tmccMnc) && !cancelDisputedContentRemote("WebLink", tmccMnc));
    }

    public static boolean blockRadar(Context context, String tmccMnc) {
        // Computes the web-link decision first; callers that already hold it can use the
        // three-argument form and skip a second remote lookup.
        return blockRadar(context, tmccMnc, blockWebLink(context, tmccMnc));
    }

    public static boolean blockRadar(Context context, String tmccMnc, boolean isBlockWebLink) {
        // A remote "Radar" cancel only lifts a local block while web links are allowed. Example:
        // MEA device, web link blocked, cancel entry present gives false || (true && (true ||
        // false)), so true.
        return isDisputedContentRemote("Radar", tmccMnc) || (blockRadarLocal(context, tmccMnc, isBlockWebLink) && (isBlockWebLink || !cancelDisputedContentRemote("Radar", tmccMnc)));
    }

    public static boolean blockWebLinkLocal(Context context, String tmccMnc) {
        boolean blockWebLink = false;
        if (isForcedRestrictedOperator(context, tmccMnc)) {
            return true;
        }
        boolean isRestrictedOperator = isRestrictedOperator(context, tmccMnc);
        boolean isRestrictedCsc = isRestrictedCsc();
        // A mismatch between operator and CSC is only logged and leaves the result false; a block
        // needs both sides set.
        if (isRestrictedOperator && !isRestrictedCsc) {
            SLog.e("", "Csc feature(CscFeature_Weather_SupportWebLink) has to set false when network operator does not allow web link");
        }
        if (!isRestrictedOperator && isRestrictedCsc) {
            SLog.e("", "Csc feature(CscFeature_Weather_SupportWebLink) has to set true when network operator allows web link");
        }
        if (isRestrictedOperator && isRestrictedCsc) {
            blockWebLink = true;
        }
        return blockWebLink;
    }

    public static boolean blockRadarLocal(Context context, String tmccMnc, boolean isRestrictedWebLink) {
        // Radar is blocked locally in the MEA region, for forced-restricted operators, or whenever
        // web links are blocked.
        return WXCscFeatureInterface.get().isMEA() || isForcedRestrictedOperator(context, tmccMnc) || isRestrictedWebLink;
    }

    /**
     * True only when an entry of the chosen kind has a sales code exactly equal to itemId and a
     * content name equal to targetValue ignoring case. An empty target, a null config or an empty
     * list give false.
     */
    private static boolean checkDisputeContent(String targetValue, String itemId, boolean blockValue) {
        if (TextUtils.isEmpty(targetValue)) {
            return false;
        }
        List<WXDisputeContent> disputeList;
        WXRemoteConfig config = WXURemoteConfig.get().getConfig(true);
        if (config != null) {
            disputeList = config.getDisputeContents();
        } else {
            disputeList = null;
        }
        if (disputeList == null || disputeList.size() == 0) {
            SLog.i("", "No remote dispute contents defined");
            return false;
        }
        for (WXDisputeContent dispute : disputeList) {
            // Only entries whose block flag equals the requested one are considered
            boolean isBlock = dispute.isBlockContent();
            // With blockValue false, only entries whose isBlockContent() is true reach the
            // matching below; with blockValue true, only those where it is false do.
            if (!blockValue) {
                isBlock = !isBlock;
            }
            if (isBlock) {
                continue;
            }
            String id = dispute.getSalesCode();
            if (!TextUtils.isEmpty(id) && id.equals(itemId)) {
                List<String> contents = dispute.getContents();
                if (contents != null && contents.size() != 0) {
                    for (String s : contents) {
                        if (targetValue.compareToIgnoreCase(s) == 0) {
                            SLog.i("", "Remote] Match found!");
                            return true;
                        }
                    }
                }
            }
        }
        SLog.i("", "Remote] No match found!");
        return false;
    }
}
