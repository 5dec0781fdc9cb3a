package com.ralvaro.makeup.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Second name of {@link StreamUtils2#readString}.
 */
public class StreamUtils {

    public static String readString(InputStream in) throws IOException {
        String s = StreamUtils2.readString(in);
        if (s == null) {
            throw new IOException("stream not readable");
        }
        return s;
    }
}
