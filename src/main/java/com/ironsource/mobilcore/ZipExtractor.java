/*
 * Unpacks a zip stream into a folder by walking its entries in order. Directory entries become
 * folders, and each file entry's bytes are copied through one 8 KB buffer.
 */
package com.ironsource.mobilcore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a folder.
 */
final class ZipExtractor {

    private ZipExtractor() {
    }

    /** Extracts every entry of the archive under dir; true once all are written. */
    static boolean unzip(InputStream archive, String dir) throws IOException {
        // Closing this ZipInputStream in the finally block also closes the archive stream the
        // caller passed in, so callers must not reuse it.
        ZipInputStream zip = new ZipInputStream(archive);
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here as well because an archive may list a file before,
                // or without, an entry for its folder.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // On a ZipInputStream, read returns -1 at the end of the current entry, not
                    // the whole archive, so each file gets only its own entry's bytes.
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        // The method only ever returns true; any read or write problem leaves it as an
        // IOException.
        return true;
    }
}
