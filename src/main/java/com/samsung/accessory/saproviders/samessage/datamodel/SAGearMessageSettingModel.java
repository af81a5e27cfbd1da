package com.samsung.accessory.saproviders.samessage.datamodel;

public class SAGearMessageSettingModel {
}
