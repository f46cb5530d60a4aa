/*
 * Handles the camera for a MotorDialog: it connects to the camera host, reacts to its replies and
 * drives camera moves and quality-job release through the shared md.mOh handler. Error replies are
 * written to md.camlog and shown as an alarm unless the code is 30 or 31, and then the measurement
 * ends. An image-ready reply is parsed, logged and shown in a modal dialog, and then the
 * measurement ends. A captured reply sends a pull-back move. doFinalize ends a measurement either
 * by pulling back a camera still at the drum or by releasing the quality job. The inner dialog and
 * panel draw the image above its stripes, halftone and pixel values.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Motor.Com.ExposeConnection;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CameraModule implements InfoListener
	{
	private MotorDialog md;
   
   /**
    * State values; PULLBACK is written to md.mOh.camera_m_state whenever a pull-back move is sent.
    */
   public static final int IDLE				= 0;
   public static final int MOVETOSTART		= 1;
   public static final int ENGRAVING		= 2;
   public static final int MOVEBACK		   = 3;
   public static final int LOCKCOVER		= 4;
   public static final int ROTATEDRUM		= 5;
   public static final int MOVETODRUM		= 6;
   public static final int MEASURE			= 7;
   public static final int PULLBACK       = 8;
   public static final int RELEASECOVER   = 9;
   public static final int ERRORHANDLING  = 10;
   
   public static final String STARTCOMMAND = "STARTBRIGHT";
   public static final String CONFIGCOMMAND = "CONFIG";
   
   
   private String camera_ip = "127.0.0.1";
   private int camera_port_rxtx = 7667;
   ExposeConnection expC = null;
   int stripes;
   double halftone;
   int pixel;

	/**
	 * Only m, rxtx and ip are stored. The no-argument constructor leaves md null, while
	 * connectCamera, gotInfo, doFinalize and getDisplay all dereference it.
	 */
	public CameraModule(MotorDialog m, String ip, int rxtx, int rx, boolean useOne)
		{
		md = m;
		camera_port_rxtx = rxtx;	
		camera_ip = ip;
		}
		
	public CameraModule()
		{}	
   
   /**
    * Returns only after the dialog closes, because the CamImageDisplay constructor blocks in its
    * modal setVisible.
    */
   public CamImageDisplay getDisplay(JFrame parent, Image sourceImage, int stripes, double halftone, int pixel,Dimension size)
      {
   	return new CamImageDisplay(parent,md.evo.glf,sourceImage,stripes,halftone,pixel,size);
      }

   /**
    * Each call builds a fresh connection from md settings: the debug flag, dProp.enableRetry, and
    * mProps.Timeout as both timeouts. It returns true only if connectHost succeeds.
    */
   public boolean connectCamera()
      {
      boolean connect = false;
      expC = new ExposeConnection(camera_ip, camera_port_rxtx, md.debug,md.evo.dProp.enableRetry,false);
      if (!expC.connectHost(this, md.mProps.Timeout, md.mProps.Timeout))
         return connect;
      connect = true;
      return connect;
      }
   
   public void closeConnection()
      {
   	// expC starts null, so this needs an earlier connectCamera.
   	expC.connectionLost();
      }
   
   public void lostConnection()
      {
      System.out.println("Connection to camera lost !");
      // Only clears the connected flag on the handler; reconnecting is left to other code.
      md.mOh.cam_connected = false;
      }
   
