/*
 * Builds an undecorated JFrame that draws its own title bar (icon, title and minimise, maximise
 * and close buttons), a menu bar slot and a content area, and handles moving and edge resizing
 * itself through mouse listeners. The content pane is a bordered panel: its north holds the
 * decoration bar above the menu bar, and its center holds the caller's component. A mouse move
 * classifies the pointer into a zone code kept in origin, a press records the start point and
 * size, and the following drags move or resize the frame according to that zone. Window activation
 * switches the pane colour, and the close button either notifies quit listeners or exits.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class MyFrame extends JFrame {

	private static final long serialVersionUID = 198678678675L;
	Point initialClick, op, initialFrameClick;
	JPanel pane, top, deco, bts, customDeco;
	JComponent center;
	Image icon;
	String title;
	JLabel la, la1;
	JMenuBar b;
	JButton mini, maxi, close;
    private boolean isMaxi = false;

	boolean isPerPixelTranslucencySupported = false;
	boolean isActive;
	/**
	 * setBackground stores its argument here so that activation and deactivation events can apply
	 * it again.
	 */
	Color bg = new Color( 50, 200, 200, 150 );
	Color trans = new Color( 0, 0, 0, 0 );
	/**
	 * Width in pixels of the band along each edge that counts as a resize handle; it is also the
	 * pane's empty inner border on the west, south and east sides.
	 */
	int frame = 5;
	/**
	 * Zone from the last mouse move: 0 to 7 run clockwise from the west edge (0 west, 1
	 * north-west, 2 north, 3 north-east, 4 east, 5 south-east, 6 south, 7 south-west), 8 is the
	 * title bar used for moving, and -1 is the interior.
	 */
	int origin = -1;
	Dimension originalDim;
	Dimension mySize = new Dimension(800, 500);
	@SuppressWarnings("rawtypes")
	protected Vector listenerArray = new Vector();
    public MyFrame()  {
    	setUndecorated(true);
    	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    	GraphicsDevice gd = ge.getDefaultScreenDevice();
    	// Per-pixel translucency is queried from the default screen device.
    	// If it is unsupported, the outer containers take the pane colour without its alpha.
    	isPerPixelTranslucencySupported = gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
    	pane = new JPanel();
		pane.setLayout(new BorderLayout());
		Border b = BorderFactory.createLineBorder(Color.black, 1);
		Border bi = BorderFactory.createEmptyBorder(0, frame, frame, frame);
		pane.setBorder(BorderFactory.createCompoundBorder(b, bi));
 		// setButtons must run before getDecoration, because getButtonPanel adds the three buttons
 		// it creates.
 		setButtons();
    	top = new JPanel();
    	top.setLayout(new BorderLayout());
    	deco = getDecoration();
    	top.add("North", deco);
    	pane.add("North", top);
    	// At this point isActive is still false, so the pane starts with the inactive colour until
    	// the window is activated.
    	setBackground(bg);
    	addListeners();
    	super.setContentPane(pane);
    }
    
    /**
     * Scales the given image to 15 by 15 pixels in an ARGB image before it is shown in the title
     * bar.
     */
    public void setIconImage(Image icon) {
    	Point iconSize = new Point(15,15);
    	BufferedImage resizedImage = new BufferedImage(iconSize.x, iconSize.y, BufferedImage.TYPE_INT_ARGB);
    	Graphics2D g = resizedImage.createGraphics();
    	g.drawImage(icon, 0, 0, iconSize.x, iconSize.y, null);
    	g.dispose();
    	this.icon = resizedImage;
    	setCustomDeco();
    }
    public void setTitle(String wert) {
    	title = wert;
    	setCustomDeco();
    }
    /**
     * The first call from setIconImage or setTitle creates the icon and title labels and adds them
     * to the west of the decoration bar; later calls only update those labels.
     */
    private void setCustomDeco() {
    	if(customDeco==null) {
    		customDeco = new JPanel();
    		la = new JLabel("");
    		la1 = new JLabel("");
    		customDeco.add(la);
    		customDeco.add(la1);
    		customDeco.setBackground(trans);
    		deco.add("West", customDeco);
    	}
    	if(icon!=null) la.setIcon(new ImageIcon(icon));
    	if(title!=null) la1.setText(title);
    }
    /**
     * Replaces any previous menu bar, which sits in the centre of the top panel below the
     * decoration bar.
     */
    public void setJMenuBar(JMenuBar b) {
    	if(this.b!=null) {
    		top.remove(this.b);
    	}
    	this.b = b;
    	b.setBorder(new MatteBorder(1, 1, 0, 1, Color.black));
    	top.add("Center", b);
    }
    
    /**
     * Calls with any JComponent resolve to this overload rather than JFrame's Container version,
     * so the component goes into the centre of pane, replacing the previous one, and the frame's
     * own content pane stays in place.
     */
    public void setContentPane(JComponent c) {
    	if(center!=null) {
    		pane.remove(center);
    	}
    	c.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    	this.center = c;
    	pane.add("Center", c);
    }
    public void setDecorations(JPanel d) {
    	top.remove(deco);
    	deco = d;
    	top.add("North", deco);
    }
    /**
     * Each call creates a new panel, and bts then refers to the latest one, which setBackground
     * keeps transparent.
     */
    public JPanel getButtonPanel() {
    	bts = new JPanel();
    	bts.add(mini);
    	bts.add(maxi);
    	bts.add(close);
    	return bts;
    }
    public void setButtons() {
    	mini = new JButton(UIManager.getIcon("InternalFrame.iconifyIcon"));
    	mini.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setState(ICONIFIED);
    		}
    	});
    	mini.setContentAreaFilled(false);
    	mini.setFocusable(false);
    	mini.setBorder(null);
    	maxi = new JButton(UIManager.getIcon("InternalFrame.maximizeIcon"));
    	maxi.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// Each click alternates between maximised and normal and swaps the icon to show
    			// what the next click will do.
    			if(isMaxi == false) {
    				setExtendedState(MAXIMIZED_BOTH);
    				isMaxi = true;
    				maxi.setIcon(UIManager.getIcon("InternalFrame.minimizeIcon"));
    			}
    			else {
    				setExtendedState(NORMAL);
    				isMaxi = false;
    				maxi.setIcon(UIManager.getIcon("InternalFrame.maximizeIcon"));
    			}
    		}
    	});
    	maxi.setContentAreaFilled(false);
    	maxi.setFocusable(false);
    	maxi.setBorder(null);
    	close = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
    	close.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// If at least one quit listener is registered, the frame stays open and the
    			// listeners decide what happens; otherwise it hides and exits with status 1.
    			if(listenerArray!=null && listenerArray.size()>0) {
    				fireQuitEvent();
    			}
    			else {
    				setVisible(false);
    				System.exit(1);
    			}
    		}
    	});
    	close.setContentAreaFilled(false);
    	close.setFocusable(false);
    	close.setBorder(null);
    }
    public JPanel getDecoration() {
    	deco = new JPanel();
    	deco.setLayout(new BorderLayout());
    	deco.add("East", getButtonPanel());
    	return deco;
    }
    /**
     * Classifies a point in pane coordinates against the frame size. Example with 800 by 500 and
     * frame 5: (2, 250) has x<5 with y between 5 and 495, giving 0 (west); (798, 498) has x>795
     * and y>495, giving 5 (south-east); an inner point gives -1.
     */
    private int checkOrigin (Point p) {
    	int res = -1;
    	Dimension d = getSize();
    	int yend = d.height-frame;
    	int xend = d.width-frame;
    	if(p.x<frame) {
    		if(p.y<frame) res = 1;
    		else if(p.y>yend) res = 7;
    		else res = 0;
    	}
    	else if(p.x>xend) {
    		if(p.y<frame) res = 3;
    		else if(p.y>yend) res = 5;
    		else res = 4;
    	}
    	else if(p.y<frame) res = 2;
    	else if(p.y>yend) res = 6;
    	return res;
    }
    /**
     * Both -1 and 8 get the default cursor; 0 to 7 get the matching resize cursor.
     */
    private void changeCursor(int i) {
    	if(i<0 || i==8) {
    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		return;
    	}
    	switch (i) {
	    	case 0: setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)); break;
	    	case 1: setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)); break;
	    	case 2: setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)); break;
	    	case 3: setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)); break;
	    	case 4: setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)); break;
	    	case 5: setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)); break;
	    	case 6: setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR)); break;
	    	case 7: setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)); break;
    	}
    }
    /**
     * West and north edges move the frame by the drag offset and grow it by the same amount, so
     * the opposite edge stays put. Because the pane moves with the frame, the press point is under
     * the pointer again after each step, so each offset is only the latest movement and is added
     * to mySize. Example: dragging the west edge 10 pixels left gives dx -10, width +10 and x -10.
     * East and south edges do not move the frame, so their offset is the whole drag and is added
     * to originalDim.
     */
    private void frameDragged(int origin, Point mp) {
    	int dx = 0, dy = 0;
    	Point l = getLocation();
    	// d is mySize itself, not a copy, so each change builds on the previous drag event.
    	Dimension d = mySize;
    	switch (origin) {
			case 0: {
				dx = mp.x - initialFrameClick.x;
				d.width += -dx;
				break;
			}
			case 1: {
				dx = mp.x - initialFrameClick.x;
				dy = mp.y - initialFrameClick.y;
				d.width += -dx;
				d.height += -dy;
				break;
			}
			case 2: {
				dy = mp.y - initialFrameClick.y;
				d.height += -dy;
				break;
			}
			case 3: {
				int de = mp.x - initialFrameClick.x;
				d.width = originalDim.width + de;
				dy = mp.y - initialFrameClick.y;
				d.height += -dy;
				break;
			}
			case 4: {
				int de = mp.x - initialFrameClick.x;
				d.width = originalDim.width + de;
				break;
			}
			case 5: {
				int de = mp.x - initialFrameClick.x;
				d.width = originalDim.width + de;
				de = mp.y - initialFrameClick.y;
				d.height = originalDim.height + de;
				break;
			}
			case 6: {
				int de = mp.y - initialFrameClick.y;
				d.height = originalDim.height + de;
				break;
			}
			case 7: {
				int de = mp.y - initialFrameClick.y;
				d.height = originalDim.height + de;
				dx = mp.x - initialFrameClick.x;
				d.width += -dx;
				break;
			}
    	}
		setLocation(l.x+dx, l.y+dy);
		setSize(d);
    	pack();
    }
    /**
     * Sets the requested size as the minimum and maximum too, and keeps the same Dimension object
     * in mySize, which frameDragged then changes in place.
     */
    public void setSize(Dimension d) {
    	mySize = d;
    	super.setSize(mySize);
    	super.setMinimumSize(mySize);
    	super.setMaximumSize(mySize);
    }
	/**
	 * The pane gets c only while the window is active, otherwise a nearly transparent grey. The
	 * frame and the top, decoration and button panels are fully transparent when per-pixel
	 * translucency is supported; otherwise they take the pane colour's RGB, because the single-int
	 * Color constructor drops the alpha. c is stored in bg even when it is not shown.
	 */
	public void setBackground(Color c)  {
		// Returns early while pane is null, which is the case during construction before the
		// panels exist.
		if(pane==null) return;
		Color col;
		if(isActive) col = c;
		else col = new Color( 50, 50, 50, 1 );
		if(isPerPixelTranslucencySupported) {
    		trans = new Color( 0, 0, 0, 0 );
    	}
    	else {
    		trans = new Color(col.getRGB());
    	}
		super.setBackground(trans);
		if(pane!=null) pane.setBackground(col);
		if(top!=null) top.setBackground(trans);
		if(deco!=null) deco.setBackground(trans);
		if(bts!=null) bts.setBackground(trans);
		bg = c;
		repaint();
	}
    private void addListeners() {
    	pane.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// Moving over the pane updates the zone and cursor; a drag uses the zone from the
				// last move, and only zones 0 to 7 resize.
				origin = checkOrigin(e.getPoint());
				changeCursor(origin);
			}
			public void mouseDragged(MouseEvent e) {
				if(origin>=0 && origin<8) frameDragged(origin, e.getPoint());
			}
    	});
		pane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The copy of the current size is the baseline for east and south resizing in
				// frameDragged.
				initialFrameClick = e.getPoint();
				originalDim = new Dimension(mySize.width, mySize.height);
			}
    	});
    	addWindowListener(new WindowAdapter() {
    		public void windowActivated(WindowEvent e) {
    			isActive = true;
    			System.out.println("Window activated");
    			setBackground(bg);
    		}
    		public void windowDeactivated(WindowEvent e) {
    			isActive = false;
    			System.out.println("Window deactivated");
    			setBackground(bg);
    		}
    	});
    	// Over the decoration bar, its own zones apply instead: the top band of frame pixels is
    	// the north edge (2), and the rest moves the window (8).
    	deco.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if(origin==8) {
    				Point l = getLocation();
    				Point mp = e.getPoint();
    				// deco moves with the frame, so, as with west and north resizing, the offset
    				// from the press point covers only the latest movement.
    				int dx = mp.x - initialClick.x;
    				int dy = mp.y - initialClick.y;
    				setLocation( l.x+dx, l.y+dy );
				}
				else if(origin==2) {
					frameDragged(origin, e.getPoint());
				}
			}
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				if(p.y<frame) origin = 2;
				else origin = 8;
				changeCursor(origin);
			}
    	});
		deco.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The press records only what the zone from the last move needs: the move start
				// point, or the baseline for north resizing.
				if(origin==8) initialClick = e.getPoint();
				else if(origin==2) {
					initialFrameClick = e.getPoint();
					originalDim = new Dimension(mySize.width, mySize.height);
				}
			}
    	});
    }
    @SuppressWarnings("unchecked")
	public void addQuitListener(ValueChangeListener l) {
    	listenerArray.addElement(l);
    }
    /**
     * Gives each quit listener its own event with this frame as the source, in the order the
     * listeners were registered.
     */
    public void  fireQuitEvent() {
    	for(int i=0; i<listenerArray.size(); i++) {
    		ValueChangeListener l = (ValueChangeListener)listenerArray.elementAt(i);
    		l.valueChanged((new ValueChangeEvent(this)));
    	}
    }
    /**
     * Demo entry point that shows the frame with a File menu, a test label and a nearly
     * transparent background.
     */
    public static void main (String args[]) {
    	MyFrame mf = new MyFrame();
    	JPanel contentPane = new JPanel();
    	contentPane.add(new JLabel("test"));
    	Dimension d = new Dimension(800, 500);
    	mf.setSize(d);
    	mf.setMinimumSize(d);
    	mf.setMaximumSize(d);
    	JMenuBar mb = new JMenuBar();
    	JMenu m1 = new JMenu("File", true);
    	mb.add(m1);
    	JMenuItem m2_1 = new JMenuItem("Open");
    	m1.add(m2_1);
    	mf.setContentPane(contentPane);
    	mf.setJMenuBar(mb);
    	mf.setTitle("Frame demo");
    	mf.setLocation(100, 190);
        mf.pack();
        mf.setBackground( new Color( 50, 50, 50, 1 ) );
        mf.setVisible(true);
    }
}
