package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.algorithm;

import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content.ContentDefinition;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.placer.Placer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.Solution;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionList;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution.SolutionSet;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

public class AlgorithmLineBreak extends AlgorithmBase {

	private int maxLines;

	private String linebreakReplace = " ";

	public AlgorithmLineBreak(ContentDefinition cnt, SolutionSet solSet, Placer placer, AlgorithmBase nextAlgorithm, int maxLines) {
		super(cnt, solSet, placer, nextAlgorithm);

		setMaxLines(maxLines);
	}

	public AlgorithmLineBreak(ContentDefinition cnt, SolutionSet solSet, Placer placer, int maxLines) {
		this(cnt, solSet, placer, null, maxLines);
	}

	@Override
	protected boolean isAlgorithmApplicable(Solution el2Place) {
		
		// Wenn Element nicht vom Typ ElementText ist kann der Algorithmus nicht angewendet werden
		if (el2Place.getElement() instanceof ElementText) {
			return true;
		}
		
		return false;
	}

	@Override
	protected SolutionList createSolutions(Solution sol2Place) throws CloneNotSupportedException {
		
		SolutionList tmpList = new SolutionList(maxLines+1);
		
		for(int lineBreaks = 0 ; lineBreaks <= maxLines ; lineBreaks++){
			
			Solution solClone = sol2Place.clone();
			
			// Penalty beachten
			int actualLineBreaks = ((ElementText)solClone.getElement()).getText().length;
			int lineBreakDiff = Math.abs(actualLineBreaks - lineBreaks);
			solClone.addPenalty(lineBreakDiff * LINEBREAKPENALTY);
			
			// Only variants that actually change the text are offered. Keeping the current line
			// count, or a target of 0, yields no candidate here.
			if(changeLinebreak((ElementText) solClone.getElement(), lineBreaks)){
				tryAdd2PossibleSolutionList(solClone, tmpList);
			}
		}
		
		return tmpList;
	}
	
	private boolean changeLinebreak(ElementText el, int linebreaks) {
		
		// get Text(s) and check if linebreak needed
		String[] txts = el.getText();
		
		// only change something when Linebreak is needed!
		if(txts.length == linebreaks){
			return false;
		}
		
		// at least one line is needed to split the text into
		if(linebreaks < 1){
			return false;
		}
				
		String allTxts = StringUtil.array2String(txts, linebreakReplace);
		
		// All lines are joined with a space and split into equal parts, with the last part taking
		// the remainder. For example, 7 characters into 3 lines gives parts of 2, 2 and 3, each of
		// which is trimmed.
		int partLength = allTxts.length()/linebreaks;
		
		// not enough characters to divide string 
		if(partLength < 1){
			return false;
		}
		
		el.removeText();
		
		String tmp;
		int start, stop;
		for(int i = 0 ; i < linebreaks ; i++){
			
			// split into equal parts, the last part takes the remainder
			start = i*partLength;
			stop = (i+1)*partLength;
			
			if(i+1 == linebreaks){
				stop = allTxts.length();
			}
			
			tmp = allTxts.substring(start, stop);
			
			// insert part into element
			el.addText(tmp.trim());
		}
		
		return true;
	}

	protected int getMaxLines() {
		return maxLines;
	}

	protected void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		logDEBUGLOW("max. Lines set to: " + this.maxLines);
	}
}
