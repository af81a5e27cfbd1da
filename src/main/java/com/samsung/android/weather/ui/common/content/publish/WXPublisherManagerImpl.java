/*
 * Routes publish and error signals, by integer type, to the publisher registered for that type.
 * One instance is created lazily under a class lock, but the type map is static, so it belongs to
 * the class as a whole and clear() empties it for every caller. Signals for a type with no
 * publisher are dropped without error.
 */
package com.samsung.android.weather.ui.common.content.publish;

import com.samsung.android.weather.domain.content.publish.WXPublisher;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;

import java.util.HashMap;

public class WXPublisherManagerImpl implements WXPublisherManager {
    private static WXPublisherManagerImpl sInstance = null;

    /**
     * Holds at most one publisher per type; registering a type again replaces the earlier
     * publisher.
     */
    private static HashMap<Integer, WXPublisher> sPublishers = new HashMap<>();

    public static WXPublisherManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (WXPublisherManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new WXPublisherManagerImpl();
                }
            }
        }
        return sInstance;
    }

    private WXPublisherManagerImpl() {
    }

    @Override
    public int register(int type, WXPublisher publisher) {
        sPublishers.put(type, publisher);
        // Returns 1 whatever the map held before, so the result does not tell a new registration
        // from a replacement.
        return 1;
    }

    @Override
    public int unregister(int type) {
        sPublishers.remove(type);
        // Removing a type that was never registered still returns 1.
        return 1;
    }

    @Override
    public void publish(int type) {
        WXPublisher publisher = sPublishers.get(type);
        if (publisher != null) {
            publisher.publish();
        }
    }

    @Override
    public void publishError(int type) {
        WXPublisher publisher = sPublishers.get(type);
        if (publisher != null) {
            publisher.publishError();
        }
    }

    @Override
    public void publishError(int type, int error) {
        WXPublisher publisher = sPublishers.get(type);
        if (publisher != null) {
            publisher.publishError(error);
        }
    }

    @Override
    public WXPublisher getPublisher(int type) {
        // Returns null when no publisher is registered for the type.
        return sPublishers.get(type);
    }

    @Override
    public void clear() {
        sPublishers.clear();
    }
}
