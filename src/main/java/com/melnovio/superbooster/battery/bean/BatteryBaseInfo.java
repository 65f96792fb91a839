/*
 * Holds one battery reading (voltage, type, temperature, level, scale, plug state, health,
 * capacity) as plain fields with getters and setters. It also defines charge-state codes,
 * thresholds and a few checks derived from mChargeStatus. Nothing in this class computes the
 * status, the starting level, the full time or the overcharge flag; callers set them through
 * setters. The status codes used are -1, 0, 1, 2 and 4.
 */
package com.melnovio.superbooster.battery.bean;

public class BatteryBaseInfo {
    private int mVoltage; /**电池电压 **/
    private String mTechnology; /**电池类型*/
    private float mTemperature; /** 电池温度  **/
    private int mLevel; /** 当前电池电量*/
    private int mScale;/**电池满电量数值*/
    private int mPlugged;/** 0 未充电 1 充电*/
    private int mHealth;/**电池健康状态*/
    private double mTotalCapacity; /** 总容量*/
    /**
     * Defaults to 0, which equals BATTERY_STATUS_FAST. A new object therefore counts as charging
     * until setChargeStatus is called.
     */
    private int mChargeStatus;
    /**
     * Both start at 0 and change only through their setters.
     */
    private int sChargingFromLevel = 0;//充电的最小电量
    private long sFullTimeMills = 0;//最后达到满电的时间
    public static final int BATTERY_STATUS_FAST = 0;// 快充
    public static final int BATTERY_STATUS_FULL = 1;// 充满电
    public static final int BATTERY_STATUS_TRICKLE = 2;// 细流
    public static final int BATTERY_STATUS_NOTCHARGE = -1;//未充电
    public static final int BATTERY_STATUS_CHARGE_COMPLETED = 4;//充电完成
    public static final int BATTERY_CHARGE_FAST = 80;//快充结束时的电量
    /**
     * 1000 * 60 = 60,000 ms.
     */
    public static final long TRICKLE_TIME = 1000 * 60;//细流已经持续的时间
    /**
     * 1000 * 60 * 5 = 300,000 ms.
     */
    public static final long OVER_CHARGE_TIME = 1000 * 60 * 5;//细流持续时间超过该时间则判定为过充
    public static final int BATTERY_CHARGE_FULL = 100;//电量充满
    /**
     * Public, so it can be set directly as well as through setOverCharge.
     */
    public boolean mIsOverCharge = false;//当前是否是过充状态

    /**
     * Covers only the first seven readings; capacity, charge status and the overcharge flag are
     * left out.
     */
    @Override
    public String toString() {
        return "mVoltage: = " + mVoltage +
                "\n mTechnology: = " + mTechnology +
                "\n mTemperature: = " + mTemperature +
                "\n mLevel: = " + mLevel +
                "\n mScale: = " + mScale +
                "\n mPlugged: = " + mPlugged +
                "\n mHealth: = " + mHealth;
    }

    public int getVoltage() {
        return mVoltage;
    }

    public void setVoltage(int voltage) {
        this.mVoltage = voltage;
    }

    public String getTechnology() {
        return mTechnology;
    }

    public void setTechnology(String technology) {
        this.mTechnology = technology;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        this.mTemperature = temperature;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getScale() {
        return mScale;
    }

    public void setScale(int scale) {
        this.mScale = scale;
    }

    public int getPlugged() {
        return mPlugged;
    }

    public void setPlugged(int plugged) {
        this.mPlugged = plugged;
    }

    public int getHealth() {
        return mHealth;
    }

    public void setHealth(int health) {
        this.mHealth = health;
    }

    public double getTotalCapacity() {
        return mTotalCapacity;
    }

    public void setTotalCapacity(double capacity) {
        this.mTotalCapacity = capacity;
    }

    public int getChargeStatus() {
        return mChargeStatus;
    }


    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public void setChargeStatus(int mChargeStatus) {
        this.mChargeStatus = mChargeStatus;
    }

    public int getsChargingFromLevel() {
        return sChargingFromLevel;
    }

    public long getsFullTimeMills() {
        return sFullTimeMills;
    }

    public void setsFullTimeMills(long sFullTimeMills) {
        this.sFullTimeMills = sFullTimeMills;
    }

    public void setsChargingFromLevel(int sChargingFromLevel) {
        this.sChargingFromLevel = sChargingFromLevel;
    }

    /**
     * Any code other than -1 counts as charging, including FULL and CHARGE_COMPLETED. For example,
     * status 2 returns true.
     */
    public boolean isCharging() {
        return mChargeStatus != BATTERY_STATUS_NOTCHARGE;
    }

    /**
     * Status 4 already differs from -1, so this is true exactly when the status is 4.
     */
    public boolean isChangeComplated() {
        return isCharging() && mChargeStatus == BATTERY_STATUS_CHARGE_COMPLETED;
    }

    /**
     * Always the opposite of isCharging.
     */
    public boolean isNotCharge(){
        return mChargeStatus == BATTERY_STATUS_NOTCHARGE;
    }


    public boolean isOverCharge() {
        return mIsOverCharge;
    }

    public void setOverCharge(boolean mIsOverCharge) {
        this.mIsOverCharge = mIsOverCharge;
    }
}
