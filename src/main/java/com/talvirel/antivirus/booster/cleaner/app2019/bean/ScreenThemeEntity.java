/*
 * A read-only holder filled by deserialisation. It has getters but no setters, so both fields stay
 * null unless the parser sets them.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean;

/**
 * One lock-screen skin of the theme list (Gson): its id and the address of its image.
 */
public class ScreenThemeEntity {

    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
