package com.skms.android.agent; parcelable SKMSProxyData;
