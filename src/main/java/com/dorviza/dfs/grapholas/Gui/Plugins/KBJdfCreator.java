/*
 * Generates a ShapeCutting JDF job ticket as a list of text lines and saves it as UTF-8 to
 * path+name, and can also pack files into a zip archive. create passes a String array indexed by
 * the constants below and a sheet size in points, as getDimension returns, to getContent, which
 * emits the XML line by line; Utils.save then writes the lines. The zip path runs from zipFiles to
 * createZip, which records a message in errorinfo when it fails. Both create and zipFiles report
 * failure only through their boolean result.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KBJdfCreator
{
 /**
  * Positions in the params array given to create; max is 7, one past the last index, so params
  * must hold at least that many entries or getContent throws.
  */
 public static final int CUTFILE=0;
 public static final int CUTPROFILE=1;
 public static final int THICKNESS=2;
 public static final int DIMENSION=3;
 public static final int MAPPING=4;
 public static final int FOCUSONTABLE=5;
 public static final int PRODUCTID=6;
 public static final int max=7;
 public static final boolean MERMAID=true;

/**
 * Directory prefix; create joins it to name by plain string concatenation, so it needs its own
 * trailing separator.
 */
String path;
String name;
/**
 * Set only by createZip, and only when writing the archive fails.
 */
String errorinfo;

 public KBJdfCreator(String path,String name)
 {
    this.path=path;
   // A name without a case-insensitive .jdf ending gets one, so "job" becomes "job.jdf" while
   // "JOB.JDF" is kept; a null name throws here and is caught, leaving name null.
   try
   { if(!name.toLowerCase().endsWith(".jdf"))name=name + ".jdf";}
   catch(Exception ex){name=null;}

   this.name=name;
 }

 public boolean create(String[]params,boolean isFlexoPlate,Area2D<Double>dim)
 {
  boolean ok=false;

 // Any exception from building or saving, including an index error from a params array shorter
 // than max, is swallowed and yields false.
 try
 {
  Vector<String>v=getContent(params,isFlexoPlate,dim);
  ok=Utils.save(path+name,"UTF-8",v);
 }
 catch(Exception e){;}
  return(ok);
 }
/*******************************************************************************
 *  Convert dimension of dieline from mm to points ( inch/72 )
 *
 *******************************************************************************/
 public static Area2D<Double> getDimension(DPoint box)
 {
  // Uses 25.4 mm and 72 points per inch, so a box of 210 by 297 mm becomes about 595.28 by 841.89
  // points.
  double ptX= box.getX() * 72.0 / 25.4,
       ptY= box.getY() * 72.0 / 25.4;
  return(new Area2D<Double>(ptX,ptY));
 }
/*******************************************************************************
 *  Get dimension of dieline in points as "width height"
 *
 *******************************************************************************/
public static String getDimensionString(DPoint box)
 {
  Area2D<Double> dim=getDimension(box);
  // Width and height each pass through format and are joined by one space.
  return(  format(dim.getWidth())+" "+ format(dim.getHeight()));
 }
 public static String format(double d)
 {
 // Every number written into the JDF passes through here, so changing these formatting arguments
 // changes all coordinates at once.
 return(Converter.formatDouble(d,8,3));
 }
/*******************************************************************************
 *  Build the lines of the ShapeCutting jdf
 *
 *******************************************************************************/
 private Vector<String> getContent(String[]list,boolean isFlexoPlate,
  Area2D<Double>dim)
