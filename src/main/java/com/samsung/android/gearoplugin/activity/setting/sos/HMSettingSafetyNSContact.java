package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The emergency contacts that SOS messages go to: the chosen contacts (a tap removes one) and Add,
 * which picks a contact with a phone number from the phone's contacts.
 */
public class HMSettingSafetyNSContact extends BaseFragment {
    private static final String TAG = HMSettingSafetyNSContact.class.getSimpleName();
    private static final int REQUEST_PICK_CONTACT = 1;
    private ListView mList;
    private final ArrayList<String> mIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(getActivity());
        mList.setId(R.id.emergency_contacts_list);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            SOSUtil.removeSOSContact(getActivity(), mIds.get(position));
            refresh();
        });
        layout.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button add = new Button(getActivity());
        add.setId(R.id.emergency_contacts_add);
        add.setText(R.string.emergency_contacts_add);
        add.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT));
        layout.addView(add);
        getActivity().setTitle(R.string.emergency_contacts);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (Cursor c = getActivity().getContentResolver().query(data.getData(),
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                Log.d(TAG, "add contact " + c.getString(0));
                SOSUtil.addSOSContact(getActivity(), c.getString(0));
            }
        }
        refresh();
    }

    private void refresh() {
        mIds.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (String id : SOSUtil.getSOSContact_Ids(getActivity())) {
            SOSUtil.SoSRawContact contact = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(getActivity(), id, contact)) {
                mIds.add(id);
                rows.add(contact._name + "\n" + contact._number);
            }
        }
        mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
