package com.quarirex.box.db;

/**
 * The upload state is static and shared, like the download bean's; only position is kept per
 * event.
 */
public class UploadEventBean {
    public  static   final int UPLOAD_UPDATE=1;
    public  static   final int UPLOAD_UPDATE_PROGRESS =2;
    public  static   final int UPLOAD_UPDATE_FINISH  =3;

    public static int  UPLOAD_STATE=0;

    public int position = -1;

    public UploadEventBean(int state){
        UPLOAD_STATE=state;
    }

    /**
     * this.UPLOAD_STATE writes the shared static field, so the last constructed event sets the
     * state for all.
     */
    public UploadEventBean(int state, int position){
        this.UPLOAD_STATE=state;
        this.position=position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static int getUploadState(){
        return  UPLOAD_STATE;
    }
}
