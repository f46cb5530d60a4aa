/*
 * Pairs a display text, returned by toString, with an integer type tag.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

public class PSComboElement {
    public int type=0;
    public String display;
    public PSComboElement(String p,int type){
        display=p;
        this.type=type;
    }

    public String toString(){
        return display;
    }
	
}
