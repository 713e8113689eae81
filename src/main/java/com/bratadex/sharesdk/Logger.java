/*
 * Thin wrapper over android.util.Log with one shared instance tagged ShareSDK; each call checks
 * the level before logging and turns null messages into the text null. The level is fixed at
 * construction, and at VERBOSE both debug and error output pass.
 */
package com.bratadex.sharesdk;

import android.util.Log;

public class Logger {

    public static Logger logger = new Logger("ShareSDK");

    private String tag;
    private int level = Log.VERBOSE;

    private Logger(String tag) {
        this(tag, Log.VERBOSE);
    }

    private Logger(String tag, int initialLevel) {
        if (tag == null) {
            throw new IllegalArgumentException("Tag cannot be null");
        }

        // Keeps the tag within the 23-character limit that older Android releases enforce for log
        // tags.
        if (23 < tag.length()) {
            this.tag = tag.substring(0, 23);
        } else {
            this.tag = tag;
        }
        this.level = initialLevel;
    }

    /*
       * Formatting
      */

    private String formatMessage(String message, Object... args) {
        String formattedMessage;

        // A bad format string or a null message makes String.format throw IllegalArgumentException
        // or NullPointerException, and the unformatted message is logged instead.
        try {
            formattedMessage = String.format(message, args);
        } catch (IllegalArgumentException | NullPointerException curFormatEx) {
            formattedMessage = safeString(message);
        }

        return formattedMessage;
    }

    private String throwableMessage(Throwable exception) {
        return (exception == null) ? "null" : safeString(exception.getMessage());
    }

    private String safeString(String message) {
        return (message == null) ? "null" : message;
    }

    /*
     * Logging
    */

    public void debug(String message) {
        if (isDebugEnabled()) {
            Log.d(tag, safeString(message));
        }
    }

    public void debugFormat(String message, Object... args) {
        if (isDebugEnabled()) {
            message = formatMessage(message, args);
            Log.d(tag, safeString(message));
        }
    }

    public void logException(Throwable e) {
        if (isErrorEnabled()) {
            Log.e(tag, throwableMessage(e), e);
        }
    }

    public boolean isDebugEnabled() {
        // Android levels grow with severity (VERBOSE 2, DEBUG 3, ERROR 6), so a level is enabled
        // when it is at or above the configured one.
        return Log.DEBUG >= level;
    }

    /*
     * Error logging
    */

    public void logError(String message) {
        if (isErrorEnabled()) {
            Log.e(tag, safeString(message));
        }
    }

    public boolean isErrorEnabled() {
        return Log.ERROR >= level;
    }
}
