/*
 * Turns the lines of an FTP directory listing into FTPListObject entries, with one parse method
 * each for VMS, UNIX and DOS style listings. Each parse method fills an array as long as the
 * input, counts the entries it accepts and returns copies of just those. Date handling runs
 * through instance fields: findTag sets month, readUnixDate and the DOS branch set day and time,
 * and readUnixDate and getDosDate leave the text in dateString and the epoch value in millis,
 * which the parse loop reads right after the call. readUnixDate reads the month field, so findTag
 * must run first on the same line.
 */
package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Point;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FtpParser
{
    /**
     * When true, the parse methods print the lines they check or the entries they produce to
     * standard output.
     */
    boolean debug=false;
    /**
     * Text date of the last UNIX line, built by readUnixDate from day, lower-case month and time
     * or year, such as "13 jun 11:09".
     */
    String dateString;
    /**
     * Last month tag found by findTag; it is left unchanged when no tag matches, so it can carry
     * over from an earlier line.
     */
    private String month;
    /**
     * Day and time tokens, written both by readUnixDate and by the DOS branch of parseDOSList.
     */
    private String day;
    private String time;

    /**
     * Lower-case month tags; index plus one is the month number. findTag tries them all and keeps
     * the hit at the earliest position.
     */
    protected final static String MONTHS[] =
    { "jan","feb","mar","apr","may","jun","jul","aug", "sep","oct","nov","dec" };

    public FtpParser()
    {
        this(false);
    }

    public FtpParser(boolean d)
    {
        debug=d;
    }

    /**
     * An entry starts on a line that does not begin with a space and has a ';' after its first
     * character; the text before the ';' is the name. A name whose extension starts with ".dir"
     * becomes a directory without the extension, so "docs.dir;1" gives "docs". After a file entry,
     * the flag file makes the next space-led line its continuation; other space-led lines are
     * ignored.
     */
    public FTPListObject[] parseVMSList(String [] input)
    {
        boolean file=false;
        FTPListObject[] result=new FTPListObject[input.length];
        // Index of the last filled slot; -1 means none, and the increment after the loop turns it
        // into a count.
        int res=-1;
        int n;
        for(n=0;n<input.length;n++)
        {
            boolean datefound=false;
            if (debug) { System.out.println("VMS Check line:|"+input[n]+"|"); }
            if (!input[n].startsWith(" "))
            {
                //test for VMS
                int ind=input[n].indexOf(";");
                if (ind>0)
                {
                    res++;
                    // The stored line is lowered, so names and the date text of this line come out
                    // in lower case.
                    input[n]=input[n].toLowerCase();
                    String tmp=input[n].substring(0,ind);
                    int s=tmp.indexOf(".");
                    result[res]=new FTPListObject();
                    if (s>0 && tmp.substring(s,ind).startsWith(".dir"))
                    {
                        result[res].name=(tmp.substring(0,s));
                        result[res].dir=true;
                        if (debug) { System.out.println("is directory ! "+tmp.substring(0,s)); }
                    }
                    else
                    {
                        file=true;
                        result[res].name=(tmp);
                        if (!datefound)
                        {
                            result[res].dateString=readVmsDate(input[n]);
                            if (!result[res].dateString.equals(""))
                                datefound=true;
                        }
                        result[res].size=readVmsSize(input[n]);
                    }
                }
            }
            else if (file)
            {
                if (debug)
                    System.out.println("2nd line is part of a file entry, check size:"+input[n]);
                // Only one continuation line is taken per file; the date and size read from it
                // replace those from the first line, even when they come out empty or 0.
                file=false;
                if (!datefound)
                    result[res].dateString=readVmsDate(input[n]);
                result[res].size=readVmsSize(input[n]);
            }
        }
        res++;
        FTPListObject[] resu=new FTPListObject[res];
        for(n=0; n<res; n++)
        {
            // Each kept entry is copied into the exact-size result array.
            resu[n]=result[n].copy();
            if (debug)
            { System.out.println("VMS parser:"+resu[n].name+", "+resu[n].size); }
        }
        return(resu);
    }

    //21-JUN-2002
    private String readVmsDate(String line)
    {
        // Finds a "-mon-" tag, walks back to the whitespace before the day and returns the
        // dd-mon-yyyy token joined by a space to the token after it; with no tag it returns "".
        String in=line.toLowerCase();
        int s=findTag(in,"-");
        if (s<0)
            return("");
        // findStart gives the whitespace before the day, or -1 when the tag's day begins the line;
        // the increment moves to the day's first character in both cases.
        s=findStart(in,s);
        s++;
        int n=in.indexOf(' ',s);
        String date=line.substring(s,n);

        s=in.indexOf(' ',(n+1));
        String time="";
        // The time is the token between the date and the next space; with no later space it stays
        // empty.
        if (s>-1)
        {
            time=line.substring((n+1),s);
        }
        String datetime=date+" "+time;
        return (datetime);
    }

    /**
     * Reads the number between the space before the first '/' and that '/', times 512: "4/8" gives
     * 2048. No slash, no space before it or a non-numeric run gives 0.
     */
    private long readVmsSize(String line)
    {
        long result=0;
        int ind=line.indexOf('/');
        if (ind>0)
        {
            int s=line.lastIndexOf(' ',ind);
            if (s>0 && s<ind)
            {
                String res=line.substring(s+1,ind);
                try
                {
                    int i=Integer.parseInt(res);
                    // The cast applies to i before the multiplication, so the product is computed
                    // in long and large counts do not overflow int.
                    result=(long)i*512;
                }
                catch (NumberFormatException e)
                {
                    result=0;
                }
            }
            else
                result=0;
        }
        else
            result=0;
        if (debug)
            System.out.println("VMS Size found:"+result);
        return(result);
    }

    /**
     * Only lines starting with 'd' (directory) or '-' (file) whose " mon " tag was found become
     * entries. A non-null charcoding passes names through URLDecoder, so '%' escapes and '+' are
     * decoded. An exception in either branch drops the line, and its slot is reused by the next
     * line because res was not advanced.
     */
    public FTPListObject[] parseUNIXList(String [] input,String charcoding)
    {
        FTPListObject[] result=new FTPListObject[input.length];
        int res=0;
        int n;
        for(n=0; n<input.length; n++)
        {
            // Reset per line so no earlier line's timestamp carries over.
            millis=0;
            String in=input[n].toLowerCase();
            int s=findTag(in," ");
            String tmp=null;
            if (s>-1)
            {
                // readUnixDate returns the index just past the date, where the name starts; the
                // name is cut from the original line to keep its case. For "-rw-r--r-- 1 u g 2048
                // Jun 13 11:09 a.txt" tmp is "a.txt".
                int ns=readUnixDate(in,s);
                tmp=input[n].substring(ns,input[n].length());
            }
            result[res]=new FTPListObject();
            if (input[n].startsWith("d"))
            {
                //the rest of the line after the date is the directory name
                try
                {
                    if (tmp!=null)
                    {
                        if (charcoding!=null)
                            result[res].name=(URLDecoder.decode(tmp,charcoding));
                        else
                            result[res].name=(tmp);
                        result[res].dir=true;
                        // Directories get no date text and no timestamp.
                        result[res].dateString="";
                        res++;
                    }
                }
                catch(Exception e) { ; }
            }
            else if (input[n].startsWith("-"))
            {
                try
                {
                    if (tmp!=null)
                    {
                        if (charcoding!=null)
                            result[res].name=(URLDecoder.decode(tmp,charcoding));
                        else
                            result[res].name=(tmp);
                        // The size is the digit run just before the month tag. "-rw-r--r-- 1 u g
                        // 2048 Jun 13 11:09 a.txt" gives 2048, or -1 when the digits do not parse
                        // as a long.
                        long size=this.getSizeFromTag(input[n],s);
                        tmp=Long.toString(size);
                        // The size goes through a string and is parsed back, reading its bytes
                        // with charcoding when given; dateString is re-read the same way.
                        if (charcoding!=null)
                        {
                            String t=new String(tmp.getBytes(),charcoding);
                            result[res].size=Long.parseLong(t);
                            result[res].dateString=(new String(dateString.getBytes(),charcoding));
                        }
                        else
                        {
                            String t=new String(tmp.getBytes());
                            result[res].size=Long.parseLong(t);
                            result[res].dateString=(new String(dateString.getBytes()));
                        }
                        // millis was set by readUnixDate for this line.
                        result[res].setMillis(millis);
                        res++;
                    }
                }
                catch(Exception e) { ; }
            }
            else
            {
                // Lines with any other first character, such as 'l', land here and are not
                // counted.
                System.out.println("FTP.UnixParser: UNIDENTIFIED entry, Month tag at index="+s+" line is:"+input[n]);
            }
        }
        FTPListObject[] resu=new FTPListObject[res];
        for(n=0; n<res; n++)
        {
            resu[n]=result[n].copy();
            if (debug)
            { System.out.println("UNIX parser result: "+resu[n].name+", "+resu[n].size); }
        }
        return(resu);
    }

    /**
     * A "<dir>" marker anywhere in the line makes a directory named by the text after it. Other
     * lines are cut into four whitespace-separated parts, so the sample below gives day
     * "01-10-00", time "12:22AM", size 163 and name "picture.gif"; a size that does not parse
     * becomes -1.
     */
    public FTPListObject[] parseDOSList(String [] input)
    {
        FTPListObject[] result=new FTPListObject[input.length];
        int res=0;
        int n;
        for(n=0; n<input.length; n++)
        {
            String in=input[n].toLowerCase();
            int s;
            //01-10-00  12:22AM               163 picture.gif
            if ((s=in.indexOf("<dir>")) >= 0)
            {
                String tmp=input[n].substring(s+5,input[n].length());
                tmp=skipWhiteSpace(tmp);
                // skipWhiteSpace returns null when nothing follows the marker, and such a line is
                // dropped.
                if (tmp!=null)
                {
                    result[res]=new FTPListObject();
                    result[res].name=tmp;
                    result[res].dir=(true);
                    result[res].dateString="";
                    res++;
                }
            }
            else
            {
                in=input[n];
                s=in.indexOf(" ");
                day=in.substring(0,s);
                in=in.substring(s+1,in.length());
                in=skipWhiteSpace(in);
                s=in.indexOf(" ");
                time=in.substring(0,s);
                // The result is discarded here; the same call is made again below for dateString,
                // and each call sets millis.
                getDosDate(day,time);
                in=in.substring(s+1,in.length());
                in=skipWhiteSpace(in);
                s=in.indexOf(" ");
                String tmp=in.substring(0,s);
                in=in.substring(s+1,in.length());
                in=skipWhiteSpace(in);
                long size;
                try { size=Long.parseLong(tmp); }
                catch (NumberFormatException e) { size=-1; }
                result[res]=new FTPListObject();
                result[res].size=(size);
                // The name is everything after the size, inner spaces included.
                result[res].name=(in);
                result[res].dateString=getDosDate(day,time);
                result[res].setMillis(millis);
                res++;
            }
        }
        FTPListObject[] resu=new FTPListObject[res];
        for(n=0; n<res; n++)
        {
            resu[n]=result[n].copy();
            if (debug)
            { System.out.println("DOS parser:"+resu[n].name+", "+resu[n].size); } ;
        }
        return(resu);
    }

    /**
     * Returns in from its first non-whitespace character, or null when in is empty or all
     * whitespace.
     */
    public String skipWhiteSpace(String in)
    {
        int n=0;
        for(n=0; n<in.length(); n++)
            if (!Character.isWhitespace(in.charAt(n)))
                {
                    return(in.substring(n,in.length()));
                }
        return(null);
    }

    /**
     * Walks back from s to the nearest whitespace at or before it and returns its index, or -1
     * when there is none.
     */
    public int findStart(String in,int s)
    {
        int n;
        for(n=s; n>=0; n--)
        {
            if (Character.isWhitespace(in.charAt(n)))
            {
                return(n);
            }
        }
        return(n);
    }

    /**
     * Looks for c+month+c, such as "-jun-" or " jun ", in a lower-case string. As a side effect it
     * sets the month field. The tag at the earliest position wins.
     */
    public int findTag(String in,String c)
    {
        int s;
        int best=-1;
        int n=0;
        for(n=0; n<12; n++)
        {
            // A later month only wins if it sits earlier: in "... jun 13 11:09 may notes" " jun "
            // comes first, so a month word in the name does not replace the date's month.
            if ((s=in.indexOf(c+MONTHS[n]+c)) >= 0 && (best<0 || s<best))
            {
                month=MONTHS[n];
                best=s;
            }
        }
        return(best);
    }

    //13 Jul 11:09
    public int readUnixDate(String in,int s)
    {
        //start search AFTER the date-Tag:
        s+=4;
        // s starts at the space before the month; adding 4 skips " jun", so skipping spaces lands
        // on the day. The next two tokens are the day and the time or year, such as "13" and
        // "11:09".
        s=skipNSpace(in,s);
        int n=in.indexOf(' ',s);
        day=in.substring(s,n);
        s=skipNSpace(in,n);
        n=in.indexOf(' ',s);
        time=in.substring(s,n);
        dateString=(day+" "+month+" "+time);
        String yy=null;
        Point hm=null;

        //check time or year
        if ((time.indexOf(':')>0))
        {
            // A time field means the current two-digit year, or the year before when that date
            // would lie more than a day in the future.
            hm=getHour(time);
            // The current two-digit year is the part of the formatted current date before its
            // first '-'.
            long mil=(new Date()).getTime();
            SimpleDateFormat df=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String y=df.format((new Date(mil)));
            int i=y.indexOf('-');
            if (i>0)
                yy=y.substring(0,i);
        }
        else
        {
            //get year:
            int y= Converter.getInt(time,2000);
            // A year token is cut to two digits: "1999" gives "99" and "2002" gives "02".
            if (y<2000)
                y=y-1900;
            else
                y=y-2000;
            DecimalFormat df=new DecimalFormat("00");
            yy=df.format(y);
        }
        // With a year instead of a time, hm is null and getMillisec uses midnight.
        millis=getMillisec(day,month,yy,hm);
        if (hm!=null && millis>System.currentTimeMillis()+86400000L)
            millis=getMillisec(day,month,new DecimalFormat("00").format((Integer.parseInt(yy)+99)%100),hm);
        // The returned index is the first non-space after the time or year, which is the start of
        // the name.
        s=(skipNSpace(in,n));
        return (s);

    }

    /**
     * Splits a day such as "01-10-00" at its dashes: the first part picks the month ("jan"), then
     * day "10" and year "00"; it sets millis and returns "10 jan 00 12:22AM" for time "12:22AM". A
     * month number outside 1 to 12 or not numeric gives empty month text.
     */
    private String getDosDate(String day,String time)
    {
        int s=day.indexOf('-');
        int n=0;
        try  { n=Integer.parseInt(day.substring(0,s))-1; }
        catch (NumberFormatException e) { n=-1; }
        String m;
        try { m=MONTHS[n]; }
        catch (ArrayIndexOutOfBoundsException ex) { m=""; }
        s++;
        n=day.indexOf('-',s);
        String d=day.substring(s,n);
        String y=day.substring(n+1,day.length());
        Point hm=getHour(time);
        millis=getMillisec(d,m,y,hm);
        return (d+" "+m+" "+y+" "+time);
    }

    /**
     * Epoch milliseconds of the last date parsed, or 0 when parsing failed; the parse loops pass
     * it to setMillis right after readUnixDate or getDosDate.
     */
    long millis=0;

    /**
     * Returns hour in x and minute in y, turning an am/pm suffix into 24-hour form: "12:22AM"
     * gives (0,22) and "01:05pm" gives (13,5). Without a ':' after the first character it returns
     * null.
     */
    private Point getHour(String h)
    {
        String t=h.toLowerCase();
        int mode = 0; //24h-mode
        if (t.endsWith("am"))
        {
            mode= 1; //am
            h=h.substring(0,(h.length()-2));
        }
        else if (t.endsWith("pm"))
        {
            mode= 2; //pm
            h=h.substring(0,(h.length()-2));
        }

        int i=h.indexOf(":");
        Point p=null;
        if (i>0)
        {
            p=new Point(0,0);
            p.x=Converter.getInt(h.substring(0,i),0);
            if (mode==2 && p.x<12)
                p.x+=12;
            else if (mode==1 && p.x==12)
                p.x=0;
            p.y=(Converter.getInt(h.substring((i+1),h.length()),0));
        }
        return(p);
    }

    /**
     * Any text matching none of the first eleven months, an empty one included, maps to "12".
     */
    private String getMonthFromString(String mm)
    {
        String ret="01";
        if ( mm.equalsIgnoreCase("jan") ) ret="01";
        else if (mm.equalsIgnoreCase("feb") ) ret="02";
        else if (mm.equalsIgnoreCase("mar") ) ret="03";
        else if (mm.equalsIgnoreCase("apr") ) ret="04";
        else if (mm.equalsIgnoreCase("may") ) ret="05";
        else if (mm.equalsIgnoreCase("jun") ) ret="06";
        else if (mm.equalsIgnoreCase("jul") ) ret="07";
        else if (mm.equalsIgnoreCase("aug") ) ret="08";
        else if (mm.equalsIgnoreCase("sep") ) ret="09";
        else if (mm.equalsIgnoreCase("oct") ) ret="10";
        else if (mm.equalsIgnoreCase("nov") ) ret="11";
        else ret="12";
        return ret;
    }

    /**
     * Builds "yy-MM-dd H:m:00" and parses it in the default time zone, so ("10", "jan", "00",
     * (0,22)) becomes "00-01-10 0:22:00". A null point means midnight and any parse failure
     * returns 0. SimpleDateFormat places a two-digit year within 80 years before and 20 after the
     * current time.
     */
    private long getMillisec(String d,String mm,String year,Point p)
    {
        if (p==null)
            p=new Point(0,0);
        Date dt=new Date();
        long tie=0;
        SimpleDateFormat df=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        try
        {
            String timeS=year+"-"+getMonthFromString(mm)+"-"+d+" "+p.x+":"+p.y+":00";
            dt=df.parse(timeS);
            tie=dt.getTime();
        }
        catch (Exception e)
        {};
        return (tie);
    }

    /**
     * Only the space character is skipped, not tabs; returns in.length() when only spaces remain.
     */
    private int skipNSpace(String in,int s)
    {
        int n=0;
        for(n=s; n<in.length(); n++)
            if (in.charAt(n)!=' ')
            {
                return(n);
            }
        return(n);
    }

    /**
     * s is the index of a " mon " tag; s+6 lands inside the day, so the first space ends the day
     * and the second ends the time. With "... jun 13 11:09 a.txt" the steps give "3 11:09 a.txt",
     * then "11:09 a.txt", then "a.txt". Returns null when s is negative or a token is missing.
     */
    public String getNameFromTag(String in,int s)
    {
        //format is:"<month> xx xx.xx filename"
        if (s>=0)
        {
            String tmp=in.substring(s+6,in.length());
            s=tmp.indexOf(" ");
            if (s>0)
            {
                tmp=tmp.substring(s+1,tmp.length());
                tmp=skipWhiteSpace(tmp);
                s=tmp.indexOf(" ");
                if (s>0)
                {
                    tmp=tmp.substring(s+1,tmp.length());
                    tmp=skipWhiteSpace(tmp);
                    return (tmp);
                }
            }
        }
        return (null);
    }

    /**
     * Scans left from s-1 while digits continue and parses that run; an empty run, including s of
     * 0, gives -1.
     */
    public long getSizeFromTag(String in,int s)
    {
        int n;
        for(n=s-1; n>=0; n--)
            if (!Character.isDigit(in.charAt(n)))
            {
                break;
            }
        in=in.substring(n+1,s);
        try { return(Long.parseLong(in)); }
        catch (NumberFormatException e) { return(-1); }
    }

    //returns an array of Strings splitted from input
    //  delimiter is the <sep> character, no more than 1024 tokens!!
    public String[] splitString(String in,char sep)
    {
        // Tabs count as sep, runs of sep collapse into one and a leading sep is dropped, so
        // "a\t\tb" with ' ' gives "a", "b". The array always has 1024 slots, null after the last
        // token, and a 1025th token throws ArrayIndexOutOfBoundsException.
        int v,l;
        int z=0;
        String tok[]=new String[1024];
        String tmp=in.replace('\t',sep);
        int s=0;
        while(s>-1)
        {
            s=tmp.indexOf(sep);
            if (s>0)
            {
                v=s;
                tok[z++]=(tmp.substring(0,s));
                v++;
                if (v>=tmp.length()-1) //no more characters in this line !!!?
                {
                }
                else
                {
                    //skip repeated separators
                    while (tmp.charAt(v)==sep)
                    {
                        v++;
                        if (v==tmp.length()) break;
                    }
                }
                l=tmp.length();
                tmp=tmp.substring(v,tmp.length());
                // The loop ends once one character or less remains; that remainder is added after
                // the loop.
                if (v>=l || tmp.length()<=1)
                    s=-1;
            }
            else if (s==0)
                tmp=tmp.substring(1);
        }
        if (tmp.length()>0)
            tok[z++]=(tmp);
        return(tok);
    }

}
