/*
 * Stores a progress value in a static field; each construction overwrites what getMainProgress
 * returns.
 */
package com.quarirex.box.db;

public class MainEventBean {

    public static int MAIN_PROGRESS =0;

    public MainEventBean(int state){
        MAIN_PROGRESS =state;
    }

    public static int getMainProgress(){
        return  MAIN_PROGRESS;
    }

}
