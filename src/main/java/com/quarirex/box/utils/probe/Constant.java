/*
 * Fixed probe values: a UDP timeout of 500, a count of 255 and NetBIOS port 137.
 */
package com.quarirex.box.utils.probe;

/**
 * 记录常量
 * @ClassName: Constant
 *
 */
public class Constant {
    public static final int UDP_TIMEOUT = 500;
    public static final int COUNT = 255;
    public static final int NETBIOS_PORT = 137;
}
