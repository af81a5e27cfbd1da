package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.Locale;

/** What a choice shows in the customize list beside its text, by type. */
public class DisplayContent {
    public enum Type {
        ICON_IMAGE_PRELOAD;

        /** The type of the settings file's name ("icon_image_preload"); IllegalArgumentException when unknown. */
        public static Type getType(String name) {
            return valueOf(name.toUpperCase(Locale.US));
        }
    }

    private final Type mType;
    private final String mContent;

    public DisplayContent(Type type, String content) {
        mType = type;
        mContent = content;
    }

    public Type getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }
}
