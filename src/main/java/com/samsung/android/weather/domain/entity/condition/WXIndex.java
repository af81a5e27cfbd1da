package com.samsung.android.weather.domain.entity.condition;

/**
 * One index of a condition (UV, rain probability, a life index ...): its type, category, level
 * and value.
 */
public class WXIndex {
    private int type;
    private int category;
    private int level;
    private String levelText;
    private float value;
    private int priority;
    private String webUrl;

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelText() {
        return levelText;
    }

    public float getValue() {
        return value;
    }

    public int getPriority() {
        return priority;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public static class Builder {
        private final WXIndex index = new WXIndex();

        public Builder setType(int type) {
            index.type = type;
            return this;
        }

        public Builder setCategory(int category) {
            index.category = category;
            return this;
        }

        public Builder setLevel(int level) {
            index.level = level;
            return this;
        }

        public Builder setLevelText(String levelText) {
            index.levelText = levelText;
            return this;
        }

        public Builder setValue(float value) {
            index.value = value;
            return this;
        }

        public Builder setPriority(int priority) {
            index.priority = priority;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            index.webUrl = webUrl;
            return this;
        }

        public WXIndex build() {
            return index;
        }
    }
}
