package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

/**
 * One entry of the side bar: its title, its icon name and the page it links to.
 */
public class NavigationItem
{
    private final String title;
    private final String icon;
    private final String uri;

    public NavigationItem(String title, String icon, String uri)
    {
        this.title = title;
        this.icon = icon;
        this.uri = uri;
    }

    public String getTitle()
    {
        return title;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getUri()
    {
        return uri;
    }
}
