package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.graphics.Point;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHands;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Color;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.DateButton;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ImageLayer;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Target;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.TimeZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the preview of a watch face shows, as its settings file and result file tell it: its
 * background, dials, hands, date buttons, font, digital clock images, complications and colour
 * table (files before version 1.5), or its image layers, each showing the image that the chosen
 * settings give (version 1.5 and later).
 */
public class SettingsClockPreviewInfo {
    private float mPreviewVersion;
    private String mDescription;
    private String mClockPreviewType;
    private String mSelectedClockType;
    private boolean mShownStateShowDate;
    private String mDualClock;
    private BGInfo mBGInfo = new BGInfo();
    private ComplicationBGsInfo mComplicationBGsInfo = new ComplicationBGsInfo();
    private Dials mDialsInfo = new Dials();
    private ClockHands mClockHandsInfo = new ClockHands();
    private DateButtonsInfo mDateButtonsInfo = new DateButtonsInfo();
    private DateButtonImgInfo mDateButtonImgInfo = new DateButtonImgInfo();
    private FontInfo mFontInfo = new FontInfo();
    private DigitalClockPreviewInfo mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
    private ComplicationImages mComplicationImages = new ComplicationImages();
    private ColorTables mColorTable = new ColorTables();
    private final ArrayList<ImageLayer> mImageLayers = new ArrayList<>();
    private final ArrayList<ClockExtraInfo> mClockExtraInfoList = new ArrayList<>();
    private final ArrayList<Complication> mComplicationList = new ArrayList<>();

    /** Forgets all that a Preview tag gave. */
    public void clearAllInfoData() {
        clearPreviewVersion();
        clearBGInfo();
        clearComplicationBGsInfo();
        clearDialsInfo();
        clearClockHandsInfo();
        clearDateButtonsInfo();
        clearDateButtonImgInfo();
        clearFontInfo();
        clearDigitalClockPreviewInfo();
        clearComplicationImages();
        clearColorTable();
        clearDualClock();
        mImageLayers.clear();
    }

    public float getPreviewVersion() {
        return mPreviewVersion;
    }

    public void setPreviewVersion(float version) {
        mPreviewVersion = version;
    }

    public void clearPreviewVersion() {
        mPreviewVersion = 0f;
    }

    public void addImageLayer(ImageLayer imageLayer) {
        mImageLayers.add(imageLayer);
    }

