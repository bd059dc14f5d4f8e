/*
 * Collects every byte of a stream in memory and decodes it as UTF-8 once at the end; a non-null
 * stream is always closed, and I/O failures are printed rather than thrown.
 */
package com.dorleno.track.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * 读出整个流(UTF-8)并关闭它；读失败返回null
     */
    public static String readInputStream(InputStream inputStream) {
        // A null stream gives null and there is nothing to close.
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Decoding only after the last chunk keeps intact a multi-byte character split across
            // two 1024-byte reads.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
