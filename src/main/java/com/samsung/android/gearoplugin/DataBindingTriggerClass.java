package com.samsung.android.gearoplugin;

// DataBinding Library Trigger Class
public class DataBindingTriggerClass {
}
