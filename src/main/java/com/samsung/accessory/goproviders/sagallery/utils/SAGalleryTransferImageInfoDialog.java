package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.samsung.accessory.goproviders.R;

/**
 * An image's details: name, date and size.
 */
public class SAGalleryTransferImageInfoDialog extends SAGalleryTransferAlertDialog {

    public SAGalleryTransferImageInfoDialog(Context context) {
        super(context);
    }

    public void setMessage(String name, String createDate, long size) {
        setMessage(getContext().getString(R.string.sagallery_image_details, name, createDate,
                Formatter.formatFileSize(getContext(), size)));
    }
}
