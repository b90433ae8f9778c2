/*
 * Reads a whole input stream into memory and closes the streams involved through a shared varargs
 * helper that skips null entries.
 */
package com.daldezo.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class JHFileUtils{
    public final static byte[] input2byte(InputStream inStream){
        if(inStream == null) return null;
        BufferedInputStream in = new BufferedInputStream(inStream);
        byte[] byt = null;
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        try{
            int ch;
            // Bytes are copied one at a time; the buffered wrapper keeps this from becoming one
            // underlying read per byte.
            while((ch=in.read()) != -1){
                swapStream.write(ch);
            }
            return swapStream.toByteArray();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            // Closing runs even after a successful read and also closes the caller's stream. A
            // failing close surfaces as a RuntimeException instead of the result, and an
            // IOException while reading yields null.
            closeIO(inStream,in,swapStream);
        }
        return byt;
    }

    /**
     * 关闭IO
     *
     * @param closeables
     */
    public static void closeIO(Closeable... closeables) {
        if (null == closeables || closeables.length <= 0) {
            return;
        }
        for (Closeable cb : closeables) {
            try {
                if (null == cb) {
                    continue;
                }
                cb.close();
            } catch (IOException e) {
                // The first failing close throws, so streams later in the list are left open.
                throw new RuntimeException("closeIO", e);
            }
        }
    }
}
