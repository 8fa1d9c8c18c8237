/*
 * Logger that sends each enabled message to Android's Log and also, when a directory is
 * configured, to a daily file through LogWriteHelper. The constructor reads the logPath and
 * logLevel system properties once, so each instance keeps the settings that were present when it
 * was made. Every public level method checks isLevelEnabled and then calls log. log formats one
 * line holding a timestamp, a level tag, the logger name, the message and an optional stack trace.
 * All instances share one static date formatter.
 */
package android.log4j;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SimpleLog
    implements Logger, Serializable
{

    /**
     * Levels are ordered, and a message passes when its level is at least the current one. So ALL
     * and DEBUG both enable every message, while OFF, being above ERROR, enables none.
     */
    public static final int LOG_LEVEL_ALL = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_OFF = 5;
    private static final long serialVersionUID = 1L;
    /**
     * One static formatter, created in the static initializer, is shared by every instance and
     * every call; a call formats under its lock.
     */
    public static DateFormat dateFormatter;
    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
    protected String logName;
    protected int currentLogLevel;

    /**
     * 日志记录保存的路径
     */
    File logFilePath;
    
    public SimpleLog(String name)
    {
        logName = null;
        logName = name;
        // A missing or empty logPath leaves logFilePath null, and LogWriteHelper then skips file
        // output.
        String logPath = System.getProperty("logPath");
        if (null != logPath && !"".equals(logPath)) {
            logFilePath = new File(logPath);
            if (!logFilePath.exists()) {
                logFilePath.mkdirs();
            }
        }
        // Matching ignores case; a missing or unrecognized value, such as "verbose", falls back to
        // ALL.
        String logLevel = System.getProperty("logLevel");
        if ("all".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_ALL);
        } else if ("debug".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_DEBUG);
        } else if ("info".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_INFO);
        } else if ("warn".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_WARN);
        } else if ("error".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_ERROR);
        } else if ("off".equalsIgnoreCase(logLevel)) {
            setLevel(LOG_LEVEL_OFF);
        } else {
            setLevel(LOG_LEVEL_ALL);
        }
    }

    private void setLevel(int level) {
        currentLogLevel = level;
    }

    private void log(int type, Object message, Throwable t) {
        // A null message produces no output at all, not even for an attached throwable.
        if (message != null) {
            StringBuilder sb = new StringBuilder();
            // SimpleDateFormat is not thread-safe, so callers on several threads take turns.
            synchronized (dateFormatter) {
                sb.append(dateFormatter.format(new Date()));
            }
            sb.append(" ");
            switch (type) {
                case LOG_LEVEL_DEBUG:
                    sb.append("[DEBUG] ");
                    break;

                case LOG_LEVEL_INFO:
                    sb.append("[INFO] ");
                    break;

                case LOG_LEVEL_WARN:
                    sb.append("[WARN] ");
                    break;

                case LOG_LEVEL_ERROR:
                    sb.append("[ERROR] ");
                    break;
            }
            sb.append(logName).append(" - ");
            sb.append(message);
            if (t != null) {
                // The throwable's toString goes in angle brackets, with the full stack trace
                // appended right after it. The file entry therefore spans several lines.
                sb.append(" <");
                sb.append(t.toString());
                sb.append(">");
                StringWriter sw = new StringWriter(1024);
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            }
            // Android Log receives only the plain message without timestamp or trace, except at
            // ERROR, where the throwable is passed along as well.
            switch (type) {
                case LOG_LEVEL_DEBUG:
                    Log.d(logName, String.valueOf(message));
                    break;

                case LOG_LEVEL_INFO:
                    Log.i(logName, String.valueOf(message));
                    break;

                case LOG_LEVEL_WARN:
                    Log.w(logName, String.valueOf(message));
                    break;

                case LOG_LEVEL_ERROR:
                    if (t != null) {
                        Log.e(logName, String.valueOf(message), t);
                    } else {
                        Log.e(logName, String.valueOf(message));
                    }
                    break;
            }
            // The file gets the fully formatted text after the Android Log call; when logFilePath
            // is null, this call writes nothing.
            LogWriteHelper.write(logFilePath, sb.toString());
        }
    }

    protected boolean isLevelEnabled(int logLevel) {
        // With the current level at WARN (3), info gives 2 >= 3, which is false, and error gives 4
        // >= 3, which is true.
        return logLevel >= currentLogLevel;
    }

    public final void debug(Object message) {
        if (isLevelEnabled(LOG_LEVEL_DEBUG)) {
            log(LOG_LEVEL_DEBUG, message, null);
        }
    }
    public final void debug(Object message, Throwable t) {
        if (isLevelEnabled(LOG_LEVEL_DEBUG)) {
            log(LOG_LEVEL_DEBUG, message, t);
        }
    }
    public final void info(Object message) {
        if (isLevelEnabled(LOG_LEVEL_INFO)) {
            log(LOG_LEVEL_INFO, message, null);
        }
    }
    public final void info(Object message, Throwable t) {
        if (isLevelEnabled(LOG_LEVEL_INFO)) {
            log(LOG_LEVEL_INFO, message, t);
        }
    }
    public final void warn(Object message) {
        if (isLevelEnabled(LOG_LEVEL_WARN)) {
            log(LOG_LEVEL_WARN, message, null);
        }
    }
    public final void warn(Object message, Throwable t) {
        if (isLevelEnabled(LOG_LEVEL_WARN)) {
            log(LOG_LEVEL_WARN, message, t);
        }
    }
    public final void error(Object message) {
        if (isLevelEnabled(LOG_LEVEL_ERROR)) {
            log(LOG_LEVEL_ERROR, message, null);
        }
    }
    public final void error(Object message, Throwable t) {
        if (isLevelEnabled(LOG_LEVEL_ERROR)) {
            log(LOG_LEVEL_ERROR, message, t);
        }
    }

    /**
     * These apply the same test as the matching log methods, so callers can skip building a costly
     * message.
     */
    public final boolean isDebugEnabled() {
        return isLevelEnabled(LOG_LEVEL_DEBUG);
    }

    public final boolean isErrorEnabled() {
        return isLevelEnabled(LOG_LEVEL_ERROR);
    }

    public final boolean isInfoEnabled() {
        return isLevelEnabled(LOG_LEVEL_INFO);
    }

    public final boolean isWarnEnabled() {
        return isLevelEnabled(LOG_LEVEL_WARN);
    }

    static{
        // Created once when the class loads, before any instance can log, so log can lock on it
        // without a null check.
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }
}
