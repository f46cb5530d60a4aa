/*
 * Holds a job's settings and its list of image entries, and moves them between an XML file and
 * public fields. load parses the file with readXML, then examineXML copies each Jobinformation
 * element's tags into fields, turning comma lists into points and boxes and building one
 * ImageTransferObject per Image element. createDoc goes the other way: it builds a new DOM with a
 * Jobinformation root from the current fields and the positioned images, writing values in the
 * formats examineXML reads back. Missing tags read as empty strings and fall back to per-field
 * defaults, so a sparse file still loads. The static helpers give tag brackets and XML escaping
 * for text built by hand.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.ImageTransferObject;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlateObject {
	/**
	 * Both the root element createDoc writes and the tag examineXML scans for, so a file written
	 * by createDoc can be loaded again.
	 */
	public static final String JOBINFO = "Jobinformation";
	public static final String PLATEKEY = "SELECTEDPLATE";
	public static final String VERSIONKEY = "MERGEVERSION";
	public static final String OUTTYPEKEY = "OUTPUTTYPE";
	public static final String DRUMKEY = "DRUM";
	public static final String XLWFKEY = "XL-Workflow";
	public static final String JOBNAMEKEY = "JOBNAME";
	public static final String DUEDATE = "Due-DATE";
	public static final String FILLKEY = "FillRate";
	public static final String WORKDIRKEY = "workingDir";
	public static final String CROPMARKS = "CropMarks";
	public static final String CROPMARKMODE = "CropMarkMode";
	public static final String PLATEFRAMEKEY = "PlateFrames";
	public static final String IMAGEKEY = "Image";
	public static final String NAMEKEY = "FileName";
	/**
	 * IDKEY and MANUALIDKEY are both written with the same id; on reading, IDKEY wins unless its
	 * value is shorter than three characters.
	 */
	public static final String IDKEY = "MergeQueueID";
	public static final String MANUALIDKEY = "MergeQueueEntryID";
	public static final String MANUALFOLDERKEY = "Folder";
	public static final String ROTATEKEY = "Rotate";
	public static final String ALLOWROTATEKEY = "AllowRotate";
	public static final String FORCEOUTKEY = "ForceOut";
	public static final String ONHOLDKEY = "OnHold";
	public static final String TESTSTRIPEKEY = "IsTestStripe";
	public static final String ISTESTFORM = "IsTestForm";
	public static final String CLIPKEY = "Clip";
	public static final String FRAMEKEY = "Frame";
	public static final String LABELKEY = "Label";
	public static final String LABELPOSKEY = "LabelPosition";
	public static final String LABELSIZEKEY = "LabelSize";
	public static final String LABELORIENTATION = "LabelOrientation";
	public static final String POSITONKEY = "Position";
	public static final String ISPOSITONEDKEY = "IsPositioned";

	// autotime and mode
	public static final String AUTOKEY = "AutoMode";
	public static final String AMODEKEY = "Mode";
	/**
	 * Same text as ALLOWROTATEKEY; the two do not clash because this one is looked up inside the
	 * AutoMode element and the other inside each Image element.
	 */
	public static final String AUTOROTATEKEY = "AllowRotate";
	public static final String AUTOTIMEKEY = "autoTimeout";

	public static final String PLATESIZEKEY = "PlateSize";
	public static final String PLATEBOUNDSKEY = "PlateBounds";
	public static final String CDIFILEKEY = "CDIFILE";
	public static final String PARFILEKEY = "PARFILE";
	public static final String ACMFILEKEY = "ACMFILE";
	public static final String JDFFILEKEY = "JDFFILE";
	public static final String CGFFILEKEY = "CGFFILE";
	public static final String HTMFILEKEY = "HTMFILE";
	public static final String XMLFILEKEY = "XMLFILE";
	public static final String XMLREDIRKEY = "XMLREDIRKEY";
	public static final String HTMIMAGEKEY = "HTMIMAGES";
	public static final String PREVIEWIMAGE = "PREVIEWIMAGE";

	public static final String XGAPKEY = "XGAPKEY";
	public static final String YGAPKEY = "YGAPKEY";
	public static final String XREPKEY = "XREPKEY";
	public static final String YREPKEY = "YREPKEY";
	public static final String HOSTKEY = "HostId";
	public static final String CIRCUMFERENCEKEY = "CIRCUMFERENCE";

	public static final String ISREDIRKEY = "ISREDIR";
	public static final String ACTUALCDI = "ACTUALCDI";
	public static final String PARTIALPLATE = "PARTIALPLATE";
	public static final String PARTIALPLATECC = "PARTIALPLATECC";
	public static final String USEPLATEIDKEY = "USEPLATEID";
	public static final String TEXTORIENTATIONKEY = "TEXTORIENTATION";
	public static final String ALLOWLINEBREAKSKEY = "ALLOWLINEBREAKS";
	public static final String ALLOWTOCLIPTEXTKEY = "ALLOWTOCLIPTEXT";
	public static final String INTERNALFRAMEKEY = "INTERNALFRAME";

	public static final String ALWAYSINSIDEKEY = "ALWAYSINSIDE";

	public boolean tiff = false;
	public boolean isredir;
	public boolean partialPlate;
	public boolean partialPlateCC;
	public int cropMark;
	public int cropMarkMode;
	/**
	 * Built from the SELECTEDPLATE text on load and written back through getListLine; when null
	 * the tag is left out of the written document.
	 */
	public PlateElement pe;
	public String workDir;
	public String jobName;
	public String drum;
	private DBox plateFrames;
	private DBox plateSize;
	public DPoint plateBounds;
	public String xlWf;
	/**
	 * Read from OUTPUTTYPE, falling back to 5 when the tag is absent or empty.
	 */
	public int exposeMode;
	public String version;

	public double circumference;
	public String Host;

	public int autoMode; // automatic mode
	public int autoTime; // automatic timeout
	public int autoRot; // automatic rotation
	public int mode;

	/**
	 * Stays null until examineXML runs; createDoc walks it, so load must have succeeded or the
	 * vector must be set before writing.
	 */
	public Vector<ImageTransferObject> images;

	public double filledPercent;

	/**
	 * Only the version is set here; every other field keeps its Java default until load or direct
	 * assignment.
	 */
	public PlateObject(String _version) {
		version = _version;
	}

	/**
	 * Returns false when the file cannot be parsed (readXML gives null) or when reading the tags
	 * throws.
	 */
	public boolean load(String xmlfile) {
		boolean ok = true;
		Document doc = readXML(xmlfile);
		ok = examineXML(doc);
		return ok;
	}

	private boolean examineXML(Document doc) {
		boolean ok = true;
		if (doc == null)
			return false;
		// Created once before the loop, so images from several Jobinformation elements all collect
		// in one vector, while scalar fields end up holding the last element's values.
		images = new Vector<>();
		String t;
		try {
			System.out.println("root of xml file" + doc.getDocumentElement().getNodeName());

			NodeList nodes = doc.getElementsByTagName(JOBINFO);
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// getElementsByTagName matches at any depth, so a nested Jobinformation element
				// would also be read here.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					pe = new PlateElement(getValue(PLATEKEY, element));
					isredir = Converter.getInt(getValue(ISREDIRKEY, element), 0) == 1;
					partialPlateCC = Converter.getInt(getValue(PARTIALPLATECC, element), 0) == 1;
					partialPlate = Converter.getInt(getValue(PARTIALPLATE, element), 0) == 1;
					drum = getValue(DRUMKEY, element);
					t = getValue(OUTTYPEKEY, element);
					exposeMode = Converter.getInt(t, 5);
					xlWf = getValue(XLWFKEY, element);
					workDir = getValue(WORKDIRKEY, element);
					t = getValue(CROPMARKMODE, element);
					cropMarkMode = Converter.getInt(t, 0);
					t = getValue(CROPMARKS, element);
					cropMark = Converter.getInt(t, 0);
					t = getValue(PLATEFRAMEKEY, element);
					// The box is only replaced when text is present; an absent tag leaves any
					// earlier value in place.
					if (t != null && t.length() > 0) {
						this.setPlateFrames(getDBox(t));
					}
					jobName = getValue(JOBNAMEKEY, element);
					Host = getValue(ACTUALCDI, element);
					t = getValue(CIRCUMFERENCEKEY, element);
					circumference = Converter.getDouble(t, 0d);
					t = getValue(PLATEBOUNDSKEY, element);
					if (t != null && t.length() > 0) {
						plateBounds = getDPoint(t);
					}
					t = getValue(PLATESIZEKEY, element);
					// The size is stored as "w,h" but kept as a box at origin 0,0 with the pair as
					// its last two values; for example "1030,800" becomes DBox(0,0,1030,800), and
					// createDoc writes back its width and height.
					if (t != null && t.length() > 0) {
						DPoint p = getDPoint(t);
						this.setPlateSize(new DBox(0d, 0d, p.getX(), p.getY()));
					}
					NodeList aunode = element.getElementsByTagName(AUTOKEY);
					// The AutoMode block is optional: if it is absent, item(0) is null and the
					// exception is swallowed, leaving autoMode, autoRot and autoTime unchanged.
					try {
						NodeList aucnodes = aunode.item(0).getChildNodes();
						autoMode = Converter.getInt(getValue(AMODEKEY, (Element) aucnodes), 0);
						autoRot = Converter.getInt(getValue(AUTOROTATEKEY, (Element) aucnodes), 0);
						autoTime = Converter.getInt(getValue(AUTOTIMEKEY, (Element) aucnodes), 5);
					} catch (Exception e) {
					}
					// Any exception while reading one image, such as a failed cast, jumps to the
					// outer catch, so load returns false with the images read so far still in the
					// vector.
					NodeList inodes = element.getElementsByTagName(IMAGEKEY);
					for (int n = 0; n < inodes.getLength(); n++) {
						NodeList cnodes = inodes.item(n).getChildNodes();
						String name = getValue(NAMEKEY, (Element) cnodes);
						ImageTransferObject ito = new ImageTransferObject(name);
						String folder = getValue(MANUALFOLDERKEY, (Element) cnodes);
						// An empty Folder tag leaves whatever folder the ImageTransferObject
						// constructor set.
						if (folder.length() > 0)
							ito.folder = folder;
						String tt = getValue(ROTATEKEY, (Element) cnodes);
						ito.rotate = Converter.getInt(tt, 0);
						tt = getValue(ALLOWROTATEKEY, (Element) cnodes);
						ito.allowRotate = Converter.getInt(tt, 0);
						tt = getValue(FORCEOUTKEY, (Element) cnodes);
						ito.forceOut = Converter.getInt(tt, 0);
						t = getValue(USEPLATEIDKEY, (Element) cnodes);
						// Empty text marks the plate-id setting as undefined rather than off, so
						// "0" and a missing tag mean different things.
						if (t.length() > 0) {
							ito.setPidEnable(Converter.getInt(t, 0) != 0);
							ito.setPidUndefined(false);
						} else {
							ito.setPidUndefined(true);
						}
						t = getValue(ALWAYSINSIDEKEY, (Element) cnodes);
						ito.pIdP.alwaysInside = Converter.getInt(t, 0) != 0;
						t = getValue(ALLOWTOCLIPTEXTKEY, (Element) cnodes);
						ito.pIdP.allowToClip = Converter.getInt(t, 0) != 0;
						t = getValue(TEXTORIENTATIONKEY, (Element) cnodes);
						ito.pIdP.vertAlign = SettingsModel.getAlignmentEnum(Converter.getInt(t, 0));
						t = getValue(INTERNALFRAMEKEY, (Element) cnodes);
						ito.innerFrame = Converter.getDouble(t, 0.0);
						tt = getValue(TESTSTRIPEKEY, (Element) cnodes);
						ito.testStripe = Converter.getInt(tt, 0);
						tt = getValue(DUEDATE, (Element) cnodes);
						ito.dueDate = Converter.getLong(tt, 0L);
						tt = getValue(CLIPKEY, (Element) cnodes);
						// getDBox needs four values; an absent Clip tag gives null, which
						// createDoc treats as "no clip" and skips.
						ito.setClip(getDBox(tt));

						tt = getValue(XGAPKEY, (Element) cnodes);
						ito.xGap = Converter.getDouble(tt, 0.0);
						tt = getValue(YGAPKEY, (Element) cnodes);
						ito.yGap = Converter.getDouble(tt, 0.0);
						tt = getValue(XREPKEY, (Element) cnodes);
						ito.xRep = Converter.getInt(tt, 0);
						tt = getValue(YREPKEY, (Element) cnodes);
						ito.yRep = Converter.getInt(tt, 0);

						ito.id = getValue(IDKEY, (Element) cnodes);
						// Fallback to the manual id, for example when MergeQueueID holds "12" or
						// is absent.
						if (ito.id == null || ito.id.length() < 3)
							ito.id = getValue(MANUALIDKEY, (Element) cnodes);
						tt = getValue(LABELORIENTATION, (Element) cnodes);
						ito.labelOrientation = Converter.getInt(tt, 0);
						tt = getValue(FRAMEKEY, (Element) cnodes);
						// The stored frame is converted to the internal GFrame form; createDoc
						// applies the reverse conversion when writing.
						if (tt != null && tt.length() > 0) {
							DBox bx = getDBox(tt);
							GFrame frame = ImageTransferObject.convertAeFrameToGrapholas(bx, false);
							ito.setFrame(frame);
						}
						tt = getValue(LABELKEY, (Element) cnodes);
						ito.joblabel = tt;
						tt = getValue(LABELPOSKEY, (Element) cnodes);
						// Label position, size and image position may each end up null when their
						// tag is missing or has fewer than two values.
						ito.labelPos = getDPoint(tt);
						tt = getValue(LABELSIZEKEY, (Element) cnodes);
						ito.labelDim = getDPoint(tt);

						tt = getValue(POSITONKEY, (Element) cnodes);
						ito.pos = getDPoint(tt);

						tt = getValue(ISPOSITONEDKEY, (Element) cnodes);
						ito.setIsPositioned(Converter.getInt(tt, 0));

						tt = getValue(ISTESTFORM, (Element) cnodes);
						ito.isTestForm = Converter.getInt(tt, 0);

						images.addElement(ito);
					}
					if (!ok)
						return ok;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Splits on commas and needs at least two parts, parsing each trimmed part with 0 as the
	 * fallback; only the first two are used, so "10.5, 20, 7" gives (10.5, 20). Returns null for
	 * empty text or a single value.
	 */
	private DPoint getDPoint(String tt) {
		DPoint ret = null;
		String[] r = Utils.getSeparatedValuesS(tt, (byte) ',');
		if (r != null && r.length > 1) {
			double d[] = new double[r.length];
			for (int q = 0; q < r.length; q++) {
				d[q] = Converter.getDouble(r[q].trim(), 0d);
			}
			ret = new DPoint(d[0], d[1]);
		}
		return ret;
	}

	/**
	 * Same as getDPoint but needs at least four parts, used in order as the four DBox constructor
	 * values; "1,2,3" gives null.
	 */
	private DBox getDBox(String tt) {
		DBox ret = null;
		String[] r = Utils.getSeparatedValuesS(tt, (byte) ',');
		if (r != null && r.length > 3) {
			double d[] = new double[r.length];
			for (int q = 0; q < r.length; q++) {
				d[q] = Converter.getDouble(r[q].trim(), 0d);
			}
			ret = new DBox(d[0], d[1], d[2], d[3]);
		}
		return ret;
	}

	/**
	 * Returns the text of the first child of the first element named tag anywhere below element,
	 * or "" when the tag is missing, has no children (an empty element such as <Folder/>), or
	 * anything throws. Callers therefore test length rather than null.
	 */
	private static String getValue(String tag, Element element) {
		String res = "";
		try {
			NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
			Node node = nodes.item(0);
			res = node.getNodeValue();
		} catch (Exception e) {
		}
		return res;
	}

	private Document readXML(String file) {
		File xml = new File(file);
		Document doc = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// no external entities or includes from the parsed file
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(xml);
			// Merging adjacent text nodes matters because getValue reads only the first child node
			// of each tag.
			doc.getDocumentElement().normalize();
		} catch (Exception ex) {
			// Every parse or configuration failure collapses to null, which examineXML reports as
			// false.
			doc = null;
		}
		return doc;
	}

	/**
	 * A null value becomes empty text so the element is still written; getValue then reads it back
	 * as "".
	 */
	private void addNode(Document doc, Element root, String name, String val) {
		try {
			if (val == null)
				val = "";
			Element el = doc.createElement(name);
			el.appendChild(doc.createTextNode(val));
			root.appendChild(el);
		} catch (Exception ex) {
			System.out.println("Error creating xml-node, name=" + name + " val=" + val);
			ex.printStackTrace();
		}
	}

	/**
	 * plateFrames, plateBounds and plateSize must be set beforehand; if an exception is thrown, it
	 * is caught and the document is returned holding only the nodes added before it.
	 */
	public Document createDoc(boolean useOnlyPositionedImages) {
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			Element rootElement = doc.createElement(JOBINFO);
			doc.appendChild(rootElement);
			String jn;
			String xlwf = "";
			if (xlWf != null) {
				xlwf = xlWf;
			}
			jn = jobName;

			addNode(doc, rootElement, VERSIONKEY, version);
			addNode(doc, rootElement, ISREDIRKEY, isredir ? "1" : "0");
			addNode(doc, rootElement, PARTIALPLATE, partialPlate ? "1" : "0");
			addNode(doc, rootElement, PARTIALPLATECC, partialPlateCC ? "1" : "0");
			if (pe != null) {
				addNode(doc, rootElement, PLATEKEY, pe.getListLine());
			}
			addNode(doc, rootElement, DRUMKEY, drum);
			addNode(doc, rootElement, OUTTYPEKEY, "" + exposeMode);
			addNode(doc, rootElement, XLWFKEY, xlwf);
			addNode(doc, rootElement, JOBNAMEKEY, jn);
			addNode(doc, rootElement, WORKDIRKEY, workDir);
			addNode(doc, rootElement, CROPMARKMODE, "" + cropMarkMode);
			addNode(doc, rootElement, CROPMARKS, "" + cropMark);

			// Written as x,y,width,height, the four-value form getDBox reads back.
			String pf = getPlateFrames().getX() + "," + getPlateFrames().getY() + "," + getPlateFrames().getWidth() + "," + getPlateFrames().getHeight();
			addNode(doc, rootElement, PLATEFRAMEKEY, pf);
			addNode(doc, rootElement, PLATEBOUNDSKEY, plateBounds.getX() + "," + plateBounds.getY());
			addNode(doc, rootElement, PLATESIZEKEY, getPlateSize().getWidth() + "," + getPlateSize().getHeight());
			addNode(doc, rootElement, FILLKEY, "" + filledPercent);

			addNode(doc, rootElement, CIRCUMFERENCEKEY, "" + circumference);
			addNode(doc, rootElement, ACTUALCDI, "" + Host);
			// Mode values go into a nested AutoMode element, matching where examineXML looks for
			// them.
			Element autoElement = doc.createElement(AUTOKEY);
			addNode(doc, autoElement, AMODEKEY, "" + autoMode);
			addNode(doc, autoElement, AUTOROTATEKEY, "" + autoRot);
			addNode(doc, autoElement, AUTOTIMEKEY, "" + autoTime);
			rootElement.appendChild(autoElement);

			for (int n = 0; n < images.size(); n++) {
				ImageTransferObject ito = images.elementAt(n);
				// Only images with a positive positioned flag are written, so unplaced entries are
				// dropped from the output.
				if (ito.getIsPositioned() > 0) {
					Element imageElement = doc.createElement(IMAGEKEY);
					addNode(doc, imageElement, NAMEKEY, ito.filename);
					if (ito.folder != null) {
						addNode(doc, imageElement, MANUALFOLDERKEY, ito.folder);
					}
					if (ito.id != null) {
						addNode(doc, imageElement, IDKEY, ito.id);
						addNode(doc, imageElement, MANUALIDKEY, ito.id);
					}

					if (ito.pos != null)
						addNode(doc, imageElement, POSITONKEY, ito.pos.getX() + "," + ito.pos.getY());
					addNode(doc, imageElement, ROTATEKEY, "" + ito.rotate);
					addNode(doc, imageElement, ALLOWROTATEKEY, "" + ito.allowRotate);
					addNode(doc, imageElement, FORCEOUTKEY, "" + ito.forceOut);
					// An undefined plate-id setting is written empty, as examineXML reads it.
					addNode(doc, imageElement, USEPLATEIDKEY, ito.getPidUndefined() ? "" : ito.getPidEnable() ? "1" : "0");
					addNode(doc, imageElement, ALWAYSINSIDEKEY, ito.pIdP.alwaysInside ? "1" : "0");
					addNode(doc, imageElement, ALLOWTOCLIPTEXTKEY, ito.pIdP.allowToClip ? "1" : "0");
					addNode(doc, imageElement, TEXTORIENTATIONKEY, "" + SettingsModel.identifyAlignment(ito.pIdP.vertAlign));
					addNode(doc, imageElement, INTERNALFRAMEKEY, "" + ito.innerFrame);
					addNode(doc, imageElement, TESTSTRIPEKEY, "" + ito.testStripe);
					addNode(doc, imageElement, ISTESTFORM, "" + ito.isTestForm);
					addNode(doc, imageElement, DUEDATE, "" + ito.dueDate);

					DBox clip = ito.getClip();
					if (clip != null)
						addNode(doc, imageElement, CLIPKEY, clip.getX() + "," + clip.getY() + "," + clip.getWidth() + "," + clip.getHeight());
					// Unlike clip, the frame is always written, converted back to the form
					// examineXML passes to convertAeFrameToGrapholas.
					DBox frame = ImageTransferObject.convertGrapholasFrameToAE(ito.getFrame(), false);
					addNode(doc, imageElement, FRAMEKEY, frame.getX() + "," + frame.getY() + "," + frame.getWidth() + "," + frame.getHeight());
					addNode(doc, imageElement, ISPOSITONEDKEY, "" + ito.getIsPositioned());
					// Repetition values are written only when an image repeats; for xRep 1 and
					// yRep 1 they are left out, and reading then gives 0 for gaps and counts.
					if (ito.xRep > 1 || ito.yRep > 1) {
						addNode(doc, imageElement, XGAPKEY, "" + ito.xGap);
						addNode(doc, imageElement, YGAPKEY, "" + ito.yGap);
						addNode(doc, imageElement, XREPKEY, "" + ito.xRep);
						addNode(doc, imageElement, YREPKEY, "" + ito.yRep);
					}
					// An empty label is still written so the tag is present either way.
					if (ito.joblabel != null)
						addNode(doc, imageElement, LABELKEY, "" + ito.joblabel);
					else
						addNode(doc, imageElement, LABELKEY, "");
					if (ito.labelPos != null)
						addNode(doc, imageElement, LABELPOSKEY, ito.labelPos.getX() + "," + ito.labelPos.getY());
					if (ito.labelDim != null)
						addNode(doc, imageElement, LABELSIZEKEY, ito.labelDim.getX() + "," + ito.labelDim.getY());
					addNode(doc, imageElement, LABELORIENTATION, "" + ito.labelOrientation);
					rootElement.appendChild(imageElement);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	/**
	 * Returns the opening tag text, for example "<JOBNAME>"; getTrailingKey gives "</JOBNAME>".
	 */
	public static String getLeadingKey(String k) {
		return "<" + k + ">";
	}

	public static String getTrailingKey(String k) {
		return "</" + k + ">";
	}

	/**
	 * Escapes the five XML special characters and returns null for null input. For example, "a<b"
	 * becomes "a&lt;b". '&' is always escaped, so text that is already escaped gets escaped again:
	 * "&lt;" becomes "&amp;lt;".
	 */
	public static String forXML(String aText) {
		if (aText == null)
			return null;
		final StringBuilder result = new StringBuilder();
		final StringCharacterIterator iterator = new StringCharacterIterator(aText);
		char character = iterator.current();
		// For an empty string current() already returns DONE, so the loop does not run and "" is
		// returned.
		while (character != CharacterIterator.DONE)
		{
			if (character == '<') {
				result.append("&lt;");
			} else if (character == '>') {
				result.append("&gt;");
			} else if (character == '\"') {
				result.append("&quot;");
			} else if (character == '\'') {
				result.append("&#039;");
			} else if (character == '&') {
				result.append("&amp;");
			} else {
				// just bring the normal characters to output
				result.append(character);
			}
			character = iterator.next();

		}
		return result.toString();
	}

	public DBox getPlateSize() {
		return plateSize;
	}

	public void setPlateSize(DBox plateSize) {
		this.plateSize = plateSize;
	}

	public DBox getPlateFrames() {
		return plateFrames;
	}

	public void setPlateFrames(DBox plateFrames) {
		this.plateFrames = plateFrames;
	}
}
