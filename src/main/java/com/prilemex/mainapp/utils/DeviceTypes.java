/*
 * Screen size classes returned by DeviceParameter.getDeviceType.
 */
package com.prilemex.mainapp.utils;

public enum DeviceTypes {
    XLARGE, LARGE, NORMAL
}
