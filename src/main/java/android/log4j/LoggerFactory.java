/*
 * Static entry point that hands out loggers: getLog finds a factory for the calling thread's
 * context class loader and delegates to its getInstance. Factories live in a static table keyed by
 * that loader. On a miss, LogFactoryImpl is loaded by name through this class's own loader,
 * instantiated reflectively and cached. A null context loader is never used as a key, so in that
 * case every call builds a fresh factory and nothing is cached.
 */
package android.log4j;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

public abstract class LoggerFactory
{
    /**
     * Keyed by context class loader, so code running under different loaders gets separate
     * factories and therefore separate logger caches.
     */
    protected static Hashtable<ClassLoader, LoggerFactory> factories = new Hashtable<ClassLoader, LoggerFactory>();
    
    protected LoggerFactory()
    {
    }
    
    public static Logger getLog(Class<?> clazz) {
        return getFactory().getInstance(clazz);
    }
    
    public static Logger getLog(String name) {
        return getFactory().getInstance(name);
    }

    public abstract Logger getInstance(Class<?> clazz);
    public abstract Logger getInstance(String name);
    
    private static LoggerFactory getFactory(){
        // The context loader is read inside doPrivileged, so the lookup runs with this code's own
        // privileges.
        ClassLoader classLoader = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction<Object>() {
                public Object run() {
                    return getContextClassLoader();
                }
            }
);
        LoggerFactory factory = getCachedFactory(classLoader);
        if(factory == null){
            final String factoryClass = "android.log4j.LogFactoryImpl";
            // The factory class is loaded through the loader of LoggerFactory itself, not through
            // the context loader used as the cache key.
            factory = newFactory(factoryClass, LoggerFactory.class.getClassLoader());
            if(null != factory){
                cacheFactory(classLoader, factory);
            }
        }
        return factory;
    }
    
    protected static LoggerFactory newFactory(final String factoryClass, final ClassLoader classLoader)
    {
        Object result = AccessController.doPrivileged(new PrivilegedAction<Object>() {
                public Object run() {
                    try {
                        ClassLoader mainClassLoader = classLoader;
                        Class<?> loadedClass;
                        try {
                            // A null loader and a loader that cannot find the class both end up at
                            // Class.forName.
                            if(classLoader != null){
                                loadedClass = mainClassLoader.loadClass(factoryClass);
                            }else {
                                loadedClass = Class.forName(factoryClass);
                            }
                        } catch (ClassNotFoundException e) {
                            loadedClass = Class.forName(factoryClass);
                        }
                        return loadedClass.newInstance();
                    } catch (Exception e) {
                        return new Exception(e);
                    }
                }
            }
);
        return (LoggerFactory) result;
    }
    
    protected static ClassLoader getContextClassLoader(){
        ClassLoader classLoader;
        try{
            // Calls Thread.getContextClassLoader by reflection; any exception falls back to the
            // loader of LoggerFactory.
            classLoader = (ClassLoader) Thread.class.getMethod("getContextClassLoader", new Class[0]).invoke(Thread.currentThread(), new Object[0]);
        }catch(Exception e){
            classLoader = LoggerFactory.class.getClassLoader();
        }
        return classLoader;
    }
    
    private static LoggerFactory getCachedFactory(ClassLoader contextClassLoader){
        // A null loader never matches a cached factory, which forces getFactory to build a new
        // one.
        return contextClassLoader != null ? factories.get(contextClassLoader) : null;
    }
    
    private static void cacheFactory(ClassLoader classLoader, LoggerFactory factory){
        if(classLoader != null && factory != null){
            factories.put(classLoader, factory);
        }
    }
    
}
