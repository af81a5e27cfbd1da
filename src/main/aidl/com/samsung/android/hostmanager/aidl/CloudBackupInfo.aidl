package com.samsung.android.hostmanager.aidl;

parcelable CloudBackupInfo;
