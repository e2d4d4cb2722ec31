/*
 * Reads and writes small UTF-8 texts in the app's private file directory, one file per name. read
 * and save work on their own, and save replaces the whole file, so a later read returns exactly
 * the last text saved.
 */
package com.sx.dm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small texts kept in the app's private files.
 */
public class FileHelper {
    private Context mContext;

    public FileHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns null when nothing was saved under name.
     */
    public String read(String name) throws IOException {
        FileInputStream in;
        try {
            in = mContext.openFileInput(name);
        } catch (FileNotFoundException e) {
            // A missing file is the only case mapped to null; any other open or read failure
            // propagates as IOException.
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until end of stream, so an empty file gives an empty string
            // and not null.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public void save(String name, String text) throws IOException {
        // MODE_PRIVATE truncates an existing file, so no tail of an older, longer text is left
        // behind.
        FileOutputStream out = mContext.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
