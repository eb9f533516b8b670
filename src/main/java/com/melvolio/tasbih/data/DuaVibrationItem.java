/*
 * Holds one row of the vibration settings list: the entry's id and text plus its vibration count
 * and on/off flag, which VibrationActivity fills from preferences and updates on each edit; until
 * set, the fields stay null, 0 and false.
 */
package com.melvolio.tasbih.data;

public class DuaVibrationItem {
    private String duaText;
    private int vibrationCount;
    private int duaId;
    private boolean vibrationEnabled;

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public int getDuaId() {
        return duaId;
    }

    public void setDuaId(int duaId) {
        this.duaId = duaId;
    }

    public String getDuaText() {
        return duaText;
    }

    public void setDuaText(String duaText) {
        this.duaText = duaText;
    }

    public int getVibrationCount() {
        return vibrationCount;
    }

    public void setVibrationCount(int vibrationCount) {
        this.vibrationCount = vibrationCount;
    }
}
