/*
 * Wraps the Java print service API: getPrintService builds a request attribute set from a
 * paper-size name and orientation code, lets the user choose a printer in a dialog, then reads the
 * set back into the public fields paperSize, orient, paperS and unit. print sends a Book as a
 * pageable document with the flavor and attribute set stored by that call, so getPrintService must
 * run first. printFile works on its own, sending a plain-text file on A4 to the default printer.
 * The private converters translate between the app's paper names and orientation codes and the
 * standard attribute values.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.print.Book;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.event.PrintJobAttributeEvent;
import javax.print.event.PrintJobAttributeListener;
import javax.swing.JFrame;

public class Print
{
    
    JFrame frame;
    DocFlavor myFormat;
    PrintRequestAttributeSet aset;
    public String paperSize;
    public int orient;
    /**
     * Printable area in millimetres, parsed from the media-printable-area attribute; null until
     * parsed or when parsing fails.
     */
    public DBox paperS = null;
    
    public String unit;
    /**
     * Chooses the dialog in getPrintService: true offers, through ServiceUI, only services
     * supporting the pageable flavor and attributes; false uses the PrinterJob dialog.
     */
    boolean old = false;
    
    public Print (JFrame frame)
    {
       this.frame = frame;
    }    
    
    
    public PrintService getPrintService (String paperSize, int orient, int p_res)
    {
        PrintService service = null;

        // Kept in fields because print reuses this flavor and attribute set.
        myFormat = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        MediaSizeName msz = setPaperSize (paperSize);
        OrientationRequested or = setOrientation (orient);
        aset = new HashPrintRequestAttributeSet();
        aset.add (msz);
        aset.add (or);

        PrinterResolution res = new PrinterResolution (p_res,p_res , 100);
        if (old == true)
        {        
            PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
            System.out.println ("defaultService found");
            PrintService[] printService = PrintServiceLookup.lookupPrintServices(myFormat, aset);
            for (int i =0; i<printService.length;i++)
            System.out.println (i + " " +     printService[i]);

            //   STEP 3: ASK USER WHICH PRINT SERVICE TO USE
            service = ServiceUI.printDialog(null, 200,200, printService, defaultService, myFormat, aset);
        }
        else
        {
            PrinterJob pJob = PrinterJob.getPrinterJob();
            // Cancelling leaves service null; it is returned as is and the attributes are not read
            // back.
            if (pJob.printDialog()) 
                service = pJob.getPrintService();        
        }        
        System.out.println ("service: " + service + " aset=" + aset);
        // Read after the dialog because ServiceUI.printDialog updates the passed set with the
        // user's choices.
        if (service != null) getAttributes(); 
        return (service);
    }
    
    
    /**
     * Returns true once the job is submitted and false on PrintException; service must be non-null
     * and getPrintService must already have set the flavor and attribute set.
     */
    public boolean print (PrintService service, Book book)
    {
        boolean ret = false;
        Doc myDoc = new SimpleDoc(book, myFormat, null);

        //STEP 6: CREATE A PRINT JOB
        DocPrintJob job = service.createPrintJob();
        
        try
        {           
            //STEP 7: PRINT
           job.print(myDoc, aset);
           ret = true;       
        }
        catch (PrintException pe)
        {
            ret = false;
            System.out.println(pe.toString());
        }
        return (ret);
    }

    /* Prints the name and value of each attribute of a Print-Service */
    private void printPrintServiceAttributesAndDocFlavors (PrintService prserv)
    {
        // s1 holds the previous MIME type, so consecutive flavors sharing a type are logged once.
        String s1 = null;
        Attribute[] prattr = prserv.getAttributes().toArray();
        DocFlavor[] prdcfl = prserv.getSupportedDocFlavors();

        if( null != prattr && 0 < prattr.length ){
            for (int i = 0; i < prattr.length; i++) {
                System.out.println("      PrintService-Attribute[" + i + "]: "
                    + prattr[i].getName() + " = " + prattr[i]);
            }
        }
        if( null != prdcfl && 0 < prdcfl.length ){
            for (int i = 0; i < prdcfl.length; i++) {
                String s2 = prdcfl[i].getMimeType();
                if (null != s2 && ! s2.equals(s1)) {
                    System.out.println("      PrintService-DocFlavor-Mime[" + i + "]: "
                        + s2);
                }
                s1 = s2;
            }
        }            
    }
    
    
    /**
     * 0 means portrait and any other value landscape, the same codes getOrientation produces.
     */
    private OrientationRequested setOrientation (int in) 
    {
        if (in==0)
            return (OrientationRequested.PORTRAIT);
        else
            return (OrientationRequested.LANDSCAPE);
    }
    
    
    /**
     * "portrait" in any case maps to 0, anything else to 1.
     */
    private int getOrientation (String in)
    {
        in = in.toLowerCase();
        if (in.equals ("portrait"))
            return (0);
        else
            return (1);
    }
    
    
    /**
     * Matches by prefix after lowercasing, so "A4 sheet" gives ISO A4; unknown names, and null,
     * whose exception is caught, fall back to A4.
     */
    private MediaSizeName setPaperSize (String in)
    {
        MediaSizeName res = MediaSizeName.ISO_A4;
        try
        {        
        in = in.toLowerCase();
        if (in.startsWith("a4"))
            res = MediaSizeName.ISO_A4;
        else if (in.startsWith("a3"))
            res = MediaSizeName.ISO_A3;
        else if (in.startsWith("a5"))
            res = MediaSizeName.ISO_A5;
        else if (in.startsWith("a2"))
            res = MediaSizeName.ISO_A2;
        else if (in.startsWith("letter"))
            res = MediaSizeName.NA_LETTER;
        else if (in.startsWith("legal"))
            res = MediaSizeName.NA_LEGAL;
        else if (in.startsWith("executive"))
            res = MediaSizeName.EXECUTIVE;
        }
        catch (Exception e) {}
        return (res);
    }
    
    
   /**
    * Reverses setPaperSize for the standard media names; any other media reports "a4".
    */
   private String getPaperSize (String in)
   {
       if (in.equalsIgnoreCase("iso-a4")) return ("a4");
       if (in.equalsIgnoreCase("iso-a3")) return ("a3");
       if (in.equalsIgnoreCase("iso-a5")) return ("a5");
       if (in.equalsIgnoreCase("iso-a2")) return ("a2");
       if (in.equalsIgnoreCase("na-letter")) return ("letter");
       if (in.equalsIgnoreCase("na-legal")) return ("legal");
       if (in.equalsIgnoreCase("executive")) return ("executive");
       return ("a4");
   }
    
   
   /**
    * Parses "(x,y)->(w,h)unit": for "(10,10)->(190,277)mm" the first pair lies between index 1 and
    * the character before "->", the second between "->(" and the last ")", and the tail is the
    * unit. Non-mm values are converted one by one with Converter.UnitTomm into a new box; any
    * parse failure returns null.
    */
   private DBox getPaperDimension (String in)
   {
     
       DBox db = null;
       try {
       int n = in.indexOf ("->");
       String tmp = in.substring (1, n-1);
       DPoint dp = getDim (tmp);
       db = new DBox (dp.getX().doubleValue(), dp.getY().doubleValue(), 0.0, 0.0);
       int q = in.lastIndexOf (")");
       tmp = in.substring (n+3, q);
       dp = getDim (tmp);
       db.setWidth (dp.getX());
       db.setHeight (dp.getY());
      
       unit = in.substring (q+1, in.length());
       if (!unit.startsWith ("mm"))
       { 
           DBox dt = new DBox();
           dt.setX (Converter.UnitTomm (db.getX().doubleValue(), unit));
           dt.setY (Converter.UnitTomm (db.getY().doubleValue(), unit));
           dt.setWidth (Converter.UnitTomm (db.getWidth().doubleValue(), unit));
           dt.setHeight (Converter.UnitTomm (db.getHeight().doubleValue(), unit));      
           db = dt;
       }
       System.out.println ("getPaperDimension() paperS=" + db + " unit=" + unit);
       }
       catch (Exception e) 
       {
           db = null;
       }
       return (db);
   }    
    
   
    /**
     * Splits at the first comma into x and y via Converter.getDouble with default 0.0; without a
     * comma substring throws and null is returned, which makes getPaperDimension fail and return
     * null too.
     */
    private DPoint getDim (String in)
    {
        DPoint res = new DPoint (0.0, 0.0);
        try
        {
            int n = in.indexOf (",");
            String tmp = in.substring (0, n);
            res.setX (Converter.getDouble (tmp, 0.0));
            tmp = in.substring (n+1, in.length());
            res.setY (Converter.getDouble (tmp, 0.0));
        }
        catch (Exception e) 
        {
            res = null;
        }
        return (res);
    }
    
    
    /**
     * Copies media, orientation and printable area from aset into the public fields, matching
     * names case-insensitively; other attributes are only logged, and a field whose attribute is
     * missing keeps its earlier value.
     */
    private void getAttributes()
    {      
       Attribute[] attr = aset.toArray();
       System.out.println("   job attributes.length =" + attr.length);
       if( null != attr && 0 < attr.length ){
           
           for (int i = 0; i < attr.length; i++) {
               String key = attr[i].getName().trim();
               String val = attr[i].toString().trim();
               System.out.println("   aset:  PrintService-Attribute[" + i + "]: "
                   + attr[i].getName() + " = " + attr[i]);
             if (key.equalsIgnoreCase ("media"))
                 paperSize = getPaperSize (val);
             else if (key.equalsIgnoreCase ("orientation-requested"))
                 orient = getOrientation (val);
             else if (key.equalsIgnoreCase ("media-printable-area"))
                 paperS = getPaperDimension (val);
           }
       }
       System.out.println ("Print().getAttributes paperSize=" + paperSize);
    }
    
    
    /**
     * Splits at the first sep into trimmed halves, or returns null if sep is absent; the second
     * half starts one character after the match, e.g. "a = b" with "=" gives {"a", "b"}.
     */
    private String[] splitString (String line, String sep)
    {
       int n = line.indexOf (sep);
       if (n < 0)
	   return (null);
       String res[] = new String[2];
       res[0] = line.substring(0, n).trim();
       res[1] = line.substring (n + 1, line.length()).trim();
       return (res);
    }

   
   /**
    * Logs the name and value of every attribute in each update event.
    */
   public class MyPrintJobAttributeListener
      implements PrintJobAttributeListener {

       @Override
       public void attributeUpdate (PrintJobAttributeEvent pjae) 
       {
        Attribute[] attrs = pjae.getAttributes().toArray();
       
        System.out.println ("MyPrintJobAttributeListener() pjae=" + pjae);
        for (int i = 0; i < attrs.length; i++) {
            String attrName = attrs[i].getName();
            String attrValue = attrs[i].toString();
            System.out.println ("attributeUpdate() attrName=" + attrName + ", attrValue=" + attrValue);
        }
         
       }
   }

   
   /**
    * Prints without a dialog; a missing file returns early, and with no default service nothing is
    * printed.
    */
   public void printFile (String pathfile)
   {
       System.out.println ("-------------->>>>> Print.printFile file=" + pathfile);
       
       BufferedReader br = null;
       File fdes = new File (pathfile);
       try
       {
	br = new BufferedReader (new InputStreamReader( new FileInputStream (fdes)));
       }
       catch (FileNotFoundException e)
       {
          System.out.println ("Exception " + e);
	  return;
       }
       DocFlavor fiInFormat = DocFlavor.READER.TEXT_PLAIN;       
        
       // The reader goes to the job as a character stream, so it must stay open until printing is
       // done.
       Doc myDoc = new SimpleDoc(br, fiInFormat, null);

       PrintRequestAttributeSet aset;
        aset = new HashPrintRequestAttributeSet();
        aset.add (MediaSizeName.ISO_A4);
        // An example of pulling the default print service.
        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        System.out.println ("printFile() defaultService found " + defaultService);
          
       // We have PS, so print the file
      if( defaultService != null ){
         System.out.println("Got a print service !");
      
         // An example of creating a print job from the print service.
         DocPrintJob job = defaultService.createPrintJob();
         try {
             job.print(myDoc, aset);
         }
         catch (PrintException pe) {
             System.out.println( "Exception:"+ pe.getCause());
             pe.printStackTrace();
         }
      }
      // Reached whether or not a job ran, so the reader is always closed once opened.
      try {
          br.close();
      }
      catch (IOException e) {
          System.out.println ("Exception " + e);
      }
   }
}
