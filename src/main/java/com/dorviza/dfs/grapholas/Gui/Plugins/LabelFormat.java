/*
 * Builds a label for an image file name from a '$'-separated format such as "$I_$J$A2$A1".
 * parseFormat derives job and ink names from the file's base name and turns each segment into
 * typed parts; getLabel then gathers the numbers of all A parts and concatenates the text of every
 * part. When any A part exists, the job name is reduced to the '_'-separated pieces those numbers
 * select, in that order. D parts render the current date with a SimpleDateFormat pattern, and a
 * parse failure yields the text "Error".
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LabelFormat {
	/**
	 * Leading letters that mark a segment's type; a D segment holds a date pattern terminated by
	 * "/E", as in "Ddd.MM.yy/E".
	 */
	public final String JOBNAME_I = "J";  //$J
	public final String INK_I = "I"; 	  //$I
	public final String DATE_I = "D"; 	  //$Ddd.MM.yy/E
	public final String ABSCHNITT_I = "A"; //$A2
	public final String DATEEND_S = "/E";  //$Ddd.MM.yy/E delimiter
	
	public final int JOBNAME=0;
	public final int INK=1;
	public final int DATE=2;
	public final int MISC=3;
	public final int ABSCHNITT=4;
	//
	public String formatString;
	
	/**
	 * Set by each parseFormat call, so every getLabel overwrites them.
	 */
	private String jobName = null;
	private String ink=null;
	
	/**
	 * 
	 * @param formatString '$' separated label format
	 */
	public LabelFormat( String formatString ) {
		this.formatString = formatString;
	}
 
	/**
	 * Split the format string into its parts for the given image
	 */
	private Vector<FormatString>parseFormat(String image)
	{
	 FormatString t;
	 String name;
	 
	 // If any name cannot be derived, the method returns null and getLabel yields "Error".
	 try{
		name = Converter.getBaseName(image);
		jobName = Converter.getJobName(name);
		ink=Converter.getInkName(name); 
	 }
	 catch(Exception ex){return(null);}
	 Vector<FormatString> res = new Vector<FormatString>();
	 
	 String[] s = Utils.getSeparatedValuesS(formatString,'$');
	 if(s.length<=0)return(null);
	 
	 for(int n=0;n<s.length;n++)
	 {
		 // Empty segments and those starting with any other letter add nothing; for "$I_$J$A2" the
		 // parts are INK, MISC "_", JOBNAME and ABSCHNITT 2.
		 String e = s[n];
		 
		 if (e.startsWith(JOBNAME_I)) {
			 res.addElement( new FormatString(JOBNAME, jobName) );
			 e = e.substring(1,e.length());
			 if(e.length()>0)res.addElement( new FormatString(MISC,e));
		 } else if (e.startsWith(ABSCHNITT_I)) {
			 e = e.substring(1,e.length());
			 if(e.length()>0)
			 {t = new FormatString( ABSCHNITT, "");
			  // A number that getInt cannot parse becomes -1, which getJobnameAbschnitt later
			  // skips; a bare "A" adds no part.
			  t.no=Converter.getInt(e,-1);
			  res.addElement( t );
			 }
		 } else if (e.startsWith(INK_I)) {
			 res.addElement( new FormatString( INK, ink) );
			 e = e.substring(1,e.length());
			 if(e.length()>0)res.addElement( new FormatString(MISC,e));
		 } else if (e.startsWith(DATE_I)) {
			 e = e.substring(1,e.length());
			 // Without "/E" after at least one pattern character, the whole segment is dropped,
			 // including any trailing text.
			 int i = e.indexOf(DATEEND_S);
			 if(i>0){ 
				 res.addElement( new FormatString( DATE, e.substring(0,i)) );
				 e = e.substring(i + DATEEND_S.length(),e.length());
				 if(e.length()>0)res.addElement( new FormatString(MISC,e)); 
			 }
		 }
	 }
	
	 return(res);
	}
	
	/**
	 * Join the selected '_' separated parts (1-based) of the job name
	 */
	private String getJobnameAbschnitt(FormatString f, Integer[] ab)
	{
	 String res="",s[];
	 int i;
	 boolean first=true;
	 
	 s = Utils.getSeparatedValuesS(f.text,'_');
	 if ( s==null ||  s.length<=0)return(res);

	 // Indexes are 1-based and applied in the given order, with repeats allowed; one out of range
	 // is skipped by the catch, so with a job name "X_Y_Z" and [2,1,3] the result is "Y_X_Z".
	 for(int n=0;n<ab.length;n++)
	 { i=(ab[n].intValue())-1;
	 
		try{String p=s[i];if(!first)res+="_";res+=p;first=false;}catch(Exception e){;}
	 }
	 
	 return(res);
	}
	/**
	 * Get the text of one format part
	 */
	 private String getFormatString(FormatString f, Integer[] ab)
	 {
		String res = "";
		 
		 // ABSCHNITT parts match no branch and contribute an empty string.
		 if (f.type == JOBNAME) {
			 if(ab!=null)res += getJobnameAbschnitt(f,ab);
			 else res += f.text;
		 } else if (f.type == INK) {
			 res += f.text;
		 } else if (f.type == MISC) {
			 res += f.text;
		 } else if (f.type == DATE) {
			 res += getDateString( f.text );
		 }
		 
		 return( res );
	 }
	 /**
	  * One part of the format string
	  */
	 class FormatString
	 {
		public FormatString(int t,String tx)
	 	{
		 type=t;
		 text=tx;
	 	}
		int type;
		String text;
		public int no;
	 }
	
	 /**
	  * Build the label for the given image
	  */
	 public String getLabel(String image) {
		Vector<FormatString> r = parseFormat(image);
		String label = "";
		FormatString fs;

		if(r!=null && r.size()>0)
		{ Vector<Integer>absch = new Vector<Integer>();
		  Integer[] ab=null;
		  for(int n=0;n<r.size();n++)
		  {
			   fs = r.elementAt(n);
			   if(fs.type==ABSCHNITT)absch.addElement(new Integer(fs.no));
	      }
		  if(absch.size()>0)
		  { ab = new Integer[absch.size()];  
			absch.copyInto(ab);
		  }
		  for(int n=0;n<r.size();n++)
		  { fs = r.elementAt(n);
			label += getFormatString(fs,ab);
		  }
		    return( label );

		}
		return( "Error" );
	}
	
	/**
	 * Current date in the given format
	 */
	 public String getDateString( String dateFormat ) {
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which getLabel
		// does not catch.
		SimpleDateFormat datef = new SimpleDateFormat( dateFormat );
			long millis = new java.util.Date().getTime();
			return( datef.format( new java.util.Date( millis ) ) );
	 }
 /**
  * 
  * @param args
  */
 public static void main(String[] args) {
  String image;
  String format;
  String r;
	
  
  // Runs three sample formats on one file name and prints the labels; the second format reverses
  // the A selections.
  format = "$I_$J$A2$A1$A3";
  LabelFormat fmt = new LabelFormat(format);
  image="111575_CUSTOMER_SampleJob_1605.len";
  r=fmt.getLabel(image);
  System.out.println("Image="+image+" Format="+format);
  System.out.println("---> Label="+r);
  System.out.println("");
  
  format = "$I_$J$A3$A2";
  fmt = new LabelFormat(format);
  System.out.println("Image="+image+" Format="+format);
  r=fmt.getLabel(image);
  System.out.println("---> Label="+r);
  System.out.println("");
  
  format = "$I_$J";
  fmt = new LabelFormat(format);
  System.out.println("Image="+image+" Format="+format);
  r=fmt.getLabel(image);
  System.out.println("---> Label="+r);
  System.out.println("");
  
 }

}
