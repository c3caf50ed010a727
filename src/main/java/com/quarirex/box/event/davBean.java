package com.quarirex.box.event;

/**
 * One drive of the box as INITINFOGET reports it: name such as "sda1", and size, used and free
 * space as the box sends them, in MiB with an "M" suffix (for example "953869M").
 */
public class davBean {

    private String name;
    private String size;
    private String used;
    private String free;

    public davBean(String name, String size, String used, String free) {
        this.name = name;
        this.size = size;
        this.used = used;
        this.free = free;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUsed() {
        return used;
    }

    public String getFree() {
        return free;
    }
}
