/*
 * Loads and saves application settings as JSON in the single file given at construction; each
 * direction logs its own failure and reports it by return value (null or false) rather than
 * throwing.
 */
package com.dorviza.dfs.grapholas.framework.base.app.settingspersist;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;

import java.io.File;

public class SettingsJsonFilePersist<SettingClass extends AppBaseSettings> extends LogBase implements AppSettingsPersistor<SettingClass> {
	private File cfg;

	public SettingsJsonFilePersist(File cfgFile) {
		super();
		this.cfg = cfgFile;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public SettingClass loadSettings(Class<? extends AppBaseSettings> clss) {
		try {
			// load settings
			JsonSerializer js = new JsonSerializer();
			// The cast is unchecked under erasure, so nothing here verifies that the object built
			// for clss is a SettingClass.
			return (SettingClass)js.deserializeObject(cfg, clss);
		} catch(Exception e) {
			// Any exception while reading or parsing ends here with null, which
			// AppBaseSettings.initSettings treats as "nothing loaded".
			logERROR("Could not load settings from: " + cfg.getAbsolutePath(), e);
			return null;
		}
	}

	@Override
	public boolean saveSettings(Object settings) {
		try {
			// serialize the generated default settings
			JsonSerializer js = new JsonSerializer(true);
			js.serializeObject(settings, cfg);
			return true;
		} catch(Exception e) {
			logERROR("Could not save settings to: " + cfg.getAbsolutePath() + "!", e);
			return false;
		}
	}
}
