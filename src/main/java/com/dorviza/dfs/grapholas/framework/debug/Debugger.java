package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.log.DebugLogHandler;
import com.dorviza.dfs.grapholas.framework.base.log.LogConfig;

/**
 * Dieses Objekt zeichent sich dadurch aus, dass es 2 Aufgaben hat. Es ist ein
 * DebugObject und hat selbst eine Wartung um alle DebugObjekte im System
 * handhaben zu k√∂nnen. <br>
 * 
 */
public class Debugger extends Debuggable {
	// ==========================FIELDS===========================================
	private final DebuggerContainer rootObject; // Wurzelobjekt fuer die
												// Objekt Navigation.
	private final DebuggerContainerList watchList; // Liste die alle Objekte
																	// enth√§lt
																	// die ge"watched"
																	// werden.
	private DebugLogHandler dbgLogHandler;

	// ==========================METHODS==========================================
	public Debugger(DebuggerContainer root) {
		// Registered under DEBUGUTIL, so the on/off callbacks below follow that debug class.
		super(DebugClass.DEBUGUTIL);
		this.rootObject = root;
		this.watchList = new DebuggerContainerList();
		if (isOnDebug()) debugChangedOn();
	}

	/**
	 * Metode zum entfernen des Objektes aus dem Watch
	 */
	public boolean removeObjectFromWatch(DebuggerContainer obj) {
		return watchList.remove(obj);
	}

	public boolean addObjectToWatch(DebuggerContainer obj) {
		logDEBUGLOW("Add object to WatchList:" + obj.getName());
		return watchList.add(obj);
	}

	public boolean removeObjectfromWatch(String name) {
		// The name lookup ignores case and takes the first match. An unknown name returns false
		// without touching the list.
		DebuggerContainer obj = this.watchList.getObjByName(name);
		if (obj != null)
			return removeObjectFromWatch(obj);
		return false;
	}

	/**
	 * Metode zum auslesen der Watch Liste.
	 * 
	 * @return Liste der beobachteten Objekte.
	 */
	public DebuggerContainerList getWatchList() {
		// Returns the debugger's own list, so changes made by callers affect the watch list
		// directly.
		return this.watchList;
	}

	/**
	 * Metode zum löschen der Gesamten Liste
	 */
	public void clearWatchList() {
		this.watchList.clear();
	}

	/**
	 * Methode zum abgreifen des Root Objektes für den Webzugriff.
	 * 
	 * @return Root Objekt.
	 */
	public synchronized DebuggerContainer getRootObject() {
		return rootObject;
	}

	/**
	 * Methode liefert die L√§nge der Watch Liste
	 * 
	 * @return Anzahl der Eintr√§ge in der Liste
	 */
	public int getWatchListLength() {
		return watchList.size();
	}

	public DebugLogHandler getDebugLogHandler() {
		// Null before debugging is first switched on and again after it is switched off.
		return dbgLogHandler;
	}

	@Override
	public void onDebugChangedOn() {
		// A new handler is made and registered when debugging turns on and none is registered yet.
		if (dbgLogHandler == null) {
			dbgLogHandler = new DebugLogHandler();
			LogConfig.addLogHandler(dbgLogHandler);
		}
	}

	@Override
	public void onDebugChangedOff() {
		// The watch list is emptied before the handler is deregistered. The field is nulled only
		// after LogConfig has released that same instance.
		clearWatchList();
		LogConfig.removeLogHandler(dbgLogHandler);
		dbgLogHandler = null;
	}
}
