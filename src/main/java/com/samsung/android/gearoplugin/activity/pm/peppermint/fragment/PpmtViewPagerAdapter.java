package com.samsung.android.gearoplugin.activity.pm.peppermint.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

/**
 * The pages of a banner pager: one marketing message a page. With more than one message the
 * pages go round (the position is taken modulo the number of messages).
 */
public class PpmtViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = PpmtViewPagerAdapter.class.getSimpleName();
    private static final int ROUND_PAGES = 10000;
    private final ArrayList<IPpmtContents> mList;

    public PpmtViewPagerAdapter(FragmentManager fm, ArrayList<IPpmtContents> list) {
        super(fm);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size() <= 1 ? mList.size() : mList.size() * ROUND_PAGES;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        IPpmtContents contents = mList.get(position % mList.size());
        Bundle args = new Bundle();
        args.putString("title", contents.getContentTitle());
        args.putString("text", contents.getContentText());
        args.putString("image", contents.getBannerImage());
        for (int i = 0; contents.getUrl() != null && i < contents.getUrl().length; i++) {
            if ("url".equals(contents.getUrlType()[i])) {
                args.putString("url", contents.getUrl()[i]);
                break;
            }
        }
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** One message: its banner image (or its title and text) opening its link. */
    public static class BannerFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ppmt_banner_item, container, false);
            Bundle args = getArguments();
            ImageView image = view.findViewById(R.id.ppmt_banner_image);
            String path = args.getString("image");
            if (path != null && BitmapFactory.decodeFile(path) != null) {
                image.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                image.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.ppmt_banner_title)).setText(args.getString("title"));
            ((TextView) view.findViewById(R.id.ppmt_banner_text)).setText(args.getString("text"));
            final String url = args.getString("url");
            view.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no browser for " + url);
                    }
                }
            });
            return view;
        }
    }
}
