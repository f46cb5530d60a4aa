/*
 * Holds preview placement data (offsets, height, resolution, scale, two text settings and named
 * image boxes) and moves it between three forms: "key=value" lines in a LenTag, a DOM element, and
 * a list of XML text lines. readTag parses the lines through readInfo, and createTag writes the
 * same keys back, so key names and the imageEntry field order must match on both sides. Image
 * names are URL-encoded in the tag and text-XML forms but written raw into the DOM form.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BSLPreviewInfo implements Cloneable  {

    public byte[] info;
    public int xoff, yoff;
    public int height, dpi;
    public double scale;
    public String xlwf, tpl;
    public SDBox[] imgs;

    public BSLPreviewInfo clone() throws CloneNotSupportedException {
        return (BSLPreviewInfo)super.clone();
    }
    public boolean init(LenTag lt)
    {
	return readTag(lt);
    }

    public int getPixel(double x)
    {
	// Adding 0.5 before truncating rounds positive results, e.g. scale 2.0 and x 3.3 give
	// 6.6+0.5=7.1, so 7; negative results truncate toward zero, so -1.2 becomes 0.
	return (int)(scale*x+.5);
    }

    public LenTag createTag(LenTag lt)
    {
	String res = "";

	res += "xoff=" + xoff + "\n";
	res += "yoff=" + yoff + "\n";
	res += "height=" + height + "\n";
	res += "dpi=" + dpi + "\n";
	res += "scale=" + scale + "\n";
	res += "xlwf=" + xlwf + "\n";
	res += "tpl=" + tpl + "\n";
	if (imgs != null)
	{
	    for (int n=0;n<imgs.length;n++)
	    {
		SDBox p = imgs[n];
		String name = "";
		try {
		    // Encoding turns a comma in a name into %2C, so a name cannot split the
		    // comma-separated entry; if encoding throws, the name is written empty.
		    name = URLEncoder.encode(p.name,"UTF-8");
		} catch (Exception e) {}

		// The order name, x, y, width, height must match the pts[0] to pts[4] reads in readInfo.
		res += "imageEntry=" + name + "," + p.getX() + "," + p.getY() + "," + p.getWidth() + "," + p.getHeight() + "\n";
	    }
	}

	lt.name = "_BSL_PREINFO";
	// The char count equals the byte count because the loop below writes one byte per char.
	lt.size = res.length();
	char[] c = res.toCharArray();
	lt.info = new byte[c.length];
	for (int n=0;n<c.length;n++)
	{
	    lt.info[n] = (byte)c[n];
	}

	return lt;
    }

    /**
     * Wraps the value in an opening and closing tag of the same name, so ("HEIGHT","40") gives
     * <HEIGHT>40</HEIGHT>; the value goes in unchanged.
     */
    private String getLine(String key,String value)
    {
	String s = "<" + key + ">";
	s += value;
	s += "</" + key + ">";
	return s;
    }

    private void addNode(Document doc, Element root, String name,String val)
    {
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

    public Element createXMLTag(Document doc)
    {
	Element previewElement = doc.createElement("PREVIEWINFO");

	addNode(doc, previewElement, "XOFFSET", xoff + "");
	addNode(doc, previewElement, "YOFFSET", yoff + "");
	addNode(doc, previewElement, "HEIGHT", height + "");
	addNode(doc, previewElement, "RESOLUTION", dpi + "");
	addNode(doc, previewElement, "SCALE", scale + "");
	// Concatenating with "" turns a null xlwf or tpl into the text "null", so the null check in
	// addNode does not apply to these two.
	addNode(doc, previewElement, "XLWORKFLOW", xlwf + "");
	addNode(doc, previewElement, "TEMPLATE", tpl + "");

	// A null imgs writes no USEDIMAGES element, while an empty array writes an empty one.
	if (imgs != null)
	{
	    Element usedElement = doc.createElement("USEDIMAGES");
	    for (int n=0;n<imgs.length;n++)
	    {
		SDBox p = imgs[n];
		Element imageElement = doc.createElement("IMAGE");
		addNode(doc, imageElement, "NAME", p.name );
		addNode(doc, imageElement, "XPOSITION", p.getX() + "");
		addNode(doc, imageElement, "YPOSITION", p.getY() + "");
		addNode(doc, imageElement, "WIDTH", p.getWidth() + "");
		addNode(doc, imageElement, "HEIGHT", p.getHeight() + "");
		usedElement.appendChild(imageElement);
	    }
	    previewElement.appendChild(usedElement);
	}
	return previewElement;
    }

    public Vector<String> createXMLTag()
    {
	Vector<String> r = new Vector<String>();

	r.addElement("<PREVIEWINFO>");
	r.addElement(getLine("XOFFSET",xoff+""));
	r.addElement(getLine("YOFFSET",yoff+""));
	r.addElement(getLine("HEIGHT",height+""));
	r.addElement(getLine("RESOLUTION",dpi+""));
	r.addElement(getLine("SCALE",scale + ""));
	r.addElement(getLine("XLWORKFLOW",xlwf+""));
	r.addElement(getLine("TEMPLATE",tpl+""));
	if (imgs != null)
	{
	    r.addElement("<USEDIMAGES>");
	    for (int n=0;n<imgs.length;n++)
	    {
		r.addElement("<IMAGE>");
		SDBox p = imgs[n];

		String name = "";
		try {
		    name = URLEncoder.encode(p.name,"UTF-8");
		} catch (Exception e) {}

		r.addElement(getLine("NAME",name));
		r.addElement(getLine("XPOSITION",p.getX() + ""));
		r.addElement(getLine("YPOSITION",p.getY() + ""));
		r.addElement(getLine("WIDTH",p.getWidth() + ""));
		r.addElement(getLine("HEIGHT",p.getHeight() + ""));
		r.addElement("</IMAGE>");
	    }
	    r.addElement("</USEDIMAGES>");
	}

	r.addElement("</PREVIEWINFO>");
	return r;
    }

    public boolean readTag(LenTag lt)
    {

	// Decodes as ISO-8859-1, one char per byte, as createTag writes it.
	String tmp = new String(lt.info, StandardCharsets.ISO_8859_1);
	Vector v = splitIntoLines(tmp);

	return readInfo(v);
    }

    public boolean readTag(String tmp)
    {
	Vector v = splitIntoLines(tmp);

	return readInfo(v);
    }

    private boolean readInfo(Vector v)
    {

	Vector<SDBox> d = new Vector<SDBox>();
	for (int n=0;n<v.size();n++)
	{
	    String tmp = (String)v.elementAt(n);

	    // Lines without '=', or with '=' as the first character, are skipped; unknown keys fall
	    // through every branch and are ignored.
	    if (tmp.indexOf('=')>0)
	    {
		String[] val = Utils.getSeparatedValuesS(tmp,'=');

		if (val[0].equalsIgnoreCase("xoff"))
		{
		    xoff = Converter.getInt(val[1],0);
		}
		else if (val[0].equalsIgnoreCase("yoff"))
		{
		    yoff = Converter.getInt(val[1],0);
		}
		else if (val[0].equalsIgnoreCase("height"))
		{
		    height = Converter.getInt(val[1],0);
		}
		else if (val[0].equalsIgnoreCase("dpi"))
		{
		    dpi = Converter.getInt(val[1],0);
		} 
		else if (val[0].equalsIgnoreCase("scale"))
		{
		    scale = Converter.getDouble(val[1],1.);
		}
		else if (val[0].equalsIgnoreCase("xlwf"))
		{
		    xlwf = val[1];
		}
		else if (val[0].equalsIgnoreCase("tpl"))
		{
		    tpl = val[1];
		}
		else if (val[0].equalsIgnoreCase("imageEntry"))
		{
		    // Expects at least five comma-separated parts; fewer would make a pts index out of
		    // range.
		    String[] pts = Utils.getSeparatedValuesS(val[1],',');
		    String name = pts[0];
		    try {
			// If decoding throws, the raw encoded text is kept as the name.
			name = URLDecoder.decode(pts[0],"UTF-8");
		    } catch (Exception e) {}

		    SDBox pt = new SDBox(name,
                                           Converter.getDouble(pts[1],0.),
                                           Converter.getDouble(pts[2],0.),
                                           Converter.getDouble(pts[3],0.),
                                           Converter.getDouble(pts[4],0.)
                                           );

		    d.addElement(pt);
		}
	    }

	}

	// imgs is always replaced, even by an empty array. The result is true only if at least one
	// imageEntry was read, so a tag holding only scalar keys returns false even though those
	// fields were set.
	imgs = new SDBox[d.size()];
	d.copyInto(imgs);

	return d.size()>0;
    }

    public Vector<String> splitIntoLines(String in) {

        StringReader sr = new StringReader(in);
        return new Utils().readTextFile(sr,false);
    }

}
