/*
 * Static logging front end that prefixes each message with the calling class and method, and
 * writes only when logging is switched on. Warn and error output needs the tag's Android log level
 * and debug mode; verbose and debug output also needs verbose mode. Most helpers log under the tag
 * ads_log, while the tag-taking ones use the caller's tag.
 */
package net.nend.support;

import android.util.Log;

final class SdkLog {

    private SdkLog() {
    }

    private static boolean isLoggable(String tag, int level) {
        switch (level) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return (Log.isLoggable(tag, level) && SdkUtil.isDebugMode() && SdkUtil.isVerboseMode());
            default:
                return (Log.isLoggable(tag, level) && SdkUtil.isDebugMode());
        }
    }

    private static int printLog(int level, String tag, String msg, Throwable e) {
        int result = 0;
        if (isLoggable(tag, level)) {
            // Depth 4 is read as the frame that called the public helper, which holds only when
            // printLog is reached through exactly one helper method.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            String className = caller.getClassName();
            String method = caller.getMethodName();
            msg = className + "." + method + ":\n" + msg;
            if (e != null) {
                // The cause's full stack trace follows the caller-prefixed text.
                msg += '\n' + Log.getStackTraceString(e);
            }
            // Returns the byte count from Log.println, or 0 when the message was filtered out.
            result = Log.println(level, tag, msg);
        }
        return result;
    }

    static int verbose(String msg) {
        return printLog(Log.VERBOSE, "ads_log", msg, null);
    }

    static int debug(String msg) {
        return printLog(Log.DEBUG, "ads_log", msg, null);
    }

    static int debugWithTag(String tag, String msg) {
        return printLog(Log.DEBUG, tag, msg, null);
    }

    static int debugWithError(SdkError err, Throwable e) {
        return printLog(Log.DEBUG, "ads_log", err.getMessage(), e);
    }

    static int warnWithError(String msg, Throwable e) {
        return printLog(Log.WARN, "ads_log", msg, e);
    }

    static int warnWithTag(String tag, String msg) {
        return printLog(Log.WARN, tag, msg, null);
    }

    static int warn(SdkError e) {
        return printLog(Log.WARN, "ads_log", e.getMessage(), null);
    }

    static int warnWithDetail(SdkError err, String detail) {
        return printLog(Log.WARN, "ads_log", err.getMessage(detail), null);
    }

    static int warnWithCause(SdkError err, Throwable e) {
        return printLog(Log.WARN, "ads_log", err.getMessage(), e);
    }

    // error
    static int error(String tag, String msg, Throwable e) {
        return printLog(Log.ERROR, tag, msg, e);
    }

    static int errorWithCause(SdkError err, Throwable e) {
        return printLog(Log.ERROR, "ads_log", err.getMessage(), e);
    }
}
