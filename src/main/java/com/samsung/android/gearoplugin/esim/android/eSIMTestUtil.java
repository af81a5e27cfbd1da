/*
 * Builds canned profile lists for testing. It writes JSON text with one or two profile entries and
 * parses it through the same eSIMUtil helpers used for real lists. mIsEnable is static state
 * shared by all callers: setEnable changes the "enabled" value written into every entry built
 * afterwards.
 */
package com.samsung.android.gearoplugin.esim.android;

import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.util.ArrayList;

public class eSIMTestUtil {
    private static final String TAG = "eSIMTestUtil";
    static String mIsEnable = "enabled";

    /**
     * Type 0 returns null, 1 gives one entry and 2 gives two. Any other value leaves the string
     * null and passes it to the parser, so the result then depends on eSIMUtil.
     */
    public static ArrayList<ProfileInfo> getTestProfileList(int type) {
        ArrayList<ProfileInfo> arrayList;

        EsimLog.dw(TAG, "getTestProfileList() - count : "+type);
        String profileTestListString = null;
        switch (type) {
            case 0:
                return null;
            case 1:
                // plmn is written as a bare number here and in the first entry of type 2, but as a
                // quoted string in the second entry.
                profileTestListString  = "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"plmn\":"+
                        45001+",\"providerName\":\"Samsung\",\"enabled\":\""+mIsEnable+"\",\"ppr\":0"+
                        ",\"displayName\":\"Samsung-534F\"}]";
                break;
            case 2:
                profileTestListString = "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"plmn\":"+
                        45001+",\"providerName\":\"Samsung\",\"enabled\":\""+mIsEnable+"\",\"ppr\":0"+
                        ",\"displayName\":\"Samsung-534F\"},{\"profileId\":\"0393F\",\"profileName\":\"884V3"+
                        "\",\"plmn\":\"45001\",\"providerName\":\"Samsung\",\"enabled\":\""+mIsEnable+"\",\"ppr\":0"+
                        ",\"displayName\":\"Samsung-393F\"}]";
                break;
            default:
                break;
        }

        EsimLog.dw(TAG, "getTestProfileList() - profileTestListString : "+profileTestListString);
        arrayList =  eSIMUtil.getEsimProfileList(eSIMUtil.convertStringToJSONArray(profileTestListString));

        return arrayList;
    }

    /**
     * Affects only lists built after this call; lists returned earlier are unchanged.
     */
    public static void setEnable(String mIsEnable) {
        eSIMTestUtil.mIsEnable = mIsEnable;
    }
}
