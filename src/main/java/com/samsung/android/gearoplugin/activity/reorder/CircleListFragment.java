/*
 * Builds one page of the circular reorder screen. It reads its page number from the arguments,
 * inflates the page layout and passes the page number and parent reorder fragment to the
 * CircleViewGroup. It then adds one item view per occupied slot, each with an accessibility
 * description from the shared ReorderManager. Callers create it through getInstance so the page
 * number survives fragment recreation. dimView and showMaskSolid later pass visual state on to the
 * ring and the mask image.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class CircleListFragment extends Fragment {
    public static final String PAGE_NUMBER_KEY = "page_number_key";
    private final static String TAG = "Reorder:" + CircleListFragment.class.getSimpleName();
    private int pageNumber;
    private CircleViewGroup circleViewGroup;
    private ReorderActivity activity;
    private ReorderManager reorderManager;
    private ImageView imvGradientBg;
    private ImageView imvSolidMask;

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Keeps the page number in the arguments bundle rather than only in a field, so onCreateView
     * can read it back after the system recreates the fragment.
     */
    public static CircleListFragment getInstance(int pageNumber) {
        CircleListFragment listFragment = new CircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_NUMBER_KEY, pageNumber);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key falls back to page 0.
            pageNumber = bundle.getInt(PAGE_NUMBER_KEY, 0);
        }

        Log.i(TAG, "onCreateView, pageNumber = " + pageNumber);
        View rootView = inflater.inflate(R.layout.fragment_circle_list, null);

        try {
            // The parent fragment must be a ReorderActivity; if the cast throws, the hosting
            // activity is finished and no view is returned.
            activity = (ReorderActivity) getParentFragment();
        } catch (Exception e) {
            Log.i(TAG, "Fragment not bind with ReorderActivity, finish it");
            getActivity().finish();
            return null;
        }

        circleViewGroup = (CircleViewGroup) rootView.findViewById(R.id.circleListView);
        circleViewGroup.setPageNumber(pageNumber);
        circleViewGroup.setActivity(activity);
        imvGradientBg = (ImageView) rootView.findViewById(R.id.imvGradientBg);
        imvSolidMask = (ImageView) rootView.findViewById(R.id.imvSolidMask);
        reorderManager = ReorderManager.getInstance(getContext());
        // Adds a child per slot until the slot's global index reaches the total item count, so the
        // last page can hold fewer children than itemsPerPage; the ring positions them by child
        // order.
        for (int i = 0; i < reorderManager.getItemsPerPage(); i++) {
            if (reorderManager.getIndexInAllFromPage(pageNumber, i) < reorderManager.getSize()) {
                LayoutInflater inflater1 = LayoutInflater.from(getContext());
                View view = inflater1.inflate(R.layout.item_circle_list, null);
                view.setContentDescription(reorderManager.getContentDescription(pageNumber, i));
                circleViewGroup.addView(view);
            } else {
                break;
            }
        }

        return rootView;
    }

    public CircleViewGroup getCircleViewGroup() {
        return circleViewGroup;
    }

    public void dimView(boolean dim) {
        circleViewGroup.dimView(dim);
    }

    public void showMaskSolid(float alpha) {
        imvSolidMask.setAlpha(alpha);
    }

}
