package com.samsung.accessory.goproviders.sagallery.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The album list's rows (name, number of images, a check box); tapping a row checks or unchecks
 * the album. The choice is saved by saveSelectedAlbums.
 */
public class SAGalleryAlbumDataAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final SharedPreferences mSettings;
    private final int mLayoutResId;
    private List<SAGalleryLocalAlbum.AlbumData> mAlbums;
    private final Set<String> mCheckedAlbumIds;

    public SAGalleryAlbumDataAdapter(Activity activity, SharedPreferences settings, int layoutResId,
            List<SAGalleryLocalAlbum.AlbumData> albums) {
        mActivity = activity;
        mSettings = settings;
        mLayoutResId = layoutResId;
        mAlbums = albums;
        mCheckedAlbumIds = SAGallerySettings.getAlbumSettings(settings).getSelectedAlbumIds();
    }

    @Override
    public int getCount() {
        return mAlbums.size();
    }

    @Override
    public SAGalleryLocalAlbum.AlbumData getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(mLayoutResId, parent, false);
        final SAGalleryLocalAlbum.AlbumData album = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(album.name);
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(album.count));
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(mCheckedAlbumIds.contains(album.id));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckedAlbumIds.remove(album.id)) {
                    mCheckedAlbumIds.add(album.id);
                }
                checkBox.setChecked(mCheckedAlbumIds.contains(album.id));
            }
        });
        return view;
    }

    public void updateAlbums(List<SAGalleryLocalAlbum.AlbumData> albums) {
        mAlbums = albums;
    }

    public void setCheckedAlbumListIds(String[] albumIds) {
        mCheckedAlbumIds.clear();
        mCheckedAlbumIds.addAll(Arrays.asList(albumIds));
    }

    public Set<String> getCheckedAlbumListIds() {
        return mCheckedAlbumIds;
    }

    public int getSlectedAlbumCount() {
        int count = 0;
        for (SAGalleryLocalAlbum.AlbumData album : mAlbums) {
            if (mCheckedAlbumIds.contains(album.id)) {
                count++;
            }
        }
        return count;
    }

    public boolean areAllSelected() {
        return !mAlbums.isEmpty() && getSlectedAlbumCount() == mAlbums.size();
    }

    public void selectAll(boolean select) {
        for (SAGalleryLocalAlbum.AlbumData album : mAlbums) {
            if (select) {
                mCheckedAlbumIds.add(album.id);
            } else {
                mCheckedAlbumIds.remove(album.id);
            }
        }
        notifyDataSetChanged();
    }

    public void saveSelectedAlbums() {
        SAGallerySettings.getAlbumSettings(mSettings).setSelectedAlbumIds(new HashSet<>(mCheckedAlbumIds));
    }
}
