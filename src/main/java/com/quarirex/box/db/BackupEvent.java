package com.quarirex.box.db;

/**
 * A backup event; its state belongs to the event, so events posted one after another from the
 * backup thread keep their own states when they reach the screens.
 */
public class BackupEvent {
    public  static   final int BACKUP_UPDATE=1;
    public  static   final int BACKUP_UPDATE_PROGRESS =2;
    public  static   final int BACKUP_UPDATE_FINISH  =3;
    public  static   final int BACKUP_UPDATE_IMAGE  =4;

    public int  BACKUP_STATE=0;

    /**
     * State is one of the BACKUP_UPDATE constants; nothing here checks the range.
     */
    public BackupEvent(int state){
        BACKUP_STATE=state;
    }

    public int getBackupState(){
        return  BACKUP_STATE;
    }
}
