package com.samsung.android.weather.domain.content.publish;

/**
 * Tells its listeners that content of one type changed, or failed to.
 */
public interface WXPublisher {
    void publish();

    void publishError();

    void publishError(int error);
}
