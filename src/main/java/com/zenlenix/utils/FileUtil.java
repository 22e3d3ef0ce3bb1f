/*
 * Copies an assets folder tree onto the file system, depth first: sub-folders recurse into
 * matching destination folders, and files are streamed across in 8 KB chunks.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the assets folder (with its sub-folders) into the directory at destPath; false
     * when a file could not be copied.
     */
    public static boolean copyAssets(Context context, String assetDir, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            // The result is ignored; if the folder can't be made, opening an output file throws,
            // and the copy returns false.
            new File(destPath).mkdirs();
            for (String name : names) {
                String asset = assetDir + "/" + name;
                // An entry with listed children is treated as a folder, and any other entry is
                // opened as a file.
                String[] children = assets.list(asset);
                if (children != null && children.length > 0) {
                    // The first failing sub-folder ends the whole copy, and files already written
                    // are left in place.
                    if (!copyAssets(context, asset, destPath + "/" + name)) {
                        return false;
                    }
                    continue;
                }
                // try-with-resources closes both streams even when a read or a write fails.
                try (InputStream in = assets.open(asset);
                     OutputStream out = new FileOutputStream(new File(destPath, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
