package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base class of classes that implement debugging. This class supplies the
 * Debugger with the necessary methods. Each object that is a child of Debuggable will
 * be called, if the debug mode of its debug class is changed. Several objects
 * of the same debug class may be debugged.
 */
public abstract class Debuggable extends LogBase {

    /**
     * All classes that should be debugged.
     */
    private static EnumSet<DebugClass> debugClassesEnabled;

    static {
        if (debugClassesEnabled == null) {
            debugClassesEnabled = EnumSet.noneOf(DebugClass.class);
        }
    }

    protected static WeakHashMap<Debuggable, DebugClass> debuggables;

    static {
        if (debuggables == null) {
            debuggables = new WeakHashMap<Debuggable, DebugClass>();
        }
    }

    // Map to hold all debug objects which are connected to this object. Get,
    // Set and remove should be handled in override function to prevent classes
    // to set debug objects or leave it simple.
    // Null if no debug mode activated
    private HashMap<String, Object> additionalDebugObjects;

    public Debuggable(DebugClass debugClass) {
        synchronized (debuggables) {
            debuggables.put(this, debugClass);
        }
    }

    /**
     * @param name
     *            label to access the object directly.
     * @return the object for that label. Null if
     *         not found or not on debug.
     */
    public Object getDebugObject(String name) {
        try {
            return additionalDebugObjects.get(name);
        } catch (Exception e) {
            if (isOnDebug())
                logDEBUGLOW("Could not find debug object with name:" + name);
        }
        return null;
    }

