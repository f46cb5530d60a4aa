package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.framework.convert.Pixel2Mm;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.DeviceErrorBase;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.PlateIdPlacer;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.ElementText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.Convert2PlateIDPropsText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Tools on len files: the plate ID query (where a text fits beside the image content, found by
 * PlateIdPlacer) and the XMP tag that describes a len file.
 */
public class LenTools implements PlateIDInterface {
	/**
	 * Returned when a query finds no place.
	 */
	public static final Box2D<Double> EMPTYBOX = new Box2DD(0, 0, 0, 0);
	/**
	 * Queries below this resolution (dpi) are made at it, so a text of some points still has
	 * pixels.
	 */
	public static final int MINDPI = 72;
	/**
	 * Gap between the image content and the text in mm.
	 */
	public static final double FRAME = 1.0;
	int fontSize = PlateIdFontSizeDefault.SIZE_DEFAULT.getDotSize();
	boolean reverseInfo = false;
	boolean centerLine = false;
	boolean flip = false;
	ElementText result = null;
	BufferedImage textImage = null;
	DeviceErrorBase error = null;

	/**
	 * @param filename the len file
	 * @param text the plate ID text
	 * @param dpi the resolution the place is searched at (at least MINDPI)
	 * @param useDfsText2PDF not used here: the text is always rendered by ElementText
	 * @return the place of the text in mm of the image, or EMPTYBOX
	 */
	@Override
	public Box2D<Double> queryImageFile(String filename, String text, int dpi, boolean useDfsText2PDF) {
		result = null;
		textImage = null;
		error = null;
		LenHead lh = new LenHead(filename, null);
		if (lh.getError()) {
			error = new DeviceErrorBase(1, "Can not read the len file " + filename);
			return EMPTYBOX;
		}
		double res = 25.4 / Math.max(dpi, MINDPI);
		double w = lh.getXsize(), h = lh.getYsize();
		Box2DD content = getContent(filename, w, h, res);
		if (content == null) {
			error = new DeviceErrorBase(2, "Can not render the len file " + filename);
			return EMPTYBOX;
		}
		PlateIDPropertiesText pid = new PlateIDPropertiesText();
		if (centerLine) pid.vertAlign = VerticalAlignment.CENTER;
		Convert2PlateIDPropsText.convert(pid, new Area2DD(w, h), content, FRAME,
				PlateIdFontSizeDefault.getNearestDefaultSizeForDotSize(fontSize).getMMSize(), res, res, !reverseInfo, text);
		result = new PlateIdPlacer(pid).getResult();
		if (result == null) {
			error = new DeviceErrorBase(3, "No place found for the plate ID");
			return EMPTYBOX;
		}
		textImage = result.getImage();
		if (flip && textImage != null) textImage = mirror(textImage);
		return Pixel2Mm.convertPixelToMM(result.getBox2D(), res, res);
	}

	/**
	 * The bounding box of the pixels that are not white, in mm; the whole image when it is empty.
	 */
	private Box2DD getContent(String filename, double w, double h, double res) {
		int pw = Math.max(1, (int) (w / res)), ph = Math.max(1, (int) (h / res));
		int[] pix = new int[pw * ph];
		try {
			if (!new NativeFile().cfile(filename, 0.0, 0.0, w, h, pw, ph, 0, pix)) return null;
		} catch (LinkageError e) {
			System.out.println("LenTools: no native len library: " + e);
			return null;
		}
		int minx = pw, miny = ph, maxx = -1, maxy = -1;
		for (int y = 0; y < ph; y++)
			for (int x = 0; x < pw; x++) {
				if ((pix[y * pw + x] & 0xffffff) == 0xffffff) continue;
				minx = Math.min(minx, x); maxx = Math.max(maxx, x);
				miny = Math.min(miny, y); maxy = Math.max(maxy, y);
			}
		if (maxx < 0) return new Box2DD(0, 0, w, h);
		return new Box2DD(minx * res, miny * res, (maxx - minx + 1) * res, (maxy - miny + 1) * res);
	}

	private BufferedImage mirror(BufferedImage b) {
		BufferedImage m = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				m.setRGB(b.getWidth() - 1 - x, y, b.getRGB(x, y));
		return m;
	}

	@Override
	public BufferedImage getTextImage() {
		return textImage;
	}

