/*
 * A Swing console that connects to a camera host through an ExposeConnection, sends typed command
 * strings and logs every reply. The constructor builds the window and tries to connect once before
 * showing it. The result sets the connect flag, and setEnable turns that flag into either an
 * active command row or an active Connect button. Replies arrive in gotInfo, which parses error
 * codes and image-ready messages (a path plus stripes, halftone and pixel values), loads the image
 * file and passes it to CameraModule for display. A lost connection, whether reported by a reply
 * code or by lostConnection, clears the flag and swaps the enabled controls back.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Motor.Com.ExposeConnection;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Camera extends JFrame implements ActionListener, InfoListener, KeyListener
   {
   JTextField tf;
   JLabel la;
   JTextArea ta;
   JButton bt,go;
   boolean busy = true;
   JFrame parent;
   ExposeConnection expC;
   String camera_ip = "127.0.0.1";
   /**
    * The constructor always overwrites both ports with its arguments; connectCamera dials
    * camera_port_rxtx and passes Timeout as both of its timeouts.
    */
   int camera_port_rx = 7668, camera_port_rxtx = 7667, Timeout = 6000;
   /**
    * Holds every line given to printText, in arrival order.
    */
   Vector tmp;
   boolean useOnePort = false;
   /**
    * connect mirrors the current connection state, and setEnable reads it to decide which controls
    * are usable.
    */
   boolean debug = false, connect = false;
   int stripes;
   double halftone;
   int pixel;
   Image sourceImage;
   
   public Camera(String ip,int rxtx,int rx, boolean useOne)
      {
   	super("Camera Test");
   	if (ip != null)
   		camera_ip = ip;
   	useOnePort = useOne;
   	camera_port_rx = rx;
   	camera_port_rxtx = rxtx;
      tmp = new Vector();
      parent = this;
     	JPanel pane = new JPanel();
   	pane.setLayout(new BorderLayout());
   	JBorderPanel top = new JBorderPanel(5);
   	top.setLayout(new BorderLayout());
   	JPanel ptf = new JPanel();
   	ptf.setLayout(new BorderLayout());
   	la = new JLabel("Send Command:");
   	ptf.add("North", la);
    	tf = new JTextField("STARTBRIGHT");
    	tf.addActionListener(this);
    	ptf.add("Center", tf);
   	bt = new JButton("Connect");
   	top.add("North",bt);
   	bt.addActionListener(this);
   	go = new JButton("Send");
    	ptf.add("East", go);
   	go.addActionListener(this);
   	top.add("Center", ptf);   	
   	pane.add("North", top);   	
   	
   	JPanel center = new JPanel();
   	center.setLayout(new BorderLayout());
   	JLabel la1 = new JLabel("Console:");
   	center.add("North", la1);
		ta = new JTextArea(20,60);      
		ta.setEditable(false);
	   JScrollPane scrollPane = new JScrollPane(ta);
   	center.add("Center", scrollPane);
   	pane.add("Center", center);
   	
    	getContentPane().add(pane);
      pack();
      // Because the default close does nothing, closing goes only through MDListener, which shuts
      // the connection and ends the JVM.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener( new MDListener());
      parent = this;
     
      // The connection attempt runs before the window is shown, so a failure message is already in
      // the console when it appears.
      if (!connectCamera())
         {
         connect = false;
         printText("Status: Unable to connect "+camera_ip);
         }
      else
      	connect = true;
      // These key listeners only echo typed characters to stdout.
      top.addKeyListener(this);
      tf.addKeyListener(this);
      scrollPane.addKeyListener(this);
      setVisible(true);
      setEnable();
      }
      
   /**
    * Each line goes to three places: the tmp history, the console area and stdout.
    */
   public void printText(String text)
      {
      tmp.addElement(text);
      ta.append(text+"\n");
      System.out.println(text);
      }
   
   private void setEnable()
      {
		// Connected enables the command label, field and Send button and disables Connect; not
		// connected does the reverse.
		boolean b = connect;
    	tf.setEnabled(b);
    	la.setEnabled(b);
    	go.setEnabled(b);
   	bt.setEnabled(!b);      
      }
   
   /**
    * Each call builds a new ExposeConnection and replaces expC. The local connect shadows the
    * field, so callers must store the returned value themselves.
    */
   public boolean connectCamera()
      {
      boolean connect = false;
      expC = new ExposeConnection(camera_ip, camera_port_rxtx, debug,false,false);
      if (!expC.connectHost(this,Timeout,Timeout))
         return connect;
      connect = true;
      String text =  "Host="+camera_ip+" tx-port="+camera_port_rxtx;
      printText("Status:"+text);
      return connect;
      }
   
   public void setValues()
      {
      for (int n = 0; n < tmp.size();n++)
         ta.append((String)tmp.elementAt(n)+"\n");
      ta.selectAll();  
      ta.replaceRange("",0,ta.getSelectionEnd());
      ta.setCaretPosition(0);
      }
   
   public void actionPerformed(ActionEvent ev)
      {
      // Enter in the field and the Send button share this path. The field text is sent with -1 as
      // the first sendInfo argument, and any exception is reported in the console instead of being
      // thrown.
      String wert = "";
         if (ev.getSource() == tf || ev.getSource() == go)
            {
            try
               {
               wert = tf.getText();
               expC.sendInfo(-1,wert);
               printText("send:"+wert);
               }
            catch(Exception ex)
               {
               printText("Status: Unable to send :"+wert);
               }
            }
         else if (ev.getSource() == bt)
            {
            // The Connect button retries with a fresh connection and then refreshes which controls
            // are enabled.
            if (!connectCamera())
               {
               connect = false;
               printText("Status: Unable to connect "+camera_ip);
               }
            else
            	connect = true;
         	setEnable();
            }        
      }
        
   public Dimension getPreferredSize()
      {
      return new Dimension(400,250);
      }
      
   
   /**
    * Reached through the InfoListener callback and from gotInfo for the two loss codes; it
    * disables the command row and re-enables Connect.
    */
   public void lostConnection()
      {
      System.out.println("Connection to server lost !");
            printText("Status: Connection to server lost !");
      connect = false;
      setEnable();						
      }
   
