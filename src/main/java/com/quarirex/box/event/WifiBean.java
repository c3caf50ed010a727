package com.quarirex.box.event;

/**
 * One network of the box's Wi-Fi scan: signal 0-100, auth 1 when a password is needed.
 */
public class WifiBean {

    private String ssid;
    private int signal;
    private int auth;

    public WifiBean(String ssid, int signal, int auth) {
        this.ssid = ssid;
        this.signal = signal;
        this.auth = auth;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSignal() {
        return signal;
    }

    public int getAuth() {
        return auth;
    }
}
