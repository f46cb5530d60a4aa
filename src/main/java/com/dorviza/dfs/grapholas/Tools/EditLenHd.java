/*
 * Reads the fixed 256-byte header of a file that GetSystemPath.isLenFile accepts and decodes its
 * fields. Callers can change the horizontal advance and vertical resolution, and the header is
 * then written back in place. On load the header is brought into big-endian order so that
 * DataInputStream can parse it, and pc_byteorder records whether the file stores it swapped. The
 * field order in the constructor and in updateHeadder must stay identical. Failures set error
 * instead of throwing.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EditLenHd
{

	   /**
	    * After any swap, the header's byteorder field must equal this value, or error is set.
	    */
	   public final int BSL_BOMAGIC=0x12345678;
	   /**
	    * BSL_BOMAGIC with its four bytes reversed.
	    */
	   public final int BSL_BOORDER=0x78563412;
	   public       int nlines;
	   public       float advance, xsize;
	   public       float ysize;
	   public       int   type;
	   public 		int   ydots;
   
	   public		float fTmps[] =  new float[5];
	   public 		int   iTmps[] =  new int [3];   
	   public 		int   flags;

	   public 		float yres;   /* Vertical resolution */
	   public 		int   byteorder; /* Byteorder magic number */
	   public 		int   infooff;   /* Offset to info block */
	   public 		int   ninfo;     /* length of info block */
	   public final int HSIZE=0x100;
	   public boolean pc_byteorder;	   
	   public		boolean error;
	   public boolean isFtp = false;
	   /**
	    * Holds the header in big-endian order once the constructor has finished. updateHeadder
	    * rewrites only its first 68 bytes.
	    */
	   byte[] headder = new byte[HSIZE];
	   String path;
	   
		public EditLenHd (String sPath)
		{
		    this(sPath, null);
		  }
		
		/**
		 * Joins sPath and name, adding a separator only when sPath lacks a trailing one, so
		 * "/data" and "x" give "/data/x".
		 */
		public EditLenHd(String sPath, String name)
		{
			DataInputStream dis=null;
			error =false;
			
			if (sPath == null && name == null)
			{
				error = true;
				return;
			}
						
			if (name != null)
			{
				if (!sPath.endsWith(File.separator))
				{
					sPath = sPath + File.separator;
				}
				sPath = sPath + name;
			}
			
			// A path whose type is not accepted fails before the file is opened.
			String stmp = Converter.getFileType(sPath, true);
			if (!GetSystemPath.isLenFile(stmp))
			{
				error = true;
				return;
			}
			
			path = sPath; 
			File da = new File(sPath);

			if ( da.exists() ) {

				try {
					dis = new DataInputStream(new FileInputStream (da));
				} catch (FileNotFoundException e) {
					System.out.println("EditLenHd: "+e);
					error = true;
					return;
				} 
			}
			
			try {
				// A single read must return all 256 bytes. A shorter file or a short read is
				// treated as an IOException.
				int n = dis.read(headder);
				if (n != 0x100)
					throw new IOException();
				dis.close();
			} catch (IOException e) {
				try { dis.close(); } catch (IOException ce) { }
				System.out.println("EditLenHd: "+e);
				error = true;
				return;
			} catch (java.lang.NullPointerException ex) {
				ex.printStackTrace();
				System.out.println("EditLenHd: "+ex);
				error = true;
				return; 
			}
						
			try {
				Byte b = new Byte(headder[0x13]);
				int n = b.intValue();
				// Offset 0x13 is the last byte of the type int at offset 16, which is its low byte
				// in big-endian order. If that byte is not 1 to 3, the header is swapped and
				// pc_byteorder stays true.
				pc_byteorder = true;
				
				// the byte at offset 0x13 is 1..3 only when the header is already in big-endian order
				if (n != 0x01 && n != 0x02 && n != 0x03) 
				{
					headder = swapBytes(headder);					
				} 
				else
					pc_byteorder = false;
				
				
			} catch (ArrayIndexOutOfBoundsException ae) {
				ae.printStackTrace();
				error = true;
				return;
			}
			
			try
			{
				// Each field is 4 bytes, read in sequence from offset 0. This puts yres at 52,
				// byteorder at 56, infooff at 60 and ninfo at 64.
				DataInputStream bais = new DataInputStream(new ByteArrayInputStream(headder));  
				nlines = bais.readInt();
				advance = bais.readFloat();
				xsize = bais.readFloat();
				ysize = bais.readFloat();
				type = bais.readInt();
				ydots = bais.readInt();
				   
				fTmps[0] = bais.readFloat();
				   flags= bais.readInt();
				   fTmps[1] = bais.readFloat();
				   fTmps[2] = bais.readFloat();
	   
				   iTmps[0] = bais.readInt();
				   iTmps[1] = bais.readInt();
	   
				   fTmps[3] = bais.readFloat();
				   yres = bais.readFloat();
	   
				   byteorder = bais.readInt();
				   infooff = bais.readInt();
				   ninfo = bais.readInt();
				   bais.close();	
			}
			catch (IOException e) {
				System.out.println("EditLenHd: "+e);
				error = true;
				return;
			}
					  
		     // A mismatch sets error but keeps the field values that were already read.
		     if (byteorder != BSL_BOMAGIC) {
		       	 System.out.println ("Still wrong byteorder, please convert file first !");        	  
		         System.out.println ("Read: xsize="+xsize+" ysize="+ysize+" advance="+advance);
		         error = true;
		     } 
		   }
		
		/**
		 * Both sizes scale by z. For example, z=2 turns advance 0.1 into 0.2 and yres 100 into 50,
		 * so xsize and ysize double. The result is then written to the file.
		 */
		public boolean zoom(double z)
		{
			advance *= z;
			yres /= z;
			return changeRes (advance, yres);
		}
		
		/**
		 * Derives the sizes from the line and dot counts. For example, nlines 1000 with advance
		 * 0.05 gives xsize 50, and ydots 2000 with yres 40 gives ysize 50. Returns false if
		 * rebuilding the bytes or writing fails.
		 */
		public boolean changeRes (float xres, float yre)
		{
			this.advance = xres;
			this.yres = yre;
			this.xsize = this.advance * this.nlines;
			this.ysize = this.ydots / this.yres;
			boolean e = updateHeadder();
			if (!e) return false;
			return writeThisHeadder();
		}
	   /**
	    * Serializes the 17 fields as 68 big-endian bytes over the start of headder. Bytes 68 to
	    * 255 keep what the file held.
	    */
	   private boolean updateHeadder()
	   {
		   int n,written;
		   byte[] out=null;
		   ByteArrayOutputStream bos = new ByteArrayOutputStream();
		   DataOutputStream dos;
		   try {
			   dos = new DataOutputStream(bos);
			   dos.writeInt(nlines);
			   dos.writeFloat(advance);
			   dos.writeFloat(xsize);
			   dos.writeFloat(ysize);
			   dos.writeInt(type);
			   dos.writeInt(ydots);
			   dos.writeFloat(fTmps[0]);
			   dos.writeInt(flags);
			   dos.writeFloat(fTmps[1]);
			   dos.writeFloat(fTmps[2]);
			   dos.writeInt(iTmps[0]);
			   dos.writeInt(iTmps[1]);
			   dos.writeFloat(fTmps[3]);
			   dos.writeFloat(yres);
			   dos.writeInt(byteorder);
			   dos.writeInt(infooff);
			   dos.writeInt(ninfo);
			   written = dos.size();
			   out = bos.toByteArray();
			   dos.close();
			   bos.close();
		   }
		   catch (IOException e) {
				System.out.println("EditLenHd: "+e);
				error = true;
				return false;
		   }
		   for (n = 0; n < written; n++)
			     headder[n] = out[n];
		   return true; 
		}
	   /**
	    * Opens the file "rw" and writes HSIZE bytes at position 0, so the data after the header is
	    * left untouched. If the path does not exist, raf stays null and the NullPointerException
	    * branch sets error.
	    */
	   public boolean writeThisHeadder()
	   {
		   RandomAccessFile raf = null;
		   
		   // The swap happens on a copy, so headder itself keeps big-endian order.
		   byte[] out = headder;
		   if (pc_byteorder)
				out = swapBytes(headder.clone());
		   
		   File da = new File(this.path);

			if ( da.exists() ) {

				try {
					raf = new RandomAccessFile (da, "rw");
				} catch (FileNotFoundException e) {
					System.out.println("EditLenHd: "+e);
					error = true;
					return false;
				} 
			}
			
			try {
				raf.write(out, 0, HSIZE);
				raf.close();
				return true;
			} catch (IOException e) {
				try { raf.close(); } catch (IOException ce) { }
				System.out.println("EditLenHd: "+e);
				error = true;
				return false;
			} catch (java.lang.NullPointerException ex) {
				ex.printStackTrace();
				System.out.println("EditLenHd: "+ex);
				error = true;
				return false; 
			}
	   }
	   /**
	    * Reverses each 4-byte group in place and returns the same array, so 12 34 56 78 becomes 78
	    * 56 34 12. The array length must be a multiple of 4, as HSIZE is.
	    */
	   public byte[] swapBytes(byte[] head)
	   {
		   byte tmp;
		   int n=0;
		    for (n = 0; n < head.length; n+=4) 
			{
				  tmp = head[n];
				  head[n] = head[n+3];
				  head[n+3] = tmp;
				  
				  tmp = head[n+1];
				  head[n+1] = head[n+2];
				  head[n+2] = tmp;
					
			}
		 return head;  
	   }

	   public boolean getError()
	   {
		   return error;
	   }
	   public double getXsize()
	   {
		   return xsize;
	   }
	   
	   public double getYsize()
	   {
		   return ysize;
	   }
	   
	   public double getAdvance()
	   {
		   return this.advance;
	   }
	   public double getYres()
	   {
		   return this.yres;
	   }
	   public int getFlag()
	   {
		   return this.flags;
	   }
	   public int getType()
	   {
		   return this.type;
	   }
	   /**
	    * True when the file on disk holds the header in swapped order.
	    */
	   public boolean isPcOrdering()
	   {
		 return this.pc_byteorder;  
	   }
}
