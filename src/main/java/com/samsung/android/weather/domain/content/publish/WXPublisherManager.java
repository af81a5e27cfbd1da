package com.samsung.android.weather.domain.content.publish;

/**
 * Holds a publisher for each type of content.
 */
public interface WXPublisherManager {
    int register(int type, WXPublisher publisher);

    int unregister(int type);

    void publish(int type);

    void publishError(int type);

    void publishError(int type, int error);

    WXPublisher getPublisher(int type);

    void clear();
}
