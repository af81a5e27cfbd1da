package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The clock hands of a watch face: the sets of hands, the group chosen, and for each kind of hand
 * info (type, e.g. "sec") its positions, its image files by id and the hands' drawing order.
 */
public class ClockHands {
    private final ArrayList<ClockHand> mClockHandList = new ArrayList<>();
    private String mSelectedGroup;
    private int mInterval;
    private String mClockHandInfoType;
    private final HashMap<String, HashMap<Integer, Point>> mClockHandPos = new HashMap<>();
    private final HashMap<String, HashMap<String, String>> mClockHandImageFiles = new HashMap<>();
    private final LinkedHashMap<String, String> mClockHandOrder = new LinkedHashMap<>();

    public void addToClockHandList(ClockHand clockHand) {
        mClockHandList.add(clockHand);
    }

    public String getSelectedGroup() {
        return mSelectedGroup;
    }

    public void setSelectedGroup(String group) {
        mSelectedGroup = group;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setClockHandInfoType(String type) {
        mClockHandInfoType = type;
    }

    public void setClockHandPos(String type, int posId, int left, int top) {
        if (!mClockHandPos.containsKey(type)) {
            mClockHandPos.put(type, new HashMap<Integer, Point>());
        }
        mClockHandPos.get(type).put(posId, new Point(left, top));
    }

    public void setClockHandImageFiles(String type, String imageId, String fileName) {
        if (!mClockHandImageFiles.containsKey(type)) {
            mClockHandImageFiles.put(type, new HashMap<String, String>());
        }
        mClockHandImageFiles.get(type).put(imageId, fileName);
    }

    /** The image file of the kind of hand info and id, null when there is none. */
    public String getClockHandImageFiles(String type, String imageId) {
        HashMap<String, String> files = mClockHandImageFiles.get(type);
        return files == null ? null : files.get(imageId);
    }

    public void addClockHandOrder(String id, String order) {
        mClockHandOrder.put(id, order);
    }

    /** The group of the set of hands with the id; the chosen group when no set has it. */
    public String findClockHandGroupById(String id) {
        for (ClockHand clockHand : mClockHandList) {
            if (clockHand.getId() != null && clockHand.getId().equals(id)) {
                return clockHand.getGroup();
            }
        }
        return mSelectedGroup;
    }
}
