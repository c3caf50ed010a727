package com.quarirex.box.db;

/**
 * Constructing an instance only overwrites the shared static BACKUP_STATE, so the latest
 * constructed event wins for every reader.
 */
public class BackupEvent {
    public  static   final int BACKUP_UPDATE=1;
    public  static   final int BACKUP_UPDATE_PROGRESS =2;
    public  static   final int BACKUP_UPDATE_FINISH  =3;
    public  static   final int BACKUP_UPDATE_IMAGE  =4;

    public static int  BACKUP_STATE=0;

    /**
     * State is one of the BACKUP_UPDATE constants; nothing here checks the range.
     */
    public BackupEvent(int state){
        BACKUP_STATE=state;
    }

    public static int getBackupState(){
        return  BACKUP_STATE;
    }
}
