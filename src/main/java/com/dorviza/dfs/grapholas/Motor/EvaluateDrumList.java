package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.SpeedEntry;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Groups speed table entries by plate thickness and tells whether a given
 * thickness and speed needs tape.
 */
public class EvaluateDrumList {
	private Vector<Vector<SpeedEntry>> thArray;	// list of lists, grouped by thickness
	private String tapeInfo;					// tape information from last needTape call
	
	/**
	 * With null input thArray stays null, and every later call throws NullPointerException. An
	 * empty Vector makes firstElement throw NoSuchElementException.
	 */
	public EvaluateDrumList ( Vector<SpeedEntry> se) {
		if (se != null){
			filterByThickness(se);
		}
	}
	
	public ArrayList<Double> getPlateThicknesses (){
		ArrayList<Double> ret = new ArrayList<Double>();
		for (int n=0; n<thArray.size(); n++){
			Vector<SpeedEntry> e = thArray.elementAt(n);
			ret.add(new Double(e.firstElement().getX().doubleValue()));
		} // for
		return ret;
	} // getPlateThicknesses

	public boolean isValidTable(){
		return (thArray.size() > 0);
	}// isValidTable
	
	public boolean needTape (double thickness, double speed) throws Exception { 
		boolean need = false;
		Vector<SpeedEntry> se = getByThickness(thickness);
		int index = 0; boolean found = false;
		for (int n=0; n<se.size(); n++){
			SpeedEntry t = se.elementAt(n);
			// scan for first value >= speed
			if ( speed <= t.getY().doubleValue() ) {
				index = n;
				need = t.hasValidTapeFlag();
				tapeInfo = t.getFlags();
				found = true;
				break;
			} // if
		} // for
		// A speed above every entry in the group throws NoJobSpeedException, and tapeInfo keeps
		// its previous value.
		if (!found) {
			throw new NoJobSpeedException();
		}
		return need;
	}// needTape


	// split list into sublists of consecutive entries with equal thickness
	private void filterByThickness (Vector<SpeedEntry> se) {
		this.thArray = new Vector<Vector<SpeedEntry>>();
		SpeedEntry  e = se.firstElement();
		double old = e.getX().doubleValue();
		Vector<SpeedEntry> tmp = new Vector<SpeedEntry>();
		tmp.addElement(e); 
		for (int n=1; n<se.size(); n++){
			SpeedEntry t = se.elementAt(n);
			if (t.getX().doubleValue() != old){
				this.thArray.addElement(tmp);
				tmp = new Vector<SpeedEntry>();
			}// if
			tmp.addElement(t);
			old = t.getX().doubleValue();
		} // for
		// and finaly add last object:
		if (tmp.size() > 0)	this.thArray.addElement(tmp);
	}// filterByThickness

	/**
	 * Takes the last group whose thickness is not above the request. For groups 1.14, 1.7 and
	 * 2.84, a request of 2.0 gives 1.7, and 0.5 falls back to the first group, 1.14.
	 */
	private Vector<SpeedEntry> getByThickness( double thickness){
		int selIndx = 0;
		for (int n=1; n<thArray.size(); n++){
			Vector<SpeedEntry> t = thArray.elementAt(n);
			if ( thickness >= getThickness(t) ) selIndx = n;
		} // for
		return thArray.elementAt(selIndx) ;
	}// getByThickness

	private double getThickness (Vector<SpeedEntry> se){
		SpeedEntry e = se.firstElement();
		return ( e.getX().doubleValue() );
	} // getThickness

	public String getTapeInfo( ){
		return tapeInfo;
	}// getTapeInfo

} // end of EvaluateDrumList