	/**
	 * @return the placed text element as text, or null before a successful query
	 */
	public String getPidResult() {
		return result == null ? null : result.toString();
	}

	/**
	 * @param dpi the font size of the text in points (16, 18, 20 or 24; others go to the nearest)
	 * @param shapeTypeOption not used by the text plate ID
	 * @param reverseInfo true places the text above the content instead of left of it
	 * @param centerLine true centres the lines of the text
	 * @param flip true mirrors the text image
	 * @param previewAlpha not used by the text plate ID
	 */
	@Override
	public void setPlateIdProperties(int dpi, int shapeTypeOption, boolean reverseInfo, boolean centerLine,
			boolean flip, double previewAlpha) {
		this.fontSize = dpi;
		this.reverseInfo = reverseInfo;
		this.centerLine = centerLine;
		this.flip = flip;
	}

	@Override
	public DeviceErrorBase getError() {
		return error;
	}

	/**
	 * The source's XMP tag with size, resolution and dates set for a file of w x h mm, or null when
	 * the source has none.
	 */
	public static Vector<String> modifyXmpTag(LenHead lh, double w, double h) {
		if (lh.Tags == null) return null;
		for (int n = 0; n < lh.Tags.size(); n++) {
			LenTag lt = lh.Tags.elementAt(n);
			if (!LenHead.XMPTAG.equalsIgnoreCase(lt.name)) continue;
			try {
				lt = lt.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
			if (!lh.modifyXMPTag(lt, new DPoint(w, h), getResolution(lh))) return null;
			return lt.toVector();
		}
		return null;
	}

	/**
	 * A new XMP packet for a file of w x h mm with the resolution, scan direction and ink of lh.
	 * The keys are those LenHead reads back.
	 */
	public static Vector<String> createXmpTag(LenHead lh, String version, String printMethod, double w, double h) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ssXXX");
		Date now = new Date();
		String date = day.format(now) + "T" + time.format(now);
		DPoint res = getResolution(lh);
		Vector<String> v = new Vector<String>();
		v.addElement("<?xpacket begin=\"NONBREAKINGSPACE\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>");
		v.addElement("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">");
		v.addElement("\t<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">");
		v.addElement("\t\t<rdf:Description rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\""
				+ " xmlns:egGr=\"urn:grapholas:gr\" xmlns:egInk=\"urn:grapholas:ink\">");
		v.addElement("\t\t\t<xmp:CreatorTool>Grapholas " + version + "</xmp:CreatorTool>");
		v.addElement("\t\t\t<xmp:CreateDate>" + date + "</xmp:CreateDate>");
		v.addElement("\t\t\t<xmp:ModifyDate>" + date + "</xmp:ModifyDate>");
		v.addElement("\t\t\t<xmp:MetadataDate>" + date + "</xmp:MetadataDate>");
		v.addElement("\t\t\t<egGr:scanlinedirection>" + lh.scanLine + "</egGr:scanlinedirection>");
		if (printMethod != null) v.addElement("\t\t\t<egGr:printmethod>" + printMethod + "</egGr:printmethod>");
		v.addElement("\t\t\t<egGr:vsize>" + w + "</egGr:vsize>");
		v.addElement("\t\t\t<egGr:hsize>" + h + "</egGr:hsize>");
		v.addElement("\t\t\t<egGr:vresolution>" + res.getX() + "</egGr:vresolution>");
		v.addElement("\t\t\t<egGr:hresolution>" + res.getY() + "</egGr:hresolution>");
		v.addElement("\t\t\t<egGr:inks>");
		if (lh.inkName != null) v.addElement("\t\t\t\t<egInk:name>" + lh.inkName + "</egInk:name>");
		v.addElement("\t\t\t</egGr:inks>");
		v.addElement("\t\t</rdf:Description>");
		v.addElement("\t</rdf:RDF>");
		v.addElement("</x:xmpmeta>");
		v.addElement("<?xpacket end=\"w\"?>");
		return v;
	}

	/**
	 * X and y resolution of lh in dpi.
	 */
	private static DPoint getResolution(LenHead lh) {
		double x = lh.getAdvance() > 0 ? 25.4 / lh.getAdvance() : 0;
		return new DPoint(x, lh.getYres() * 25.4);
	}
}
