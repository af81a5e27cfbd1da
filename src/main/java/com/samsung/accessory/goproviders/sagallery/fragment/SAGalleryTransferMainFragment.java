package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryAlbumListActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryImageLimitActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

/**
 * The gallery part of the transfer screen: send images (the picker), the albums to sync and the
 * number of images to keep on the watch.
 */
public class SAGalleryTransferMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SAGalleryTransferMainFragment.class.getSimpleName();
    private TextView mAlbumsSummary;
    private TextView mImageLimitSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_transfer_main_fragment, container, false);
        view.findViewById(R.id.send_image).setOnClickListener(this);
        view.findViewById(R.id.albums_to_sync).setOnClickListener(this);
        view.findViewById(R.id.image_limit).setOnClickListener(this);
        mAlbumsSummary = (TextView) view.findViewById(R.id.albums_to_sync_summary);
        mImageLimitSummary = (TextView) view.findViewById(R.id.image_limit_summary);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getActivity().getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(preferences);
        int albums = settings.getSelectedAlbumIds().size();
        mAlbumsSummary.setText(getResources().getQuantityString(R.plurals.sagallery_n_albums, albums, albums));
        int limit = settings.getImageLimitNumber();
        mImageLimitSummary.setText(getResources().getQuantityString(R.plurals.sagallery_image_limit_count, limit, limit));
    }

    @Override
    public void onClick(View view) {
        Context context = getActivity();
        if (view.getId() == R.id.send_image) {
            SAGalleryLoggerUtil.insertSALog("403", "4003");
            startActivity(new Intent(context, SAGalleryTransferSendActivity.class));
        } else if (view.getId() == R.id.albums_to_sync) {
            SAGalleryLoggerUtil.insertSALog("403", "4004");
            startActivity(new Intent(context, SAGalleryAlbumListActivity.class));
        } else if (view.getId() == R.id.image_limit) {
            SAGalleryLoggerUtil.insertSALog("403", "4005");
            startActivity(new Intent(context, SAGalleryImageLimitActivity.class));
        }
    }
}