// <-- set if COM say's something
   public void gotInfo(ReadObject obj)
      {
      String res = obj.getResult().elementAt(0);
      System.out.println("Received from camera:"+res);
      String com = "E", iready = "IMAGEREADY" ,capture = "CAPTURED",tmp,wert;
      int n,l;
      // Codes 10000 and 20000 both mean a lost connection and skip text parsing.
      if (obj.getCode() == 10000)
			lostConnection();
		else
		    if (obj.getCode() == 20000)
		   	lostConnection();
		    else
		   	if (res.startsWith(com))
		   	   {
		   	   // As with "E031": the three characters after E lose their leading zeros, and the
		   	   // result goes to Converter.getInt with default 0.
		   	   tmp = res.substring(1,4);
		   	   while(tmp.startsWith("0"))
		   	   	tmp = tmp.substring(1,tmp.length());
		   	   int e_code = Converter.getInt(tmp,0);
					System.out.println("CameraModule() error="+tmp+" e_code="+e_code);
					md.camlog.writeLog("Camera error:"+translateErrorcode(e_code));
					
					// Codes 30 and 31 are only logged. Every other code also raises an alarm whose
					// second of four text slots holds the translated message. Both paths finish
					// with doFinalize.
					if (e_code == 30 || e_code == 31)
						{
						doFinalize();
						}
					else
						{
                  String txt[] = new String[4];
                  txt[0] = "Camera error:";
                  txt[1] = translateErrorcode(e_code);
                  md.Alarm(txt,Alarmbox.MESSAGE,null);
			         doFinalize();
			     	   }
		   	   }
		   	else
					if (res.startsWith(iready))
						{
						// Same layout as "IMAGEREADY /tmp/a.png|12_0.5_300": the path comes before
						// the '|', and the values come from splitting the rest at '_'.
						l = iready.length();
						int n1 = 0;
						// These locals shadow the fields and are copied into them later, so a
						// reply without a '|' resets all three fields to 0.
						int stripes = 0;
						double halftone = 0.0;
						int pixel = 0;
						n = res.indexOf("|");
						String i_path=res;
						if (n > 0)
							{
							i_path = res.substring(l+1,n).trim();
							System.out.println("i_path="+i_path);
							res =  res.substring(n+1,res.length());
                     n = res.indexOf("_");
                     tmp = res.substring(0,n).trim();
    					n1 = Converter.getInt(tmp,0);
                     res =  res.substring(n+1,res.length());
                     n = res.indexOf("_");
                     tmp = res.substring(0,n).trim();
    					double h1 = Converter.getDouble(tmp,0.0);
    					res = res.substring(n+1,res.length()).trim();
    					int p1 = Converter.getInt(res,0); 
    					System.out.println("CameraModule: stripes="+n1+" halftone="+h1+" pixel="+p1);
                  stripes = n1;
                  halftone = h1;
                  pixel = p1;
    					}
    					else
    						{
    						n1 = 0;
    						i_path = res.substring(l+1,res.length()).trim();
                     }
                  System.out.println("Now open this:"+i_path);
                  Image sourceImage = null;
						try
							{
							File fil = new File(i_path);
							if (fil.exists())
							   sourceImage = ImageIO.read(fil);
						   }
						catch(Exception ex)
							{ex.printStackTrace();sourceImage = null;}							   
						wert = "";
                  // When a quality master job is set, the log line is prefixed with its plate
                  // name, rpm and laser power.
                  if (md.qualityMasterJob != null)
                  	wert = "plate="+md.qualityMasterJob.getPlateName()+" speed="+md.qualityMasterJob.rpm+" power="+md.qualityMasterJob.laserPower+" ";
                  this.stripes = stripes;
                  this.halftone = halftone;
                  this.pixel = pixel;
						md.camlog.writeLog(wert+"stripes="+stripes+" halftone="+halftone+" pixel="+pixel+" imageerror="+(sourceImage==null));
                  // getDisplay blocks in the modal dialog, so doFinalize runs only after the user
                  // closes it; a missing image goes straight to doFinalize.
                  if (sourceImage != null)
                  	getDisplay(md,sourceImage,stripes,halftone,pixel,new Dimension(300,300));
                  doFinalize();
						}  
                 else if(res.startsWith(capture))
                   {
						// cam_dir is forced false, so P0 is always 0. A module id of 3 yields "
						// MODID=3 CMD=" followed by ModuleHandler.CAM_MOVE, then " P0=0".
						md.mOh.cam_dir = false;
	               int dir = (md.mOh.cam_dir)?1:0;
 						md.mOh.cam_move = true;
	               wert = " MODID="+md.mOh.cam_modId+" CMD="+ModuleHandler.CAM_MOVE+" P0="+dir;
	               md.mOh.camera_m_state = PULLBACK;
	               md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
                   }     
      }
      
   /**
    * Always clears cam_doCalculate. If the camera is still at the drum, it sends the same
    * pull-back move as a CAPTURED reply; otherwise it hands md to releaseQualityJob.
    */
   public void doFinalize()
   	{
	   String wert = "";
   	md.mOh.cam_doCalculate = false;
		if (md.mOh.cam_atDrum)
			{
			System.out.println("CameraModule: Measurement done, but camera still in front ! Why ????");
 			md.mOh.cam_dir = false;
	        int dir = (md.mOh.cam_dir)?1:0;
 					md.mOh.cam_move = true;
	        wert = " MODID="+md.mOh.cam_modId+" CMD="+ModuleHandler.CAM_MOVE+" P0="+dir;
	        md.mOh.camera_m_state = PULLBACK;
	        md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
			}						  
		else
			{
			md.mOh.releaseQualityJob(md);
			}  	
   	}
   
   /**
    * Maps known camera codes to text, so 3 gives "Brightness Error"; any unlisted code gives
    * "Unknown Error".
    */
   public String translateErrorcode(int code)
   	{
   	String res = "Unknown Error";
   	switch(code)
   		{
   		case 0:
   			res = "Device not ready";
   			break;
   		case 1:
   			res = "Save Error";
   			break;
   		case 2:
   			res = "Config Error";
   			break;
   		case 3:
   			res = "Brightness Error";
   			break;
   		case 11:
   			res = "No active connections";
   			break;
   		case 30:
   			res = "Image Error";
   			break;
   		case 31:
   			res = "Analyse Error (Stretch)";
   			break;
   		default:
   			break;
   		}
   	return res;
   	}
   	
   /**
    * Shows one camera image with its stripes, halftone and pixel values, using colours from the
    * given GLF.
    */
   class CamImageDisplay extends JDialog implements ActionListener
      {
      JButton ok;
      int stripes;
      int pixel;
      double halftone;
      GLF glf;
   	
      /**
       * Modal, so the constructor blocks in setVisible(true) until the dialog is hidden. Closing
       * the window and OK both dispose it.
       */
      public CamImageDisplay(JFrame parent,GLF glf,Image image, int stripes, double halftone, int pixel,Dimension size)
   		{
   		super(parent,"Camera Display",true);
   		// The fields are set before getTopPanel runs, because that method reads them to build its
   		// labels.
   		this.glf = glf;
   		this.stripes = stripes;
   		this.halftone = halftone;
   		this.pixel = pixel; 		
   	   JPanel content = new JPanel();
   		content.setBackground(this.glf.bg);
    		content.setLayout(new BorderLayout());
    		JPanel top = getTopPanel();
    		content.add("North",top);
   	   content.add("Center", new ImagePanel(image,size));
	 		JPanel tool = new JPanel();
       tool.setBackground(this.glf.bg);
       ok = new JButton("OK");
       ok.setBackground(this.glf.btbg);
   		ok.addActionListener(this);
   		tool.add(ok);
         content.add("South", tool);
 	  	   getContentPane().add(content);
   		 addWindowListener(new WindowAdapter()
            {   
            public void windowClosing(WindowEvent e)
               { 
               dispose();
               }} );
   		pack();
   		setVisible(true);
   		}
   	
   	/**
   	 * BorderLayout stacks the labels as halftone at the top, stripes in the middle and pixel at
   	 * the bottom.
   	 */
   	public JPanel getTopPanel()
   		{
   		JPanel top = new JPanel();
    		top.setLayout(new BorderLayout());
    		top.setBackground(glf.bg);
    		JLabel stripesLabel = new JLabel("Stripes: "+stripes);
    		JLabel halftoneLabel = new JLabel("Halftone: "+halftone);
    		JLabel pixelLabel = new JLabel("pixel: "+pixel);  		
    		top.add("Center",stripesLabel);
    		top.add("North",halftoneLabel);
    		top.add("South",pixelLabel);
    		return top;
   		}
   	   
   	public void actionPerformed(ActionEvent ev)
   		{
   		Object o = ev.getSource();
   		if (o == ok)
   			dispose();
   		}
   }
   
   	/**
   	 * Draws the image at its own size over a gray background with a black frame.
   	 */
   	class ImagePanel extends JPanel
   		{
   		BufferedImage buffImg;
   		Dimension minSize,oneImageDimension;
   		Image fi;
   		int imagegap = 5;
   		double scale = 1.0;
   		
   		
   		/**
   		 * minSize takes the image's own size. A null image throws here and falls back to the given
   		 * size, for example 300x300.
   		 */
   		public ImagePanel(Image image,Dimension size)
   			{
   			fi = image;
   			try
   				{
   				minSize = new Dimension(image.getWidth(this),image.getHeight(this));
   				}
   			catch(Exception e)
   				{
   				e.printStackTrace();
   				minSize = size;
   				}
   					
   			}
   			
   		/**
   		 * createImage returns null while the panel is not displayable. The later getGraphics call
   		 * then throws, the exception is caught, and the method returns null.
   		 */
   		public Image getDisplayImage(Image sourceImage,boolean mode)
   			{
   			Image drawIm = null;
   			try
   				{
   				drawIm = this.createImage(minSize.width,minSize.height);
   				Graphics graphics = drawIm.getGraphics();
   				graphics.drawImage(sourceImage,0,0,minSize.width,minSize.height,this);
   				}
   			catch(Exception e)
   				{
   				e.printStackTrace();
   				}
   			return drawIm;
   			}
   		
   		private void drawAnImage(Graphics2D gbi,Point off)
   			{
            if (fi == null)
               return;
   				Image drawIm = getDisplayImage(fi,true);
   				if (drawIm != null) 
   					{
   					gbi.drawImage(drawIm,off.x,off.y,this);
   					}
   			}
   				
   		/**
   		 * Each paint allocates a new ARGB buffer of minSize, fills it gray, draws the image scaled
   		 * to that size, and copies the buffer to the screen at 0,0.
   		 */
   		public void paintComponent(Graphics g)
   			{
   			super.paintComponent(g);
   			Graphics2D g2 = (Graphics2D)g;
   			buffImg = new BufferedImage(minSize.width,minSize.height,BufferedImage.TYPE_INT_ARGB);
   			Graphics2D gbi = buffImg.createGraphics();
   			gbi.setColor(Color.gray);
   			gbi.fillRect(0, 0, minSize.width, minSize.height);    
   			Point off = new Point(0,0);
   			drawAnImage(gbi,off);		
   			g2.drawImage(buffImg,null,0,0);
            g2.setColor(Color.black);
            // Width-1 and height-1 keep the one-pixel frame inside the panel bounds.
            g2.drawRect(0,0,minSize.width-1,minSize.height-1);
   			}
   		public Dimension getMinimumSize() 
   			{
   	    	return minSize;
   			}
   		/**
   		 * Preferred size equals the image size, so pack fits the dialog to the image.
   		 */
   		public Dimension getPreferredSize() 
   			{
   			return getMinimumSize();
   			}
   		} 
	}
