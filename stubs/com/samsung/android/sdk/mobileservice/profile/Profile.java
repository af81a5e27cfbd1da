/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice.profile;

public class Profile {
    public Photo getPhotoInstance() {
        return new Photo();
    }

    public static class Photo {
        public byte[] getPhoto() {
            return new byte[0];
        }
    }
}
