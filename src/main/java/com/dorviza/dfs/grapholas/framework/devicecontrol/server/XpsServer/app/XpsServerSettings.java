/*
 * Settings for the XPS server app. Both constructors give the base settings the same default
 * server port. The no-argument constructor also builds model settings that point at a fixed
 * default core address with default socket settings. isValid combines the base check with the
 * model settings' own check.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.app;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppSettingsBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsServerModelSettings;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;

public class XpsServerSettings extends UdmServerAppSettingsBase {
	private static final int DEFAULTXPSSERVERPORT = 5678;
	private static final Domain DEFAULTCOREURL = new Domain("10.31.181.68", 5545);
	private final XpsServerModelSettings XpsSrvCtrlSettings;

	public XpsServerSettings(XpsServerModelSettings xpsSrvCtrlSettings) {
		super(DEFAULTXPSSERVERPORT);
		XpsSrvCtrlSettings = xpsSrvCtrlSettings;
	}

	public XpsServerSettings() {
		super(DEFAULTXPSSERVERPORT);
		XpsSrvCtrlSettings = new XpsServerModelSettings(DEFAULTCOREURL, new StringSocketSettings());
	}

	public XpsServerModelSettings getXpsSrvCtrlSettings() {
		return XpsSrvCtrlSettings;
	}

	@Override
	public boolean isValid() {
		boolean res = super.isValid();
		try {
			// &= keeps a false result from the base check. An exception from the model settings'
			// check is logged and counts as invalid.
			res &= XpsSrvCtrlSettings.isValid();
		} catch (Exception e) {
			logERROR("Error on validating XPS server settings", e);
			res = false;
		}
		return res;
	}
}
