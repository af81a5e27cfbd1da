package com.samsung.accessory.goproviders.sacallhandler.model;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The open service connections with watches, by the connection's hash code; the call handler's
 * JSON goes to each.
 */
public class SACallServiceConnectionRepository extends ConcurrentHashMap<Integer, SACallHandlerService.SecCallHandlerProviderConnectionHandler> {
    private static final SACallServiceConnectionRepository sInstance = new SACallServiceConnectionRepository();

    public static SACallServiceConnectionRepository getInstance() {
        return sInstance;
    }
}
