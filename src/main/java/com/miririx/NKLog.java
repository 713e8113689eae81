/*
 * Two fixed instances, each with its own tag and level. A line is written only when its priority
 * is at least the instance's level.
 */
package com.miririx;

import android.util.Log;

/**
 * The SDK's two loggers. Lines below the level set by NKConfig (from the asset "log") are
 * dropped. A message with arguments is formatted with String.format.
 */
public class NKLog {
    public static final NKLog MiriRix = new NKLog("MiriRix");
    public static final NKLog gRPC = new NKLog("gRPC");

    private final String tag;
    private int level = Log.VERBOSE;

    private NKLog(String tag) {
        this.tag = tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void d(String message, Object... args) {
        // Android priorities rise from VERBOSE to ERROR, so after setLevel(Log.ERROR) d() writes
        // nothing while e() still writes.
        if (Log.DEBUG >= level) {
            Log.d(tag, format(message, args));
        }
    }

    public void e(String message, Object... args) {
        if (Log.ERROR >= level) {
            Log.e(tag, format(message, args));
        }
    }

    public void e(Throwable throwable) {
        if (Log.ERROR >= level) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    private static String format(String message, Object... args) {
        // Without arguments the message skips String.format, so a literal % in it is written
        // unchanged; a null message becomes "null".
        return args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}
