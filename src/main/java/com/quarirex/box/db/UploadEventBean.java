package com.quarirex.box.db;

/**
 * An upload event: its state (1 queue changed, 2 a row changed, 3 an upload finished) and, for
 * state 2, the row's position. Both belong to the event, so events posted one after another from
 * the upload threads keep their own states when they reach the screen.
 */
public class UploadEventBean {
    public  static   final int UPLOAD_UPDATE=1;
    public  static   final int UPLOAD_UPDATE_PROGRESS =2;
    public  static   final int UPLOAD_UPDATE_FINISH  =3;

    public int  UPLOAD_STATE=0;

    public int position = -1;

    public UploadEventBean(int state){
        UPLOAD_STATE=state;
    }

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

    public int getUploadState(){
        return  UPLOAD_STATE;
    }
}
