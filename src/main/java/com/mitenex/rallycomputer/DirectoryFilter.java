/*
 * Filename filter for File.list that accepts an entry only when it resolves to a directory the app
 * can read; everything else is dropped.
 */
package com.mitenex.rallycomputer;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final DirectoryLoadTask owner;

    DirectoryFilter(DirectoryLoadTask owner) {
        this.owner = owner;
    }

    public boolean accept(File dir, String filename) {
        File file = new File(dir, filename);
        if (!file.isDirectory() || !file.canRead()) {
            return false;
        }
        return true;
    }
}
