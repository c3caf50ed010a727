package com.quarirex.box.db;

import org.litepal.crud.LitePalSupport;

/**
 * A box known for remote access: its P2P uid and the Wi-Fi name it was seen with. Two objects
 * with the same uid are the same box, whatever their ssid (the screens find a stored row with a
 * new object through contains and indexOf).
 */
public class Uid extends LitePalSupport {

    private String ssid;
    private String uid;

    public Uid() {
    }

    public Uid(String ssid, String uid) {
        this.ssid = ssid;
        this.uid = uid;
    }

    public Uid(String uid) {
        this.uid = uid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Uid)) {
            return false;
        }
        Uid other = (Uid) o;
        return uid == null ? other.uid == null : uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
