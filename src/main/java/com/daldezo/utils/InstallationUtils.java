/*
 * Keeps one identifier per installation. On the first call, id writes a random UUID into a file in
 * the app's files directory, then reads the file back. It caches the string in a static field so
 * later calls skip the disk.
 */
package com.daldezo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次使用时生成并写入应用私有文件，卸载前保持不变
 */
public class InstallationUtils {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID;

    /**
     * Synchronized so that two threads cannot both create the file or race on the cache. An
     * IOException is rethrown unchecked, so callers must handle RuntimeException instead.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                // The file is read back even right after writing, so the cached value always
                // equals the file contents.
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
