/*
 * Shows up to six grouping keys of the parent's image set as one label line, and rebuilds that
 * line on each call to update.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Gui.GuiMain;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GroupInfo extends JPanel {

	private static final long serialVersionUID = 987649874623843L;

	AEMergeQueueViewUI parnt;
	
	JLabel la;
	
	public static final int MAX = 6;
	
	public GroupInfo( GuiMain gui, AEMergeQueueViewUI parnt) {
		
		this.parnt = parnt;
		
		la = new JLabel( "");
		add( la);
	}
	
	public void update() {
		
		String[][] myKeys = parnt.imageSet.getGroupingKeys();
		String txt = "";
		boolean found = false;
		int c = 0;
		// count keys to show
		for( int n = 0; n < MAX; n++) {
			if( myKeys[ n][1] != null && !myKeys[ n][ 1].equalsIgnoreCase( "null")) {
				c++;
			}
		}
		int pos = 0;
		// Entries whose value is null or the text "null" in any letter case are skipped. c counts
		// the remaining pairs, so "; " goes only between shown pairs: two valid pairs give "a=1;
		// b=2". When no pair is valid, the label is cleared.
		for( int n = 0; n < MAX; n++) {
			if( myKeys[ n][ 1] != null) {
				if( !myKeys[ n][ 1].equalsIgnoreCase( "null")) {
					txt += myKeys[ n][ 0] + "=" + myKeys[ n][ 1] + "";
					if( pos < c - 1)
						txt += "; ";
					pos++;
					found = true;
				}
			}
		}
		if( found) {
			txt = "More Grouping Keys: " + txt;
		}
		
		la.setText( txt);
	}
}
