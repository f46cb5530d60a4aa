/*
 * Keeps an INI-style text in memory as one ordered list of lines, where a line starting with
 * "[name]" opens a section and the "key=value" lines below it belong to it until the next line
 * starting with "[". The typed add overloads turn values into text and pass them to addLine.
 * addLine replaces an existing key, inserts the entry below the section header, or appends a new
 * header. The typed getters fetch raw text through getValue, parse it, and use their default only
 * when the key is absent. read appends lines from UTF-8 input and write saves the list. An empty
 * section name makes lookups span the whole list.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

///Kommentare: # voran
///[Section]
///Einträge     Key = Value
public class INIData
{   
    /**
     * Every line in file order, including headers, comments and blank lines; all lookups scan it
     * from the top, so the first match wins.
     */
    private final ArrayList<String> Lines=new ArrayList<>(50);
    /**
     * A line starting with this marker is ignored by lookups, and a value is cut at its first
     * occurrence after the '='. An empty marker turns comment handling off.
     */
    private final String Comment;
    
    public INIData(String comment)
    {
        Comment=comment;
    }
    public  INIData()
    {
        Comment="#";
    }
    public void addLine(String line)
    {
        Lines.add(line);
    }
    public void addLines(ArrayList<String> lines)
    {
        for( String s : lines) Lines.add(s);
    }
    public void addComment(String comment)
    {
        // Appended at the very end of the list, so it sits inside whatever section comes last.
        addLine(Comment+" "+comment);
    }
    public void add(String section,String key,String value)
    {
            addLine(section,key,value);
    }    
    public void addMultiline(String section,String key,String value)
    {
        // Stores the line count under the key and each line under key plus index, e.g. "a\nb"
        // under "txt" gives txt=2, txt0=a, txt1=b; split drops trailing empty lines, so "a\n"
        // counts as one line.
        String[] zeilen=value.split("\n");
        add(section,key,zeilen.length);
        for(int i=0;i<zeilen.length;i++)
            add(section,key+Integer.toString(i),zeilen[i]);
    }
    public void add(String section,String key,int value)        {addLine(section,key,Integer.toString(value));}
    public void add(String section,String key,boolean[] array)        
    {
        // Joins the flags, e.g. {true,false} becomes "TRUE,FALSE,"; the trailing comma is cut off
        // below.
        String value="";
        for(boolean b : array) 
        {
            if(b) value+="TRUE,"; else value+="FALSE,";
        }
        value=value.substring(0,value.length()-1);
        addLine(section,key,value);
    }
    public void add(String section,String key,Rectangle r)        
    {
        // Rectangle(10,20,300,200) is stored as "10;20;300;200", the format getRectangle splits on
        // ';'.
        String line=String.format("%d;%d;%d;%d", r.x,r.y,r.width,r.height);
        addLine(section,key,line);
    }    
    public void add(String section,String key,long value)            {addLine(section,key,Long.toString(value));}
    public void add(String section,String key,double value)            {addLine(section,key,Double.toString(value));}
    public void add(String section,String key,boolean value)        {addLine(section,key,value?"TRUE":"FALSE");}
    public void add(String section,String key,String[] array)    
    {
        String value="";
        for(String s : array) 
        {
            // Elements are joined without escaping, so an element holding a comma comes back as
            // two elements from getStringArray.
            value+=s+",";
        }
        value=value.substring(0,value.length()-1);
        addLine(section,key,value);    
    }
    
    /**
     * Copies only those sections of ini whose names are not present here; a section that already
     * exists is neither merged nor changed.
     */
    public void add(INIData ini)
    {
        // Starts false, so lines of ini before its first header are not copied.
        boolean add=false;
        for(String s : ini.Lines)
        {
            if(s.startsWith("["))
            {
                // Name taken from the header line, e.g. "[Main]" gives "Main".
                if(getSectionIndex(sectionToString(s))==-1) // Noch nicht da 
                {
                    add=true;
                    Lines.add(s);
                }
                else add=false;
                
            }
            else
            {
                if(add) Lines.add(s);
            }
        }
    }
    
    public void addSection(String section)
    {
        if(getSectionIndex(section)==-1) Lines.add("["+section+"]");
    }
    
    /**
     * Returns the live list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getLines()                        {return Lines;}
    
    /**
     * Replaces the key's line if the section already has it; otherwise inserts below an existing
     * header, or appends a new header and the entry.
     */
    private void addLine(String sSection,String sKey,String sValue)
    {
            int iFound=getLinenumber(sSection,sKey);
            if(iFound>-1) Lines.set(iFound,sKey+"="+sValue);
            else
            {
                iFound=getSectionIndex(sSection);

                // Inserting directly below the header puts newer keys first: adding x then y to
                // [A] gives [A], y=..., x=....
                if(iFound>-1) Lines.add(iFound+1,sKey+"="+sValue);
                else
                {
                    // With an empty section the entry is appended with no header, after whatever
                    // section is last.
                    if(!sSection.equalsIgnoreCase("")) Lines.add("["+sSection+"]");
                    Lines.add(sKey+"="+sValue);
                }
            }
    }
    
    /**
     * Returns the text after the first '=' when the trimmed text before it equals key exactly,
     * case-sensitive; returns null for empty lines, comment lines or another key.
     */
    public String getValuefromLine(String key,String line)
    {
        if(  line.isEmpty()) return null;
                    if(!Comment.isEmpty())
                            if(line.startsWith(Comment)) return null;
                    String back=null;
                    int eq=line.indexOf((int) '=');
                    int com1=-1;
                    if(!Comment.isEmpty()) com1=line.indexOf(Comment);

                    if( (eq>-1)&& key.equals(line.substring(0, eq).trim())  )
                    {
                            // The value is not trimmed: "size = 10 # px" with marker "#" yields "
                            // 10 ".
                            if((com1>-1) && eq+1<=com1)  back=line.substring(eq+1,com1);
                            else back=line.substring(eq+1);
                    }
                    return back;
    }
    private String getValue(String section,String key)
    {
        String back=null;
        boolean sectionfound=false;
        
        for(int i=0;i<Lines.size();i++)
        {
           // An empty section name searches every line, whatever section it is in.
           if(section.equalsIgnoreCase(""))
           {
                    back=getValuefromLine(key, Lines.get(i));
                    if(back!=null) return back;
            }
            else
            {
                if(sectionfound)
                {
                    if(Lines.get(i).startsWith("[")) break;
                    back=getValuefromLine(key, Lines.get(i));
                    if(back!=null) return back;
                }
                else                  
                {
                    // Prefix test, case-sensitive: "[Main]" also matches a header line such as
                    // "[Main] extra".
                    sectionfound=Lines.get(i).startsWith("["+section+"]");
                }
            }
        }
        return back;
    }
    /**
     * Uses the same scan as getValue but returns the matching line index, or -1; addLine uses it
     * to overwrite in place.
     */
    private int getLinenumber(String section,String key)
    {
        int back=-1;
        boolean sectionfound=false;
        for(int i=0;i<Lines.size();i++)
        {
           if(section.equalsIgnoreCase(""))
           {
                    String found=getValuefromLine(key, Lines.get(i));
                    if(found!=null) 
                    {
                        back=i;
                        return back;
                    }
            }
            else
            {
                if(sectionfound)
                {
                    if(Lines.get(i).startsWith("[")) break;
                    String found=getValuefromLine(key, Lines.get(i));
                    if(found!=null)
                    {
                        back=i;
                        return back;
                    }
                }
                else sectionfound=Lines.get(i).startsWith("["+section+"]");
            }
        }
        return back;
    }
    /**
     * Index of the first header line starting with "[section]", or -1.
     */
    private int getSectionIndex(String section)
    {
        int iBack=-1;
        for(int i=0;i<Lines.size();i++)
        {
            if(Lines.get(i).startsWith("["+section+"]"))
            {
                iBack=i;
                break;
            }
        }
        return iBack;
    }    
    public String getString(String sSection,String sKey,String sDefault)
    {
        String sBack=getValue(sSection,sKey);
        if(sBack==null) sBack=sDefault;
        return sBack;
    }
    public boolean[] getBooleanArray(String sSection,String sKey,boolean[] def)
    {
        String sBack=getValue(sSection,sKey);
        if(sBack==null) return def;
        // Only text equal to TRUE, ignoring case, becomes true. A value of only commas splits to
        // no elements and returns def.
        String[] elem=sBack.split(",");
        if(elem.length==0) return def;
        boolean[] back=new boolean[elem.length];
        for(int i=0;i<elem.length;i++) back[i]=elem[i].equalsIgnoreCase("TRUE");
        return back;
    }
    public String[] getStringArray(String sSection,String sKey,String[] def)
    {
        String sBack=getValue(sSection,sKey);
        if(sBack==null) return def;
        String[] elem=sBack.split(",");
        if(elem.length==0) return def;
        return elem;
    }    
    /**
     * The default applies only to a missing key. Present but non-numeric text makes parseInt throw
     * NumberFormatException, and getLong and getDouble behave the same way.
     */
    public int getInt(String sSection,String sKey,int iDefault)
    {
        String sBack=getValue(sSection,sKey);
        int iBack;
        if(sBack==null) iBack=iDefault;
        else iBack=Integer.parseInt(sBack.trim());
        return iBack;
    }
    public long getLong(String sSection,String sKey,long lDefault)
    {
        String sBack=getValue(sSection,sKey);
        long lBack;
        if(sBack==null) lBack=lDefault;
        else lBack=Long.parseLong(sBack.trim());
        return lBack;
    }
    public double getDouble(String sSection,String sKey,double dDefault)
    {
        String sBack=getValue(sSection,sKey);
        double dBack;
        if(sBack==null) dBack=dDefault;
        else dBack=Double.parseDouble(sBack.trim());
        return dBack;
    }
    public Rectangle getRectangle(String sSection,String sKey,Rectangle dDefault)
    {
        String sBack=getValue(sSection,sKey);
        Rectangle dBack;
        if(sBack==null) dBack=dDefault;
        else
        {
            // Expects "x;y;w;h" as written by add; fewer than four parts or non-integer parts
            // throw.
            String[] sArr=sBack.trim().split(";");
            dBack=new Rectangle();
            dBack.setRect(Integer.parseInt(sArr[0]),Integer.parseInt(sArr[1]),
            Integer.parseInt(sArr[2]),Integer.parseInt(sArr[3]));
        }
        return dBack;
    }
    public boolean getBoolean(String sSection,String sKey,boolean bDefault)
    {
        // Any text other than TRUE, ignoring case, gives false.
        String sBack=getValue(sSection,sKey);
        boolean bBack;
        if(sBack==null) bBack=bDefault;
        else bBack=sBack.trim().equalsIgnoreCase("TRUE");
        return bBack;
    }
    public String getMultiLine(String sSection,String sKey,String sDefault)
    {
        // Rebuilds the text from the count and the indexed lines written by addMultiline, putting
        // "\n" after each line, so "a\nb" comes back as "a\nb\n"; a missing indexed line adds an
        // empty line.
        int iCount=getInt(sSection,sKey,0);
        String sBack="";
        for(int i=0;i<iCount;i++) sBack+=getString(sSection,sKey+Integer.toString(i),"")+"\n";
        return sBack;
    }
        
    public int getLinecount() {return Lines.size();}
    public String getLine(int index)
    {
        // An out-of-range index yields "" instead of throwing.
        if(index>-1 && index<Lines.size()) return Lines.get(index); 
        return "";
    }
    
    //Liest nur die Zeilen für den Bereich sSection
     public ArrayList<String> getSectionLines(String sSection)
     {
        // Collects every line after the header up to the next "[" line, comments and blank lines
        // included; empty if the section is missing.
        ArrayList<String> back=new ArrayList<>(10);
        int start=getSectionIndex(sSection);
        if(start>-1)
        {
            for(int i=start+1;i<Lines.size();i++)
            {
                if(Lines.get(i).startsWith("[")) break;
                else back.add(Lines.get(i));
            }
        }

        return back;
     }     
    /**
     * Text between the first '[' and the first ']', or "" if either is absent.
     */
    private String sectionToString(String line)
    {
        if(line.isEmpty()) return "";
        int start=line.indexOf("[");
        int stop=line.indexOf("]");
        if(start==-1||stop==-1) return "";
        return line.substring(start+1, stop);
    }
    
    public boolean write(String sPath)  
    {
        boolean back=false;
        BufferedWriter writer = null;
        try
        {

            // Creates the file or truncates an existing one before writing.
            writer =Files.newBufferedWriter(Paths.get(sPath), StandardCharsets.UTF_8);
            for(String s : Lines)
            {
                writer.write(s);
                // Always "\n", whatever the platform separator.
                writer.write("\n");
            }
            back=true;
            
        }
        catch( IOException ex)
        {
            back=false;
            Logger.getLogger(INIData.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {

            try
            {
                if (writer != null)
                {
                    writer.close();
                }
            }
            catch (IOException ex)
            {
                // A failure to flush or close also reports false.
                back=false;
                Logger.getLogger(INIData.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return back;    
    }
    /**
     * A missing file is logged and reported as false without touching the lines.
     */
    public boolean read(File fin)
    {
        InputStream sIn;
        try
        {
            sIn = new BufferedInputStream(new FileInputStream(fin));
        }
        catch(FileNotFoundException ex)
        {
            Logger.getLogger(INIData.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return read(sIn);
    }
    
    /**
     * Appends to the lines already held instead of replacing them, so reading twice duplicates
     * content.
     */
    public boolean read(InputStream in)
    {
        boolean back;
        try
        {
            InputStreamReader fRead =new InputStreamReader(in,StandardCharsets.UTF_8);
            BufferedReader reader=new BufferedReader(fRead);
            String line;
            while((line=reader.readLine())!=null) Lines.add(line);
            // Closing the reader also closes the passed stream.
            fRead.close();
            back=true;
        }
        catch(IOException ex)
        {
            Logger.getLogger(INIData.class.getName()).log(Level.SEVERE, null, ex);
            back=false;
        }
        return back;
    }
  

}
