/*
 * Builds a job and exposure environment for a test run from an XML description, a screen table
 * file and the power lines held in the XML. load parses the XML and creates the EnvironmentObject
 * and the GuiMain around it before calling examineXML, because examineXML and gotDRUM write
 * through gui.evo. examineXML stores plate, drum, beam, feature and productivity settings, plus
 * one ImageObject per Image element. load then turns each image into a Par of a JobObject, copies
 * the stored settings onto the environment, loads the quality table and power values, and runs
 * StartCheck's last checks to pick the job plane.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Gui.Properties;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.StartCheck;
import com.dorviza.dfs.grapholas.Gui.io.StartObject;
import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestData {

	JobObject jobO;
	/**
	 * Created anew by each examineXML call; it gains one entry per Image element across all
	 * TestData blocks of the document.
	 */
	Vector<ImageObject> images;
	/**
	 * Text of each Maxpower element of the last TestData block read, parsed later by
	 * loadMaxPowerValues.
	 */
	Vector<String> pwr;
	PlateElement pe;
	/**
	 * Read from OUTPUTTYPE with 5 as the fallback handed to Converter.getInt; used both as the
	 * job's workflow and as the environment's expose mode.
	 */
	int outType;
	int maxBeams;
	int planeNr;
	int cuvbeams;
	boolean hasFTRT;
	boolean hasUV;
	boolean hasXPS;
	boolean  hasSinglePixel;
	boolean lenticular;
	boolean hdLetter;
	boolean partialPlateCC=false;
	boolean partialPlate=false;
	/**
	 * Read from the tag spelled "Cirumference" and handed unchanged to every Par.
	 */
	double circumference=0;
	EnvironmentObject evo=null;
	GuiMain gui;

	public boolean load(String xmlfile,String sFile)
	{
		boolean ok=true;
		Document doc=readXML(xmlfile);
		evo=new EnvironmentObject(null);
		evo.init();
		// outType has not been read from the XML yet, so this holds its earlier value (0 on a
		// first call); exposeMode is set again after parsing.
		evo.exposeMode=outType;
		gui=new GuiMain(evo);
		evo.initPlateSize();
		
		// A null document still leaves images as an empty vector, so the check below reports it
		// and load returns false.
		ok=examineXML(doc);
		if(images==null || images.size()<=0)
			{
			System.out.println("Error : no image-data found!"+xmlfile);
			return false;
			}
		jobO=new JobObject(images.size());
		jobO.drumName=evo.ps.getFirstElement().getName();
		for(int n=0;n<images.size();n++)
		{
			Par p=new Par();
			ImageObject o=images.elementAt(n);
			p.gi=new GImage(0,0,false);
			// Resolution is in dots per inch and 25.4 mm make an inch, so the pitch is in
			// millimetres: 2540 dpi gives 0.01 mm per pixel.
			p.gi.setHorRes(25.4/o.res);
			p.gi.setVertRes(25.4/o.res);
			p.gi.setPositioned(true);
			p.isTestform=o.testform;
			// RasterInfo is split at commas (character 44) before HandlePar turns it into line
			// counts.
			p.setLPIs(HandlePar.getLinecount(ReadText.getSeparatedValues(o.lpi, 44)));
			p.setCircumference(circumference);
			jobO.p[n]=p;
		}
		jobO.NumberOfImages=images.size();
		jobO.selectedWorkflow=outType;
		evo.plates=new Plates();
		evo.plates.addElement(pe);
		jobO.setPlateName(pe.name);
		evo.def=new Deflts();
		evo.def.doLenti=false;
		evo.dProp=new Properties();
		// The chained assignment gives both evo.maxBeams and gui.evo.OptikCode the MAXBEAMS value.
		evo.maxBeams=gui.evo.OptikCode=maxBeams;
		evo.cuvbeams=cuvbeams;
		evo.xps=hasXPS;
		evo.setHasFTRT(hasFTRT);
		evo.setHasUV(hasUV);
		evo.hasSinglePixel=hasSinglePixel;
		evo.lenticular=lenticular;
		evo.allowHDLetterpress=hdLetter;
		evo.canUseEnergy=true;
		evo.exposeMode=outType;
		evo.setdoBeamSelection(true);
		
		// loadScreentable passes on loadQualityTable's result, and false here ends the load.
		if(!loadScreentable(sFile))
		{
			System.out.println("Error : no screentable found!"+sFile);
			return false;
		}
		
		loadMaxPowerValues(pwr);
		StartObject so=new StartObject();
		so.actualjob=jobO;
		evo.aeMode=2;
		StartCheck sc=new StartCheck(evo);
		// The plane forced by these checks becomes the job's plane.
		so=sc.lastChecks(jobO, so,false,null);
		jobO.plane=so.forcePlane;
		return ok;
	}
	
	
	/**
	 * Each line is split at spaces, parsed into a PowerElement and sorted into one of three
	 * groups. A pixelPlus entry goes to the pixel-plus group even if speedMode is also set;
	 * speedMode entries go to the speed group and all others to the normal group. Groups 0, 1 and
	 * 2 become evo.pow, ppow and spow. An empty input returns true and leaves those lists
	 * untouched.
	 */
	public boolean loadMaxPowerValues(Vector<String> v)
	{
		ServerCommand sc=new ServerCommand(false,0);
		Vector<PowerElement> po=new Vector<PowerElement>();

		for(int ind=0;ind<v.size();ind++)
		{
			String line=v.elementAt(ind);
			String[] pin=ReadText.getSeparatedValues(line,32);
			Object[] o=sc.checkStsMaxPowerNew(pin);
			PowerElement lo=new PowerElement(o);
			po.addElement(lo);
		}
		
		Vector<Vector<PowerElement>> ret=null;
		if(po==null || po.size()<=0)return true;
		{
		ret=new Vector<Vector<PowerElement>>();
		Vector<PowerElement> po0=new Vector<PowerElement>();
		Vector<PowerElement> po1=new Vector<PowerElement>();
		Vector<PowerElement> po2=new Vector<PowerElement>();

		for(int n=0;n<po.size();n++)
			{
				PowerElement lo=po.elementAt(n);			
				if(lo.pixelPlus)po1.addElement(lo);
				else
					if(lo.speedMode)po2.addElement(lo);
				else 
					po0.addElement(lo);
			}
		ret.addElement(po0);
		ret.addElement(po1);
		ret.addElement(po2);
		evo.pow=ret.elementAt(0);
		evo.ppow=ret.elementAt(1);
		evo.spow=ret.elementAt(2);
	
		// Only normal-group entries with adv_beam above 1 make up the beam configuration: adv_beam
		// values 1, 4 and 8 give [4, 8].
		Vector<Integer> pb=new Vector<Integer>();
		for(int n=0;n<evo.pow.size();n++)
		{
			PowerElement lo=evo.pow.elementAt(n);
			System.out.println("lo.adv_beam="+lo.adv_beam);
			if(lo.adv_beam>1)pb.addElement(new Integer(lo.adv_beam));
		}
		
		evo.setBeamConfig(pb);
		}
		return true;
	}

	/**
	 * Each known productivity tag goes to its own table slot (0, 1 or 3), with the tag name
	 * matched ignoring case. Unknown names and null values change nothing.
	 */
	void setProductivity(String rcname,String val)
	{
		if(rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI")&& val!=null)
			gui.evo.prodBeamsPerResolution=MergeServerCom.setProdBeamPerRes(val);
		else
		if(rcname.equalsIgnoreCase("PRODUCTIVITY")&& val!=null)
			MergeServerCom.setProductivityPerRes(gui.evo,val,0);
		else
		if(rcname.equalsIgnoreCase("PRODUCTIVITY_UV2")&& val!=null)
			MergeServerCom.setProductivityPerRes(gui.evo,val,1);
		else
		if(rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI_SPEED")&& val!=null)
			MergeServerCom.setProductivityPerRes(gui.evo,val,3);
	}
	
	/**
	 * Any earlier beam-table request list is replaced by a single entry that has no resolution and
	 * the fixed name abs_beamtable.qual.
	 */
	private boolean loadScreentable(String sFile) {

		Vector<String> v=Utils.readTextFile(sFile,"UTF-8",false);
		gui.evo.quality=new Quality(3);
		boolean err=gui.evo.quality.loadQualityTable(v);
		gui.evo.requestBeamtables=new Vector<Quality.ResTable>();
		Quality.ResTable rt=gui.evo.quality.getNewResTable();
		rt.resolution=null;
		rt.fullname="abs_beamtable.qual";
		gui.evo.requestBeamtables.addElement(rt);
		return err;
	}
	

	/**
	 * Every TestData element is read in document order. Later blocks overwrite the plate, flags
	 * and power lines, while images keep growing. Any exception prints its stack trace and makes
	 * the result false, and images read before the failure stay in place.
	 */
	private boolean examineXML(Document doc)
	{
		images=new Vector<ImageObject>();
		boolean ok=true;
		if(doc==null)return false;
		try
		{
			System.out.println("Root of xml file" + doc.getDocumentElement().getNodeName());
			NodeList nodes=doc.getElementsByTagName("TestData");
			for(int i=0;i<nodes.getLength();i++)
			{
				Node node=nodes.item(i);
				if(node.getNodeType()==Node.ELEMENT_NODE)
				{
					Element element=(Element)node;
					
					// Settings are read through gui.evo, so load must have built gui before this
					// call.
					pe=new PlateElement(getValue("SELECTEDPLATE",element));
					
					gotDRUM(getValue("CMD_DRUMCMD",element));
		
					partialPlateCC=Converter.getInt(getValue("PARTIALPLATECC",element),0)==1;
					partialPlate=Converter.getInt(getValue("PARTIALPLATE",element),0)==1;
					
					String t=getValue("OUTPUTTYPE",element);
					outType=Converter.getInt(t, 5);
					
					t=getValue("MAXBEAMS",element);
					maxBeams=Converter.getInt(t, 5);
					
					t=getValue("Cirumference",element);
					circumference=Converter.getDouble(t,0);

					t=getValue("SINGLE_PIXEL_ADVBEAMS",element);
					cuvbeams=Converter.getInt(t, 20);

					t=getValue("HasUV",element);
					hasUV=Converter.checkState(t);

					t=getValue("HasXPS",element);
					hasXPS=Converter.checkState(t);

					t=getValue("HasFtRT",element);
					hasFTRT=Converter.checkState(t);

					t=getValue("HDLETTER",element);
					hdLetter=Converter.checkState(t);

					t=getValue("Lenticular",element);
					lenticular=Converter.checkState(t);
					
					t=getValue("PRODUCTIVITYBEAM_DPI",element);
					setProductivity("PRODUCTIVITYBEAM_DPI",t);
					
					t=getValue("PRODUCTIVITY",element);
					setProductivity("PRODUCTIVITY",t);
					
					t=getValue("PRODUCTIVITY_UV2",element);
					setProductivity("PRODUCTIVITY_UV2",t);
					
					t=getValue("MAX_ADVBEAMS_DPI",element);
					gui.evo.advbeamsPerRes=MergeServerCom.setBeamsPerRes(t);

					t=getValue("MAXBEAMS_DPI",element);
					gui.evo.beamsPerResolution=MergeServerCom.setBeamsPerRes(t);
					
					t=getValue("PRODUCTIVITYBEAM_DPI_SPEED",element);
					setProductivity("PRODUCTIVITYBEAM_DPI_SPEED",t);

					t=getValue("MAX_ADVBEAMS_DPI_SPEED",element);
					gui.evo.speedBeamsPerResolution=MergeServerCom.setBeamsPerRes(t);
										
					t=getValue("AOM_RISETIME",element);
					// An empty or missing AOM_RISETIME makes Double.valueOf throw, which sends
					// control to the catch below.
					gui.evo.schaltzeit=Double.valueOf(t);
					
					NodeList inodes=element.getElementsByTagName("Image");
					for(int n=0;n<inodes.getLength();n++)
					{
						NodeList cnodes=inodes.item(n).getChildNodes();
						String name=getValue("FileName",(Element)cnodes);

						ImageObject ito=new ImageObject(name);

						// An image's own value wins; without one it takes the TestData block's.
						Element ie=(Element)inodes.item(n);
						t=getValue("Resolution",ie);
						// getValue searches all descendants, so this lookup on the block can also
						// find the first Image's own Resolution.
						if(t.length()==0)t=getValue("Resolution",element);
						ito.res=Converter.getDouble(t,0);
						ito.lpi=getValue("RasterInfo",ie);
						if(ito.lpi.length()==0)ito.lpi=getValue("RasterInfo",element);

						t=getValue("TestForm",ie);
						if(t.length()==0)t=getValue("TestForm",element);
						ito.testform=Converter.checkState(t);
						images.addElement(ito);
						}
					pwr=new Vector<String>();
					NodeList power=element.getElementsByTagName("PowerValues");
					// Without a PowerValues element, item(0) is null, and the exception lands in
					// the catch below.
					Element fpower=(Element)power.item(0);
					NodeList pwnodes=fpower.getElementsByTagName("Maxpower");
					for(int n=0;n<pwnodes.getLength();n++)
					{
						String tt=pwnodes.item(n).getTextContent();
						pwr.addElement(tt);
					}	
								
					if(!ok)return ok;
				}
			}
		}
		catch(Exception ex){ex.printStackTrace();
		ok=false;}
	
		return ok;
	}

	/**
	 * The line is split at spaces and parsed into one drum, which is kept unless it is a premount
	 * drum and the environment has no premount support. A failure while building the entry is
	 * printed and skips it, leaving the drum list empty.
	 */
	public void gotDRUM(String line)
    {
		String[] nin=ReadText.getSeparatedValues(line,32);		    	            
        ServerCommand sc=new ServerCommand(false);	   
       	Object[] o=sc.checkStsDrumList(nin);
		DrumListObject lo=new DrumListObject(o);
    	DrumListObject[] res=new DrumListObject[1];
    	res[0]=lo;
    	System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Vector<DrumEntry> v=new Vector<DrumEntry>();
        if(res!=null)
        {
            DrumEntry de;
            for(int ind=0;ind<res.length;ind++)
            {
            try {
            	de = new DrumEntry(res[ind].name,res[ind].xsize,res[ind].ysize,-1);
            	de.setCircumference(res[ind].circumference);
            	de.setDrumType(res[ind].type);
            	de.setClamp(res[ind].clamp);
            	de.setId(res[ind].id);

                // Speed slot 0 is always filled; slots 1 and 2 only when those speed values exist.
                de=MergeServerCom.digestSpeedEntry(0, de, res[ind].speedvals);
                if(res[ind].speedvals_cc!=null)de=MergeServerCom.digestSpeedEntry(1, de, res[ind].speedvals_cc);
                if(res[ind].speedvals_co!=null)de=MergeServerCom.digestSpeedEntry(2, de, res[ind].speedvals_co);
                // drum type bit 0x40 marks a premount drum
                boolean isPreDrum=(de.getDrumType() & DrumEntry.PREMOUNT)>0;

                if(isPreDrum)
	      			  {
	      	    	if(gui.evo.hasPreMount)v.addElement(de);
 	      			  }
                else
                	v.addElement(de);
            } catch (Exception ex) {
            	ex.printStackTrace();
			}
            } // end of loop  
        }
        gui.evo.ps.setDrumlist(v);
        // A drumId outside the list is reset to 0: id 3 with one drum gives 0, and an empty list
        // also gives 0.
        if(gui.evo.drumId>=v.size() || gui.evo.drumId<0)gui.evo.drumId=0;
        gui.evo.providesDrumParameter=gui.evo.ps.getDrumListSize()>0;
     }

	/**
	 * Returns the value of the first child node of the first descendant with this tag, e.g. "5"
	 * for <MAXBEAMS>5</MAXBEAMS>. A missing tag or empty element throws inside the try, and the
	 * result stays "".
	 */
	private static String getValue(String tag, Element element)
	{
		String res="";
		try
		{
		NodeList nodes=element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node=nodes.item(0);
		res=node.getNodeValue();
		}
		catch(Exception e){}
		return res;
	}
	
	/**
	 * Any failure to read or parse the file yields null rather than an exception.
	 */
	private Document readXML(String file)
	{
		File xml=new File(file);
		Document doc=null;
		try 
		{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(xml);
		// Normalizing merges adjacent text nodes so that getValue, which reads only the first
		// child, sees the whole text.
		doc.getDocumentElement().normalize();
		}
		catch(Exception ex)
		{
			doc=null;
		}
		return doc;
	}
	
	/**
	 * Per-image settings; res is in dots per inch and lpi is the raw RasterInfo text.
	 */
	class ImageObject
	{
		String name;
		double res;
		String lpi;
		boolean testform;
		public ImageObject(String name)
		{
			this.name=name;
		}
	}
}
