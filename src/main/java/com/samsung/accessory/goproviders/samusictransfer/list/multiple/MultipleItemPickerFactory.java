/*
 * Maps a numeric list type to the fragment that shows that list for picking several items. Two
 * list type values share a branch in which the boolean flag chooses between a playlist list
 * fragment and a detail fragment opened directly on playlist -14. Four other values each map to
 * one fragment built with no arguments.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.samusictransfer.list.AlbumFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.AllTrackFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.ArtistFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.FolderFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PlaylistManualDetailFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PlaylistManualFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class MultipleItemPickerFactory {
    private static final String TAG = MultipleItemPickerFactory.class.getSimpleName();

    /**
     * The flag only matters for the two playlist list types; for every other type it is logged and
     * then ignored.
     */
    public static Fragment newInstance(int listType, boolean isAlwaysUnderSKT) {
        iLog.d(TAG, "newInstance listType: " + listType + ", hasNativeMusicPlayer: " + isAlwaysUnderSKT);
        switch (listType) {
            // The detail fragment receives the id as the text "-14", and its title as the
            // String.valueOf form of whatever ListUtils.getListItemTextResId returns for that id.
            case 65540:
            case 1048580:
                // -14 is the recently added playlist id
                return isAlwaysUnderSKT
                        ? new PlaylistManualFragment()
                        : PlaylistManualDetailFragment.getNewInstance(Long.toString(-14L),
                                String.valueOf(ListUtils.getListItemTextResId(-14L)));
            case 1114113:
                return new AllTrackFragment();
            case 65538:
                return new AlbumFragment();
            case 65539:
                return new ArtistFragment();
            case 65543:
                return new FolderFragment();
        }
        // Reached only when no case matched, because every case returns; any value outside the six
        // handled ones throws.
        throw new IllegalArgumentException("not matched listType: " + listType);
    }
}
