package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/** The watch's keyboards: their list (names, the active one) and whether it offers keyboard settings. */
public class SamsungKeyboard {
    private KeyboardList mKeyboardList;

    public KeyboardList getKeyboardList() { return mKeyboardList; }
    public void setKeyboardList(KeyboardList v) { mKeyboardList = v; }

    public static class KeyboardList {
        private final ArrayList<Keyboard> mKeyboard = new ArrayList<>();
        private boolean mKeyboardMenu;

        public ArrayList<Keyboard> getKeyboard() { return mKeyboard; }
        public boolean isKeyboardMenu() { return mKeyboardMenu; }
        public void setKeyboardMenu(boolean v) { mKeyboardMenu = v; }
    }

    public static class Keyboard {
        private final String mName;
        private final boolean mActivate;

        public Keyboard(String name, boolean activate) {
            mName = name;
            mActivate = activate;
        }

        public String getName() { return mName; }
        public boolean isActivate() { return mActivate; }
    }
}
