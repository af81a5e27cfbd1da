package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;

/**
 * The progress of the images being sent (the current image's percent, images sent of all) and a
 * button that cancels the send.
 */
public class SAGalleryTransferringProgressFragment extends Fragment {
    private ProgressBar mProgressBar;
    private TextView mCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_transfer_progress, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mCountText = (TextView) view.findViewById(R.id.count);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SAGalleryTransferSendActivity) getActivity()).cancelSendOperation();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgess("com.samsung.accessory.gallerytransferprovider.action_updatedialog");
    }

    public void updateProgess(String action) {
        if ("com.samsung.accessory.gallerytransferprovider.action_dismissdialog".equals(action)) {
            SAGalleryTransferDialogUtility.getInstance().dismissAllDialog();
            return;
        }
        if (mProgressBar == null || !(getActivity() instanceof SAGalleryTransferSendActivity)) {
            return;
        }
        SAGalleryTransferFTService service = ((SAGalleryTransferSendActivity) getActivity()).getFTServie();
        if (service == null) {
            return;
        }
        mProgressBar.setProgress(service.getProgress());
        mCountText.setText(getString(R.string.sagallery_n_of_n_images, service.getSentCount(), service.getSendList().size()));
    }
}
