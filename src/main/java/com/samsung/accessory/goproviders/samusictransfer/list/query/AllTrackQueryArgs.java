package com.samsung.accessory.goproviders.samusictransfer.list.query;

/**
 * Every music track of the phone.
 */
public class AllTrackQueryArgs extends TrackQueryArgs {
}