    /**
     * @param name
     *            name of the object
     * @param dbgObject
     *            the object for debugging
     * @return true if the object was added successfully. False if no debug map
     *         is existing (means, debug mode is off).
     */
    public boolean addDebugObject(String name, Object dbgObject) {
        if (additionalDebugObjects != null) {
            additionalDebugObjects.put(name, dbgObject);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param name
     *            object that should be removed
     * @return true if the object was removed successfully, false if not in list
     *         of objects.
     */
    public boolean removeDebugObject(String name) {
        if (additionalDebugObjects != null) {
            return additionalDebugObjects.remove(name) != null;
        } else {
            return false;
        }
    }

    /**
     * Removes all debug object.
     */
    public void clearDebugObjects() {
        if (additionalDebugObjects != null) {
            additionalDebugObjects.clear();
        }
    }

    /**
     * @return a list with classes for which debugging handling is on.
     */
    public synchronized static EgList<DebugClass> getDebugClassesEnabled() {
        EgList<DebugClass> enabledDbgClss = new EgList<DebugClass>();
        for (DebugClass dbg : DebugClass.values()) {
            if (debugClassesEnabled.contains(dbg)) {
                enabledDbgClss.add(dbg);
            }
        }
        return enabledDbgClss;
    }

    /**
     * Starts debugging for all classes implementing the given debug-classes.
     *
     * @param debugClassesEnabled
     */
    public synchronized static void setDebugClassesEnabled(EgList<DebugClass> debugClassesEnabled) {
        // Handle list and enable debugging for all inside
        for (DebugClass cls : debugClassesEnabled) {
            addDebugClass(cls);
        }
        // remove all debug classes that are not on the list
        for (DebugClass cls : DebugClass.values()) {
            if (!debugClassesEnabled.contains(cls)) {
                removeDebugClass(cls);
            }
        }
    }

    /**
     * Will check if only the debugUtil is set in the debugClassEnabled. Currently only the DebugUtils will handle
     * that.
     *
     * @return true iff the DebugUtil is the only element in the debugClassEnabled Enum.
     */
    private static boolean onlyDebugUtilEnabled() {
        // if only DEBUGUTIL enabled
        if (debugClassesEnabled.size() == 1 && debugClassesEnabled.contains(DebugClass.DEBUGUTIL)) {
            return true;
        }
        return false;
    }

    /**
     * Remove debugging for specific classes (via enum).
     *
     * @param clss
     * @return true on success
     */
    public static boolean removeDebugClass(DebugClass clss) {
        boolean doRemove = false;
        if (clss == DebugClass.DEBUGUTIL) {
            // remove DEBUGUTIL only if it is the only one enabled
            if (onlyDebugUtilEnabled()) {
                doRemove = true;
            }

        } else {
            // otherwise remove in any case.
            doRemove = true;
        }
        if (doRemove) {
            debugClassesEnabled.remove(clss);
            staticLog(LogLevel.INFO, "Stop debug for:" + clss, Debuggable.class);
            informDebuggables(false, clss);
            if (onlyDebugUtilEnabled()) {
                removeDebugClass(DebugClass.DEBUGUTIL);
            }

        }

        return doRemove;
    }

    /**
     * Add a class to debug handling (will change the class behaviour if it is
     * implementing Debuggable)
     *
     * @param clss
     */
    public static void addDebugClass(DebugClass clss) {
        if (!(debugClassesEnabled.contains(clss))) // not existing yet?
        {
            // first debug class should start debugUtils.
            if (debugClassesEnabled.isEmpty()) {
                // starting debug utils
                staticLog(LogLevel.INFO, "Starting debug utils", Debuggable.class);
                debugClassesEnabled.add(DebugClass.DEBUGUTIL);
                // informing the implementing classes
                informDebuggables(true, DebugClass.DEBUGUTIL);
            }
            staticLog(LogLevel.INFO, "Starting debug for:" + clss, Debuggable.class);
            debugClassesEnabled.add(clss); // Activate class
            informDebuggables(true, clss);

        }

    }

    /**
     * Shortcut to disable all debugging currently in the list.
     */
    public static void disableAllDebugging() {
        debugClassesEnabled.clear();
        for (DebugClass cls : DebugClass.values()) {
            informDebuggables(false, cls);
        }
        informDebuggables(false, DebugClass.DEBUGUTIL);
    }

    private static EgList<DebugClass> getAllDebugClassesList() {
        EgList<DebugClass> debugClss = new EgList<>();
        for (DebugClass dbgClss : DebugClass.values()) {
            debugClss.add(dbgClss);
        }
        return debugClss;
    }

    /**
     * Shortcut method to enable debugging for all classes at once.
     */
    public static void enableAllDebugging() {
        setDebugClassesEnabled(getAllDebugClassesList());
    }

    /**
     * @return the debug class of this object.
     */
    public synchronized DebugClass getDebugClass() {
        synchronized (debuggables) {
            return debuggables.get(this);
        }
    }

    /**
     * @return true if this class is currently configured for debugging.
     */
    public synchronized boolean isOnDebug() {
        // if this debugclass is added
        if (debugClassesEnabled.contains(getDebugClass())) {
            return true;
            // or is a debugUtil and other classes are enabled
        } else if (getDebugClass() == DebugClass.DEBUGUTIL && !debugClassesEnabled.isEmpty()) {
            return true;
        } else {
            return false;
        }

    }

    private synchronized static void informDebuggables(boolean enableDebug, DebugClass clazz) {
        synchronized (debuggables) {
            Set<Map.Entry<Debuggable, DebugClass>> allEntrys;
            allEntrys = debuggables.entrySet();
            Iterator<Map.Entry<Debuggable, DebugClass>> iterator;
            iterator = allEntrys.iterator();

            while (iterator.hasNext()) {
                Map.Entry<Debuggable, DebugClass> entry = iterator.next();
                if (clazz == entry.getValue()) {
                    try {
                        if (enableDebug) {
                            entry.getKey().debugChangedOn();
                        } else {
                            entry.getKey().debugChangedOff();
                        }
                    } catch (Exception e) {
                        staticLog(LogLevel.DEBUGHIGH, "Could not switch debug to:" + enableDebug + " for object:"
                                + entry.getKey() + "!", e, Debuggable.class);
                    }
                }

            }
        } // synchronized
    }

    /**
     * The is a wrapper for onDebugChangedOn() and only the onDebugChangedOn() function
     * should be using in the implementation.
     */
    public void debugChangedOn() {
        // Clear list so no debug information is in it and then create new list
        // for debugObject holder.
        if (additionalDebugObjects != null) {
            additionalDebugObjects.clear();
        }
        additionalDebugObjects = new HashMap<>();
        onDebugChangedOn();
    }

    /**
     * The is a wrapper for onDebugChangedOff() and only the onDebugChangedOff()
     * function should be using in the implementation.
     */
    public void debugChangedOff() {
        onDebugChangedOff();
        // delete objects and delete list.
        if (additionalDebugObjects != null) {
            additionalDebugObjects.clear();
        }
        additionalDebugObjects = null;
    }

    /**
     * This function has to be implemented by Debuggable elements.
     * This function should start the debugging of the element.
     * This function is automatically called when the debugging this element is activated.
     */
    public abstract void onDebugChangedOn();

    /**
     * This function has to be implemented by Debuggable elements.
     * This function should stop the debugging of the element.
     * This function is automatically called when the debugging this element is deactivated.
     * Element deactivation might not result in a full clearing :-)
     */
    public abstract void onDebugChangedOff();

    /**
     * @return Set of all objects that are held in this moment.
     */
    public static synchronized Set<Debuggable> getDebugObjects() {
        synchronized (debuggables) {
            return new HashSet<Debuggable>(debuggables.keySet());
        }
    }


    /**
     * @param intface
     *            Debuggable has to implemnt this interface.
     * @return all debuggable elements implementing the given interface in
     *         parameter.
     */
    public static synchronized EgList<Debuggable> getDebuggablesWithInterface(Class<?> intface) {
        EgList<Debuggable> res = new EgList();
        Set<Debuggable> allDebugs = getDebugObjects();

        for(Debuggable item:allDebugs)
        {
            if (ReflectionTools.isInterfacePresent(item, intface)) {
                res.add(item);
            }
        }
        return res;
    }

}
