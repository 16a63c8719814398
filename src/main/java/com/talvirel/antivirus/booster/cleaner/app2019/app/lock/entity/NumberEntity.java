/*
 * Gson fills this from a theme's JSON through its private fields. There are no setters, so any key
 * absent from the JSON stays null.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.entity;

import java.util.List;

/**
 * A PIN-pad theme (Gson): its background, delete key, the four dots and the ten keys, each image
 * in its normal and selected state.
 */
public class NumberEntity {

    private String themeId;
    private String bgImagePath;
    /**
     * Null when the theme's JSON has no numberInfo object, so readers must check it before going
     * deeper.
     */
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public static class NumberInfoBean {
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        /**
         * One entry per indicator dot, each holding a default and a selected image path.
         */
        private List<IndicatorInfosBean> indicatorInfos;
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        /**
         * Adds no fields: a key image reuses the default and selected paths of an indicator.
         */
        public static class NumberInfosBean extends IndicatorInfosBean {
        }
    }
}
