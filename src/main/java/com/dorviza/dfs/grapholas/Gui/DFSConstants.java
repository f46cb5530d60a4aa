/*
 * Holds one shared string constant, the cut-frame marker text.
 */
package com.dorviza.dfs.grapholas.Gui;

/**
 * Constants-class
 */
public class DFSConstants {
    public static final String FRAMESTRING = "cut-frame:";
}
