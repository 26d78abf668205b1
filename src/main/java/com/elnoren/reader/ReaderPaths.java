package com.elnoren.reader;

import android.content.Context;

import java.io.File;

/**
 * Where the reader keeps its files (downloads among them).
 */
public class ReaderPaths {

    public static File getBaseDir(Context context) {
        File dir = new File(context.getFilesDir(), "reader");
        dir.mkdirs();
        return dir;
    }
}
