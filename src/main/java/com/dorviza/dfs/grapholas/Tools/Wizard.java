/*
 * Contract for moving through pages forward, back, to start, with titles.
 */
package com.dorviza.dfs.grapholas.Tools;

public interface Wizard {
    public void doNextPage();
    public void doPreviousPage();
    public void showPage();
    public void resetToFirstPage();
    public String getPageTitle();
}
