/*
 * Pairs a source file and a destination file for a copy; both start null.
 */
package com.quarirex.box.event;

import java.io.File;

public class CopyTaskParam {
    public File from;

    public File to;
}
