/*
 * Holds three cards, the auto, manual and run panels, each built from the same model and exposure
 * panel, and switches between them by index.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.CardPanel;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;

import javax.swing.JPanel;

public class ExposeCardPanel extends CardPanel {
    private static final long serialVersionUID = 988778633L;
    /**
     * Indexed by the AUTO, MANUAL and RUN constants.
     */
    public JPanel[] cards=new JPanel[3];
    
    
	public static final int AUTO=0;
	public static final int MANUAL=1;
	public static final int RUN=2;
    
    
    public ExposeCardPanel( ExposeModel model,HawkExposePanel p) {
	    cards[AUTO]=new CrystalAuto_Ui(model,p);	 
	    cards[RUN]=new CrystalRun_Ui(model,p);
	    cards[MANUAL]=new CrystalManual_Ui(model,p);
	}

	/**
	 * The index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void switchToCard(int i) {
	    showCard(cards[i]);
	}

}
