package com.samsung.android.weather.app.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxSearchListItemBinding;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.entity.WXSearchEntity;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;

import java.util.List;
import java.util.Locale;

/**
 * The search results; the part of each city name that matches the search key is shown bold, and a
 * tap saves the location (from 1, search).
 */
public class WXSearchRecyclerAdapter extends RecyclerView.Adapter<WXSearchRecyclerAdapter.SearchViewHolder> {
    private final Context mContext;
    private final List<WXSearchEntity> mDataSet;
    private final WXSearchViewModel mViewModel;
    private String mSearchKey = "";

    public WXSearchRecyclerAdapter(Context context, List<WXSearchEntity> searchList, WXSearchViewModel viewModel) {
        mContext = context;
        mDataSet = searchList;
        mViewModel = viewModel;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey == null ? "" : searchKey;
        notifyDataSetChanged();
    }

    public void replaceData(List<WXSearchEntity> searchList) {
        mDataSet.clear();
        mDataSet.addAll(searchList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WxSearchListItemBinding binding = WxSearchListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.setListener(entity -> mViewModel.saveLocation(mContext, WXSearchConstants.SaveFrom.SEARCH, entity, mSearchKey));
        return new SearchViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        WXSearchEntity entity = mDataSet.get(position);
        entity.setHighlightCityName(highlight(entity.getCityName()));
        holder.binding.setData(entity);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private CharSequence highlight(String cityName) {
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(mSearchKey)) {
            return cityName;
        }
        int start = -1;
        for (int i = 0; i + mSearchKey.length() <= cityName.length(); i++) {
            if (cityName.regionMatches(true, i, mSearchKey, 0, mSearchKey.length())) {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return cityName;
        }
        SpannableString highlighted = new SpannableString(cityName);
        highlighted.setSpan(new StyleSpan(Typeface.BOLD), start, start + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlighted;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        final WxSearchListItemBinding binding;

        SearchViewHolder(WxSearchListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
