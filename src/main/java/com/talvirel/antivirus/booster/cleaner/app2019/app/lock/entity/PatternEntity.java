/*
 * Gson fills this like NumberEntity: objects missing from the JSON stay null, and the int fields
 * stay 0.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.entity;

/**
 * A pattern-pad theme (Gson): its background, its dot images, and the colour and width of the
 * line.
 */
public class PatternEntity {

    private String themeId;
    private String bgImagePath;
    /**
     * Reuses the indicator type, so a dot has a default and a selected image path.
     */
    private NumberEntity.NumberInfoBean.IndicatorInfosBean numberInfo;
    private DrawlineColor drawlineColor;
    private int drawLineSize;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberEntity.NumberInfoBean.IndicatorInfosBean getNumberInfo() {
        return numberInfo;
    }

    public DrawlineColor getDrawlineColor() {
        return drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    /**
     * Components are plain ints; with no "drawlineColor" in the JSON, the getter returns null
     * rather than a colour.
     */
    public static class DrawlineColor {
        private int alpha;
        private int r;
        private int g;
        private int b;

        public int getAlpha() {
            return alpha;
        }

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }
    }
}
