/*
 * Holds one shared long constant, BATTERY_REMAIN_TIME, set to 90000.
 */
package com.melnovio.superbooster.battery.inter;

public interface Constants {
    long BATTERY_REMAIN_TIME = 90000L;

}
