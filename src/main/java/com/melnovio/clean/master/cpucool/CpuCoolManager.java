/*
 * Keeps one lazily created shared instance: the first getInstance call builds it and runs
 * initTemperature, and later calls return that same object.
 */
package com.melnovio.clean.master.cpucool;

public class CpuCoolManager {

    private static CpuCoolManager instance;

    private CpuCoolManager() {
        initTemperature();
    }


    public static CpuCoolManager getInstance() {
        if (instance == null) {
            instance = new CpuCoolManager();
        }
        return instance;
    }



    private void initTemperature() {
    }


}
