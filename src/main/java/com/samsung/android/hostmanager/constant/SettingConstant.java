package com.samsung.android.hostmanager.constant;

/** Values of the watch's settings as the watch names them. */
public class SettingConstant {
    /** The watch's sound modes, in the order of HostManagerUtils.SOUNDMODE_LIST. */
    public static final String[] SOUNDMODE = {"sound", "vibrate", "mute"};
}
