package com.samsung.accessory.saproviders.samessage.db;

public class SAAccessoryDbHelper {
}
