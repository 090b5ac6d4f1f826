package com.daltelin.core;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the file name without its folder and extension
     */
    public static String getBaseName(String path) {
        if (path == null)
            return null;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * @return the extension without the dot, or an empty string
     */
    public static String getExtension(String path) {
        if (path == null)
            return null;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Unlike getBaseName, a leading dot counts here: ".nomedia" gives "nomedia"; a name with
        // no dot gives "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean removeDir(File dir) {
        // listFiles returns null when dir is no folder or cannot be read; then only the delete
        // below runs.
        File[] children = dir.listFiles();
        if (children != null)
            for (File child : children)
                if (child.isDirectory())
                    removeDir(child);
                else
                    child.delete();
        // Children go first because File.delete fails on a folder that is not empty; false means
        // something was left.
        return dir.delete();
    }
}
