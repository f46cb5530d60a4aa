/*
 * Lists the debug server pages. Each constant ties a template file to its URI suffix, sidebar
 * title and icon class, and the declaration order is the order of the navigation items.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

public enum DebugServerPages
{

    DASHBOARD       ("dashBoard.ftlh",      "/",                "Dashbaord",         "fa-tachometer-alt" ),
    INVESTIGATOR    ("classtree.ftlh",      "/investigate",     "Class Tree",        "fa-code-branch"    ),
    WATCHLIST       ("watchlist.ftlh",      "/watch",           "Watchlist",         "fa-search"         ),
    LOGGING         ("logPage.ftlh",        "/log",             "Logs",              "fa-stream"         ),
    DEBUGWEBPAGE    ("examplePage.ftlh",    "/example",         "Example Page",      "fa-file-code"      );

    
    private final String templateFile;
    private final String uriPostFix;
    private final String title;
    private final String icon;
    
    private DebugServerPages(String templateFile, String uriPostFix, String title, String icon)
    {
        this.templateFile = templateFile;
        this.uriPostFix = uriPostFix;
        this.title = title;
        this.icon = icon;
        
    }
    public String getTemplateFile()
    {
        return templateFile;
    }
    public String getUriPostFix()
    {
        return uriPostFix;
    }
    
    public synchronized String getTitle()
    {
        return title;
    }
    public synchronized String getIcon()
    {
        return icon;
    }

}
