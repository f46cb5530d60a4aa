/*
 * Reads a plate list from an XML file and turns each PLATE element into a Plate with its XPS, CDI
 * and post-processing parameters. readPlateList loads and parses the file, then hands the children
 * of the DataBase element to readBaseNodes. readBaseNodes takes the version and builds a
 * PlateList, passing each PLATE node through readPlateNode and on to the sub-readers for its
 * parameter blocks. Below the root, element names are matched ignoring case. Unknown elements, and
 * whitespace text nodes, fall through every branch and are skipped.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.convert.String2Xml;
import com.dorviza.dfs.grapholas.framework.egutil.Converter;
import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;
import com.dorviza.dfs.grapholas.framework.plate.IO.PlateListPersist;
import com.dorviza.dfs.grapholas.framework.plate.Plate;
import com.dorviza.dfs.grapholas.framework.plate.PlateList;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter.CdiParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.CDIParameter.CdiUvParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.FloorParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlateListPersistXML extends PlateListPersist {
	
	/**
	 * The file that is read again on every readPlateList call.
	 */
	private final File file;
	
	/* ------------------------------------------------ *\
	 * --- Statics for all Elementnames ---
	\* ------------------------------------------------ */
	private static final String ROOT="DataBase";
	/**
	 * Element names recognised by the readers; they are compared with equalsIgnoreCase, except for
	 * the root, which readPlateList compares exactly.
	 */
	private static final String VERSION="Version";
	private static final String CHANGEDATE="ChangeDate";
	private static final String DBVERSION="DBVersion";
	private static final String RELEASE="RELEASE";
	private static final String PLATE="PLATE";
	private static final String NAME="Name";
	private static final String BRAND="Brand";
	private static final String FAMILY="Family";
	private static final String UID="UID";
	private static final String THICKNESS="Thickness";
	private static final String XPSROOT="XPS";
	private static final String RELIEF="Relief";
	private static final String TESTPLATE="TestPlate";
	private static final String FLOORLIST="Floorlist";
	private static final String FLOORLISTDELIMITER=";";
	private static final String FLOORLISTVALUEDELIMTER=":";
	private static final String UVPARAMROOT="UVParameter";
	private static final String MAINTIME="MainTime";
	private static final String MAINENERGY="MainEnergy";
	private static final String BACKENERGY="BackEnergy";
	private static final String USERBACKENERGY="UserBackEnergy";
	private static final String PASSES="Passes";
	private static final String MAINEXPOSURE="MainExposure";
	private static final String PRORGAM="Program";
	private static final String CDIROOT="CDI";
	private static final String JOBTYPE_2="JobType";
	private static final String LASERENERGY="LaserEnergy";
	private static final String CDIUVROOT="UVM";
	private static final String ENERGY="Energy";
	private static final String TIME="Time";
	
	public PlateListPersistXML(File file) {
		this.file=file;
	}
	
	/**
	 * Walks the tree depth-first. It prints each element's name before and after its children, and
	 * each non-blank text value in between, to standard output. It returns null.
	 */
	private static EgList<Node> getAllChildren(NodeList list) {
	    for (int i=0;i<list.getLength();i++) {
	        if (!list.item(i).getNodeName().contains("#text")) {
	            System.out.println("start: "+list.item(i).getNodeName());
	        } else {
	        	if(!list.item(i).getNodeValue().trim().isEmpty()) {
		            System.out.println("value: "+list.item(i).getNodeValue());
		        }
	        }
	        if (list.item(i).hasChildNodes()) {
	            getAllChildren(list.item(i).getChildNodes());
	        }
	        if (!list.item(i).getNodeName().contains("#text")) {
	            System.out.println("end: "+list.item(i).getNodeName());
	        }
	    }
	    return null;
	}

	/**
	 * Returns null when an IOException from reading or parsing occurs (it is logged) or when no
	 * top-level node is named exactly DataBase. Other exceptions from the child readers propagate
	 * to the caller.
	 */
	@Override 
	public PlateList readPlateList() {
		PlateList pl = null;
		String xmlString = null;
		try { 
			xmlString=FileUtil.readFile(file); 
			Document xmlDoc = String2Xml.convertString2XmlDoc(xmlString);
			NodeList nl = xmlDoc.getChildNodes();
			for(int i=0;i<nl.getLength();i++) {
				Node n = nl.item(i);
				// Only the document's direct children are checked, and this comparison is
				// case-sensitive.
				if(ROOT.equals(n.getNodeName())) {
					pl=readBaseNodes(n.getChildNodes());
				}
			}
		} catch(IOException e) {
			logDEBUGLOW("Exception on reading encrypted file!",e);
		}
		return pl;
	}
	

	/**
	 * Collects the Version node and the PLATE nodes; ChangeDate and DBVersion are matched but
	 * their content is not read.
	 */
	private PlateList readBaseNodes(NodeList nl) {
		Node version=null;
		EgList<Node> releaseInfos=new EgList<Node>();
		EgList<Node> plateInfos=new EgList<Node>();
		for(int i=0;i<nl.getLength();i++) {
			Node n = nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(VERSION)) {
				version=n;
			} else if (nName.equalsIgnoreCase(CHANGEDATE)) {
			} else if (nName.equalsIgnoreCase(DBVERSION)) {
			} else if (nName.equalsIgnoreCase(RELEASE)) {
				releaseInfos.add(n);
			} else if (nName.equalsIgnoreCase(PLATE)) {
				plateInfos.add(n);
			} 
		}
	// This new list has no persistence targets, so the write that addPlate triggers for each plate
	// does nothing while loading.
	PlateList pl = new PlateList();
	// Expects a Version element whose first child is its text; without one, version stays null and
	// this call throws NullPointerException.
	pl.setVersion(EGVersionFactory.fromString(version.getChildNodes().item(0).getNodeValue()));
	for(Node n: plateInfos) pl.addPlate(readPlateNode(n));
		return pl;
	}

	/**
	 * Starts from an empty Plate and applies each known child through the setters, so a child that
	 * appears twice overwrites the earlier value. Thickness is matched but not stored.
	 */
	private static Plate readPlateNode(Node plateNode) {
		NodeList nl = plateNode.getChildNodes();
		Plate result = new Plate();
		for(int i=0;i<nl.getLength();i++) {
			Node n = nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(NAME)) {
				// item(0) is the element's text node. An empty element such as <Name/> has no
				// child, so getNodeValue is called on null and throws; the same pattern recurs in
				// every reader below.
				result.setName(n.getChildNodes().item(0).getNodeValue());
			} else if (nName.equalsIgnoreCase(BRAND)) {
				result.setBrand(n.getChildNodes().item(0).getNodeValue());
			} else if (nName.equalsIgnoreCase(FAMILY)) {
				result.setFamily(n.getChildNodes().item(0).getNodeValue());
			} else if (nName.equalsIgnoreCase(UID)) {
				// Integer.valueOf accepts no surrounding whitespace, so UID text " 12" throws
				// NumberFormatException.
				result.setUniqueID(Integer.valueOf(n.getChildNodes().item(0).getNodeValue()));
			} else if (nName.equalsIgnoreCase(THICKNESS)) {
			} else if (nName.equalsIgnoreCase(XPSROOT)) {
				XpsParameter xpsParam = readXPSNode(n);
				result.setXpsParam(xpsParam);
			} else if (nName.equalsIgnoreCase(CDIROOT)) {
				CdiParameter cdiParam = readCDINode(n);
				result.setCdiParam(cdiParam);
			} else if (nName.equalsIgnoreCase(XPSROOT)) {
				PostProcParameter postProcParam = readPostProcNode(n);
				result.setPostProcParam(postProcParam);
			}
		}
		
		return result;
	}

	/**
	 * Defaults are job type PLATE and laser energy 0. Every child whose name starts with UVM,
	 * compared case-sensitively, adds one UV step in document order, so UVM1 and UVM2 both count.
	 */
	private static CdiParameter readCDINode(Node cdiNode) {
		NodeList nl = cdiNode.getChildNodes();
		double lasrEnrgy=0d;
		CdiParameter.JOBTYPE cdiJobType=CdiParameter.JOBTYPE.PLATE;
		EgList<CdiUvParameter> uvParam = new EgList<CdiUvParameter>();
		for(int i = 0;i<nl.getLength();i++) {
			Node n=nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(JOBTYPE_2)) {
				// JobType text is a number that strToJobType maps to an enum value.
				cdiJobType=strToJobType(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(LASERENERGY)) {
				lasrEnrgy=Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.startsWith(CDIUVROOT)) {
				uvParam.add(readCdiUvParameter(n));
			}
		}
		return new CdiParameter(cdiJobType, lasrEnrgy, uvParam);
	}

	/**
	 * A missing Energy or Time stays 0, and a missing Passes stays 1.
	 */
	private static CdiUvParameter readCdiUvParameter(Node cdiUvParamNode) {
		NodeList nl = cdiUvParamNode.getChildNodes();
		double energy=0d;
		double time=0d;
		int passes=1;
		for(int i = 0;i<nl.getLength();i++) {
			Node n=nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(ENERGY)) {
				energy=Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(TIME)) {
				time=Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(PASSES)) {
				passes=Integer.valueOf(n.getChildNodes().item(0).getNodeValue());
			}
		}
		return new CdiUvParameter(energy,time,passes);
	}
	
	/**
	 * Maps the codes 1 to 5 to SLEEVE, PLATE, FILM, METAL and RMMAX. Any other number is logged
	 * and yields PLATE, so "7" gives PLATE. Text that is not an integer after trimming throws
	 * NumberFormatException.
	 */
	private static CdiParameter.JOBTYPE strToJobType(String jobTypeStr) {
		int typeNo = Integer.valueOf(jobTypeStr.trim());
		CdiParameter.JOBTYPE res=CdiParameter.JOBTYPE.PLATE;
		switch (typeNo) {
		case 1:
			res= CdiParameter.JOBTYPE.SLEEVE;
			break;
		case 2:
			res= CdiParameter.JOBTYPE.PLATE;
			break;
		case 3:
			res= CdiParameter.JOBTYPE.FILM;
			break;
		case 4:
			res= CdiParameter.JOBTYPE.METAL;
			break;
		case 5:
			res= CdiParameter.JOBTYPE.RMMAX;
			break;
		default:
			staticLog(LogBase.LogLevel.DEBUGLOW,"Could not convert value:"+typeNo+" to JobType",PlateListPersistXML.class);
			break;
		}
		return res;
	}

	/**
	 * Keeps the text of the last Program child, or the empty string if there is none.
	 */
	private static PostProcParameter readPostProcNode(Node postProcNode) {
		NodeList nl = postProcNode.getChildNodes();
		String prg="";
		for(int i = 0;i<nl.getLength();i++) {
			Node n=nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(PRORGAM)) {
				prg=n.getChildNodes().item(0).getNodeValue();
			}
		}
		return new PostProcParameter(prg);
	}
	/**
	 * Relief defaults to 0. The floor and UV lists are handed to the XpsParameter only when
	 * present, so without them the object keeps what its constructor set. Each UVParameter child
	 * adds one entry, in document order.
	 */
	private static XpsParameter readXPSNode(Node xpsNode) {
		NodeList nl = xpsNode.getChildNodes();
		double relief = 0d;
		boolean isTestPlate = false;
		EgList<FloorParameter> floorParam=null;
		EgList<XpsUvParameter> uvParam = new EgList<XpsUvParameter>(); 
		for(int i=0;i<nl.getLength();i++) {
			Node n = nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(RELIEF)) {
				relief = Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if (nName.equalsIgnoreCase(TESTPLATE)) {
				isTestPlate=  Converter.String2Bool(n.getChildNodes().item(0).getNodeValue());
			} else if (nName.equalsIgnoreCase(FLOORLIST)) {
				String flrLst=n.getChildNodes().item(0).getNodeValue();
				floorParam=readFloorListFromString(flrLst);
			} else if (nName.equalsIgnoreCase(UVPARAMROOT)) {
				uvParam.add(readXpsUvParameter(n));
			}
		}
		XpsParameter xpsParam = new XpsParameter(relief);
		if(floorParam!=null) xpsParam.setFloorParam(floorParam);
		if(!uvParam.isEmpty()) xpsParam.setUvParam(uvParam);
		return xpsParam;
	}

	/**
	 * Assigns public fields directly on a fresh XpsUvParameter, so absent children keep that
	 * object's initial values. Booleans are converted through Converter.String2Bool.
	 */
	private static XpsUvParameter readXpsUvParameter(Node uvParamNode) {
		NodeList nl = uvParamNode.getChildNodes();
		XpsUvParameter uvParam = new XpsUvParameter();
		for(int i=0;i<nl.getLength();i++) {
			Node n = nl.item(i);
			String nName=n.getNodeName();
			if(nName.equalsIgnoreCase(MAINTIME)) {
				uvParam.mainTime = Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(MAINENERGY)) {
				uvParam.mainEnergy = Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(BACKENERGY)) {
				uvParam.backEnergy = Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(USERBACKENERGY)) {
				uvParam.userBackEnergy = Double.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(PASSES)) {
				uvParam.passes = Integer.valueOf(n.getChildNodes().item(0).getNodeValue());
			} else if(nName.equalsIgnoreCase(MAINEXPOSURE)) {
				uvParam.isMainExposure = Converter.String2Bool(n.getChildNodes().item(0).getNodeValue());
			}
		}
		return uvParam;
	}

	// Format: "a:b;c:d;..." - each entry is a pair of values separated by ':'
	private static EgList<FloorParameter> readFloorListFromString(String floorStr) {
		// String.split drops trailing empty pieces, so "0.5:1.2;0.8:2.0;" gives two entries, (0.5,
		// 1.2) and (0.8, 2.0), and "1:2:3" uses only 1 and 2. An entry without ':' has no value[1]
		// and throws ArrayIndexOutOfBoundsException. Empty text splits to [""], and
		// Double.valueOf("") throws NumberFormatException.
		EgList<FloorParameter> floorParam = new EgList<FloorParameter>();
			for(String set:floorStr.split(FLOORLISTDELIMITER) ) {
				String [] value =set.split(FLOORLISTVALUEDELIMTER);
				floorParam.add(new FloorParameter(Double.valueOf(value[0]), Double.valueOf(value[1])));
			}
		return floorParam;
	}

	@Override
	public boolean writePlateList(PlateList pl) {
		return false;
	}
}
