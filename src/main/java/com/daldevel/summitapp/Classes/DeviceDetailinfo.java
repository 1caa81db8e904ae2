/*
 * Collects descriptive details of a device and its app install as strings, plus the owning user's
 * id, with no behaviour of its own.
 */
package com.daldevel.summitapp.Classes;

public class DeviceDetailinfo {

	public String USERDEVICE_MODEL;
	public String USERDEVICE_DEVICE_ID;
	public String USERDEVICE_BOARD;
	public String USERDEVICE_BRAND;
	public String USERDEVICE_CPU_ABI;
	public String USERDEVICE_PRODUCT;
	/**
	 * Kept as text, so an SDK level must be parsed before any numeric comparison.
	 */
	public String USERDEVICE_VERSION_SDK_NUMBER;
	public String USERDEVICE_VERSION_INCREMENTAL;
	public String USERDEVICE_VERSION_RELEASE;
	public String USERDEVICE_APP_VERSION;
	public String USERDEVICE_LAUNCHER_APP;
	public String USERDEVICE_TIME_ZONE;
	public String USERDEVICE_BOOTLOADER;
	public String USERDEVICE_HOST;
	public String USERDEVICE_BUILD_ID;
	public String USERDEVICE_DEVICE_ANDROID_ID;
	public String USERDEVICE_MANUFACTURER;
	public String USERDEVICE_BUILD_NUMBER;
	public String USERDEVICE_HARDWARE;
	/**
	 * The only int field, it reads 0 until assigned, while every string field starts null.
	 */
	public int USERDEVICE_USER_ID;
}
