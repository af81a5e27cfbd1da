package com.samsung.accessory.saproviders.samessage.event;

public class SAChatEvent {
}
