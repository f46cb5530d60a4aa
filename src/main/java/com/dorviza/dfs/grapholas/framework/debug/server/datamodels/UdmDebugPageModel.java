/*
 * Debug page model that only sets the base title to "UniversalDeviceDebugging"; navigation,
 * debugger and settings handling all come from the base.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;

public class UdmDebugPageModel extends DebugsSrvPageModelBase
{
    private static final String TITLE = "UniversalDeviceDebugging";
    
    public UdmDebugPageModel(Debugger debugger, HtmlPageSettings sets)
    {
        super(TITLE,debugger,sets);
    }
    
}
