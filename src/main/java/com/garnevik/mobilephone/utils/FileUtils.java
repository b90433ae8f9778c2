/*
 * Path-based helpers for files under the app's storage. They check existence, create directories,
 * delete files and whole directory trees, list files, serialize objects, and read and save
 * bitmaps. The write helpers create the target directory first and report failure as false after
 * printing the exception, instead of throwing.
 */
package com.garnevik.mobilephone.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garnevik.mobilephone.config.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件读写
 */
public class FileUtils {

    /**
     * 应用文件根目录
     */
    public static final String ROOT_PATH = AppConstants.storageRoot + "jhws/";

    public static boolean exists(String path) {
        // A null path yields false instead of a NullPointerException from File.
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Returns true when anything, even a plain file, already exists at the path; otherwise
        // mkdirs also creates missing parents.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths give false and are left in place; directories go through
        // deleteDir.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    private static boolean deleteDir(File dir) {
        // listFiles returns null for a non-directory or on an I/O error; in that case only the
        // final delete is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Results of the inner deletes are ignored, and anything left behind makes the
                    // final dir.delete return false.
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * 目录下所有文件的完整路径（不含子目录）
     */
    public static List<String> listFiles(String dirPath) {
        List<String> paths = new ArrayList<>();
        // A missing or unreadable directory yields an empty list, not null.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * 序列化对象到文件
     */
    public static boolean saveObject(String dirPath, String fileName, Object object) {
        makeDirs(dirPath);
        // Any existing file is overwritten. An object graph that is not fully Serializable throws
        // NotSerializableException, which is caught and reported as false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dirPath, fileName)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, and try-with-resources closes
            // the stream either way.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 JPEG 保存图片，逐步降低质量直到不超过 maxSizeKb
     */
    public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap, int maxSizeKb) {
        makeDirs(dirPath);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality steps down by 10 from 100 to a floor of 10. With maxSizeKb 200, for example, 500
        // KB at 100 and 300 KB at 90 fail and 190 KB at 80 stops the loop. At quality 10 the file
        // is written even if it is still too big.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Integer division drops the remainder, so up to 1023 bytes over the limit still passes.
        while (bytes.size() / 1024 > maxSizeKb && quality > 10) {
            // The reset is needed; without it each attempt would be appended to the previous
            // bytes.
            bytes.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
            bytes.writeTo(out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
