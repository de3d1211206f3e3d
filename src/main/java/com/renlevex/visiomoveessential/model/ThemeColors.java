package com.renlevex.visiomoveessential.model;

import android.graphics.Color;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents all the colors an app has
 */

public class ThemeColors {

    /**
     * Keys must equal the int field names below, because the constructor sets the fields by
     * reflection. The values are the defaults used when a key is absent.
     */
    private static final Map<String, String> kThemeKeyValues;

    static {
        Map<String, String> aMap = new HashMap<String, String>();
        aMap.put("colorPrimary", "#f3f3f3");
        aMap.put("colorPrimaryDark", "#aaaeb3");
        aMap.put("colorPrimaryLight", "#ffffff");
        aMap.put("colorAccent", "#0dc7e7");
        aMap.put("colorAccentInverse", "#ffffff");
        aMap.put("textColorPrimary", "#7e868e");
        aMap.put("textColorSecondary", "#aaaeb3");
        aMap.put("buttonColorEnabled", "#7e868e");
        aMap.put("buttonColorEnabledInverse", "#ffffff");
        aMap.put("buttonColorDisabled", "#d4d8db");
        aMap.put("buttonColorDisabledInverse", "#ffffff");
        kThemeKeyValues = Collections.unmodifiableMap(aMap);
    }

    private int colorPrimary;
    private int colorPrimaryDark;
    private int colorPrimaryLight;
    private int colorAccent;
    private int colorAccentInverse;
    private int textColorPrimary;
    private int textColorSecondary;
    private int buttonColorEnabled;
    private int buttonColorEnabledInverse;
    private int buttonColorDisabled;
    private int buttonColorDisabledInverse;

    /**
     * Builds every color from inColors. A null object, a missing key, or a value that is not a
     * color falls back to the default in kThemeKeyValues.
     */
    public ThemeColors(JSONObject inColors) {
        for (Map.Entry<String, String> entry : kThemeKeyValues.entrySet()) {
            String aKey = entry.getKey();
            String aValue = entry.getValue();

            try {
                // A key that is present but cannot be parsed throws here, and the catch below
                // sets the default color.
                int aColor = ((inColors == null) || (!inColors.has(aKey))) ? Color.parseColor(aValue) : Color.parseColor(inColors.getString(aKey));
                // If a field is renamed, the NoSuchFieldException is swallowed by the catch below,
                // and that color silently stays 0.
                ThemeColors.class.getDeclaredField(aKey).setInt(this, aColor);
            } catch (Exception e) {
                // invalid color: the field gets the default color
                try {
                    ThemeColors.class.getDeclaredField(aKey).setInt(this, Color.parseColor(aValue));
                } catch (Exception e2) { }
            }
        }
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public int getColorPrimaryLight() {
        return colorPrimaryLight;
    }

    public int getColorAccentInverse() {
        return colorAccentInverse;
    }

    public int getTextColorPrimary() {
        return textColorPrimary;
    }

    public int getTextColorSecondary() {
        return textColorSecondary;
    }

    public int getButtonColorEnabled() {
        return buttonColorEnabled;
    }

    public int getButtonColorDisabled() {
        return buttonColorDisabled;
    }

    public int getButtonColorDisabledInverse() {
        return buttonColorDisabledInverse;
    }

    public int getColorAccent() {
        return colorAccent;
    }
}
