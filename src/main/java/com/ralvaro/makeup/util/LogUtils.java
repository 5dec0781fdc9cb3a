package com.ralvaro.makeup.util;

/**
 * Second name of {@link Logger2}: it only logs.
 */
public class LogUtils {

    public static void log(String msg) {
        Logger2.log(msg);
    }
}
