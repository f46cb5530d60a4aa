package com.dorviza.dfs.grapholas.Ftp;

import com.dorviza.dfs.grapholas.Tools.GFileObject;

import java.awt.List;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FtpAccess {

URL ur=null;
FtpMyClient ft;
BufferedReader br=null;
DataInputStream dis=null;
InputStream istream=null;
public boolean isFtp=false;
boolean isDir=false;
public boolean error=false;

String size=null;
String rootAndPath=null;
public String ftpPath=null;
/**
 * 0 reads through a BufferedReader, 1 through a DataInputStream, and any other value acts like 0.
 */
int mode=0;

//////////
// modes = 0 => String mode (getlistItem() and getIStream()
// modes = 1 => Binary mode (getDIStream())

public FtpAccess(String ipath)
{
	// use=1 opens ipath directly as a URL and always gives a binary stream.
	this(ipath,null,null,1,1, true);
}


public FtpAccess(String dir,String file, String tbl[][])
{
	this(dir,file,tbl,0,0, true);
}


public FtpAccess(String dir,String file, String tbl[][], int m)
{
	this(dir,file,tbl,m,0, true);
}


public FtpAccess(String dir,String file, String tbl[][], int m, int use, boolean fgh)
{
	int le,n=0,l;
	String ftpath=null;
	String path=null;
	
	mode=m;
	error=false;
	System.out.println("FTPAccess: start");

	// Open Internal ftp:// 
	if ((dir.startsWith("ftp://"))
	&&  (tbl!=null)
	&&  (use==0))
	{
		isFtp=true;
		rootAndPath=dir;
		// tbl must end with a row whose [0] is null. Column 2 is the prefix matched against dir
		// and column 1 the replacement base, and the first match wins. If no row matches, both
		// parts stay null, the URL starts with "null" and fails, setting error.
		while (tbl[n][0]!=null)
		{
			// let's find the root
			le=tbl[n][2].length();
			l=dir.length();		
			if ((le<=l)&&(dir.startsWith(tbl[n][2]))) 
				{
				// let's see how much to remove to get the wanted path.
				path=dir.substring(le,l); 
				// let's ajust path format.
				path=path.replace(File.separatorChar,'/');
				ftpath=tbl[n][1];
				break;
			}
			n++;
		}

		// make the right filter url 
		// return null if bad url.
		try
		{
			System.out.println("FtpAccess: path="+path
			+", file="+file);
			ftpPath=ftpath+path;
			ur = new URL(ftpPath+file);
		}
		catch(MalformedURLException me)
		{
		ur=null;
		error=true;
		return;
		}
			
			System.out.println("FtpAccess: try URL ur=|"+ur+"| host="+ur.getHost());
		// open a connection to the url	
		try
		{
			// A failed open leaves error false with both streams null, so callers must check the
			// stream getters.
			istream = ur.openStream();	
			// prepare to read what is inside.
			// on netscape: if last bit is '/' -> directory, else mayme file.
			switch(mode)
			{
			case 0: 
				br = new BufferedReader(new InputStreamReader(istream));
				return;
			case 1 : 
				dis = new DataInputStream(istream);
				return;
			default: 
				br = new BufferedReader(new InputStreamReader(istream));
				return;
			}				
		}
		catch(IOException e)
		{
			System.out.println("Can not open Stream "+e);
			br = null;
			dis = null;
			return;
		}
	}
	else	{
		// A non-ftp dir with mode 1 and use 0 opens nothing. Use values other than 0 and 1 also
		// open nothing.
		if ((mode==1)&&(use==0))
		{
			br = null;
			dis = null;
			isFtp=false;
		}
		else
		{
		
		if (use==1)
		{
			// make the right filter url
			// return null if bad url.
			try
			{
				System.out.println("FtpAccess: path="+path
				+", file="+file);
				ur = new URL(dir);
			}
			catch(MalformedURLException me)
			{
				System.out.println("FtpAccess: MalformedURLException:"+me);
				ur=null;
				error=true;
				return;
			}
			
			System.out.println("FtpAccess: FTP, use="+use+" : try URL ur=|"+ur+"|");
			// open a connection to the url	
			try
			{
				istream = ur.openStream();	
				dis = new DataInputStream(istream);
			}
			catch(IOException e)
			{
				dis = null;
				return;
			}
		}
		}

	}

}


public boolean getError(){return error;}
public URL getURL(){return ur;}
public BufferedReader getIStream(){return br;}
public DataInputStream getDIStream(){return dis;}


public void closeConnection()
{
	if (istream!=null) {try {istream.close();} catch (IOException e) {} istream=null;}
}


public String getListItem()
{
	String tmp,st,str;
	int n,m,l;
	boolean b=false;

	try
	{
		// Set up the InputStream for reading; 
		if (br!=null)
			{
			System.out.println("GetInputStream:br="+br);
			b=false;
			while ((st = br.readLine()) != null)
			{
				System.out.println("FTPAcess.getListItem() st="+st);
				if ((n=st.indexOf("bytes"))!=-1) ;
				// let's see if a <...> exists
	  		if ((n=st.indexOf('<'))!=-1)
				{
						// get the <...>
					l=st.length();
					st=st.substring(n,l);
					// let's see if starts with <a...
					if (st.startsWith("<a href=")) {b=true;break;}
				}
			
				if (b) {break;}	
			}
		

			// br is only set in the ftp branch, so rootAndPath is set here. A null st means the
			// listing ended without another link.
			if (st != null)
			{
				// We found it. Let's prepare it
				// 1-get the real info:
				l=st.length();
				tmp=st.substring(9,l);
				n=tmp.indexOf('>');
				tmp=tmp.substring(0,n-1);
				
				// special case for local site (keep only diff with root)

					l=tmp.length();
					n=rootAndPath.length();
					if (n>l)tmp="";
					else tmp=tmp.substring(n,l);
				

				// 2-see if directory end, or file with size.
				// We get the text after the >.. until the end of <
				n=st.lastIndexOf('<');
				m=st.lastIndexOf('>',n);
				str=st.substring(m+1,n);

				// now, is there a / in the remanent.
				if ((n=str.indexOf('/'))!=-1) // yes
				{
					isDir=true;
					size=null;
				}
				else	// No so it is a file
				{      
					isDir=false;
					// find the '(' in the text. Just after there is length.
					if ((n=str.indexOf('('))!=-1) 
					{
						size=str.substring(n+1,str.length());
						// we are positioned just after the '(' of size
						// Well, let's go a little father to get the )
						// let's hope there are no other ) before.
						// Note: seems not HTML to have ) in the name.
						if ((m=size.indexOf('b'))>0)
						{
							// From "(123 bytes" this keeps "123", because m-1 also drops the space
							// before 'b'.
							size=size.substring(0,m-1);
							// remove the last ')';
						}
						else size=null;
					}
					else size=null;
				}

				return tmp;				
			}
			}
		else
		{
			return null;
		}
	}
	catch (IOException e)
	{
		System.out.println("FtpAcess: "+e);
	}
    	return null;
}






public void updateList(List lifo)
{
int n;
FTPListObject[] data;

if (br==null)
	{
	lifo.removeAll();
	return;
	}
lifo.removeAll();
	// ".." always comes first and only directory entries follow.
	lifo.addItem("..");
	if ((data=ft.listDir(null))==null)	return;
				for (n=0;n<data.length;n++)
				{
					if (data[n].dir) lifo.addItem(data[n].name);
				}
}



public String[] getFilesList(GFileObject[] gfo, int max)
{
	int n,s;
	FTPListObject[] data;
	// gfo and the result must hold every file entry. Slots beyond the file count stay null.
	String[] liste=new String[max];

	n=0;
	if ((data=ft.listDir(null))==null)
		return null;

	for (s=0;s<data.length;s++)
	{
		if (!data[s].dir)
		{
			gfo[n]=new GFileObject();
			gfo[n].filename=data[s].name;
			liste[n]=data[s].name;
			try
			{
				gfo[n].filesize=(int)data[s].size;
			}
			catch(NumberFormatException ne)
			{
				gfo[n].filesize=-1;
			}
			n++;
		}
	}
	return liste;
}


public boolean copyfromFtp(DataInputStream dIs,String outpath)
{
	int n=0;
	byte buf[]= new byte[8192];
	try
	{
		if ((outpath==null)||(dIs==null)) return false;
		
		File ofdes = new File(outpath);
		FileOutputStream fos = new FileOutputStream(ofdes);
		try {
		// n starts at 0 so the loop runs at least once. It stops on -1 at end of stream. dIs is
		// not closed here.
		while ((n)!=-1)
		{
			n=dIs.read(buf,0,8192);
			// end of stream gives -1, nothing to write then
			if (n>0) fos.write(buf,0,n);
		}
		} finally { fos.close(); }
	}
	catch (FileNotFoundException oe){
		return false;
	}
	catch (IOException e) {
		return false;
	}
	return true;
}

}
