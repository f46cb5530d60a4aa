/*
 * Takes a snapshot for one job: the ink name of its current image and, outside single mode, the
 * isSelected flags of the master, reference, use and separation cells, one column per separation.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Tools.Converter;

public class TemplateSepObject  {
	EskoPatcherModel epm ;
	JobObject jobO;
	boolean single=true;
	boolean[][] tableState=null;
	String sepColor="";
	
	public TemplateSepObject(EskoPatcherModel epm, JobObject jobO) {
		super();
		this.epm =epm;
		this.jobO = jobO;
		int imageNr=jobO.getImageNr();
		single=epm.tableMode==EskoPatcherModel.SINGLEMODE;
		int sepCount=epm.tabelModel.separations.length;
		// rows: master, reference, use, separation selection
		tableState=new boolean [4][sepCount];
		// In single mode the array stays all false.
		if(!single){
			for (int n = 0; n < sepCount; n++) {
				tableState[0][n]=epm.tabelModel.master[n].isSelected;
				tableState[1][n]=epm.tabelModel.reference[n].isSelected;
				tableState[2][n]=epm.tabelModel.use[n].isSelected;
				tableState[3][n]=epm.tabelModel.separations[n].isSelected;
			}
		}
		sepColor=Converter.getInkName(jobO.p[imageNr].images);
		
			
	}

}
