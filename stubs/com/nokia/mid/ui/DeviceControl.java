/*
 * Stand-in for the Nokia UI API's DeviceControl, which Nokia phones carry and no registry serves.
 * There is no vibrator here, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int level, long duration) {
    }

    public static void stopVibra() {
    }
}
