/*
 * Holds the image names that HTMLHelp collects while building a page.
 */
package com.dorviza.dfs.grapholas.HTMLHelp;

import java.util.ArrayList;

public class picList {
    public ArrayList<String> liste=new ArrayList();
}
