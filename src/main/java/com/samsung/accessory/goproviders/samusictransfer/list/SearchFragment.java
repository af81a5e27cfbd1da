package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.SearchTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.search.ISearchView;

/**
 * The tracks whose title or artist holds the search text; the list follows each change of the
 * text.
 */
public class SearchFragment extends AbsMultipleItemPickerFragment {
    private ISearchView mSearchView;

    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (isAdded()) {
                restartListLoader(getListType());
            }
            return true;
        }
    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ISearchView) {
            mSearchView = (ISearchView) activity;
            mSearchView.addOnQueryTextListener(mOnQueryTextListener);
        }
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(R.drawable.music_transfer_divider_checkbox_albumart_inset);
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_results, R.string.no_tracks_sub_text);
    }

    @Override
    public void onDestroyView() {
        if (mSearchView != null) {
            mSearchView.removeOnQueryTextListener(mOnQueryTextListener);
        }
        super.onDestroyView();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new SearchTrackQueryArgs(mSearchView == null ? "" : mSearchView.getQueryText());
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        return new DefaultTrackAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Media.TITLE)
                .setText2Col(MediaStore.Audio.Media.ARTIST)
                .setThumbnailKey(MediaStore.Audio.Media.ALBUM_ID)
                .setAudioIdCol(MediaStore.Audio.Media._ID)
                .setMimeTypeCol(MediaStore.Audio.Media.MIME_TYPE)
                .setSizeCol(MediaStore.Audio.Media.SIZE)
                .build();
    }

    @Override
    protected int getListType() {
        return 1048585;
    }

    @Override
    protected String getKeyWord() {
        return null;
    }

    @Override
    public String getScreenId() {
        return "406";
    }
}
