/*
 * Creates and caches one logger per name. getInstance looks the name up in a table; on a miss,
 * newInstance builds a SimpleLog through a reflected one-String constructor, which
 * getLogConstructor looks up once and then keeps. loadClass tries the thread's context class
 * loader first and falls back to Class.forName. Any failure while building a logger is printed to
 * standard error, and newInstance returns null.
 */
package android.log4j;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

class LogFactoryImpl extends LoggerFactory {
	protected Hashtable<String, Logger> instances;
	protected Constructor<?> logConstructor;
	protected Class<?>[] logConstructorSignature;

	public LogFactoryImpl() {
		instances = new Hashtable<String, Logger>();
		logConstructor = null;
		logConstructorSignature = (new Class[] { java.lang.String.class });
	}

    /**
     * Loggers requested by class share the cache entry of the class's fully qualified name.
     */
    public Logger getInstance(Class<?> clazz)
    {
        return getInstance(clazz.getName());
    }
	public Logger getInstance(String name) {
		// On a miss, the new logger is stored so that later lookups of the same name return that
		// object.
		Logger instance = instances.get(name);
		if (instance == null) {
			instance = newInstance(name);
			instances.put(name, instance);
		}
		return instance;
	}

	/**
	 * Keeps the constructor after the first successful lookup; a failed lookup leaves the field
	 * null and returns null, so the next call tries again.
	 */
	protected Constructor<?> getLogConstructor() {
        if(logConstructor != null)
            return logConstructor;
        try {
			logConstructor = loadClass("android.log4j.SimpleLog")
					.getConstructor(logConstructorSignature);
            return logConstructor;
        } catch (Exception e) {
			return null;
		}
	}
    private static Class<?> loadClass(final String className)
    throws ClassNotFoundException{
        Object result = AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                ClassLoader classLoader = LogFactoryImpl.getContextClassLoader();
                if (classLoader != null){
                    try{
                        return classLoader.loadClass(className);
                    }catch (ClassNotFoundException e){}
                }
                try{
                    return Class.forName(className);
                }catch (ClassNotFoundException e){
                    return e;
                }
            }
        });
        if( !(result instanceof Class )){
            throw (ClassNotFoundException) result;
        }
        return (Class<?>) result;
    }
	protected Logger newInstance(String name) {
		try {
			Object[] args = { name };
			// If getLogConstructor returned null, this call throws; the catch below prints it and
			// the method returns null.
			return (Logger) getLogConstructor().newInstance(args);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();

		}
		return null;
	}
}
