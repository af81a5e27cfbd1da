// Stand-in: the maker's image crop library (com.sec.android.crop, not served): an output stream that
// stops a long write when the writing thread is interrupted.
package com.sec.android.crop.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class InterruptableOutputStream extends FilterOutputStream {
    public InterruptableOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        checkInterrupted();
        out.write(b);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        checkInterrupted();
        out.write(buffer, offset, count);
    }

    private static void checkInterrupted() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException();
        }
    }
}
