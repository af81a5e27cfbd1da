/*
 * Shows one setting's selections as a radio group. A selection that has a sub-item gets a "repeat
 * on" panel, which is shown below the group while that selection is checked. The fragment must be
 * created with newInstance, which stores the control listener and the item in its arguments;
 * onCreate reads them back, and onCreateView builds the group from them. A click reports the
 * choice to the control listener and swaps the panel in the shared sub-item container.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.SpacesItemDecoration;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfCustomizeRadioGroupFragment extends WfCustomizeBaseFragment {

    private static final String TAG = WfCustomizeRadioGroupFragment.class.getSimpleName();
    private SettingsItemInfo mSettingsItemInfo = null;
    private Context mContext = null;
    private SettingRadioGroupControlListener mControlInterface = null;

    private View mInflaterView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance set the arguments. The listener travels as a
        // Parcelable, so it has to be one.
        mControlInterface = (SettingRadioGroupControlListener) getArguments().getParcelable("extra_control_interface");
        mSettingsItemInfo = (SettingsItemInfo) getArguments().getParcelable("extra_param0");

    }

    public static final WfCustomizeRadioGroupFragment newInstance(SettingsItemInfo itemInfo,
                                                                  SettingRadioGroupControlListener controlInterface) {

        WfCustomizeRadioGroupFragment fragment = new WfCustomizeRadioGroupFragment();
        // A capacity of 2 matches the two entries stored below.
        final Bundle args = new Bundle(2);
        args.putParcelable("extra_control_interface", controlInterface);
        args.putParcelable("extra_param0", itemInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView");
        mContext = getActivity();
        mInflaterView = inflater.inflate(R.layout.fragment_layer_radio_group, null);


        addRadioGroupView(inflater);

        return mInflaterView;
    }

    /**
     * The container is cleared first, so rebuilding does not duplicate buttons. Null selections
     * leave it empty. Null entries are skipped, but the loop index is still passed on, so each
     * button id matches its position in selections.
     */
    private void addRadioGroupView(final LayoutInflater inflater) {
        RadioButton radioButton;
        LinearLayout compliLayout = (LinearLayout) mInflaterView.findViewById(R.id.clock_scrollview_linearlayout_compli);
        compliLayout.removeAllViews();

        Selections selections = mSettingsItemInfo.getSelections();
        if (selections == null) {
            return;
        }

        final RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        radioGroup.setDividerDrawable(getResources().getDrawable(R.drawable.wf_clock_list_divider));

        LinearLayout subItemLayout = (LinearLayout) mInflaterView.findViewById(R.id.clock_scrollview_linearlayout_subitem);
        for (int i = 0; i < selections.size(); i++) {
            final ISelection selection = selections.get(i);
            if (selection == null) {
                continue;
            }
            final SettingsItemInfo settingSubItem = selection.getSettingSubItem();
            radioButton = getRadioButton(selections, i, selection);
            radioGroup.addView(radioButton);

            View repeaton = null;
            if (settingSubItem != null) {
                WFLog.i(TAG, "settingSubItem present");
                // The sub-item view is built up front; getSubItemView shows it at once if this
                // button is already checked.
                repeaton = getSubItemView(inflater, subItemLayout, selection, settingSubItem, radioButton);
            }

            // The lambda needs an effectively final copy of the view.
            final View finalRepeaton = repeaton;
            radioButton.setOnClickListener(v -> {
                WFLog.i(TAG, "OnClicked: " + selection.getText());
                if (mControlInterface != null) {
                    mControlInterface.onRadioButtonSelected(selection, mSettingsItemInfo);
                }
                // Any click replaces the panel; a selection without a sub-item passes null, which
                // hides the container.
                showSubLayout(subItemLayout, finalRepeaton);
            });


        }
        compliLayout.addView(radioGroup);
    }

    /**
     * The grid is set up only when a control interface exists; otherwise the view is returned with
     * just its title set.
     */
    private View getSubItemView(LayoutInflater inflater, LinearLayout subItemLayout, ISelection iSelection, SettingsItemInfo settingsItemInfo, RadioButton radioButton) {
        View repeatOnView = inflater.inflate(R.layout.view_repeat_on, null, false);

        TextView title = (TextView) repeatOnView.findViewById(R.id.subItem_title);
        title.setText(settingsItemInfo.getTitle());

        RecyclerView repeatOnList = (RecyclerView) repeatOnView.findViewById(R.id.weekdays_list);
        if (mControlInterface != null) {
            RecyclerView.ItemDecoration itemDecoration = null;

            DisplayMetrics metric=mContext.getResources().getDisplayMetrics();
            int itemWidth=mContext.getResources().getDimensionPixelSize(R.dimen.repeaton_item_width);
            int padding=mContext.getResources().getDimensionPixelSize(R.dimen.repeaton_item_padding)*2;

            int pixel=metric.widthPixels-padding;
            // The column count is clamped to 1..7. Example: width 1080, padding dimen 24 (48
            // total), item width 130 gives pixel 1032 and 1032/130 = 7 columns, with spacing (1032
            // - 910) / 6 = 20.
            int requiredSpanCount=pixel/itemWidth;
            int span=(requiredSpanCount>7)?7:(requiredSpanCount<1?1:requiredSpanCount);
            int availablePixel=pixel;
            // Span is at least 1, and a single column gets no spacing.
            int spacingPixel=(span>1)?(availablePixel-(itemWidth*span))/(span-1):0;

            itemDecoration = new SpacesItemDecoration(spacingPixel, span, false);

            repeatOnList.setLayoutManager(new GridLayoutManager(mContext, span));
            repeatOnList.addItemDecoration(itemDecoration);
            mControlInterface.setRepeatOnListAdapter(repeatOnList, settingsItemInfo, iSelection);

            // The checked state was already set in getRadioButton, so the initially selected
            // option shows its panel without a click.
            if (radioButton.isChecked()) {
                showSubLayout(subItemLayout, repeatOnView);
            }
            return repeatOnView;
        }
        return repeatOnView;
    }

    /**
     * Builds a 56dp-high button with 16dp left padding and id = position. It is checked only when
     * its id equals the first entry of getSelected(); any later selected entries are ignored.
     */
    private RadioButton getRadioButton(Selections selections, int position, ISelection iSelection) {
        RadioButton radioButton;

        radioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, mContext.getResources().getDisplayMetrics()));
        radioButton.setLayoutParams(params);
        WFLog.i(TAG, "radio btn :" + iSelection.getText());
        radioButton.setText(iSelection.getText());
        radioButton.setId(position);
        radioButton.setBackground(mContext.getResources().getDrawable(R.xml.xml_listitem_selector));
        // Devices newer than KitKat get the los radio drawable; older ones get the plain one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
        } else {
            radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
        }
        radioButton.setTextColor(mContext.getResources().getColor(R.color.normal_text_color_white));
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setTextSize(18);
        radioButton.setTypeface(Typeface.create("sec-roboto-regular", Typeface.NORMAL));
        radioButton.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, mContext.getResources().getDisplayMetrics()), 0, 0, 0);

        ArrayList<ISelection> selectedSelectionList = selections.getSelected();
        if (selectedSelectionList != null && selectedSelectionList.size() > 0) {
            ISelection selectedItem = selectedSelectionList.get(0);
            if (selectedItem.getId().equals(iSelection.getId())) {
                radioButton.setChecked(true);
            }
        }
        return radioButton;
    }

    /**
     * The container holds at most one panel: it is emptied first, then shown with the new view or
     * hidden with GONE when the view is null.
     */
    private void showSubLayout(LinearLayout subItemLayout, View repeaton) {
        subItemLayout.removeAllViews();
        if (repeaton != null) {
            subItemLayout.setVisibility(View.VISIBLE);
            subItemLayout.addView(repeaton);
        } else {
            subItemLayout.setVisibility(View.GONE);
        }
    }
}
