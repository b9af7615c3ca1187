/*
 * Gives read access to the images in the compound file whose path is stored under the "database"
 * preference. storage() opens that file read-only, reopening it only when the preference changes,
 * and walks slash-separated storage names down from the root. list() returns the sorted stream
 * names of one storage, and open() copies one stream fully into memory. setCtx must be called
 * first, because the preference lookup needs the context. Both public methods are synchronized
 * because they share the one open file system.
 */
package com.valsalor.services;

import android.content.Context;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the database, an OLE2 compound file: storages are folders, streams are images
 */
public class CFSService {
    private static final CFSService instance = new CFSService();
    private Context ctx;
    private POIFSFileSystem fs;
    /**
     * Remembers which database fs was opened from, so a changed preference closes the old file and
     * opens the new one.
     */
    private String path;

    public static CFSService getInstance() {
        return instance;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    private DirectoryNode storage(String folder) throws IOException {
        String db = PreferencesService.getInstance(ctx).getPreferences().getString("database", "");
        if (!db.equals(path)) {
            if (fs != null)
                fs.close();
            fs = new POIFSFileSystem(new File(db), true);
            path = db;
        }
        DirectoryNode dir = fs.getRoot();
        // Empty parts are skipped, so "images/galeria/" walks images and then galeria. A missing
        // name makes getEntry throw a FileNotFoundException, which is an IOException.
        for (String name : folder.split("/"))
            if (!name.isEmpty())
                dir = (DirectoryNode) dir.getEntry(name);
        return dir;
    }

    public synchronized List<String> list(String folder) {
        List<String> names = new ArrayList<>();
        try {
            for (Entry entry : storage(folder))
                if (entry.isDocumentEntry())
                    names.add(entry.getName());
        } catch (IOException e) {
            // no database, or no such folder: no images
        }
        Collections.sort(names);
        return names;
    }

    public synchronized InputStream open(String streamPath) throws IOException {
        // The path splits at its last slash: "images/galeria/1" gives storage "images/galeria" and
        // stream "1". The path needs at least one slash.
        int slash = streamPath.lastIndexOf('/');
        DirectoryNode dir = storage(streamPath.substring(0, slash));
        // The stream is read whole, so the returned stream stays readable even after storage()
        // later closes fs.
        return new ByteArrayInputStream(IOUtils.toByteArray(dir.createDocumentInputStream(streamPath.substring(slash + 1))));
    }
}
