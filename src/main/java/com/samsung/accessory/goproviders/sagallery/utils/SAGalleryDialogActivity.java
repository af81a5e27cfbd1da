package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.samsung.accessory.goproviders.R;

import java.io.File;

/**
 * Tells the user that an image being sent (extra "path") replaces the one of the same name on the
 * watch; OK closes it.
 */
public class SAGalleryDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        final SAGalleryTransferAlertDialog dialog = new SAGalleryTransferAlertDialog(this);
        dialog.setMessage(getString(R.string.sagallery_image_replaced, path == null ? "" : new File(path).getName()));
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
