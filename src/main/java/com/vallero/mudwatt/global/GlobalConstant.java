/*
 * Shared constants and path helpers: the home directory and camera temp file names, dialog action
 * codes, the preference key, share text, HTML text templates, and the discover story captions
 * paired with their levels. The two path methods build on each other, so the camera file path
 * always lies inside the home directory under external storage.
 */
package com.vallero.mudwatt.global;

import android.os.Environment;

public class GlobalConstant {

    public static final String HOME_DIR = ".mudwatt";
    public static final String CAMERA_TEMP_FILE_NAME = "camera_temp.jpg";

    public static final int MENU_DLG_NONE = 0;

    // Actions for confirm dialog
    public static final int DIALOG_ACTION_OK = 3;
    public static final int DIALOG_ACTION_CANCEL = 4;

    public static final String SHARED_PREF_KEY = "com.vallero.mudwatt";

    public static final String PRIVACY_POLICY_URL = "https://www.shop.example/pages/privacy-policy";
    public static final String ABOUT_MUDWATT_URL = "http://www.product.example";

    public static final String SHARE_MUDWATT_TITLE = "Check out MudWatt!";
    public static final String SHARE_MUDWATT_CONTENT = "Check out the MudWatt: A battery that runs on dirt!\n\n(http://www.product.example)\n\nNow Enhanced by the MudWatt App!";

    /**
     * HTML markup in which the green-highlighted words Next Level and microbesvalue stand where
     * numbers belong.
     */
    public static final String UNLOCK_DESC_STRING = "Unlock more of this story by reaching a power level of:<br /><br /><font color=\"#008000\">Next Level</font> microwatts<br />=<br /><font color=\"#008000\">microbesvalue</font> microbes.";
    /**
     * The green-highlighted word Microbes stands where the microbe count belongs.
     */
    public static final String MEASURE_RESULT_MICROBES_DESC = "You've grown about <font color=\"#008000\">Microbes</font> electrogenic microbes.</string>";

    public static final String[] DISCOVER_CAPTIONS = new String[] {
        "A microbe wanders a muddy world in search of food.",
        "A mysterious forest in the distance...",
        "A fiber forest full of nutrients!",
        "A glorious feast to power up!",
        "Zap!  Energy is suddenly released through an electrical burst to a nearby fiber.",
        "With the microbe’s ability to replicate, one becomes two.",
        "Two becomes four.  Four becomes eight.  Soon there are millions!",
        "Simple foods are eaten first.  Now only complex, inedible nutrients remain.",
        "The microbes can’t digest these complex foods.  What will they do?",
        "A fungi clan arrives. Are they friends or foes?",
        "The fungi munch up the complex foods, freeing the simple nutrients inside.",
        "Symbiosis saves the day!",
        "A shocking development!  The microbes grow electron-shuttling nanowires!",
        "Even distant microbes can discharge to a fiber by linking nanowires!",
        "A connected community flourishes -- the power of working together!"
    };

    /**
     * Parallel to DISCOVER_CAPTIONS: both hold 15 entries, so index i gives the level for caption
     * i. Levels never decrease; for example, captions 0 to 2 pair with 0 and caption 3 pairs with
     * 5.
     */
    public static final int[] DISCOVER_LEVELS = new int[] {
            0,
            0,
            0,
            5,
            5,
            5,
            5,
            10,
            10,
            20,
            20,
            20,
            30,
            30,
            30
    };

    /**
     * Joins the external storage root and HOME_DIR with a slash; the leading dot hides the
     * directory on Unix-style file systems.
     */
    public static String getHomeDirPath() {
        return String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(), HOME_DIR);
    }

    /**
     * For example, a root of /sdcard gives /sdcard/.mudwatt/camera_temp.jpg.
     */
    public static String getCameraTempFilePath() {
        return String.format("%s/%s", getHomeDirPath(), CAMERA_TEMP_FILE_NAME);
    }
}
