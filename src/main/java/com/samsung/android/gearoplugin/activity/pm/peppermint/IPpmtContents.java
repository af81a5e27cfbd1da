package com.samsung.android.gearoplugin.activity.pm.peppermint;

/**
 * One marketing message as PepperMintManager parsed it from its unpacked folder.
 */
public interface IPpmtContents {
    String getId();

    /** The message's types, "&" separated (card, top banner, notices, fota ... and its layout). */
    String getType();

    String getContentTitle();

    String getContentText();

    /** The screen a notices message opens. */
    String getClassName();

    /** The path of the message's big picture. */
    String getImage();

    /** The path of the message's banner image. */
    String getBannerImage();

    String[] getUrl();

    String[] getUrlType();
}
