/*
 * A plain mutable bean for one scanned access point: name, an authMode code of 0, 1 or 2, signal
 * level and a band flag. WifiManage fills one per ScanResult and sends the list to JavaScript as
 * JSON.
 */
package com.prilemex.mainapp.entity;

public class WifiApInfo {
  private String SSID;
  private int authMode; // 0:开放网络 1:WEP加密 2:WPA加密
  private int rssi; // 接收信号强度指示
  private boolean is5G; // true : 5G , false : 2.4G

  public String getSSID() {
      return SSID;
  }

  public void setSSID(String SSID) {
      this.SSID = SSID;
  }

  public int getAuthMode() {
      return authMode;
  }

  public void setAuthMode(int authMode) {
      this.authMode = authMode;
  }

  public int getRssi() {
      return rssi;
  }

  public void setRssi(int rssi) {
      this.rssi = rssi;
  }

  public boolean isIs5G() {
      return is5G;
  }

  public void setIs5G(boolean is5G) {
      this.is5G = is5G;
  }
}
