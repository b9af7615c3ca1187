/*
 * Checks a database path: whether the file exists, and whether it opens read-only as an OLE2
 * compound file, which is closed again at once.
 */
package com.valsalor.services;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;

public class FileSystemService {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isValidDB(String path) {
        try {
            new POIFSFileSystem(new File(path), true).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
