/*
 * Debug page model for the HTML settings page; it adds no fields and only changes toString to show
 * the page settings.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;

// No datafields needed 
public class HtmlSettingsModel extends DebugPageModel
{

    public HtmlSettingsModel(Debugger debugger, HtmlPageSettings sets)
    {
        super(debugger, sets);
    }
    
    @Override
    public String toString()
    {
        return HtmlSettingsModel.class.getSimpleName() + ":" + getHtmlSets();
    }

}
