/*
 * Stand-in for the host app's plug-in library: the maker's work-container calls. A plain
 * device has no such containers, so no user is a work-container user.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.knox;

public class PersonaManagerFactory {
    private static final PersonaManagerFactory sInstance = new PersonaManagerFactory();

    public static PersonaManagerFactory get() {
        return sInstance;
    }

    public boolean isKnoxUser(int userId) {
        return false;
    }
}
