package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.SetUpFile;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog helpers, text file reading and writing, and grouping of image files by job name. parnt is
 * the owner of every dialog.
 */
public class Utils 
{
  public String errorinfo="";
  public String dir;
  JFrame parnt;
  /**
   * Passed to CustomBorderDialog; set it before showing dialogs with doCustomBorder.
   */
  public ImageIcon close;
  public boolean doCustomBorder=false;
  
  public Utils(JFrame frame)
  {
    parnt=frame;
  }
  
  public Utils(JFrame frame,boolean customBorder)
  {
    parnt=frame;
    doCustomBorder=customBorder;
  }
  
  public Utils()
  {
    // Without a frame, a new unshown JFrame becomes the dialog owner.
    parnt=new JFrame();
  }
  
  
  public  int doConfirmationPane(String text,String title,Object[]options)
  {
    int sel=0;
    String tit=title;
    // options must hold at least one element, because options[0] is the default button. The
    // standard dialog returns the chosen index or JOptionPane.CLOSED_OPTION.
    if (doCustomBorder==false) sel=JOptionPane.showOptionDialog(parnt,text,tit,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    else
    {
      JOptionPane pane = new JOptionPane(text,JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION,
                                                          null, options, options[0]);
      CustomBorderDialog cbd = new CustomBorderDialog(parnt,pane,tit,close);  
      sel=cbd.res;
    }
    return sel;
  }
  
  public  int doMessagePane(String text,Object[]options)
  {
    int sel=0;
    sel=doMessagePane(text,null,options);
    return sel;
  }
  
  public  int doMessagePane(String text,String title,Object[]options)
  {
    int sel=0;
    String tit=title;
    // A null title becomes "Message Box" here, while doConfirmationPane passes null on.
    if (tit==null) tit="Message Box";
    if (doCustomBorder==false) sel=JOptionPane.showOptionDialog(parnt,text,tit,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    else
    {
      JOptionPane pane = new JOptionPane(text,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,
                                                          null, options, options[0]);
      CustomBorderDialog cbd = new CustomBorderDialog(parnt,pane,tit,close);  
      sel=cbd.res;
    }
    return sel;
  }    
  
  public  int doInfoPane(String text,String title,Object[]options)
  {
    int sel=0;
    String tit=title;
    if (tit==null) tit="Info Box";
    if (doCustomBorder==false) sel=JOptionPane.showOptionDialog(parnt,text,tit,JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null, options, options[0]);
    else
    {
      JOptionPane pane = new JOptionPane(text,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,
                                                          null, options, options[0]);
      CustomBorderDialog cbd = new CustomBorderDialog(parnt,pane,tit,close);  
      sel=cbd.res;
    }
    return sel;
  }
  
  public  String doInputPane(String text)
  {
    return doInputPane(text,null,null);
  }
  
  public  String doInputPane(String text,String title,String def)
  {
    String inputValue="";
    String tit=title;
    // The standard dialog returns null when cancelled.
    if (doCustomBorder==false) inputValue=(String)JOptionPane.showInputDialog(parnt,text,tit,JOptionPane.QUESTION_MESSAGE,null,null,def); 
    else
    {
      // CustomBorderDialog needs the options to close, and its close button leaves no input (null).
      Object[] ok={javax.swing.UIManager.getString("OptionPane.okButtonText")};
      JOptionPane pane = new JOptionPane(text,JOptionPane.QUESTION_MESSAGE,JOptionPane.DEFAULT_OPTION,
                                                          null, ok, ok[0]);
      pane.setWantsInput(true);
      pane.setInitialSelectionValue(def);
      new CustomBorderDialog(parnt,pane,tit,close);

      Object iv=pane.getInputValue();
      inputValue=(iv==JOptionPane.UNINITIALIZED_VALUE)?null:(String)iv;
      
    }
    return inputValue;
  }  
  
/**
 * Load a set of images by resource name
 */
public static Image[] loadResourceImages(Object parent,String[] images)
{
  Toolkit toolkit = Toolkit.getDefaultToolkit();
  // parent must be a Component.
  MediaTracker tracker = new MediaTracker((Component)parent);
  Image[] im = new Image[images.length];
  
  for (int i = 0; i <im.length; ++i) 
  {
      im[i]=null;
      URL url = getResourceURL(images[i]);
      // A resource that is not found leaves a null slot, so indexes stay aligned with images.
      if (url != null) 
      {
          im[i] = toolkit.getImage(url);
          tracker.addImage(im[i], 0);
      }
      
  }
  try 
  {
      // Blocks until all tracked images are done. An interruption is only logged, and the returned
      // images may be incomplete.
      tracker.waitForAll();
  } catch (InterruptedException e) 
  {
      System.out.println("error waiting for Images !");
  }
  return im;
}

public static URL getResourceURL(String file)
{
  URL imageURL=null;
  String pt=file;
  try
  {   
    // The system class loader takes names relative to the classpath root without a leading slash.
    // The result is null when the resource is not found.
    imageURL=ClassLoader.getSystemResource(pt);
  }
  catch(Exception e)
  {
   System.out.println("Converter.getResourceURL() Couldn't load resource:"+pt);
   imageURL=null;
   e.printStackTrace();
  }  
  return imageURL;  
}  

/**
 * Does a basic identification of a file in order to detect the following charsets :
 * UTF-32,UTF-16 ,UTF-8.
 *<br> 
 * @param path path + filename to identify.
 * @return the recognized charset as integer or -1 if not identified.
*/
public static int identifyFile(String path)
  {
    File fdes=new File(path);
    if (fdes.exists()==false) return -1;
    FileInputStream fis;
    try
    {
      fis=new FileInputStream(fdes);
    }
    catch(Exception e)
    {
      return -1;
    }
    return identifyFile(fis);
  }

/**
 * Does a basic identification of a file in order to detect the following charsets :
 * UTF-32,UTF-16 ,UTF-8.
 *<br> 
 * @param is the open InputStream. 
 * @return the recognized charset as integer or -1 if not identified.
*/
public static int identifyFile(InputStream is)
{  
  // Reads at most the first four bytes and then closes the stream, so the same stream cannot be
  // used to read the text. Codes are those of identifyCharset, or -1.
  int res=-1;
  byte[]ib;
  try
  {
    ib=new byte[4];
    is.read(ib);
    is.close();
  }
  catch(Exception e)
  {
    return -1;
  }
  // A result of 3 means the stream starts with the UTF-8 byte order mark EF BB BF.
  if(((ib[0]&0xff)==255)&&((ib[1]&0xff)==254))
  {
    if(ib[2]==0)res=1;
    else res=2;
  }
  else if(((ib[0]&0xff)==239)&&((ib[1]&0xff)==187)&&((ib[2]&0xff)==191))res=3;
    return res;
}

/**
* Converts a charset name to an integer.
* @param in the charset name.
* @return the recognized charset as integer or 0 if not identified.
*/
public static int identifyCharset(String in)
{
   int ret=0;
   // Codes 1, 2 and 3 stand for UTF-32, UTF-16 and UTF-8 and are shared with identifyFile and
   // getStreamReader. Null or an unknown name gives 0.
   if(in==null) return ret;
   if(in.equalsIgnoreCase("UTF-32"))ret=1;
   else if(in.equalsIgnoreCase("UTF-16"))ret=2;
   else if(in.equalsIgnoreCase("UTF-8"))ret=3;
   return ret;
}


  /**
* creates a InputStreamReader from a InputStream.
*@param fis:  InputStream as  FileInputStream
*@param type: the detected in/output stream to create. Currently supported types are: UTF-32,UTF-16,UTF-8
*@param bomFound : if true the BOM was detected and will be skipped when creating the InputStreamReader. <br>
If false no BOM was detected !
*/
public static InputStreamReader getStreamReader(InputStream fis, int type,boolean bomFound)
{
  InputStreamReader isr=null;
  try
  {  
    // Codes follow identifyCharset: 0 or any unknown code uses the platform default charset. With
    // bomFound, the mark's bytes (4, 2 or 3) are consumed before wrapping; identifyFile finds only
    // the little-endian marks FF FE.
    switch(type)
    {
      case 1: 
        if(bomFound){byte[] b=new byte[4];fis.read(b);}
        isr=new InputStreamReader(fis,bomFound?"UTF-32LE":"UTF-32");
        break;
      case 2:  
        if(bomFound){byte[] b=new byte[2];fis.read(b);}
        isr=new InputStreamReader(fis,bomFound?"UTF-16LE":"UTF-16");
        break;
      case 3:  
        if(bomFound){byte[] b=new byte[3];fis.read(b);}
        isr=new InputStreamReader(fis,"UTF-8");
        break;
      default: isr=new InputStreamReader(fis);
    }
  }
  catch(UnsupportedEncodingException ux)
  {
    System.out.println("rt.getStreamReader() "+ux);
    return null;
  }
  catch(Exception x)
  {
    return null;
  }
  return isr;
}
/**
* Read a UNICODE textfile (UTF-32,UTF-16,UTF-8).
* If sets charset to null the detection of the charset is done only by a detected BOM (Byte Order Mark),
* but NOT by not detected or corrupted BOMs ! In addition will with charset=null unsupported UNICODE
* Charsets cannot be read !
* @param path the path + filename (does not have to exist !)
* @param charset the charset to use when reading the file or null.
* @param mode: if true comments will be recognized else not!
* @return the data as a Vector.
*/
public static Vector<String> readTextFile(String path,String charset,boolean mode)
  {
    
    File fd=new File(path);
    if(fd.exists()==false)
     {
      return null;
     }
     return readTextFile(fd,charset,mode);
  }


/**
* Read a UNICODE textfile (UTF-32,UTF-16,UTF-8).
* If sets charset to null the detection of the charset is done only by a detected BOM (Byte Order Mark),
* but NOT by not detected or corrupted BOMs ! In addition will with charset=null unsupported UNICODE
* Charsets cannot be read !
* @param fd the File
* @param charset the charset to use when reading the file or null.
* @param mode: if true comments will be recognized else not!
* @return the data as a Vector.
*/
public static Vector<String> readTextFile(File fd,String charset,boolean mode)
  {
    // Stays null when the file cannot be opened; I/O errors are swallowed.
    Vector<String> v=null;
 try
 {  
  boolean bomFound=false;
  int type=0;
  int defType=identifyFile(fd.getPath());
  
  if(charset!=null)type=identifyCharset(charset);
  // A detected byte order mark overrides the charset argument. identifyCharset knows only the
  // three UTF names, so any other charset, such as "ASCII", falls back to the platform default.
  if(defType>=0)
   { 
     bomFound=true;
     type=defType;
   }
  // A fresh stream is needed because identifyFile closed its own.
  FileInputStream fis=new FileInputStream(fd);
  
  // With bomFound set, the mark is skipped so it is not read as the first character.
  InputStreamReader isr=getStreamReader(fis,type,bomFound);
  v=new Utils().readTextFile(isr,mode);
  isr.close();
  fis.close();
 }
 catch(FileNotFoundException e)
 {
 }
 catch(IOException e)
 {
 }
 return v;
 }
 
 
 /**
  @param name the contextpath + filename
*/
public static Vector<String> loadSystemTextFile(String name,String charset,boolean mode)
{
  
  GetSystemPath sp=new GetSystemPath();
  String path=sp.getSystemDir();
  InputStream is=null;
  Vector<String> v=null;
  try
  {
    // The resource name is the system directory and name joined directly; any failure gives null.
    is=ClassLoader.getSystemResourceAsStream(path + name);
    v= loadTextArray(ReadText.getInputStream(is,false),mode);
  }
  catch(Exception ex)
  {
  }
  return v;
}



/**
 * Read text from file into a Vector of strings.
 * For one Line separator is expected.
 * @param isr The InputStreamReader
 * @return A vector with the text .
 */

public static Vector<String> loadTextArray(InputStreamReader isr,boolean mode)
  {
    BufferedReader br=null;
    if(isr==null)return null;
    Vector<String> res=new Vector<String>();

    try
    {
      br = new BufferedReader(isr);
      String res0;
      while((res0 = br.readLine()) != null)
      {
        // Empty lines are always dropped. Lines starting with "#" are dropped only when mode is
        // true. Returns null for a null reader or on a read error.
        if(res0.length()>0)
        {
          if(res0.startsWith("#")==true)
          {
            if(mode==false)res.addElement(res0);
          }
          else res.addElement(res0);
        }
      }
      br.close();
      return res;
    }
    catch(UnsupportedEncodingException ux)
    {
      System.out.println("LoadTextArray: " + ux);
      return null;
    }
    catch(IOException e)
    {
      System.out.println("LoadTextArray: " + e);
      return null;
    }
}


public Vector<String> readTextFile(Reader re)
{
  Vector<String>res=new Vector<String>();
  int data;
  char dataChar;
  try
  {
    data = re.read();
    while(data != -1)
    {
      dataChar = (char)data;
      System.out.println("dataChar=" + dataChar);
      data = re.read();
    }
  }
  catch(Exception e)
  {
  }
  return res;
}

public Vector<String>readTextFile(Reader re,boolean mode) 
{
  BufferedReader br=new BufferedReader(re);
  Vector<String>res=new Vector<String>();
  String res0;
  boolean isComment;
  try
  {
    while((res0 = br.readLine()) != null)
    {
      // Unlike loadTextArray, empty lines are kept here.
      if(mode==true)
      {
        isComment=res0.startsWith("#");
        if(isComment==false)res.addElement(res0);
      }
      else res.addElement(res0);
    }
    br.close();
    return res;
  }
  catch(IOException e)
  {
    return null;
  }
}

/** 
* saves some lines of text into a textfile in assigned charset.
* @param file, filename as study contextpath + filename
* @param charset, the charset to use; if null, default is used
* @raw the vector containing the single lines as Strings
*/
public static boolean save(String file,String charset, Vector<String>raw)
{
  String s="";
  File of=new File(file+"~");
  File f=new File(file);
  // The existing file is renamed to name + "~" as a backup before writing; the rename result is
  // not checked.
  f.renameTo(of);
  
  try
  { 
    PrintWriter prs=null;
    OutputStreamWriter out=null;
    if(charset!=null)
    {
      out=new OutputStreamWriter(new FileOutputStream(f),charset);
      prs=new PrintWriter(out);
    }
    else prs=new PrintWriter(new FileOutputStream(f));
    for(int n=0;n<raw.size();n++)
    {
      s=raw.elementAt(n);
      prs.println(s);
    }
    if(out!=null)out.close();
    prs.close();
  }
  catch(IOException e)
  {
    // PrintWriter reports no write errors, so false comes only from opening the file or from an
    // unknown charset name, which throws UnsupportedEncodingException.
    System.out.println("Save(): "+e);
    return false;
  }
  return true;
}

/** 
* saves a text into a textfile in assigned charset.
* @param file, filename as study contextpath + filename
* @param charset, the charset to use; if null, default is used
* @param s the text
*/
public static boolean save(String file,String charset, String s)
{
  File of=new File(file+"~");
  File f=new File(file);
  // Same backup rename as in the Vector variant.
  f.renameTo(of);
  
  try
  {
    PrintWriter prs=null;
    
    if(charset!=null)
    {
      OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(f),charset);
      prs=new PrintWriter(out);
    }
    else prs=new PrintWriter(new FileOutputStream(f));
    
    prs.println(s);
    prs.close();
  }
  catch(IOException e)
  {
    System.out.println("Save(): "+e);
    return false;
  }
  return true;
}

public static String getBaseName(String in)
  {    
    String base=in;   
    try
      { 
        int n=in.lastIndexOf(".");
        // n>0 keeps a name that only starts with a dot whole: ".cfg" stays ".cfg", and "a.b.c"
        // becomes "a.b". Null input returns null through the caught exception.
        if(n>0)base=in.substring(0,n);  
         
      }
    catch(Exception e)
      {
       
      }
    return base;
  }

  
  public static String[]getSeparatedValuesS(String line,int sepchar)
{
  return new Utils().getSeparatedValues(line,sepchar);
}  

  /**
 * Get seperated values in a string array.
 * @param line Original string line.
 * @return String array.
 */


public String[]getSeparatedValues(String line,int sepchar)
{   
    String[]t=null;
    Vector<String>res=new Vector<String>();
    int index=0;
    
    // Leading separators and runs of separators are skipped, so index is never 0 here and no empty
    // element is produced. Example with ',': ",,a,,b," gives ["a","b"]. A null line throws.
    line=removeFirstSepchar(line,sepchar);
    index=line.indexOf(sepchar);
    while(index>0)
    { 
      res.addElement(line.substring(0,index));
      line=line.substring(index+1,line.length());
      line=removeFirstSepchar(line,sepchar);
      index=line.indexOf(sepchar);
    }
    if(line.length()>0)res.addElement(line);
    t=new String[res.size()];
    res.toArray(t);
    return t; 
}

public static String[]getSeparatedValuesAllowEmptyElements(String in,int sepchar)
{   
    String line=in;
    String[]t=null;
    Vector<String>res=new Vector<String>();
    int index=0;
    
    // Empty fields are kept except a trailing one: ",a,,b," gives ["","a","","b"].
    index=line.indexOf(sepchar);
    while(index>=0)
    { 
      res.addElement(line.substring(0,index));
      line=line.substring(index+1,line.length());
      
      index=line.indexOf(sepchar);
    }
    if(line.length()>0)res.addElement(line);
    t=new String[res.size()];
    res.toArray(t);
  
    return t;
}


public static String removeFirstSepchar( String in,int sepchar)
{
  int index=0;
  index=in.indexOf(sepchar);
  // Strips every leading separator: ",,a" becomes "a", and "" stays "".
  while(index==0)
  { 
    in=in.substring(index+1,in.length());  
    index=in.indexOf(sepchar);    
  }
  return in;
}  
  
    /**
 * get a directory path (not a file!).
 *
 */
public static String askForAPath(JFrame parent,String defDir,String title)
{  
  JFileChooser fc=new JFileChooser();
  File cdir=new File(defDir);
  fc.setDialogTitle(title);
  fc.setCurrentDirectory(cdir);
  fc.setMultiSelectionEnabled(false);
  fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  String sDir=null;
  String sFile=null;
    int returnVal = fc.showOpenDialog(parent);
    if(returnVal == JFileChooser.APPROVE_OPTION)
    {
       File file = fc.getSelectedFile();
       sDir= file.getPath() ;
       sFile=file.getName() ;
      // The path always ends with a separator. The result is null when the dialog is not approved.
      if(sDir.endsWith(File.separator)==false)sDir=sDir+File.separator;
      return sDir;
    }
    return null;
}

public String askForAFile(Component parent,String defDir,String title)
{
  return askForAFile(parent,defDir,title,null);
}


public String askForAFile(Component parent,String defDir,String title,FileFilter filter)
{
  return askForAFile(parent, defDir,title,filter,false);
}
/**
 * get a file name, or the full path of the file if pathfile is true.
 * The directory of the selected file is stored in dir.
 */
public String askForAFile(Component parent,String defDir,String title,FileFilter filter,boolean pathfile)
{
  String sFile="";
  JFileChooser fc=new JFileChooser();
  if(filter!=null)fc.addChoosableFileFilter(filter);
  File cdir=new File(defDir);
  fc.setDialogTitle(title);
  fc.setCurrentDirectory(cdir);
  fc.setMultiSelectionEnabled(false);
  String sDir=null;
  int returnVal = fc.showOpenDialog(parent);
  if(returnVal == JFileChooser.APPROVE_OPTION) 
  {
    File file = fc.getSelectedFile();
    sDir=file.getPath() ;
    // dir is updated only on approval and holds Converter.getPath of the selected path.
    dir=Converter.getPath(sDir);
    if(pathfile)sFile=sDir;
    else sFile=file.getName() ;
    
    return sFile;
  } 
  return null;
}

  
  public String askForDir(EnvironmentObject evo,String defDir,boolean mode)
  {
    int n=0;  
    String lenpath=defDir;
    
    if(mode&&lenpath.startsWith("ftp://")==false)
      {
        //"Select directory"
        for(n=0;n<evo.drives.size();n++)
        {
          NetTbl.Drive d=(NetTbl.Drive)evo.drives.elementAt(n);
          if(d.getLocalPath().startsWith("ftp://"))
          {
            lenpath=d.getLocalPath();
            break;
          }
        }
      }
      else if (mode==false&&lenpath.startsWith("ftp://"))
      {
        //"Select directory"
        for(n=0;n<evo.drives.size();n++)
        {
          NetTbl.Drive d=(NetTbl.Drive)evo.drives.elementAt(n);
          if(d.getLocalPath().startsWith("ftp://")==false)
          {
            lenpath=d.getLocalPath();
            break;
          }
        }
      }
  String dDir="";
  String dFile="";
  int gfMode=8;
  
  // Flag 0x40 is added only when file name matching is on.
  if(evo.dProp.getDoFileNameMatch()==true) gfMode|=0x40;
  GFileDialog gfd= new GFileDialog(evo,parnt, evo.SystemPath,evo.blang.getText(203),gfMode,evo.dProp.alwaysCopy,evo.dProp.alwaysMove,false);
  gfd.setTimeout(evo.dProp.netTimeout);
  gfd.setFilename("");
  // If the start directory cannot be entered, the dialog's root is tried before giving up with
  // errorinfo set and null returned.
  if(gfd.setDirectory(lenpath)==false)
  {
      lenpath=gfd.getRoot();
    if(gfd.setDirectory(lenpath)==false)
    {
      errorinfo="Not possible to change into directory:"+lenpath;
      return null;
    }
  }
  gfd.setImageFilter();
  if(evo.def!=null)gfd.setDefaults(evo.def.matchC);  
  gfd.setVisible(true);
  dDir=gfd.getDirectory();
  //eventually update default values
  if(dDir!=null&&dDir.length()>0)
    {
      // The match-case choice is written back to evo.def only when a directory came back.
      if(evo.def!=null)evo.def.matchC=gfd.getMatchCase();
      return dDir;
    }
    else
    {
      System.out.println("doFileCopy() :  illegal destination Dir!"+dDir);
      errorinfo="Illegal desination dir:"+dDir;
      return null;
    }
  }

  
  public JPanel getDirSelectionPanel(int index,String[] txt,String path,ActionListener al,FocusListener fl,boolean editable,JLabel[] la,JTextField[] ptfs,JButton[] bts,JButton[] clr)
{
    JPanel p=new JPanel();
    JPanel bt;
    p.setLayout(new BorderLayout());
    int gap=1;
    p.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
    // txt needs at least three entries, four when clr is given; txt[1] is the tooltip for both the
    // field and the button. The components are stored into la, ptfs, bts and clr at index, so each
    // array needs that slot. al receives events from the field and all buttons.
    la[index]=new JLabel(txt[0],JLabel.LEFT);
    p.add("North",la[index]);
    ptfs[index]=new JTextField(path);
    ptfs[index].setEditable(editable);
    ptfs[index].setBackground(editable?Color.white:Color.gray);
    ptfs[index].addActionListener(al);
    if(fl!=null)ptfs[index].addFocusListener(fl);
    p.add("Center",ptfs[index]);
    ptfs[index].setToolTipText(txt[1]);

    bt=new JPanel();
    bts[index]=new JButton(txt[2]);
    bt.add(bts[index]);
    bts[index].addActionListener(al);
    bts[index].setToolTipText(txt[1]);

    if(clr!=null)
      {
        clr[index]=new JButton(txt[3]);
        bt.add(clr[index]);
        clr[index].addActionListener(al);
      }
    p.add("East",bt);
    return p;
  }

  public JPanel getChoicePanel(int index,String latext,String otext,Vector elements,ActionListener al,JLabel[] la,JComboBox[] combo)
{
    JPanel p=new JPanel();
    p.setLayout(new BorderLayout());
    int gap=2;
    p.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
    // la[index] and combo[index] are filled for the caller.
    la[index]=new JLabel(latext,JLabel.LEFT);
    p.add("North",la[index]);
    double d=0;
    combo[index]=new JComboBox<String>(elements);
    combo[index].setBackground(Color.white);
    combo[index].addActionListener(al);
    if(otext!=null)combo[index].setToolTipText(otext);
    p.add("Center",combo[index]);
    return p;
  }
  public JPanel getTextPanel(int index,String latext,String otext,String unit,ActionListener al,FocusListener af,JLabel[] la,JTextField[] ptf,JLabel[] uni)
{
    JPanel p=new JPanel();
    p.setLayout(new BorderLayout());
    int gap=2;
    p.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
    la[index]=new JLabel(latext,JLabel.LEFT);
    p.add("North",la[index]);
    ptf[index]=new JTextField("",20);
    ptf[index].setBackground(Color.white);
    ptf[index].addActionListener(al);
    ptf[index].addFocusListener(af);
    if(otext!=null)
    {
     ptf[index].setToolTipText(otext);      
     la[index].setToolTipText(otext);
    }
    p.add("Center",ptf[index]);
    // The unit label is added only when both unit and uni are given.
    if(unit!=null&&uni!=null)
    {
     uni[index]=new JLabel(unit,JLabel.LEFT);
     p.add("East",uni[index]);
    }
    return p;
  }
  
  public static boolean isSpecialFile(String in,String specialIdentifier)
{  
  String ink=Converter.getInkName(in);
  return ink.equalsIgnoreCase(specialIdentifier );
}  
  
  public static Vector<String> getAllImages(String path, String in,String specialIdentifier)
{
    File fi=new File(path);
  String[]list=fi.list();
  return getAllImages(list,in,specialIdentifier);
}

/**
* Gets all belonging image files for a file or just the image slected
* if it is not a singular image.
* If an image is selected also its mask is included.
* If a slected image 
* has a mask, the mask is selected together with all similar images
* without a mask.
*@param list the complete file list in the selected directory
*@param in the slected file in the list
*@return a vector with the seperation images or just one
image if its a single element.
* If the files has an append mask, the mask is moved to the top
* of the vector.
*/
public static Vector<String> getAllImages(String[] list, String in, String specialIdentifier)
{  
  String jobname=null;
  String ink=null;
  String type=Converter.getFileType(in).toLowerCase();
  Vector<String>jobs=null;
 
  // When the selected file is not the special file, in is replaced by the special file of the same
  // job and type. This is tried first by job name alone, then by job name plus "_" plus the
  // selected ink. If neither exists, in stays.
  if(isSpecialFile(in,specialIdentifier)==false) 
  {    
    
    jobname=Converter.getJobName(in);
    String j=getInk(list,jobname,type,specialIdentifier );
    if(j!=null) {in=j;}
    else //try with the file selected
    {     
      ink=Converter.getInkName(in);
      jobname+="_"+ink;
      j=getInk(list,jobname,type, specialIdentifier);
      if(j!=null)
      {
        in=j;
      }
    }
  }
  if(in==null)return null;
  boolean hasMask=isSpecialFile(in, specialIdentifier);
  // Without a special file, the result holds only the selected file.
  if(hasMask==false) 
    {
      jobs=new Vector<String>();
      jobs.addElement(in);
      return jobs;
    }
  //we move the mask to beginning of list if it exists !
  String tmp=Converter.getJobName(in);
  // The special file's job name is split at its last "_". When files of that shorter job exist,
  // only the one whose ink equals the split-off part is kept. Otherwise all non-special files of
  // the full job name are collected.
  int n=tmp.lastIndexOf("_");
  if(n>0)
  {
    ink=tmp.substring(n+1,tmp.length());
    jobname=tmp.substring(0,n);
    
    jobs=getJobs(list,jobname,type, specialIdentifier);
    
    if(jobs.size()<=0)
    {
      jobname=Converter.getJobName(in);
      jobs=getJobs(list,jobname,type,specialIdentifier );
    }
    else
    {
      jobs=new Vector<String>();
      String j=getInk(list,jobname,type,ink);
      if(j!=null)
      {
        jobs.addElement(j);
      }
    } 
    // The special file always ends up at index 0.
    jobs.insertElementAt(in,0);
  }
  else
  {
    jobname=tmp;
    jobs=getJobs(list,jobname,type,specialIdentifier );
    if(jobs==null)jobs=new Vector<String>();
    jobs.insertElementAt(in,0);
  }
  return jobs;
}

public static String getInk(String[] list,String jobname,String type,String sepink)
{
  
  String jobs=null;
  for(int i=0;i<list.length;i++)
  {
    String jn=Converter.getJobName(list[i]);
    String ty=Converter.getFileType(list[i]);
    String ink=Converter.getInkName(list[i]);
    // Only the first match counts, compared ignoring case; the result is null if there is none.
    if(jn.equalsIgnoreCase(jobname)&&ty.equalsIgnoreCase(type)&&
    ink.equalsIgnoreCase(sepink))
    {
      jobs= list[i];
      break;
     }
   }
   return jobs;
 }

public static Vector<String> getJobs(String[] list, String jobname, String type,String exclude)
{    
  Vector<String>jobs=new Vector<String>();
  for(int i=0;i<list.length;i++)
  {
    String jn=Converter.getJobName(list[i]);
    String ty=Converter.getFileType(list[i]);
    String ink=Converter.getInkName(list[i]);
    
    // Never returns null; a file whose ink equals exclude is left out.
    if(jn.equalsIgnoreCase(jobname)&&ty.equalsIgnoreCase(type)&&ink.equalsIgnoreCase(exclude)==false)
    {     
      jobs.addElement(list[i]); 
    }            
  }
  return jobs;
}

/**
* Searches for all files in a directory that belongs
* to one tiff job.
* @param path: the contextpath to search
* @param file: the file with the specific imagename without path but including extension.
* @return a vector with the names all files that belongs to the
* same job.
*/
public static Vector<String> getSepsForJob(String path,String file)
{
  
  String []li=null;
  File xfi=new File(path);
  li=xfi.list();
  Vector<String> res=new  Vector<String>();
  
  for(int n=0;n<li.length;n++)
  {
    if(belongsToJob(li[n],file) )
    {
      res.addElement(li[n]);
    }
    
  }
  return res;
}

 /**
 * Check whether a filename belongs to a file set
 * This is based on simple rules like base names 
 * are equal and file type is equal too.
 * @param in the file to test whether it belongs to the file set.
 * @param job the file which represents the file set
 * @return true if the file belongs to the set else false.
 */
 
public static boolean belongsToJob(String in, String job)
{
    return belongsToJob(in,job,true);
}
  
public static boolean belongsToJob(String in, String job,boolean careForExtension)
{

  
  String base=Converter.getJobName(job);
  String type=Converter.getFileType(job).toLowerCase();
  String jobtype=Converter.getFileType(in).toLowerCase();
  String tmp=Converter.getJobName(in);
  // The job file itself never belongs to its own set. Names and types are compared ignoring case.
  boolean ok=(tmp.equalsIgnoreCase(base)&&in.equalsIgnoreCase(job)==false&&jobtype.equalsIgnoreCase(type));
  if(careForExtension)ok&=Converter.isImageType(in,type);
  return ok;
}



/**
* true for stagers !
* @return true if in is in the same stager as the selected
*/
public static boolean belongsToStagJob(String in,String job,boolean careForExtension)
{ 
  String base=Converter.getJobName(job);
  String type=Converter.getFileType(job).toLowerCase();
  String tmp=Converter.getJobName(in);
  // Unlike belongsToJob, equal file types are not required.
  boolean ok=(tmp.equalsIgnoreCase(base)&&in.equalsIgnoreCase(job)==false);
  if(careForExtension)ok&=Converter.isImageType(in,type);
  return ok;
}

/**
* Checks whether a file belongs to a job based on a similar base name.
*/
public static boolean belongsToJobInclude(String in,String job)
{
  String base=Converter.getJobName(job);
  String type=Converter.getFileType(job).toLowerCase();
  String tmp=Converter.getJobName(in);
  // Here the job file itself is included, and only isImageType is checked besides the name.
  return (tmp.equalsIgnoreCase(base)&&Converter.isImageType(in,type));
}

public static boolean checkState(String tm)
{
  boolean b=false;
  try
  {
    // "true", "on", "yes" and "1" in any case give true. Anything else, null included, gives
    // false.
    tm=tm.toLowerCase();
    if((tm.equals("true")==true)||(tm.equals("on")==true)||
    (tm.equals("yes")==true)||(tm.equals("1")==true))b=true;
  }
  catch(NullPointerException e){}
  return b;
}

public boolean doCopy(File fdes,String outname) 
{  
  boolean done=false;
  boolean error=false;   
  // errorinfo is reset on every call, so it only describes the last copy.
  errorinfo="";
  if(fdes.exists()==false) 
  {
   errorinfo+="The file tried to copy does not exist !"+fdes.getName();
   return true;
  }
  long filesize=fdes.length();
  if(filesize<=0)
  { 
   errorinfo+="This file is empty:"+fdes.getName()+" length="+filesize;
   return true;
  }
  FileOutputStream fos=null;
  FileInputStream fis=null;
  int buffersize=16384;
  byte[]buf=new byte[buffersize];
  done=false;
    int n;
    int bytesWritten=0;
    
   try
    {
      fos=new FileOutputStream(new File(outname));
      fis=new FileInputStream(fdes);
      while(error==false&&done==false)
      {
        n=fis.read(buf,0,buffersize);
        if(n!=-1)
        {
          fos.write(buf,0,n);
          bytesWritten+=n;
        }
        else 
        {
         done=true;
        }      
      }
    }
    catch(EOFException e)
    {       
       System.out.println("doCopy(): Exception"+e);
       errorinfo="doCopy(): Exception"+e;
    }
    catch(IOException ex)
    {
       error=true;
       System.out.println("doCopy(): Exception"+ex);  
       errorinfo="doCopy(): Exception"+ex;     
    }
    // If opening either stream failed, one of them is still null here; the other is closed anyway.
    try
    { 
      try { if(fis!=null) fis.close(); }
      finally { if(fos!=null) fos.close(); }
      
    }  
    catch(IOException e)
    {
      error=true;
      System.out.println("doCopy(1) close: IOException: "+e);
      errorinfo="doCopy() close: IOException: "+e; 
    }
    catch(Exception exx)
    {
      error=true;
      errorinfo="doCopy() Exception: "+exx;
    }
   File di=new File(outname);
   if(di.exists()==false) 
    {
      errorinfo="Target file was not created :"+outname+" ";
      error=true;
    }
  // Returns true when the source is missing or empty, when reading, writing or closing failed,
  // or when the target is missing afterwards.
  return error;
}

/** 
 * finds all target document names in contextpath
 * that starts with the name of hidtoryfile hfile.
 * @param targetPath the contextpath which includes also the history file
 * @param hfile: the name of the history file without path
 * @return the incremented file name if matching files were found, otherwise the original name
 */
public static String findNewFileVersion(String targetPath, String hfile)
{  
  
  File dfi= new File(targetPath);
  String[]list = dfi.list();
  Vector<String> v=new Vector<String>();
  for(int n=0; n< list.length;n++)
  {
    File ffi=new File(targetPath,list[n]);
    if(ffi.isFile()&&list[n].startsWith(hfile))v.addElement(list[n]);
  }
  String newName=hfile;
  if(v.size()>0)
  {
    int max=0;
    for(int n=0;n<v.size();n++)
    {
      String tmp=v.elementAt(n);
      tmp=getBaseName(tmp);
      int id=tmp.lastIndexOf("_");
      if(id>=0)
      {
        String t=tmp.substring(id+1,tmp.length());
        System.out.println("Number string="+t);
        int z=Converter.getInt(t,0);
        if(z>max)max=z;
        
      }
    }
    // Example: for hfile "job" and the files "job.txt", "job_2.txt" and "job_10.pdf", the highest
    // suffix is 10 and the result is "job_11". With only "job.txt" present the result is "job_1".
    // Matching is by prefix, so "jobs.txt" also counts.
    max++;
    newName=hfile+"_"+max;
  }
  return newName;
}

public static String countStringUp(String in)
{  
    String path=Converter.getPath(in);
    String name=Converter.getFileName(in);
    String base=Converter.getBaseName(name);
    // The base name is replaced by the next free version found in the same directory.
    base=findNewFileVersion(path,base);  
    String ext=Converter.getFileType(in);
    return path+base+ext;
  
}

public static void printDisplay(JFrame parent, EnvironmentObject evo, Component co)
{
  
  Rectangle bounds=co.getBounds();
  
  // getLocationOnScreen throws when the component is not showing, and this call is outside the
  // try, so the component must be visible. The capture takes screen pixels, so anything
  // overlapping the component is printed too.
  bounds.setLocation(co.getLocationOnScreen());
  
  try
  {
    BufferedImage bi=new Robot().createScreenCapture(bounds);
    
    PrintImage pi=new PrintImage(parent,evo.dProp.printMedia,evo.dProp.Printresolution,0,1,false,false,evo.drives);
		pi.setImage(bi);
		if(pi.getService()==false)
		  {
		    String[]txt=new String[2];
		    txt[0] = evo.blang.getMessage(273);
		    new Alarmbox(evo,parent,txt,Alarmbox.ALARM);
		  }
		  else
		  {
        pi.startPrint();
        System.out.println("After Start Print:pi.pagesize="+pi.pagesize+" pi.orient="+pi.orient);
        pi=null;
      }  

    }
  catch(Exception e)
  {
    System.out.println("printDisplay(): "+e);
    JOptionPane.showMessageDialog(parent,"printDisplay(): "+e,"Print",JOptionPane.ERROR_MESSAGE);
  }
}
/**
Calculates the position of an image in a viewport based on a sequare or rectangle known from another image.
@param: the reference image (it must be already loaded i.e. dimensions must be known.<br>
@param: prefsize the size of the viewport where the distance should be calculated.
@return: the calculated position.
*/
public static Rectangle getViewPortFromImage(BufferedImage img,Dimension pref)
{
  Rectangle r=null;
  int dx=0;
  int dy=0;
  int usablew=pref.width;
  int usableh=pref.height;
  
  // A null image gives a null rectangle.
  if(img!=null)
  {
    int iw=img.getWidth();
    int ih=img.getHeight();
    double scale=1;
    int dispw=iw;
    int disph=ih;
    if(iw>usablew||ih>usableh)
    {
      if(iw>usablew)
      {
        scale=(double)usablew/(double)iw;
        dispw=usablew;
        disph=(int)((double)ih*scale+0.5);
      }  
      // Runs after the width step, so a shape that fits by width but is still too tall is shrunk
      // again with the same aspect ratio.
      if(disph>usableh)
      {
       scale=(double)usableh/(double)disph;
       disph=usableh;
       dispw=(int)((double)dispw*scale+0.5);
      }
    }
    // Centres the image in the viewport; it is only shrunk, never enlarged. Example: 800x400 in a
    // 400x400 viewport gives scale 0.5 and (0,100,400,200). A 300x600 image skips the width step,
    // and the height step gives (100,0,200,400).
    dx=(usablew-dispw)/2;
    dy=(usableh-disph)/2;
    r=new Rectangle(dx,dy,dispw,disph);
  }
  return r;
}

public static void startExternalProgramm(String[]cmd)
{
   cmd=new String[]{"C:\\Programme\\Java\\jdk1.5.0_06\\bin\\java.exe "," -Version"};
 try
 {   
      Process p=Runtime.getRuntime().exec("C:\\bsl\\ui\\view.bat");
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      while((line = input.readLine()) != null)
      {
         System.out.println(line);
      }
      input.close();
      p.waitFor();
}
    catch (Exception err) 
    {
      err.printStackTrace();
    }
 }
 
 public static void captureScreenToFile(Rectangle bounds, String filename) throws AWTException, IOException {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

		if (bounds == null) {
			// Null bounds means the whole screen as reported by getScreenSize. Given bounds must
			// lie inside it, and the first violated rule is the exception message.
			bounds = new Rectangle(size);
		} else {
			String message = null;
			if (bounds.x < 0) {
				message = "x < 0";//$NON-NLS-1$
			} else if (bounds.width < 0) {
				message = "width < 0";//$NON-NLS-1$
			} else if (bounds.x + bounds.width > size.width) {
				message = "x + width > screen width";//$NON-NLS-1$
			} else if (bounds.y < 0) {
				message = "y < 0";//$NON-NLS-1$
			} else if (bounds.height < 0) {
				message = "height < 0";//$NON-NLS-1$
			} else if (bounds.y + bounds.height > size.height) {
				message = "y + height > screen height";//$NON-NLS-1$
			}
			if (message != null) {
				throw new IllegalArgumentException(message);
			}
		}

		BufferedImage image = new Robot().createScreenCapture(bounds);
		saveImageToFile(image, filename);
	}


public static BufferedImage loadImageFromFile(String filepath) throws IOException
{
  File in = new File(filepath);

		if (!in.exists()) {
			throw new IOException("File does not exist");//$NON-NLS-1$
		}
	// ImageIO.read returns null, not an exception, when no reader understands the file.
  return ImageIO.read(in);
  }
 

  public static void saveImageToFile(BufferedImage image, String filename) throws IOException
  {
  
    // The writer is chosen by the text after the last dot. No dot, or no writer for the suffix,
    // throws IOException.
    int index=filename.lastIndexOf('.');
    if(index==-1)throw new IOException("No file suffix");
    String suffix =filename.substring(index+1);
    Iterator iter =ImageIO.getImageWritersBySuffix(suffix);
    if(iter.hasNext()==false)throw new IOException("No writer for suffix "+suffix); 
    ImageWriter writer = (ImageWriter)iter.next(); 
    File file=new File(filename);
    ImageOutputStream ios=ImageIO.createImageOutputStream(file);
    writer.setOutput(ios);
   // JPEG is written at explicit quality 0.95; other formats use the writer's defaults.
   if(suffix.equalsIgnoreCase("jpeg")||suffix.equalsIgnoreCase("jpg"))
   {
     ImageWriteParam iwp = writer.getDefaultWriteParam(); 
     iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
     iwp.setCompressionQuality(0.95f);
     writer.write(null, new IIOImage(image, null, null), iwp);
   }
   else writer.write(image);
   writer.dispose();
   ios.close();
  }

public static void saveVector(String path,String file,Vector<SPoint> in)
{
  Vector<String> raw=new Vector<String>();
  for(int n=0;n<in.size();n++)
  {
    SPoint p=in.elementAt(n);
    // One line per point in the form x,y,state,type.
    raw.addElement(p.getX()+","+p.getY()+","+p.state+","+p.type);
  }
  
  if(file==null) file="debugdata.txt";
  // path is concatenated directly, so it must end with a separator.
  save(path+file,"ASCII",raw);
}

public static Vector<SPoint> loadVector(String path,String file)
{
  if(file==null) file="debugdata.txt";
  Vector<SPoint> res=new Vector<SPoint>();
  Utils u=new Utils();
  
  // "#" lines are skipped. "ASCII" is not a name identifyCharset knows, so the platform default is
  // used unless a byte order mark is found.
  Vector<String> raw=u.readTextFile(path+file,"ASCII",true);
  if(raw==null)return res;
  for(int n=0;n<raw.size();n++)
  {
   // Every other line, a blank one included, must hold four fields, or an exception is thrown.
   String[]t=getSeparatedValuesS(raw.elementAt(n),',');
   double x=Converter.getDouble(t[0],0.0);
   double y=Converter.getDouble(t[1],0.0);
   boolean state= Converter.checkState(t[2]);
   int type=Converter.getInt(t[3],0);
   res.addElement(new SPoint(x,y,state,type));
  }
  return res;
}

/**
* Find all files of one type. 
* @param path the path to search in.
* @param filetype the type of the file.
* @return  a vector with the file names or none.
*/
public static Vector<String> findFileTypes(String path,String filetype)
{  
  File dfi=new File(path);
  String[] list=dfi.list();
  Vector<String> v=new Vector<String>();
  for(int n=0;n<list.length;n++)
  {
    File ffi=new File(path,list[n]);
    // Only non-directories are listed, and types are compared ignoring case.
    if(ffi.isDirectory()==false)
      {
        String name=ffi.getName();
        String tmp=Converter.getFileType(name).toLowerCase();
        
        if(tmp.equalsIgnoreCase(filetype))v.addElement(name);
        }
  }
  return v;
}

/**
 * reads back the values set up in secured file !
 * Works only if a password is provided !
 *
 */   
public static Object[] getSecure(EnvironmentObject evo, String path,String file,String password)
{
   Object[]o=new SetUpFile().readS(evo,path,file,password);
   // Slot 0 holds the id string, slot 1 the count as Integer, and slot 2 the site. Slots 3 and 4
   // are never filled, and every slot stays null when nothing could be read.
   Object[]id=new Object[5];
   if(o!=null&&o.length>0)
   { 
    for(int n=0;n<o.length;n++)
    {    
      Utils u=new Utils();
      // Entries are split at "=" with repeated signs collapsed. Only key[1] is read, so a value
      // containing "=" is cut there, and an entry without a value throws.
      String[]key=u.getSeparatedValuesS((String)o[n],'=');
      if(key!=null&&key[0]!=null)
      {
        if(key[0].equalsIgnoreCase("Esko_secure_Id"))
        {
          String si=key[1];
          // The text "NULL", in any case, is returned as null.
          if(si.equalsIgnoreCase("NULL"))si=null;
          id[0]=si;
        }
        else if(key[0].equalsIgnoreCase("cnt"))
        {
         int c=Converter.getInt(key[1],0);
         id[1]=new Integer(c);   
        }
        else if(key[0].equalsIgnoreCase("site"))
        {
          String si=key[1];
          if(si.equalsIgnoreCase("NULL"))si=null;
          id[2]=si;
       }
      }
     }
   
   return id;
  }
  return id;
}

/**
* Writes the values for the secure read back function  
*/
public static boolean  writeSecure(EnvironmentObject evo, String path,String file, String password,int cnt, String site)
{
  Object[]o=new Object[3];
  o[0]="Esko_secure_Id=1";
  o[1]="cnt="+cnt;
  // A null site is written as "site=null", which getSecure maps back to null.
  o[2]="site="+site;
  return new SetUpFile().saveS(evo,path,file,o,password);
}


/**
writes two files into two different directories<br>
(the home directory and the user home)<br>
with the same info inside: the mac and the password.<br>
*/
public static boolean setId(EnvironmentObject evo, String mac,String pw)
{
  boolean ok=true;
  String path = evo.Home + File.separator;
  String path2 = System.getProperty("user.home")+File.separator;
  String filea="syst.inf";
  Object[]ob=new Object[2];
  ob[0]=mac;
  ob[1]=pw;
  String ppw =evo.getIz(1);
  // Both files are always attempted; the result is false if either write failed.
  boolean b=new SetUpFile().saveS(evo,path,filea,ob,ppw);
  boolean b1=new SetUpFile().saveS(evo,path2,filea,ob,ppw);
  if(b1==false||b==false)
  {
    System.out.println("Error writing file:"+filea);
    ok=false;
  }
  return ok;
}

/**
reads back the password
*/
public static String getId(EnvironmentObject evo,String mac)
{
  String pw=null;
  String path = evo.Home + File.separator;
  String path2 = System.getProperty("user.home")+File.separator;
  String filea="syst.inf";
  String ppw =evo.getIz(1);
  Object po[]=new SetUpFile().readS(evo,path, filea, ppw);
  Object po2[]=new SetUpFile().readS(evo,path2, filea, ppw);
  
  String rpw=(String)po[2];
  String rpw2=(String)po2[2];
  String hslk=(String)po[1];
  // A password is returned only when both copies hold the same slot 2 and slot 1 of the Home copy
  // equals mac; otherwise the result is null.
  if(rpw.equals(rpw2))
  {
    if(hslk.equals(mac)) pw=rpw;
  }
  return pw;
}

  /**
 * Converts a Calendar to ISO 8601 string.
 */

public static String fromCalendar(final Calendar calendar) {
    Date date = calendar.getTime();
    String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
    // The Z pattern yields an offset without a colon. The first 22 characters are the 19 of the
    // date-time plus the sign and two hour digits, so "+0130" becomes "+01:30". This assumes a
    // four-digit year.
    return formatted.substring(0, 22) + ":" + formatted.substring(22);
}

/**
* @return ISO 8601 combined date and time string for current date/time
*/
public static String now() {
    return fromCalendar(GregorianCalendar.getInstance());
}


/**
* Converts an ISO8601 String to Calendar format.
*/

public static Calendar toCalendar(final String iso8601string) throws ParseException {
    String s = iso8601string;
    
    s= checkIso8601(s);
    
    Calendar calendar = GregorianCalendar.getInstance();
    
    // Turns a UTC designator into an explicit offset, so the colon removal below always finds the
    // same layout.
    s = s.replace("Z", "+00:00");
    try {
        // Removes the character at index 22, the colon inside the offset, so "+01:00" becomes
        // "+0100" as the Z pattern of SimpleDateFormat expects. A string shorter than 23
        // characters, including the empty result of checkIso8601, is reported as "Invalid length".
        s = s.substring(0, 22) + s.substring(23);  // to get rid of the ":"
    } catch (IndexOutOfBoundsException e) {
        throw new ParseException("Invalid length", 0);
        
    }
    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
    
    calendar.setTime(date);
    return calendar;
}


public static String checkIso8601(String t)
{
  // Converts the basic form yyyyMMdd'T'HHmmss to the extended form. Returns "" when there is no
  // "T", and returns the input unchanged when the "T" sits at index 10, as in the extended form.
  // The rebuilt string always ends in "Z", so any offset after the seconds is dropped and the time
  // is read as UTC. Shorter input throws StringIndexOutOfBoundsException.
  int i=t.indexOf("T");
    if(i<0)return "";
    if(i==10)return t;
    
    String yy=t.substring(0,4);
    String mm=t.substring(4,6);
    String dd=t.substring(6,8);
    i++;
    String hh= t.substring(i,i+2);
    String min=t.substring(i+2,i+4);
    String ss=t.substring(i+4,i+6);
    return yy+"-"+mm+"-"+dd+"T"+hh+":"+min+":"+ss+"Z";
}

public static void deleteFilesInFolder(String folder)
{
  File file = new File(folder);
  if(file.isDirectory()) 
  {
        
    String[] myFiles = file.list();
    for (int i = 0; i < myFiles.length; i++) 
    {
        //create a new file object for every entry in the directory
        //and delete it if it is a file
        File myFile = new File(file, myFiles[i]);
        
        // Only plain files directly inside are deleted; subfolders and their contents remain.
        // Failed deletions are ignored, and a path that is not a directory does nothing.
        if(myFile.isFile())
        {
        myFile.delete();
        }
    }
  }
}



}
