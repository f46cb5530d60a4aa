package com.dorviza.dfs.grapholas.framework.base.app;

import com.dorviza.dfs.grapholas.framework.FwVersionInfo;
import com.dorviza.dfs.grapholas.framework.base.Validateable;
import com.dorviza.dfs.grapholas.framework.base.app.settingspersist.AppSettingsPersistor;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.SystemInfo;
import com.dorviza.dfs.grapholas.framework.serializer.Exclude;

/**
 * Default settings for applications based on ApplicationBase. Is extended with application specific settings.
 */
public abstract class AppBaseSettings extends LogBase implements Validateable {
	// some default values
	private static final int DEFAULTDBGSERVERPORT = 5599;

	// app info
	private final String version;

	// user info
	private final String user;
	private final String computerName;

	// settings persistor
	@Exclude
	private AppSettingsPersistor<? extends AppBaseSettings> persist;
	
	/**
	 * Defaults to 5599. isValid treats 0 as unset and rejects it, but negative ports or ports
	 * above 65535 pass.
	 */
	private int debugServerPort;
	
	
	//******************************************************************************************************************
	// Constructor & init
	//******************************************************************************************************************
	
	public AppBaseSettings(AppSettingsPersistor<? extends AppBaseSettings> persistor) {
		// These three are captured from the running system when the object is built. They are
		// final and have no setters.
		this.version = FwVersionInfo.getVers().getVersionString();
		this.user = SystemInfo.getActualUser();
		this.computerName = SystemInfo.getComputerName();
		this.debugServerPort = DEFAULTDBGSERVERPORT;
		this.persist = persistor;
	}

	
	/**
	 * Without a persistor, initSettings cannot load anything. With create set, the save also
	 * fails, so it returns null.
	 */
	public AppBaseSettings() {
		this(null);
	}


	//******************************************************************************************************************
	// Getter/Setter
	//******************************************************************************************************************

	public AppSettingsPersistor<? extends AppBaseSettings> getPersist() {
		return persist;
	}

	
	public void setPersist(AppSettingsPersistor<? extends AppBaseSettings> persist) {
		this.persist = persist;
	}


	public String getVersion() {
		return version;
	}


	public synchronized String getUser() {
		return user;
	}


	public synchronized String getComputername() {
		return computerName;
	}


	public synchronized int getDebugServerPort() {
		return debugServerPort;
	}


	public synchronized void setDebugServerPort(int port) {
		this.debugServerPort = port;
	}
	
	
	//******************************************************************************************************************
	// Methods
	//******************************************************************************************************************
	
	/**
	 * Load configuration settings via the persistor. If they cannot be loaded and create is set,
	 * the current (default) settings are saved instead.
	 * 
	 * @return the loaded settings, or null if none could be loaded
	 */
	public <SettingClass extends AppBaseSettings> SettingClass initSettings(final boolean create) {
		SettingClass res = null;

		// try to load settings
		if(persist != null) {
			// The persistor is asked for the runtime subclass, so subclass fields are loaded too.
			// The generic cast is unchecked because of erasure, so a type mismatch only shows up
			// as a ClassCastException where the caller assigns the result.
			res = (SettingClass)persist.loadSettings(this.getClass());			
		}
		if(res != null) {
			// loaded settings
			return res;
		}
		// will be here if settingsfile could not be read
		
		// default config file did also not exist -> create with default values
		if(create) {
			// current class has default values: write it to disk
			if(saveSettings() == true) {
				logINFO("Default settings saved");
			} else {
				logERROR("Default settings could not be saved!");
				// A failed save of the defaults ends here with null, same as a failed load.
				return null;
			}
		} else {
			logERROR("Could not read settings");
		}
		
		// Reached only when nothing was loaded, so res is null here whether or not the defaults
		// were saved.
		return res;
	}

	
	/**
	 * Save the current settings via the persistor.
	 * @return true if the settings were saved successfully.
	 */
	private boolean saveSettings() {
		// With no persistor, saving reports failure instead of throwing.
		if(persist != null) {
			return persist.saveSettings(this);
		} else {
			return false;
		}
	}
	

	//******************************************************************************************************************
	// Overrides
	//******************************************************************************************************************
	
	@Override
	public String toString() {
		return "AppBaseSettings [version=" + version + ", user=" + user + ", computerName=" + computerName
				+ ", debugServerPort=" + debugServerPort + "]";
	}


	//******************************************************************************************************************
	// Validateable override
	//******************************************************************************************************************
	
	@Override
	public boolean isValid() {
		/* Add custom validations here: */
		boolean res = true;
		
		// check for all correct
		try {
			// Any null field or a port of 0 makes the settings invalid. A thrown exception also
			// counts as invalid.
			res &= version != null;
			res &= user != null;
			res &= computerName != null;
			res &= debugServerPort != 0;
		} catch(Exception e) {
			// catch Exceptions if there are NullPointers to be handled
			res = false;
		}
		/* End Validation */
		
		return res;
	}
}
