package com.samsung.accessory.saproviders.samessage;

public class SASyncMsg {
}
