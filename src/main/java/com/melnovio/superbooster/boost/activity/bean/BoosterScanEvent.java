/*
 * Event carrying one of three completion type codes, SCAN_COMPLETED unless changed.
 */
package com.melnovio.superbooster.boost.activity.bean;

public class BoosterScanEvent {

    public static final int SCAN_COMPLETED = 1;
    public static final int MEMORY_COMPLETED = 2;
    public static final int HAS_COMPLETED = 3;

    public int type = SCAN_COMPLETED;
}
