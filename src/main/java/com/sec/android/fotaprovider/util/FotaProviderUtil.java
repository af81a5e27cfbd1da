package com.sec.android.fotaprovider.util;

/**
 * The host checks under the name the com.sec.android.fota* files import; the one implementation
 * is com.samsung.android.fotaprovider.util.FotaProviderUtil.
 */
public class FotaProviderUtil extends com.samsung.android.fotaprovider.util.FotaProviderUtil {
}
