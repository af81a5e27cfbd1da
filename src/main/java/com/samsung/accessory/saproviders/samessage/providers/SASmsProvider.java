package com.samsung.accessory.saproviders.samessage.providers;

public class SASmsProvider {
}