    /**
     * Each image layer shows the image whose attributes the chosen settings give: the targets of
     * each item's chosen choice (of a colour-picked background, its fixed pattern's targets).
     */
    public void updateSelectionResult(ArrayList<SettingsItemInfo> settingsItemInfos) {
        ArrayList<String> attributes = new ArrayList<>();
        if (settingsItemInfos != null) {
            for (SettingsItemInfo info : settingsItemInfos) {
                Selection selected = info.getSelections() == null ? null : info.getSelections().getSelected();
                if (selected == null) {
                    continue;
                }
                ArrayList<Target> targets = selected.getTargets();
                if (selected instanceof ColorPickingBackgroundSelection
                        && ((ColorPickingBackgroundSelection) selected).getFixedPattern() != null) {
                    targets = ((ColorPickingBackgroundSelection) selected).getFixedPattern().getTargets();
                }
                for (Target target : targets) {
                    attributes.add(target.getAttribute());
                }
            }
        }
        for (ImageLayer imageLayer : mImageLayers) {
            if (imageLayer != null) {
                imageLayer.selectImage(attributes);
            }
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void clearDescription() {
        mDescription = null;
    }

    public void setClockPreviewType(String clockPreviewType) {
        mClockPreviewType = clockPreviewType;
    }

    /** No preview type in the file: the preview is drawn from its images. */
    public void setDefaultClockPreviewType() {
        mClockPreviewType = null;
    }

    public String getSelectedClockType() {
        return mSelectedClockType;
    }

    public void setSelectedClockType(String clockType) {
        mSelectedClockType = clockType;
    }

    public void setShownState_ShowDate(boolean shown) {
        mShownStateShowDate = shown;
    }

    public void clearShowDateInfo() {
        mShownStateShowDate = false;
    }

    public String getDualClock() {
        return mDualClock;
    }

    public void setDualClock(String dualClock) {
        mDualClock = dualClock;
    }

    public void clearDualClock() {
        mDualClock = null;
    }

    public BGInfo getBGInfo() {
        return mBGInfo;
    }

    public void clearBGInfo() {
        mBGInfo = new BGInfo();
    }

    public ComplicationBGsInfo getComplicationBGsInfo() {
        return mComplicationBGsInfo;
    }

    public void clearComplicationBGsInfo() {
        mComplicationBGsInfo = new ComplicationBGsInfo();
    }

    public Dials getDialsInfo() {
        return mDialsInfo;
    }

    public void clearDialsInfo() {
        mDialsInfo = new Dials();
    }

    public ClockHands getClockHandsInfo() {
        return mClockHandsInfo;
    }

    public void clearClockHandsInfo() {
        mClockHandsInfo = new ClockHands();
    }

    public DateButtonsInfo getDateButtonsInfo() {
        return mDateButtonsInfo;
    }

    public void clearDateButtonsInfo() {
        mDateButtonsInfo = new DateButtonsInfo();
    }

    public DateButtonImgInfo getDateButtonImgInfo() {
        return mDateButtonImgInfo;
    }

    public void clearDateButtonImgInfo() {
        mDateButtonImgInfo = new DateButtonImgInfo();
    }

    public FontInfo getFontInfo() {
        return mFontInfo;
    }

    public void clearFontInfo() {
        mFontInfo = new FontInfo();
    }

    public DigitalClockPreviewInfo getDigitalClockPreviewInfo() {
        return mDigitalClockPreviewInfo;
    }

    public void clearDigitalClockPreviewInfo() {
        mDigitalClockPreviewInfo = new DigitalClockPreviewInfo();
    }

    public ComplicationImages getComplicationImages() {
        return mComplicationImages;
    }

    public void clearComplicationImages() {
        mComplicationImages = new ComplicationImages();
    }

    public ColorTables getColorTable() {
        return mColorTable;
    }

    public void clearColorTable() {
        mColorTable = new ColorTables();
    }

    public void addClockExtraInfo(String id, String packageName, String displayName, String imageFileName,
                                  String targetBg, String targetLocation, ArrayList<String> hideLocations) {
        mClockExtraInfoList.add(new ClockExtraInfo(id, packageName, displayName, imageFileName, targetBg,
                targetLocation, hideLocations));
    }

    public ArrayList<ClockExtraInfo> getClockExtraInfoList() {
        return mClockExtraInfoList;
    }

    public void clearClockExtraInfoList() {
        mClockExtraInfoList.clear();
    }

    /** Puts the app of the id at the place; an app already there is replaced. */
    public void addComplication(String location, String id) {
        Complication complication = getCurrentComplication(location);
        if (complication != null) {
            complication.setID(id);
        } else {
            mComplicationList.add(new Complication(location, id));
        }
    }

    /** The complication at the place, null when there is none. */
    public Complication getCurrentComplication(String location) {
        for (Complication complication : mComplicationList) {
            if (complication.getLocation() != null && complication.getLocation().equals(location)) {
                return complication;
            }
        }
        return null;
    }

    public void clearComplicationList() {
        mComplicationList.clear();
    }

    private static boolean isOn(String state) {
        return "true".equalsIgnoreCase(state) || "yes".equalsIgnoreCase(state);
    }

    /**
     * The background: its images (with the ids of the hands, date button and complication background
     * each goes with), what the user may change, the images chosen and cropped from the gallery,
     * and its colour.
     */
    public static class BGInfo {
        private String mGalleryMenuState;
        private boolean mChangeableClockHand;
        private boolean mChangeableDateButton;
        private boolean mChangeableComplicationBG;
        private boolean mChangeableBGComplication;
        private boolean mChangeableImageFileName;
        private String mBGColor;
        private String mGalleryGroup;
        private String mGalleryType;
        private final LinkedHashMap<String, String> mGalleryInfo = new LinkedHashMap<>();
        private String mSelectedWallPaperId;
        private final Color mColor = new Color();
        private final ArrayList<String> mAllBGList = new ArrayList<>();
        private final ArrayList<String> mIdList = new ArrayList<>();
        private final ArrayList<String> mClockHandIdList = new ArrayList<>();
        private final ArrayList<String> mDateButtonIdList = new ArrayList<>();
        private final ArrayList<String> mComplicationBGIdList = new ArrayList<>();
        private ArrayList<String> mSelectedBGList = new ArrayList<>();
        private ArrayList<String> mCroppedBGList = new ArrayList<>();

        public void setGalleryMenuState(String state) {
            mGalleryMenuState = state;
        }

        public void setClockHandChangeableState(String state) {
            mChangeableClockHand = isOn(state);
        }

        public boolean isChangeableClockHand() {
            return mChangeableClockHand;
        }

        public void setDateButtonChangeableState(String state) {
            mChangeableDateButton = isOn(state);
        }

        public boolean isChangeableDateButton() {
            return mChangeableDateButton;
        }

        public void setComplicationBGChangeableState(String state) {
            mChangeableComplicationBG = isOn(state);
        }

        public boolean isChangeableComplicationBG() {
            return mChangeableComplicationBG;
        }

        public void setBGComplicationChangeableState(String state) {
            mChangeableBGComplication = isOn(state);
        }

        public void setImageFilenameChangeableState(String state) {
            mChangeableImageFileName = isOn(state);
        }

        public boolean isChangeableImageFileName() {
            return mChangeableImageFileName;
        }

        public void setBGColor(String bgColor) {
            mBGColor = bgColor;
        }

        /** The background has a colour of its own, kept in the result file. */
        public boolean isBGColor() {
            return isOn(mBGColor);
        }

        public Color getColor() {
            return mColor;
        }

        public void setGalleryGroup(String group) {
            mGalleryGroup = group;
        }

        public void setGalleryType(String type) {
            mGalleryType = type;
        }

        public void setGalleryInfo(String format, String path) {
            mGalleryInfo.put(format, path);
        }

        /** The background shows the user's photos. */
        public boolean isPhotoGroup() {
            return "photo".equals(mGalleryGroup);
        }

        public ArrayList<String> getAllBGList() {
            return mAllBGList;
        }

        public ArrayList<String> getIdList() {
            return mIdList;
        }

        public ArrayList<String> getClockHandIdList() {
            return mClockHandIdList;
        }

        public ArrayList<String> getDateButtonIdList() {
            return mDateButtonIdList;
        }

        public ArrayList<String> getComplicationBGIdList() {
            return mComplicationBGIdList;
        }

        public ArrayList<String> getSelectedBGList() {
            return mSelectedBGList;
        }

        public void setSelectedBGList(ArrayList<String> list) {
            mSelectedBGList = list;
        }

        public ArrayList<String> getCroppedBGList() {
            return mCroppedBGList;
        }

        public void setCroppedBGList(ArrayList<String> list) {
            mCroppedBGList = list;
        }

        public void setSelectedWallPaperId(String id) {
            mSelectedWallPaperId = id;
        }

        /** The chosen background's id (of the first image chosen), none when it is not among the images. */
        public void setSelectedWallPaperId() {
            int index = mSelectedBGList.isEmpty() ? -1 : mAllBGList.indexOf(mSelectedBGList.get(0));
            mSelectedWallPaperId = index >= 0 && index < mIdList.size() ? mIdList.get(index) : null;
        }

        /** The id of the hands that go with the chosen background, null when none is given. */
        public String getSelectedClockHandId() {
            int index = mIdList.indexOf(mSelectedWallPaperId);
            if (index < 0) {
                index = mAllBGList.indexOf(mSelectedWallPaperId);
            }
            return index >= 0 && index < mClockHandIdList.size() ? mClockHandIdList.get(index) : null;
        }
    }

    /** The complications' background images. */
    public static class ComplicationBGsInfo {
        private final ArrayList<ComplicationBG> mComplicationBGsList = new ArrayList<>();

        public ArrayList<ComplicationBG> getComplicationBGsList() {
            return mComplicationBGsList;
        }
    }

    /** The date buttons. */
    public static class DateButtonsInfo {
        private final ArrayList<DateButton> mDateButtonList = new ArrayList<>();

        public ArrayList<DateButton> getDateButtonList() {
            return mDateButtonList;
        }
    }

    /** Images by id, of each of a set of owners by id (e.g. the images of each digit). */
    public static class ImageSet {
        private final HashMap<String, LinkedHashMap<String, String>> mImages = new HashMap<>();

        public void add(String ownerId, String imageId, String fileName) {
            if (!mImages.containsKey(ownerId)) {
                mImages.put(ownerId, new LinkedHashMap<String, String>());
            }
            mImages.get(ownerId).put(imageId, fileName);
        }

        public String get(String ownerId, String imageId) {
            LinkedHashMap<String, String> images = mImages.get(ownerId);
            return images == null ? null : images.get(imageId);
        }
    }

    /** How the date is drawn on the date button: where, and with which number, day and month images. */
    public static class DateButtonImgInfo {
        private boolean mIsShown;
        private int mAxis;
        private Point mBackgroundInfo;
        private Point mDateInfo;
        private Point mDateArea;
        private Point mDayInfo;
        private final ImageSet mNumberImages = new ImageSet();
        private final ImageSet mDayImages = new ImageSet();
        private final ImageSet mMonthImages = new ImageSet();

        public boolean isShown() {
            return mIsShown;
        }

        public void setIsShown(boolean shown) {
            mIsShown = shown;
        }

        public void setAxis(int axis) {
            mAxis = axis;
        }

        public void setBackgroundInfo(int left, int top) {
            mBackgroundInfo = new Point(left, top);
        }

        /** Where the date is drawn, and the width and height of its area. */
        public void setDateInfo(int left, int top, int width, int height) {
            mDateInfo = new Point(left, top);
            mDateArea = new Point(width, height);
        }

        public void setDayInfo(int left, int top) {
            mDayInfo = new Point(left, top);
        }

        public void addNumberImage(String numberId, String imageId, String fileName) {
            mNumberImages.add(numberId, imageId, fileName);
        }

        public void addDayImage(String dayId, String imageId, String fileName) {
            mDayImages.add(dayId, imageId, fileName);
        }

        public void addMonthImage(String monthId, String imageId, String fileName) {
            mMonthImages.add(monthId, imageId, fileName);
        }
    }

    /** The font styles of the clock's digits, the one chosen (by its number from 1 or by name) and the colour. */
    public static class FontInfo {
        private final ArrayList<String> mFontStyleList = new ArrayList<>();
        private String mSelectedFontStyleNum;
        private String mSelectedFontStyle;
        private final Color mColor = new Color();

        public ArrayList<String> getFontStyleList() {
            return mFontStyleList;
        }

        public void setSelectedFontStyleNum(String num) {
            mSelectedFontStyleNum = num;
        }

        public void setSelectedFontStyle(String style) {
            mSelectedFontStyle = style;
        }

        /** The style chosen by name, else the style of the chosen number; null when neither is known. */
        public String getSelectedFontStyle() {
            if (mSelectedFontStyle != null) {
                return mSelectedFontStyle;
            }
            try {
                return mFontStyleList.get(Integer.parseInt(mSelectedFontStyleNum) - 1);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                return null;
            }
        }

        public Color getColor() {
            return mColor;
        }
    }

    /** Images of parts of a face (by type or screen) and the image files by id. */
    public static class ComponentImages {
        private final LinkedHashMap<String, String> mComponentImageInfo = new LinkedHashMap<>();
        private final LinkedHashMap<String, String> mImageFiles = new LinkedHashMap<>();

        public void addComponentImageInfo(String component, String imageId) {
            mComponentImageInfo.put(component, imageId);
        }

        public void addImageFile(String imageId, String fileName) {
            mImageFiles.put(imageId, fileName);
        }
    }

    /** The time zones of the day of a digital clock, switched at an interval. */
    public static class TimeZoneSet {
        private int mInterval;
        private final ArrayList<TimeZone> mTimeZones = new ArrayList<>();

        public int getInterval() {
            return mInterval;
        }

        public void setInterval(int interval) {
            mInterval = interval;
        }

        public void addTimeZone(TimeZone timeZone) {
            mTimeZones.add(timeZone);
        }
    }

    /** The AM/PM mark of a digital clock: where each language has it, and its images. */
    public static class TimeNotation {
        private final HashMap<String, Point> mPositions = new HashMap<>();
        private final LinkedHashMap<String, String> mImageFileNames = new LinkedHashMap<>();

        public void addTimeNotationPos(String language, int left, int top) {
            mPositions.put(language, new Point(left, top));
        }

        public void setImageFileName(String imageId, String fileName) {
            mImageFileNames.put(imageId, fileName);
        }

        public String getImageFileName(String imageId) {
            return mImageFileNames.get(imageId);
        }
    }

    /** The images of a digital clock: its time zones, digits, AM/PM mark, time marks and days. */
    public static class DigitalClockPreviewInfo {
        private final TimeZoneSet mTimeZoneSet = new TimeZoneSet();
        private final ArrayList<TimeImageInfo> mTimeImageInfos = new ArrayList<>();
        private final ImageSet mNumberImages = new ImageSet();
        private final ImageSet mDayImages = new ImageSet();
        private final TimeNotation mTimeNotation = new TimeNotation();
        private final ComponentImages mTimeMark = new ComponentImages();

        public TimeZoneSet getTimeZoneSet() {
            return mTimeZoneSet;
        }

        public void addTimeImageInfo(TimeImageInfo info) {
            mTimeImageInfos.add(info);
        }

        public void addNumberImage(String numberId, String imageId, String fileName) {
            mNumberImages.add(numberId, imageId, fileName);
        }

        public void addDayImage(String dayId, String imageId, String fileName) {
            mDayImages.add(dayId, imageId, fileName);
        }

        public TimeNotation getTimeNotation() {
            return mTimeNotation;
        }

        public ComponentImages getTimeMark() {
            return mTimeMark;
        }
    }

    /**
     * The complications' images: where they are on each screen, each complication's images (with
     * the colour of each and the copies without the extract post-fix), scale, axis and type, and the
     * complication bar.
     */
    public static class ComplicationImages {
        private String mLocation;
        private boolean mExtract;
        private String mExtractPostFix = "";
        private int mLeft;
        private int mTop;
        private final HashMap<String, Point> mComplicationPos = new HashMap<>();
        private final ImageSet mComplicationImages = new ImageSet();
        private final ImageSet mComplicationImageColors = new ImageSet();
        private final ImageSet mExtractComplicationImages = new ImageSet();
        private final HashMap<String, String> mAddPostFix = new HashMap<>();
        private final HashMap<String, Double> mScale = new HashMap<>();
        private final HashMap<String, Integer> mAxis = new HashMap<>();
        private final HashMap<String, String> mType = new HashMap<>();
        private final ComponentImages mComplicationBar = new ComponentImages();

        public String getLocation() {
            return mLocation;
        }

        public void setLocation(String location) {
            mLocation = location;
        }

        public void setExtract(boolean extract, String postFix) {
            mExtract = extract;
            mExtractPostFix = postFix;
        }

        public boolean getExtractState() {
            return mExtract;
        }

        public String getExtractPostFix() {
            return mExtractPostFix;
        }

        public int getLeft() {
            return mLeft;
        }

        public void setLeft(int left) {
            mLeft = left;
        }

        public int getTop() {
            return mTop;
        }

        public void setTop(int top) {
            mTop = top;
        }

        public void addComplicationPos(String screenId, int left, int top) {
            mComplicationPos.put(screenId, new Point(left, top));
        }

        public void addComplicationImage(String complicationId, String imageId, String fileName, String color) {
            mComplicationImages.add(complicationId, imageId, fileName);
            mComplicationImageColors.add(complicationId, imageId, color);
        }

        public ImageSet getComplicationImages() {
            return mComplicationImages;
        }

        public void addExtractComplicationImage(String complicationId, String imageId, String fileName) {
            mExtractComplicationImages.add(complicationId, imageId, fileName);
        }

        /** The post-fix type the complication's image names get, none when add is false. */
        public void setAddPostFix(String complicationId, boolean add, String type) {
            if (add) {
                mAddPostFix.put(complicationId, type);
            } else {
                mAddPostFix.remove(complicationId);
            }
        }

        public void setScale(String complicationId, double scale) {
            mScale.put(complicationId, scale);
        }

        public void setAxis(String complicationId, int axis) {
            mAxis.put(complicationId, axis);
        }

        public void setType(String complicationId, String type) {
            mType.put(complicationId, type);
        }

        public String getType(String complicationId) {
            return mType.get(complicationId);
        }

        public ComponentImages getComplicationBar() {
            return mComplicationBar;
        }
    }
}
