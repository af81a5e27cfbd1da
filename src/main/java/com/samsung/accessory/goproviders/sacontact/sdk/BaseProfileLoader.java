/*
 * Declares the two reads a profile source provides: all data-table rows of the profile, and one
 * summary of its name and photo identifiers.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;

import java.util.ArrayList;

public interface BaseProfileLoader {
    ArrayList<DataTableEntries> getProfileData();
    ProfileData getProfileRepresentData();
}
