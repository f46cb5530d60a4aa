/*
 * Base page model for the debug server that keeps the debugger and page settings. At construction
 * it fills the "NavItems" model entry with one navigation item per DebugServerPages constant, so
 * every subclass instance already carries the full sidebar. Its title comes from the debugger's
 * root object when one can be read.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.DebugServerPages;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageModel;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;

import java.util.List;

public class DebugsSrvPageModelBase extends HtmlPageModel
{
    private static final String SIDEBARTITLE = "DEBUGSERVER";
    private Debugger debugger;
    private HtmlPageSettings htmlSets;

    public DebugsSrvPageModelBase(String title, Debugger debugger, HtmlPageSettings htmlSets)
    {
        super(title);
        this.debugger = debugger;
        this.htmlSets = htmlSets;
        // This runs in the constructor, so the navigation list exists even while the debugger and
        // settings are still null.
        initNavItems();
    }
    
    private void initNavItems()
    {
        List<NavigationItem> navItems = new EgList<>();
        // values() keeps declaration order, so the sidebar lists pages in the order the enum
        // declares them.
        for (DebugServerPages dsp : DebugServerPages.values())
        {
            navItems.add(new NavigationItem(dsp.getTitle(), dsp.getIcon(), dsp.getUriPostFix()));
        }
        getModels().put("NavItems", navItems);
    }

    public String getSidebartitle()
    {
        return SIDEBARTITLE;
    }

    @Override
    public String getTitle()
    {
        // Any failure falls back to the constructor title. A model built with a null debugger, as
        // the resource base builds it before init, shows that title.
        try
        {
            return debugger.getRootObject().getName();
        } catch (Exception e)
        {
            return super.getTitle();
        }
    }

    public Debugger getDebugger()
    {
        return debugger;
    }

    public void setDebugger(Debugger debugger)
    {
        this.debugger = debugger;
    }

    public HtmlPageSettings getHtmlSets()
    {
        return htmlSets;
    }

    public void setHtmlSets(HtmlPageSettings htmlSets)
    {
        this.htmlSets = htmlSets;
    }

    @Override
    public String toString()
    {
        return "DebugsSrvPageModelBase [debugger=" + debugger + ", htmlSets=" + htmlSets + "]";
    }
}
