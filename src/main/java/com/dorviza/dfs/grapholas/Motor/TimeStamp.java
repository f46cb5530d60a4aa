/*
 * Stamps a text label onto every image of the first queued job and rewrites the job's files. The
 * label is built from a configured prefix, each image's position and the current time. isPossible
 * picks that job and starts the error list, so it must run before doStart. doStart hands this
 * object, as its ProgressInterface, to a ProgressWork whose bar the update methods drive.
 * modifyJob splits the job's .par file into batches, reads each batch's image boxes, and has
 * modifyFile run one bitblt command per batch using labels from doLabel. errorInfo and totalLength
 * carry the outcome to finishWork.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TimeStamp implements ProgressInterface
{
	MotorDialog md=null;
	/**
	 * First queued job, chosen by isPossible; modifyJob reads its Id, so isPossible must have run
	 * first.
	 */
	Jobs.Job j;
	/**
	 * User messages; the first entry is always a header message and later entries name the
	 * failures.
	 */
	Vector<String> errorInfo=null;
	ProgressWork sw;
	/**
	 * Sum of the positive ASTOP.G values of all batches, shown in the success message.
	 */
	double totalLength;
	
	public TimeStamp(MotorDialog md)
	{
		this.md = md;
	}
	
	public boolean isPossible()
	{
		boolean ok = true;
		errorInfo = new Vector<String>();
		errorInfo.addElement(md.evo.blang.getMessage(669));
		// With no queued job the check returns true without choosing a job.
		if(md.model.jobs.size() > 0)
			j =md.model.jobs.firstElement();
		else
			return ok;
		if(j.jdf==true)
		{
			errorInfo.addElement(md.evo.blang.getMessage(672));
			ok = false;
		}
		if(md.spoolDir == null)
		{
			errorInfo.addElement(md.evo.blang.getMessage(673));
			ok = false;
		}
		return ok;
	}
	
	public void doStart()
	{
		sw = new ProgressWork(md,this,md.evo.glf,1);
		// The 0 to 100 range matches the values later passed to updateWork.
		sw.init(false,0,100,md.evo.blang.getText(592),md.evo.blang.getText(419),null);
		try
		{
			sw.startWork();
		}
		catch(Exception ex)
		{
			System.out.println("Failed !");
		}
	}
	
	/**
	 * Result of the last doWork, read by finishWork; modifyJob has a local of the same name.
	 */
	boolean ok = true;
    public void doWork()
    {
    	ok = modifyJob();
    }

    public void finishWork()
    {
    	sw = null;
    	if(!ok)
    	{
    		String[] txt = new String[errorInfo.size()];
    		errorInfo.copyInto(txt);
			md.Alarm(txt,Alarmbox.ALARM,null);
    	}
    	else
    	{    		
    		String[] txt = new String[2];
    		txt[0] = md.evo.blang.getMessage(677);
    		txt[1] = md.evo.blang.getMessage(678)+" "+md.formatValueWithUnit(totalLength);
			md.Alarm(txt,Alarmbox.MESSAGE,null);
    	}
    }

    public void doAbort()
    {
    	
    }
    
    public void updateWork(int v)
    {
        // Progress calls that arrive after finishWork clears sw are ignored.
        if(sw != null) sw.setValue(v);
    }

    public void selectSecondBar(String note)
    {
        if(sw != null)
		{
		sw.setSelectedBar(1, note);
		}
    }
    
    public void resetSecondBar()
    {
        if(sw != null)
		{
		sw.resetBar(1);
		sw.setSelectedBar(0);
		}
    }

    
    public boolean modifyJob()
    {
    	String jobId = j.Id;
		String charType = "UTF-8";
		Vector<String> allFiles = StepTest.findJobFiles(jobId,md.spoolDir);
		int n;
		boolean ok = true;
		String parFile = null;
		md.tempFiles = new Vector<String>();
		// Every job file is listed for later deletion, and the last name ending in .par becomes
		// the parameter file read below.
		for(n=0;n<allFiles.size();n++)
		{
			String nextName = allFiles.elementAt(n);
			if(nextName.endsWith(".par"))
			{
				parFile = nextName;
			}
			md.tempFiles.add(md.stepTarget + nextName);
		}
		updateWork(10);
		// The list is rebuilt here, so messages from isPossible do not carry over.
		errorInfo = new Vector<String>();
		errorInfo.addElement(md.evo.blang.getMessage(669));
		if(ok == false)
		{
			errorInfo.addElement(md.evo.blang.getMessage(674));
			ok = false;
			System.out.println("Unable to copy job-files to local folder "+md.stepTarget);
		}
		if(ok==false) return ok;
		Vector<String>  rawpar = Utils.readTextFile(md.spoolDir+parFile,charType,false);
		Vector<TSObject> batch = new Vector<TSObject>();
		Vector<String> opt = new Vector<String>();
		// Each lone "+" line closes a batch, so the lines a, b, +, c give the batches [a, b] and
		// [c].
		for(int q=0;q<rawpar.size();q++)
		{
			String s = rawpar.elementAt(q);
			if(s.equals("+"))
			{
				TSObject ts = new TSObject(null);
				ts.rawPar = new Vector<String>();
				ts.rawPar.addAll(opt);
				opt = new Vector<String>();
				batch.addElement(ts);
			}
			else
				opt.addElement(s);
		}
		if(opt.size() > 0)
		{
			TSObject ts = new TSObject(null);
			ts.rawPar = new Vector<String>();
			ts.rawPar.addAll(opt);
			batch.addElement(ts);
		}	
		// There is no return here: with no batches the loops below do nothing and false is
		// returned.
		if(batch.size() < 1)
		{
			errorInfo.addElement(md.evo.blang.getMessage(676));
			ok = false;
			System.out.println("No len image found, aborting...");
		}
		for(n=0;n<batch.size();n++)
		{
			TSObject ts = batch.elementAt(n);
			String sl = StepTest.getValue(ts.rawPar,"ADVANCE.G");
			if(sl!=null)
			{
				// Resolution used for this batch's labels, passed on to doLabel.
				ts.hres= Converter.getDouble(sl,.01);
			}
			String nS = StepTest.getValue(ts.rawPar, "Name");
			if(nS !=null)
			{
				ts.name = nS;
			}
			
			// Entry 8 of UI_TEXT lists the images, separated by ';'. Without it the whole job
			// fails with no further message.
			String jobInfo = StepTest.getUIValue(ts.rawPar,"UI_TEXT",8);
			if(jobInfo==null)
			{
				return false;
			}
			else
			{
				String[] ji = Utils.getSeparatedValuesS(jobInfo,';');
				if(ji.length <= 0)
				{
					ts.images = new Vector<TSObject>();
					continue;	// next job
				}
				else
				{
					ts.images = new Vector<TSObject>();
					for(int q=0;q<ji.length;q++)
					{
						// An entry with fewer than three space-separated tokens, or a token
						// without '=', throws an index error and is skipped by the catch below.
						try
						{
							String line = ji[q];
							String[] iin = Utils.getSeparatedValuesS(line,' ');
							if(iin.length <= 0)
							{
								continue;
							}
							TSObject is = new TSObject(null);
							// Y=[3.726,27.381,11.761,41.016] Y Repeat=1 Dimensions H:13.635 x W:16.355
							String op[] = Utils.getSeparatedValuesS(iin[0],'=');
							String[] bd = Utils.getSeparatedValuesS(op[1], ',');
							is.bounds = new DBox(Converter.getDouble(bd[0],0.0),Converter.getDouble(bd[1],0.0),Converter.getDouble(bd[2],0.0),Converter.getDouble(bd[3],0.0));
							op = Utils.getSeparatedValuesS(iin[1],'=');
							is.yrep=Converter.getInt(op[1],0);
							op = Utils.getSeparatedValuesS(iin[2],'=');
							is.yHeight = Converter.getDouble(op[1],0.0);
							if(iin.length > 3)
							{
								if(iin[3] != null)
								{
									op = Utils.getSeparatedValuesS(iin[3],'=');
									is.xWidth = Converter.getDouble(op[1],0.0);
								}
							}
							// Only a single Y repeat is supported; any higher count stops the
							// whole job.
							if(is.yrep>1)
							{
								errorInfo.addElement(md.evo.blang.getMessage(701));
								ok = false;
								System.out.println("More than one yrepeat, aborting...");
								return ok;
							}
							if(is.bounds != null)
							{
								ts.images.addElement(is);
							}
							else
							{
								errorInfo.addElement(md.evo.blang.getMessage(702));
								ok = false;
								System.out.println("No .len bounds info found...");
								return ok;
							}
						}
						catch(Exception e)
						{
							// no bounds found, next image
						}
					}
				}
			}
		}
		// One time string is taken for all labels, so every stamp in the job shows the same time.
		SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis = new java.util.Date().getTime();
		String time= datef.format(new Date(millis));
		double xpos = 0.0;
		// xpos is the summed length of earlier batches; modifyFile subtracts it so offsets are
		// relative to each file. A negative return marks failure, and zero leaves xpos unchanged.
		for(n=0;n<batch.size();n++)
		{
			TSObject ts = batch.elementAt(n);
			String actualFile = md.spoolDir + ts.name;
			double pos = modifyFile(actualFile,ts,time,xpos);
			if(pos > 0)
			{
				xpos += pos;
			}
			else if(pos < 0)
			{
				ok = false;
			}
		}
		totalLength = xpos;
		return ok;
	}

	private double modifyFile(String actualFile, TSObject ts,String time,double xpos)
	{
		// ASTOP.G gives this batch's length, returned to advance xpos; it stays 0.0 if the key is
		// absent.
		String sl = StepTest.getValue(ts.rawPar,"ASTOP.G");
		double pos = 0.0;
		if(sl!=null)
		{
			pos = Converter.getDouble(sl,0.0);
		}
		String sPath = Converter.getPath(actualFile);
		String name = ts.name;
		String cdi = md.mdef.timeStampString;
		String command = "bitblt";
		String param = " ";
		// The command lists the source image at offset 0:0, then each label with its own offset,
		// then "==" and the output file.
		param += "offset=0.0:0.0 " + actualFile + " ";
		for(int n=0;n<ts.images.size();n++)
		{
			TSObject is = ts.images.elementAt(n);
			// The label text is the prefix, the box origin as XxY and the time.
			String text = cdi + " " + Converter.formatDouble(is.bounds.getX(),8,1) + "x" + Converter.formatDouble(is.bounds.getY(),8,1) + " "+ time;
			String labelfile = doLabel(text,md.stepTarget,ts.hres);
			if(labelfile == null)
				return -1.0;		
			LenHead lh = new LenHead(labelfile,null);
			if(lh.getError())
			{
				System.out.println("Unable to create the label-file"+labelfile);
				return -1.0;
			}
			double labelLength = lh.getYsize();
			double labelWidth = lh.getXsize();
			// Left-aligned case: with x=3.726, gap=1 and xpos=0 the label starts at 4.726.
			double xoffset = is.bounds.getX() + md.mdef.timeStampGap - xpos;
			if(md.mdef.tsLeft == false)
			{
				// Right-aligned case, only when a width was read: 3.726+16.355-1-5 (label width)
				// gives 14.081.
				if(is.xWidth > 0)
				xoffset = is.bounds.getX() + is.xWidth - md.mdef.timeStampGap - labelWidth - xpos;
			}
			// The label is centred vertically: 27.381+(13.635-3.635)/2 gives 32.381.
			double yoffset = is.bounds.getY() + (is.yHeight - labelLength)/2;
			if(md.mdef.timeStampOrientation == 1)
			{
				// With orientation 1 the label is placed a fixed gap below the box top instead.
				yoffset = is.bounds.getY() + md.mdef.timeStampGapV;
			}
			String rotLabel = labelfile;
			param += "offset=" + xoffset + ":" + yoffset+ " ";
			if(md.mdef.invertStamp)
				param += "color=invert ";
			param += rotLabel + " ";
		}
		param += " == " + sPath + name;
		
		String rt = new NilsC(null).cscj(command,param);
		System.out.println(" rt="+rt);
		// A result starting with "!" means the command failed.
		if(rt.startsWith("!"))
		{
			System.out.println(" Unable to create the modified jobfile");
			return -1.0;
		}
		// The output file is queued for deletion with the other job files.
		md.tempFiles.add(sPath + name);			// list to delete after time stamp
		return pos;
	}
	
	public String doLabel(String text, String path,double hres)
	{
		String labelfile = null;
		int fontIndex = 3;
		// The merge font must be initialised at the batch resolution before text can be converted.
		// A failure returns null, which modifyFile treats as an error.
		if(md.evo.getMergeFont().initialiseFont(hres,fontIndex,-1) == false)
		{
			return null;
		}
		String error = "";
		boolean upperCase = false;
		if(md.evo.getMergeFont().convertText(text,path,upperCase)==false)
                {
                	System.out.println("doLabel: Can not generate the Label-lenfile"+md.evo.getMergeFont().getOutFile());
            	    return null;
                }
        // The rendered text becomes a left-oriented len file in path; its name is returned for
        // LenHead to size.
        labelfile = CombineImages.convertTextToLen(md.evo,error, md.evo.getMergeFont().getOutFile(),Orientation.LEFT,path,upperCase);
        return labelfile;
	}
	
	/**
	 * Used at two levels: a batch has name, rawPar, hres and images, while each entry in images
	 * has bounds, yrep, yHeight and xWidth.
	 */
	class TSObject
	{
		String name;
		Vector<TSObject> images;
		Vector<String> rawPar;
		
		double hres;
		
		DBox bounds;
		int yrep;
		double yHeight;
		double xWidth = 0.0;
		
		public TSObject(String len)
		{
			name = len;
		}
		
	}

}
