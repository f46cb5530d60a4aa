/*
 * Command-line check that loads test data from two file paths and runs the production beam
 * selection on its job. When a beamset is chosen, it finds the beam used by the first job group
 * and computes speed and power, printing each result. error_no records the codes set on failure,
 * while main ignores the returned flag.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.io.DoBeamSelection;
import com.dorviza.dfs.grapholas.Gui.io.ExposeParameter;
import com.dorviza.dfs.grapholas.Gui.io.SelectedBeam;
import com.dorviza.dfs.grapholas.Gui.io.SpeedPowerObject;
import com.dorviza.dfs.grapholas.Gui.io.WritePar;
import com.dorviza.dfs.grapholas.Tools.Quality;

public class CheckBeams {
	
	int error_no=0;

	private boolean doProductionBeamSelection(TestData td){
		// The flag passed is true only for plane number 1.
		boolean doBeamsel=td.gui.evo.doBeamSelection(td.planeNr==1);
		int useBeam=-1;
		boolean fmode=false;
		Quality.Beamset bs=null;
		// Forces absLog to 1 before it is passed to the beam selection below.
		td.gui.evo.dProp.absLog=1;
		if(doBeamsel && !fmode){
			DoBeamSelection dbs=new DoBeamSelection(td.gui.evo,td.gui);
			useBeam=dbs.selectAdvBeamFromJob(td.jobO, td.gui.evo.dProp.absLog,td.outType);
			bs=dbs.getBeamSet();
			// Checks td.evo but logs through td.gui.evo.
			if(td.evo!=null && bs!=null){
				td.gui.evo.addLine("Selected beam :"+bs +" from beamtable="+bs.tablename);
			}
		}
		System.out.println("doBeamsel="+doBeamsel+" bs="+bs+" fmode="+fmode);
		boolean noHost=false;
			
		
		boolean ok=true;
		// fmode and noHost are fixed false here, so this fails only when selection was wanted and
		// no beamset came back.
		if(doBeamsel && bs==null && !fmode && !noHost){
			System.out.println("Error: evo.doBeamSelection="+doBeamsel+" bs="+bs+" fmode="+fmode);
			ok=false;
			error_no=966;
		}
		
		if(bs!=null){
			System.out.println("Selected beam="+useBeam+" bs="+bs);
			
			// Dummy power is used unless suiteNo is 6 and useDfsDummyPower is off.
			boolean dummy=(td.evo.suiteNo!=6 || td.evo.dProp.useDfsDummyPower);
			
			ExposeParameter ep=new ExposeParameter(td.evo,dummy);
			int jobGroupIdx=0;
			SelectedBeam sb = ep.findUsedBeam(td.jobO, td.jobO.p[jobGroupIdx], bs,false);
			if(sb==null){
				error_no=65536;
				System.out.println("sb=null no beam found!");
				return false;
			}else{
				SpeedPowerObject o=WritePar.getSpeedAndPower(td.jobO, jobGroupIdx, td.gui.evo, sb,true,td.evo.partSpeed);
				// This failure clears ok but leaves error_no as it was.
				if(!o.ok){
					System.out.println("Error: Not possible to calculate spped and power!");
					ok=false;
				}else{
					System.out.println("Selected speed="+o.sb.speed);
					System.out.println("Selected power="+o.sb.power);
				}
			}
		}
		
		return ok;
	}
	
	public static void main(String[] args) 	{
		CheckBeams cb=new CheckBeams();
		String file=null,sFile=null;
		try{
			// Fewer than two arguments throws an index exception, which the catch below prints.
			if(args[0]!=null){
				file=args[0];
			}
			if(args[1]!=null){
				sFile=args[1];
			}
			TestData td=new TestData();
			if(!td.load(file,sFile)){
				System.out.println("Error loading test-data file:"+file);
				System.exit(0);
			}else{
				cb.doProductionBeamSelection(td);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
