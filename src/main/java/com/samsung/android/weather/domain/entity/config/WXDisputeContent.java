package com.samsung.android.weather.domain.entity.config;

import java.util.List;

/**
 * One entry of the remote dispute list: the contents (WebLink, Radar ...) blocked, or unblocked,
 * for a sales code.
 */
public class WXDisputeContent {
    private String salesCode;
    private boolean blockContent;
    private List<String> contents;

    public String getSalesCode() {
        return salesCode;
    }

    public boolean isBlockContent() {
        return blockContent;
    }

    public List<String> getContents() {
        return contents;
    }
}
