package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;

/**
 * The photos shared in, on the "my photo" grid: each with a check box, all checked at first; the
 * list is told the count checked whenever a box changes.
 */
public class MyPhotoListAdapter extends BaseAdapter {
    private final ArrayList<Drawable> mImages;
    private final ArrayList<Boolean> mChecked = new ArrayList<>();
    private final Activity mActivity;
    private MyPhotoList mCheckedCountListener;

    public MyPhotoListAdapter(ArrayList<Drawable> images, Activity activity) {
        mImages = images;
        mActivity = activity;
        for (int i = 0; i < images.size(); i++) {
            mChecked.add(true);
        }
    }

    public void setCheckedCountListerner(MyPhotoList listener) {
        mCheckedCountListener = listener;
    }

    public boolean isChecked(int position) {
        return mChecked.get(position);
    }

    public int getCheckedCount() {
        int count = 0;
        for (Boolean checked : mChecked) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    /** Shows the image (e.g. the cropped one) in place of the one at the position. */
    public void setImage(int position, Drawable image) {
        mImages.set(position, image);
        notifyDataSetChanged();
    }

    /** Adds an image, checked. */
    public void addImage(Drawable image) {
        mImages.add(image);
        mChecked.add(true);
        notifyDataSetChanged();
        if (mCheckedCountListener != null) {
            mCheckedCountListener.checkedCountChnaged(getCheckedCount());
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = mActivity.getResources().getDimensionPixelSize(R.dimen.myphoto_grid_image_size);
            cell = new FrameLayout(mActivity);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(mActivity);
            image.setId(R.id.myphoto_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            CheckBox checkBox = new CheckBox(mActivity);
            checkBox.setId(R.id.myphoto_check);
            cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        ((ImageView) cell.findViewById(R.id.myphoto_image)).setImageDrawable(mImages.get(position));
        CheckBox checkBox = cell.findViewById(R.id.myphoto_check);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mChecked.get(position));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            mChecked.set(position, checked);
            if (mCheckedCountListener != null) {
                mCheckedCountListener.checkedCountChnaged(getCheckedCount());
            }
        });
        return cell;
    }
}
