package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/**
 * The watch's text-to-speech: the installed and the downloadable languages, the selected one and
 * the speech rate.
 */
public class TTSSettings {
    private final ArrayList<TTS> mAvailableTTSList = new ArrayList<>();
    private final ArrayList<TTS> mDownloadableTTSList = new ArrayList<>();
    private int mSelectedIndex;
    private int mSpeechRate = 1;

    public ArrayList<TTS> getAvailableTTSList() { return mAvailableTTSList; }
    public ArrayList<TTS> getDownloadableTTSList() { return mDownloadableTTSList; }
    public int getSelectedIndex() { return mSelectedIndex; }
    public void setSelectedIndex(int v) { mSelectedIndex = v; }
    public int getSpeechRate() { return mSpeechRate; }
    public void setSpeechRate(int v) { mSpeechRate = v; }

    public static class TTS {
        private final String mName;

        public TTS(String name) {
            mName = name;
        }

        public String getName() { return mName; }
    }
}
