package android.log4j;

/**
 * A named logger, handed out by LoggerFactory; SimpleLog is the implementation.
 */
public interface Logger {
	void debug(Object message);
	void debug(Object message, Throwable t);
	void info(Object message);
	void info(Object message, Throwable t);
	void warn(Object message);
	void warn(Object message, Throwable t);
	void error(Object message);
	void error(Object message, Throwable t);
	boolean isDebugEnabled();
	boolean isInfoEnabled();
	boolean isWarnEnabled();
	boolean isErrorEnabled();
}
