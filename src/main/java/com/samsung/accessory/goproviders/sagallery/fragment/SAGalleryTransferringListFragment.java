package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the send, each with its state (waiting, sending, sent).
 */
public class SAGalleryTransferringListFragment extends ListFragment {
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        setListAdapter(mAdapter);
        onUpdatedImageList();
    }

    public void onUpdatedImageList() {
        if (mAdapter == null || !(getActivity() instanceof SAGalleryTransferSendActivity)) {
            return;
        }
        SAGalleryTransferFTService service = ((SAGalleryTransferSendActivity) getActivity()).getFTServie();
        mAdapter.clear();
        if (service == null) {
            return;
        }
        List<SAAREmojiLocalImage> images = service.getSendList();
        for (SAAREmojiLocalImage image : images) {
            int state = image.sendState == SAAREmojiLocalImage.STATE_SENT ? R.string.sagallery_image_sent
                    : image.sendState == SAAREmojiLocalImage.STATE_SENDING ? R.string.sagallery_image_sending
                    : R.string.sagallery_image_waiting;
            mAdapter.add(image.title + "  " + getString(state));
        }
        if (!images.isEmpty()) {
            ((SAGalleryTransferSendActivity) getActivity()).showFileListTitle();
        }
    }
}
