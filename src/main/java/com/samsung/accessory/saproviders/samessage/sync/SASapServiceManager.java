package com.samsung.accessory.saproviders.samessage.sync;

public class SASapServiceManager {
}
