package com.dorviza.dfs.grapholas.framework.base.app.settingspersist;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;

/**
 * Interface for persisting app settings. 
 *
 * @param <SettingClass> The class of the settings which are used.
 */
public interface AppSettingsPersistor<SettingClass extends AppBaseSettings> {
	/**
	 * Load and deserialize settings
	 * @param settingsClass Settings as class object
	 * @return Object of type settingsClass with saved values
	 */
	public SettingClass loadSettings(Class<? extends AppBaseSettings> settingsClass);
	
	
	/**
	 * Serialize and save settings
	 * @param settings The settings
	 * @return Success or not
	 */
	public boolean saveSettings(Object settings);
}
