// Stand-in for a channel of an accessory service profile; SAServiceProfile only holds a list of them.
package com.samsung.android.sdk.accessory;

public class SAServiceChannel {
}
