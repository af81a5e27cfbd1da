package com.samsung.accessory.goproviders.sacontact.utils;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class SAContactB2Constants {
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    public static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
    public static final Uri LOGS_URI = CallLog.Calls.CONTENT_URI;
    /**
     * The device's combined call and message log, where the platform has one.
     */
    public static final Uri SAMSUNG_LOGS_URI = Uri.parse("content://logs/historys");
}
