/*
 * Declares the tool's settings type, adding nothing to the base settings.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;

public class PlateIdPlacerToolSettings extends AppBaseSettings {

}
