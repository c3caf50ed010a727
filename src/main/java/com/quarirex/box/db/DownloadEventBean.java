/*
 * Carries a download state code (1, 2 or 3) and a row position. The state is stored in a static
 * field, so each new event overwrites the single value that getDownloadState returns for every
 * instance.
 */
package com.quarirex.box.db;

public class DownloadEventBean {
    public  static   final int DOWNLOAD_UPDATE=1;
    public  static   final int DOWNLOAD_UPDATE_PROGRESS =2;
    public  static   final int DOWNLOAD_UPDATE_FINISH  =3;

    public static int  DOWNLOAD_STATE=0;

    /**
     * Stays -1 unless the two-argument constructor or setPosition gives a position.
     */
    public int position = -1;

    public DownloadEventBean(int state){
        DOWNLOAD_STATE=state;
    }

    public DownloadEventBean(int state, int position){
        this.DOWNLOAD_STATE=state;
        this.position=position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static int getDownloadState(){
        return  DOWNLOAD_STATE;
    }

}