// <-- set if COM say's something
   public void gotInfo(ReadObject obj)
      {
      // Only the first element of the result is read.
      String res = obj.getResult().elementAt(0);
      String com = "E", iready = "IMAGEREADY" ,capture = "CAPTURED",tmp;
      int n,l;
      printText("Received:"+res);
      // Codes 10000 and 20000 are both handled as a lost connection, before any text is parsed.
      if (obj.getCode() == 10000)
			lostConnection();
		else
		   if (obj.getCode() == 20000)
		   	lostConnection();
		   else
		   	if (res.startsWith(com))
		   	   {
		   	   // Error replies carry a code right after the leading E and need at least four
		   	   // characters: "E031" gives "031", the zeros are stripped to "31", and that text
		   	   // goes to Converter.getInt with default 0.
		   	   tmp = res.substring(1,4);
		   	   while(tmp.startsWith("0"))
		   	   	tmp = tmp.substring(1,tmp.length());
		   	   int e_code = Converter.getInt(tmp,0);
					System.out.println("CameraModule() error="+tmp+" e_code="+e_code+" res="+res);
               printText("CameraModule() error="+tmp+" e_code="+e_code);		
		   	   }
		   	else
					if (res.startsWith(iready))
						{
						// Expected form is keyword, separator, path, then
						// "|stripes_halftone_pixel". For "IMAGEREADY /tmp/a.png|12_0.5_300" the
						// path is the text between index 11 and the '|', and the remaining
						// "12_0.5_300" is cut at each '_' into 12, 0.5 and 300.
						l = iready.length();
						int n1 = 0;
						double h1 = 0.0;
						int p1 = 0;
						n = res.indexOf("|");
						String i_path=res;
						if (n > 0)
							{
							i_path = res.substring(l+1,n).trim();
							System.out.println("i_path="+i_path);
							printText(iready+" i_path="+i_path);
							res =  res.substring(n+1,res.length());
                     n = res.indexOf("_");
                     tmp = res.substring(0,n).trim();
    					n1 = Converter.getInt(tmp,0);
                     res =  res.substring(n+1,res.length());
                     n = res.indexOf("_");
                     tmp = res.substring(0,n).trim();
    					h1 = Converter.getDouble(tmp,0.0);
    					res = res.substring(n+1,res.length()).trim();
    					p1 = Converter.getInt(res,0); 
    					printText("CameraModule: stripes="+n1+" halftone="+h1+" pixel="+p1);
    					}
    					else
    						{
    						n1 = 0;
    						i_path = res.substring(l+1,res.length()).trim();
                     printText("CameraModule: imagerror file="+i_path);
                     }
                  stripes = n1;
                  halftone = h1;
                  pixel = p1;
                  System.out.println("Now open this:"+i_path);
                  // Cleared first so that a missing file or a failed read cannot leave behind an
                  // image from an earlier reply.
                  sourceImage = null;
						try
							{
							File fil = new File(i_path);
		               if (fil.exists())
							    sourceImage = ImageIO.read(fil);
							else
							   {
	                     printText("CameraModule: image not accesable:"+i_path);
							   }
						   }
						catch(Exception ex)
							{ex.printStackTrace();sourceImage = null;}							   
                  // Only an image that was read successfully goes on to the display step, with the
                  // parsed values and a 300x300 fallback size.
                  if (sourceImage != null)
                  	new CameraModule().getDisplay(this,sourceImage,n1,h1,p1,new Dimension(300,300));
						}  
                 else if(res.startsWith(capture))
                   {
                   printText("Camera "+capture);
                   }      
      }
      
   /**
    * Integer.decode also accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8.
    * Malformed or null input returns def.
    */
   public static int getInt(String in, int def)
      {
   	try
   		{
   		return Integer.decode(in).intValue();
   		}
   	catch (Exception e)
   		{
   		return def;
   		}
      }
      
   public void keyTyped(KeyEvent e)
   	{
      char key = e.getKeyChar();
      System.out.println("GroupImages :Key typed " +key+", "+((byte)key));
   	}
   
   public void keyPressed(KeyEvent e) { }

   public void keyReleased(KeyEvent e) { }
   
   
   class MDListener extends WindowAdapter 
      {
      public void windowClosing(WindowEvent ev) 
         { 
         if (ev.getID()==ev.WINDOW_CLOSING)
            {
            expC.connectionLost();
            dispose(); 
            System.exit(0);
            }
         }
      }
	
	/**
	 * Arguments in order are ip, rxtx port and rx port, and each one overrides its default.
	 */
	public static void main(String argv[])
		{
		String ip = null;
		int rxtx = 7668,rx=7667;
		boolean useOne = true;
		// A missing argument throws ArrayIndexOutOfBoundsException, which is swallowed, so later
		// defaults stay: with only an ip given, rxtx is 7668, rx is 7667 and useOne stays true.
		try
			{
			if (argv[0] != null)
				ip = argv[0];
			if (argv[1] != null)
			   {
		   	rxtx = getInt(argv[1],7668);
		   	System.out.println("rxtx="+rxtx);
			   }	
			// Only a third argument switches useOne to false.
			if (argv[2] != null)
			   {
		   	rx = getInt(argv[2],7667);
		   	useOne = false;
		   	System.out.println("rx="+rx+" useOne="+useOne);
			   }
			}
		catch(Exception e)
			{
			}
			new Camera(ip,rxtx,rx,useOne);
		}
   
   }
