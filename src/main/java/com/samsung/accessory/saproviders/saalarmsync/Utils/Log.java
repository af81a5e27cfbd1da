package com.samsung.accessory.saproviders.saalarmsync.Utils;

/**
 * Log of the alarm sync provider: the message provider's Log, under the caller's tag.
 */
public class Log extends com.samsung.accessory.saproviders.samessage.debug.Log {}