throws Exception
{
Vector<String> v  = new  Vector<String>();
try
{

// File,Profile,Thickness,Dimension,MappingFile,FocusOnTableTop
String cutFile=list[CUTFILE];
String mapping=list[MAPPING];
String thickness=list[THICKNESS];
String dimension=list[DIMENSION];
String focusOnTable=list[FOCUSONTABLE];
String productId=list[PRODUCTID];

// The cut file's base name seeds the four QR barcode values, each suffixed with R, L, B or T.
String jobName = Converter.getBaseName( cutFile );
v.addElement("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
v.addElement("<JDF Activation=\"Active\" DescriptiveName=\"Flexo Plate\""+
             " ID=\"Cutting_1\" JobID=\"Unknown\" JobPartID=\"Unknown\""+
             " Status=\"Waiting\" Type=\"ShapeCutting\" Version=\"1.4\""+
             " xmlns=\"http://www.CIP4.org/JDFSchema_1_1\""+
             " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""+
             " xmlns:eg=\"http://www.esko-graphics.com/EGschema1_0\""+
             " xsi:type=\"ShapeCutting\">");
v.addElement("\t<ResourcePool>");
v.addElement("\t\t<Component Class=\"Quantity\" ComponentType=\"PartialProduct\""+
             " ID=\"comp002\" Status=\"Unavailable\"/>");
v.addElement("\t\t<Component Class=\"Quantity\" ComponentType=\"Sheet\""+
             " ID=\"comp001\" Status=\"Available\">");
v.addElement("\t\t\t<Layout>");
v.addElement("\t\t\t\t<MediaRef rRef=\"PAPER001\"/>");
v.addElement("\t\t\t</Layout>");

v.addElement("\t\t\t<IdentificationField BoundingBox=\"" +
             format(dim.getWidth() -1.0 ) + " 0.0 "+
             format(dim.getWidth()) +
             " 1.0\" Encoding=\"Barcode\" EncodingDetails=\"QR\" "+
             "Orientation=\"-1.0 0.0 0.0 -1.0 0 0\" Postion=\"Front\""+
             " Value=\"" + jobName + "R\"/>");
// This box sits at the corner (0, height).
v.addElement("\t\t\t<IdentificationField BoundingBox=\"0.0 " +
             format(dim.getHeight() -1.0 )+
             " 1.0 "+
             format(dim.getHeight()) +
             "\" Encoding=\"Barcode\" EncodingDetails=\"QR\" "+
             "Orientation=\"1.0 0.0 0.0 1.0 0 0\" Postion=\"Front\"" +
             " Value=\"" + jobName + "L\"/>" );
// This box sits at the corner (width, height).
v.addElement("\t\t\t<IdentificationField BoundingBox=\"" +
             format(dim.getWidth() - 1.0 )+ " "+
             format(dim.getHeight()- 1.0) + " "+
             format(dim.getWidth()) + " " +
             format(dim.getHeight())+
             "\" Encoding=\"Barcode\" EncodingDetails=\"QR\""+
             " Orientation=\"0.0 -1.0 1.0 0.0 0 0\" Postion=\"Front\""+
             " Value=\"" + jobName + "B\"/>");
 // This box sits at the origin and does not depend on dim.
 v.addElement("\t\t\t<IdentificationField BoundingBox=\"0.0 0.0 1.0 1.0\" "+
             "Encoding=\"Barcode\" EncodingDetails=\"QR\""+
             " Orientation=\"0.0 1.0 -1.0 0.0 0 0\" Postion=\"Front\""+
             " Value=\"" + jobName + "T\"/>");

v.addElement("\t\t</Component>");
v.addElement("\t\t<NodeInfo Class=\"Parameter\" ID=\"nod001\" JobPriority=\"50\" Status=\"Available\"/>");
// Dimension, ProductID and Thickness are copied verbatim from params, so the media size here is
// whatever string the caller passed, not dim.
v.addElement("\t\t<Media Class=\"Consumable\" Dimension=\""+dimension+
              "\" ID=\"PAPER001\" MediaUnit=\"Sheet\" ProductID=\""+
             productId+"\" Thickness=\""+thickness+"\" Status=\"Available\"/>");
v.addElement("\t\t<ShapeCuttingParams Class=\"Parameter\" ID=\"Params001\" "+
             "Status=\"Available\">");
v.addElement("\t\t\t<DieLayout>");
// Dieline here
v.addElement("\t\t\t\t<FileSpec URL=\""+cutFile+"\"> <eg:DeviceToolMap Mapping=\""+mapping+"\"/>");

v.addElement("\t\t\t\t</FileSpec>");
v.addElement("\t\t\t</DieLayout>");

String tl = "eg:OverruleMaterialCutPresets CameraFocusOnTableTop=\""+
             focusOnTable+"\"";
// The flexo flag becomes "1" or "0"; the closing quote of this attribute is appended when the
// element is written below.
tl += " UnconditionalExtraToolLift=\""+ (isFlexoPlate?"1":"0");

v.addElement("\t\t<eg:MaterialCutPresets> <"+tl+"\"/>");
v.addElement("\t\t</eg:MaterialCutPresets>");
v.addElement("\t\t</ShapeCuttingParams>");
v.addElement("\t</ResourcePool>");
v.addElement("\t<ResourceLinkPool>");
// These rRef values must match the IDs declared in the ResourcePool above (Params001, comp001,
// comp002, nod001).
v.addElement("\t\t<ShapeCuttingParamsLink Usage=\"Input\" rRef=\"Params001\"/>");
v.addElement("\t\t<ComponentLink Amount=\"1\" Usage=\"Input\" rRef=\"comp001\"/>");
v.addElement("\t\t<ComponentLink Usage=\"Output\" rRef=\"comp002\"/>");
v.addElement("\t\t<NodeInfoLink Usage=\"Input\" rRef=\"nod001\"/>");
v.addElement("\t</ResourceLinkPool>");
v.addElement("</JDF>");
}
catch(Exception ex)
{throw(ex);}
 return(v);
}

/*******************************************************************************
 *  Zip two files into one zip file
 *******************************************************************************/
 public boolean zipFiles( String file1, String file2,String result,boolean pathInfo )
 {
  // Entries are written in argument order, file1 first.
  Vector<String>files=new Vector<String>();
  files.add( file1 );
  files.add( file2 );
  return(createZip(files,result,pathInfo));
 }
/*******************************************************************************
 *  Create a zip.file
 *  @param filenames file names
 *  @param outname  file name for zip file
 *  @param includePath keep the full path in the entry names
 *******************************************************************************/
 private boolean createZip(Vector filenames, String outname,
                             boolean includePath )
{
// Files that do not exist are skipped without error, so the archive may hold fewer entries than
// names given; with includePath false only the last name component is used, so two same-named
// files from different folders give a duplicate entry, which ZipOutputStream rejects with an
// IOException.
byte[] buf = new byte[1024];
ZipOutputStream out=null;
FileInputStream in=null;
try
 {
  out = new ZipOutputStream(new FileOutputStream( outname ));
  for( int i=0; i<filenames.size(); i++ )
   {
    String name = (String)filenames.elementAt(i);
    File fdes = new File(name);
    in=null;
    if(fdes.exists())
      {
       in = new FileInputStream(name);
       String ze = name;
       if (!includePath) ze=fdes.getName();
       out.putNextEntry(new ZipEntry(ze));
       int len;
       while ((len = in.read(buf)) > 0)out.write(buf, 0, len);
       out.closeEntry();
       in.close();
      }
   }
  // Closing the stream writes the zip directory; on any IOException the catch below closes both
  // streams quietly, sets errorinfo and returns false.
  out.close();
 }
 catch (IOException e) {errorinfo="Unable to create file:"+outname;closeQuietly(in);closeQuietly(out);return(false);}
 System.out.println("createZip() file "+outname+" written.");
 return(true);
}
 private static void closeQuietly(Closeable c)
 {
  // A null stream is ignored and a failure while closing is discarded, so this can run from the
  // error path without throwing.
  if(c==null)return;
  try{c.close();}
  catch(IOException ex){;}
 }
}
