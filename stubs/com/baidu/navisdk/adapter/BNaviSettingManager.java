/* Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps the settings given (stubs/, not the real SDK). */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    /**
     * These are only stored in this stub, while the SDK applies them to navigation.
     */
    static int dayNightMode, showTotalRoadConditionBar, voiceMode, powerSaveMode, realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }
}
