/*
 * Opens debug images, optionally with an acm file, in an external viewer run as runw.exe dfsview,
 * inside a ProgressWork dialog started by the constructor. doWork picks either the single debug
 * name or the PP name list depending on isPP. When an acm name is present, it first passes the
 * files through correctOrientation, which rotates and mirrors copies with the rotate_tiled and
 * bitblt commands. finishWork clears the names kept in evo.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

import javax.swing.JFrame;

public class DebugAcm implements ProgressInterface{
    ProgressWork sw;
    EnvironmentObject evo;
    String path;
    /**
     * Selects ppDebugNames and ppacmName, and changes argument order and mirror rules.
     */
    boolean isPP=false;

    public DebugAcm(JFrame parent, EnvironmentObject evo, String path, boolean isPP) 
    {
	this.evo=evo;
	this.isPP=isPP;
	this.path=path;
	
	// The constructor starts the work itself; a failing start is only printed.
	sw=new ProgressWork(parent,this, evo.glf,1);
	boolean useTimer=true;
	
	sw.init(useTimer,0,100,evo.blang.getText(592),evo.blang.getText(847),null);
	try {sw.startWork();}catch(Exception ex) { System.out.println("Failed !");}
    }

    @Override
    public void doWork() 
    {
        String[] file=new String[1];
        file[0]=evo.debugName;
        String acmF = evo.acmName;
        if(isPP) 
        {
            file=evo.ppDebugNames;
            acmF=evo.ppacmName;
        }
        
        // Orientation is corrected only when an acm name exists; otherwise the raw names are
        // shown.
        if(acmF != null)
            file=correctOrientation(file);
        
        if(file!=null && file.length>0)
        {
            String acm=acmF;
            String what="";
            // Without isPP only file[0] is shown, after the acm file; with isPP all files come
            // first and the acm file last, each quoted with path prefixed.
            if(!isPP)
            {
        	if(acmF!=null)
        	    what="\""+path+acm+"\" \""+path+file[0]+"\"";
        	else
        	    what="\""+path+file[0]+"\"";
            }
            else
            {
        	what="";
        	for(int n=0;n<file.length;n++)
        	{
        	    what+=" \""+path+file[n]+"\"";
        	}
        	what+=" \""+path+acm+"\"";
            }
            
            System.out.println("runw.exe dfsview "+what);
            new NilsC(null).cscj("runw.exe dfsview ",what);
        }
    }
    
    @Override
    public void finishWork()
    {
	// Clearing these names means another viewer run needs fresh names set in evo.
	evo.acmName=null;
	evo.ppacmName=null;
	evo.setXlOffset(null);
	evo.debugName=null;
    }
    
    @Override
    public void doAbort() {}
    @Override
    public void updateWork(int v) { sw.setValue(v);}
    @Override
    public void selectSecondBar(String note) {}  
    @Override
    public void resetSecondBar(){}
    
    
    	/**
    	 * Returns one output name per input, relative to path.
    	 */
    	private String[] correctOrientation(String[] files) 
    	{
        String ret=null;
        boolean landscape=evo.def.kong_rotate;
        boolean xmirr=evo.def.kong_mirrorX;
        boolean ymirr=evo.def.kong_mirrorY;
        
        // For isPP the configured mirror flags are replaced: gripTop sets both, otherwise neither,
        // and emulsionDown then flips X.
        if(isPP)
        {
            if(evo.def.gripTop)
            {
        	ymirr=true;
        	xmirr=true;
            }
            else
            {
        	ymirr=false;
        	xmirr=false;
            }
            if(evo.def.emulsionDown) xmirr=!xmirr;
        }
	DBox bounds = evo.ppFileBounds;
	String[] resfiles= new String[files.length];
	for(int n=0;n<files.length;n++)
	{	
	    String inFile=files[n];
	    String ext=Converter.getFileType(inFile);
	    String tmpr="esko_debugr"+ext;
	    String tmp="esko_debug_"+n+ext;
	    
    	    // Rotation writes esko_debugr with the input's type suffix, and a set X mirror then
    	    // becomes a Y mirror alone. These flag changes are not undone, so they also hold for
    	    // later files.
    	    if(landscape)
    	    {
    		ret=tmpr;
    		String rt=new NilsC(null).cscj("rotate_tiled ","-i"+path+inFile+" -o"+path+tmpr);
    		if(rt.startsWith("!")) ret=null;
    		if(xmirr)
    		{
    		    xmirr=false;
    		    ymirr=true;
    		}
    	    }
	    else
	    {
		// Without rotation the mirror step reads the input file directly.
		tmpr=inFile;
	    }
	    
    	    // Mirroring reads tmpr and writes esko_debug_n; with no mirror the rotated or original
    	    // name is returned.
    	    if(xmirr && ymirr)
    	    {
    		ret=tmp;
    		String rt=new NilsC(null).cscj("bitblt ","mirror=XY "+path+tmpr+" == "+path+tmp);
    		if(rt.startsWith("!")) ret=null;
    	    }
    	    else
    	    	if(xmirr)
    	    	{
    	    	    ret=tmp;
    	    	    String rt=new NilsC(null).cscj("bitblt ","mirror=X "+path+tmpr+" == "+path+tmp);
		    if(rt.startsWith("!")) ret=null;
    	    	    if(isPP) 
    	    	    {
			LenHead lh=new LenHead(path,ret,evo.drives,1);
			if(lh.pto!=null)
			{
			    //mirror X positions 
			    double xpos=bounds.getWidth().doubleValue()-lh.pto.xpos-lh.getXsize();
			    // With bounds width 1000, xpos 100 and getXsize() 200, the new xpos is 1000 - 100
			    // - 200 = 700; txpos is mapped the same way.
			    lh.pto.xpos=xpos;
			    double txpos=bounds.getWidth().doubleValue()-lh.pto.txpos-lh.getXsize();
			    lh.pto.txpos=txpos;
			    lh.writePatcherInfo(lh.pto);
			    // If the tags cannot be stored, the array is returned at once with later entries
			    // still null.
			    if(!lh.writeAllTags(lh.path, lh.file))
			    {System.out.println("DebugAcm() Not possible to store the tags !"); return resfiles;}
			}
    	    	    }
    	    	}
    	    	else
    	    	    if(ymirr)
    	    	    {
        	    	ret=tmp;
        	    	String rt=new NilsC(null).cscj("bitblt ","mirror=Y "+path+tmpr+" == "+path+tmp);
    		    	if(rt.startsWith("!")) ret=null;
    	    	    }
    	    	else
    	    	    ret=tmpr;// no need to change orientation!
    	    resfiles[n]=ret;
	} 
        return resfiles;
    }    
}
