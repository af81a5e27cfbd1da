/*
 * Lets the user pick a watch background style from a grid of wallpaper thumbnails and syncs the
 * chosen index to the host. The connected device's Bluetooth name selects one of two image arrays.
 * The chosen grid position, stored as decimal text in the shared DisplaySetting, is the only link
 * between a thumbnail and the setting. A tap sends the index through settingSync, stores it
 * locally and calls notifyDataSetChanged, so getView redraws the cells and highlights the one
 * whose position equals the stored index. updateSettingValue re-reads the setting from the host
 * and either refreshes the grid or finishes the activity when none is returned.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.displaysetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

public class HMBackgroundStyleFragment extends SettingFragment {

    private DisplaySetting mDisplaySetting = null;
    private GridView mGridView;
    private HMBackgroundStyleAdapter mHMBackgroundStyleAdapter;

    private static final String TAG = HMBackgroundStyleFragment.class.getSimpleName();

    /**
     * Eight thumbnails for devices matched by isSupportedLegacyImage; the image at index i stands
     * for style i.
     */
    private int[] ImageResource = {
        R.drawable.wallpaper_01,
        R.drawable.wallpaper_02,
        R.drawable.wallpaper_03,
        R.drawable.wallpaper_04,
        R.drawable.wallpaper_05,
        R.drawable.wallpaper_06,
        R.drawable.wallpaper_07,
        R.drawable.wallpaper_08
    };

    /**
     * Eleven thumbnails for every other device name, so stored indexes 8 to 10 only have a cell
     * with this array.
     */
    private int[] newImageResource = {
        R.drawable.pop_wallpaper_01,
        R.drawable.pop_wallpaper_02,
        R.drawable.pop_wallpaper_03,
        R.drawable.pop_wallpaper_04,
        R.drawable.pop_wallpaper_05,
        R.drawable.pop_wallpaper_06,
        R.drawable.pop_wallpaper_07,
        R.drawable.pop_wallpaper_08,
        R.drawable.pop_wallpaper_09,
        R.drawable.pop_wallpaper_10,
        R.drawable.pop_wallpaper_11
    };

    public HMBackgroundStyleFragment() {
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.background_style, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mGridView = (GridView) getActivity().findViewById(R.id.background_style_gridview);
        // The array is chosen on each onStart from the current Bluetooth name, so the adapter is
        // rebuilt every time the screen starts.
        mHMBackgroundStyleAdapter = new HMBackgroundStyleAdapter(getActivity(), R.layout.background_style_item, isSupportedLegacyImage(getActivity()) ? ImageResource : newImageResource);
        mGridView.setAdapter(mHMBackgroundStyleAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position doubles as the style value: tapping the third cell sends "2"
                // and stores "2".
                HostManagerInterface.getInstance().settingSync
                    (11, "backgroundStyle",
                            "displaySetting", String.valueOf(position));
                mDisplaySetting.setBackgroundStyle(String.valueOf(position));
                mHMBackgroundStyleAdapter.notifyDataSetChanged();
            }
        });
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.background_style_title));
        }
        getActivity().setTitle(getString(R.string.background_style_title));
        addSettingHandler("display");
    }

    /**
     * Matches the Bluetooth name exactly and case-sensitively against five model names. Any other
     * name, including null, gives false and selects the newer image array.
     */
    private boolean isSupportedLegacyImage(Context context) {
        boolean result = false;
        String btName = HostManagerUtils.getBTName(context);
        if ("Gear S2".equals(btName) || "Gear C".equals(btName) || "Gear S3".equals(btName) || "Gear S4".equals(btName) || "Galaxy Watch".equals(btName)) {
            result = true;
        }

        Log.d(TAG, "isSupportedLegacyImage() - result : " + result);
        return result;
    }

    @Override
    protected void updateSettingValue() {
        // Always re-fetches from the host instead of keeping the cached object, so the highlight
        // follows the host's latest value.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            updateUI();
        } else if (mDisplaySetting == null && getActivity() != null) {
            // Without a setting there is no selection to show, so the activity is closed; nothing
            // happens once the fragment is detached.
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // Only a non-null style moves the grid. setSelection scrolls to that cell, and the refresh
        // redraws the highlight.
        if (mDisplaySetting.getBackgroundStyle() != null) {
            mGridView.setSelection(Integer.parseInt(mDisplaySetting.getBackgroundStyle()));
            mHMBackgroundStyleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("225", 1000L, "Up button");
        getActivity().finish();
    }

    /**
     * Adapter over an array of image resource ids. It reads mDisplaySetting from the enclosing
     * fragment to decide which cell is marked selected.
     */
    class HMBackgroundStyleAdapter extends BaseAdapter {

        int img[];
        Context mContext;
        int layout;
        LayoutInflater inf;
        /**
         * Holder of the most recently bound cell, shared across getView calls and reassigned at
         * the start of each one.
         */
        ViewHolder mView;

        public HMBackgroundStyleAdapter(Context context, int layout, int img[]) {
            mContext = context;

            this.layout = layout;
            this.img = img;
            inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return img.length;
        }

        @Override
        public Object getItem(int position) {
            return img[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views carry their ViewHolder as a tag, so the findViewById lookups run only
            // when a new cell is inflated.
            if (convertView == null) {
                convertView = inf.inflate(R.layout.background_style_item, null);
                mView = new ViewHolder();
                mView.layout = (FrameLayout) convertView.findViewById
                        (R.id.background_style_item_layout);
                mView.container = (RelativeLayout) convertView.findViewById
                        (R.id.background_style_container);
                mView.image = (ImageView) convertView.findViewById(R.id.background_style_image);

                convertView.setTag(mView);
            } else {
                mView = (ViewHolder) convertView.getTag();
            }

            mView.image.setBackgroundResource(img[position]);
            // A new listener is attached on every bind so that it captures this call's position,
            // even on a recycled view.
            mView.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same sync as the grid's item click, but the local write is skipped when no
                    // setting has been fetched. The analytics detail is 1-based: position 2 is
                    // logged as "3".
                    HostManagerInterface.getInstance().settingSync
                        (11, "backgroundStyle",
                                "displaySetting", String.valueOf(position));
                    if (mDisplaySetting != null) {
                        mDisplaySetting.setBackgroundStyle(String.valueOf(position));
                    }
                    SALogUtil.insertSALog("225", 2154L, "Background style_Detail",
                            String.valueOf(position + 1));
                    notifyDataSetChanged();
                }

            });

            // The stored style is a text index into the image array; a non-numeric value
            // makes parseInt throw here.
            if (mDisplaySetting != null && mDisplaySetting.getBackgroundStyle() != null && position == Integer.parseInt((mDisplaySetting.getBackgroundStyle()))) {
                // The selected cell gets the highlight drawable. Its content description is the
                // 1-based number, a line break, then the selected announcement; position 0 reads
                // "1" followed by the selected text.
                mView.container.setBackgroundResource(R.drawable.gearmanager_item_selected_for90);
                mView.layout.setContentDescription(String.valueOf(position + 1) + "\n" + mContext.getString(R.string.accs_opt_selected_tts));
            } else {
                // The transparent background clears a highlight left on a recycled view that was
                // previously bound to the selected position.
                mView.container.setBackgroundResource(R.color.transparent);
                mView.layout.setContentDescription(String.valueOf(position + 1) + "\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
            }
            return convertView;
        }

        public class ViewHolder {
            public FrameLayout layout;
            public RelativeLayout container;
            public ImageView image;
        }

        public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float
                brightness) {
            ColorMatrix cm = new ColorMatrix(new float[]
                    {
                            1, 0, 0, 0, brightness,
                            0, 1, 0, 0, brightness,
                            0, 0, 1, 0, brightness,
                            0, 0, 0, 1, 0
                    });

            Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

            Canvas canvas = new Canvas(ret);

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(bmp, 0, 0, paint);
            return ret;
        }
    }

}
