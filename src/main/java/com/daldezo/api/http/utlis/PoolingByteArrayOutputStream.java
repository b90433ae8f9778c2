/*
 * A ByteArrayOutputStream whose backing arrays are borrowed from a ByteArrayPool and handed back
 * when the stream grows or closes. Callers must close it when finished: close returns the array
 * and clears buf.
 */
package com.daldezo.api.http.utlis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream{

    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
       this(pool, PoolingByteArrayOutputStream.DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.mPool = pool;
        // Never asks the pool for fewer than 256 bytes, even if a smaller size is passed.
        this.buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        mPool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        this.mPool.returnBuf(this.buf);
    }

    /**
     * Grows the buffer from the pool so that {@code extra} more bytes fit.
     */
    private void expand(int extra) {
        if (this.count + extra > this.buf.length) {
            // Asks for twice the needed size, so with count 200 and extra 100 the request is 600
            // bytes.
            byte[] newBuf = this.mPool.getBuf((this.count + extra) * 2);
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.mPool.returnBuf(this.buf);
            this.buf = newBuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing first gives the superclass room for len bytes.
        this.expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.expand(1);
        super.write(oneByte);
    }
}
