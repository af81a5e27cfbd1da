package com.samsung.android.gearoplugin.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared popup and the permission request. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void popupShowsTheButtonsOfItsTypeAndTheCheckBoxToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity, 1, 1, 3);
        dialog.createDialog();
        dialog.setTitle("Title");
        dialog.setMessage("Message");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.mOkBtn.getVisibility());
        assertEquals(View.VISIBLE, dialog.mCancelBtn.getVisibility());
        assertEquals(View.GONE, dialog.mMidBtn.getVisibility());
        assertEquals("Message", dialog.getMessageTextView().getText().toString());

        assertFalse(dialog.isCheckedCB());
        dialog.mLayout_CB_TV.performClick();
        assertTrue(dialog.isCheckedCB());

        boolean[] ok = {false};
        dialog.setOkBtnListener(v -> ok[0] = true);
        dialog.mOkBtn.performClick();
        assertTrue(ok[0]);
        dialog.mCancelBtn.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionAnswerGoesOnOnlyWhenAllAreGranted() {
        StringBuilder result = new StringBuilder();
        PermissionHelper helper = new PermissionHelper(new PermissionInterface() {
            public void permissionGranted() {
                result.append("granted ");
            }

            public void permissionDenied() {
                result.append("denied ");
            }
        }, null);
        helper.onPermissionResult(PermissionHelper.PERMISSION_REQUEST_CODE, new String[]{"a", "b"}, new int[]{0, 0});
        helper.onPermissionResult(PermissionHelper.PERMISSION_REQUEST_CODE, new String[]{"a", "b"}, new int[]{0, -1});
        helper.onPermissionResult(PermissionHelper.PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        helper.onPermissionResult(7, new String[]{"a"}, new int[]{0});
        assertEquals("granted denied denied ", result.toString());
    }
}
