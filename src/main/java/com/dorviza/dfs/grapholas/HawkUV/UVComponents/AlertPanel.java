/*
 * Lays out and paints an alert: a screen-sized translucent panel with a white box that holds a
 * title, an optional image with a relief button, the message text and a row of buttons. The
 * constructor measures every piece with font metrics, sizes the box from those measurements, then
 * places each component with absolute bounds, because the layout is null. Buttons are backed by
 * StateModel objects in bt so the owning window can listen for presses, and that owner writes OK.
 * paintComponent draws the dimmed backdrop and the box behind the components.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

  public class AlertPanel extends JPanel{
	
	private static final long serialVersionUID = 987243L;
	boolean debug;
	private JLabel tabLa;
	private JLabel[] txLa;
	private JLabel imLa;
	HawkLandF lf;
	HawkTaskArea area;
	private HawkButton[] bts;
	private HawkButton relief;
	public boolean OK;
	Dimension d;
	IBox popUp;
	public StateModel[] bt;
	/**
	 * Height in pixels of the title band at the top of the box; the separator line is drawn at its
	 * lower edge.
	 */
	int titleSeparator = 75;
	private int selBtn=0;
	/**
	 * Default box size in layout cells, turned into pixels by lf.getBounds. The box width only
	 * grows past this default, while the height is always recomputed.
	 */
	DBox pDim = new DBox(0.0,0.0,40.0,24.0);
	private double[] col = {2.0,3.0,20.0};
	
	public AlertPanel(HawkLandF lf,String title, String[] button, String[] text,int who,boolean debug){
		this(lf,title,button,text,null,null,null,who,debug);
	}
	/**
	 * Constructor for XPS relief HawkUV
	 * @param lf
	 * @param title
	 * @param button
	 * @param text
	 * @param image
	 * @param box
	 * @param disp
	 * @param who
	 * @param debug
	 */
	public AlertPanel(final HawkLandF lf,String title, String[] button, String[] text,ImageIcon image,Box2DI box,String disp ,int who,boolean debug){
		Font bold = lf.tableJobName.deriveFont(Font.BOLD,24);
		Font reg = lf.tableJobName.deriveFont(Font.PLAIN,22);
		this.lf = lf;
		setBackground(new Color(0,0,0,0));
		setLayout(null);
		// The panel covers the full raw screen size, so the backdrop dims everything outside the
		// box.
		d = new Dimension(HawkLandF.dimRaw.width, HawkLandF.dimRaw.height);
        setSize(d);setMinimumSize(d);setPreferredSize(d);
        int oneCellW = lf.getSizeX(1);
        int oneCellH = lf.getSizeY(1);
        Canvas c = new Canvas();
        int fw = c.getFontMetrics(bold).stringWidth(title);
        int fh = c.getFontMetrics(bold).getHeight();
        Area2D<Integer> aTitle = new Area2D<Integer>(fw,fh);
        // Text height counts every array entry, null ones included, at one regular line each.
        fh = c.getFontMetrics(reg).getHeight()*text.length;
        for(int n=0;n<text.length;n++){
        	int w=0;
        	if(text[n]!=null){
        		try{
        			// Each line is URL-encoded only for the log message; the label shows the raw
        			// text.
        			String l = URLEncoder.encode(text[n], "UTF-8");
        			LogBase.staticLog(LogBase.LogLevel.INFO,l,this.getClass());
        		}catch(Exception ex){
        			LogBase.staticLog(LogBase.LogLevel.INFO,"Not possible to encode message string "+ text[n],ex,this.getClass());
        		}
        		w = c.getFontMetrics(reg).stringWidth(text[n]);
        		if(w>fw)fw=w;
        	}
        }
        // fw now holds the wider of the title and the longest text line, plus one cell of margin
        // on each side. For example, a 200 px title, a 300 px longest line and a 10 px cell give
        // 320.
        fw+=2*oneCellW;
        Area2D<Integer> aText = new Area2D<Integer>(fw,fh);
        Area2D<Integer> aImage = new Area2D<Integer>(0,0);
        if(image!=null){
        	aImage.setWidth(image.getIconWidth());
        	aImage.setHeight(image.getIconHeight());
        	if(aImage.getWidth()>fw)fw=aImage.getWidth();
        }
        FontMetrics fm = getFontMetrics(bold);
        int bw = 0,bh=3;
        // Each button is its bold label width plus two cells wide, and the row is three cells
        // high.
        for(int n=0;n<button.length;n++){
        	String tmp = button[n];
			int l = fm.stringWidth(tmp);
			bw+=l+2*oneCellW;
		}
        Area2D<Integer> aButtons = new Area2D<Integer>(bw,oneCellH*bh);
        popUp = lf.getBounds(pDim.getX(), pDim.getY(), pDim.getWidth(), pDim.getHeight());
        // Content width is capped at the screen width, and the box widens to it only if it exceeds
        // the default width; a 320 px need inside a 400 px default keeps 400.
        if(fw>d.width){
        	fw=d.width;
        }
        if(fw>popUp.getWidth()){
        	popUp.setWidth(fw);
        }
        popUp.setY(lf.hmenu);
        popUp.setX((d.width-popUp.getWidth())/2);
        // Box height is the text, image and button heights plus four cells of padding plus the
        // title band.
        int total = aText.getHeight()+aImage.getHeight()+aButtons.getHeight()+4*oneCellH;
        total+=titleSeparator;
        popUp.setHeight(total);
		int th = titleSeparator;
		// The title sits 30 px in from the box's left edge and is vertically centred in the title
		// band.
		int posX = 30, posY = ((th-aTitle.getHeight())/2);
		posY+=popUp.getY();
		tabLa = new JLabel(title);
		tabLa.setFont(bold);
		tabLa.setBounds(posX+popUp.getX(),posY,aTitle.getWidth(),aTitle.getHeight());
		add(tabLa);
		posY = popUp.getY()+titleSeparator+oneCellH;
		if(image!=null){
			imLa = new JLabel(image);
			posX = popUp.getX()+(popUp.getWidth()-aImage.getWidth())/2;
			imLa.setBounds(posX,posY,aImage.getWidth(),aImage.getHeight());
			add(imLa);
			StateModel s = new StateModel(true,disp);
			relief = new HawkButton(s,lf);
			relief.setFont(lf.tableHeadder);
			relief.enaBG=Color.lightGray;
			relief.fg=Color.black;
			// The relief button takes box's coordinates as absolute panel positions, not offsets
			// from the box, so box must be non-null whenever image is.
			relief.setBounds(box.getX(),box.getY(),box.getWidth(),box.getHeight());
			add(relief);
		}
		posY+=oneCellH+aImage.getHeight();
		// All non-null lines go into one HTML label with line breaks. Only txLa[0] is created, so
		// text must have at least one entry.
		String html = "<html>";
		for(int n=0;n<text.length;n++){
			if(text[n]!=null){
				html+=text[n]+"<BR>";
			}
		}
		html+="</html>";
		txLa = new JLabel[text.length];
		txLa[0] = new JLabel(html);
		txLa[0].setFont(reg);
		posX = popUp.getX()+30+ (popUp.getWidth()-aText.getWidth())/2;
		txLa[0].setBounds(posX, posY, aText.getWidth(), aText.getHeight());
		add(txLa[0]);
		// Buttons sit one cell above the box's bottom edge and are laid out left to right with a
		// one-cell gap between them.
		posY = popUp.getY() + popUp.getHeight()-oneCellH-aButtons.getHeight();
		posX = popUp.getX() +(popUp.getWidth() - aButtons.getWidth())/2;
		bt = new StateModel[button.length];
		bts = new HawkButton[button.length];
		for(int n=0;n<button.length;n++){
			String tmp = button[n];
			bt[n] = new StateModel(true,button[n]);
			bts[n] = new HawkButton(bt[n],lf);
			bts[n].setFont(bold);
			int l = fm.stringWidth(tmp);
    		int w=l+2*oneCellW;
			bts[n].setBounds(posX, posY, w,aButtons.getHeight());
			add(bts[n]);
			posX+=w+oneCellW;
		}
	}

	public void setAndAdd(JPanel p,Component co,double x,double y,double w,double h){
		set(co,x,y,w,h);
		p.add(co);
	}

	public void setAndAdd(JPanel p,Component co,DBox btCell){
		setAndAdd(p,co,btCell.getX(),btCell.getY(),btCell.getWidth(),btCell.getHeight());
	}

	/**
	 * Adds lf.menuButtons.height to y, then lets lf.getBounds convert the layout-cell box to pixel
	 * bounds.
	 */
	public void set(Component co,double x,double y,double w,double h){
		IBox bnds= lf.getBounds(x,lf.menuButtons.height+y,w,h);
		co.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight());
	}

	/**
	 * Fills the whole panel with translucent grey, then draws the opaque white box and a light
	 * grey line under the title band. The child components are painted on top afterwards.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		int c=50;
		g.setColor(new Color(c,c,c,160));
		g.fillRect(0,0,d.width,d.height);
		g.setColor(new Color(c,c,c,210));
		g.setColor(Color.white);
		g.fillRect(popUp.getX(),popUp.getY(), popUp.getWidth(),popUp.getHeight());
		g.setColor(Color.lightGray);
		int y = popUp.getY()+titleSeparator;
		g.drawLine(popUp.getX(), y,popUp.getX()+popUp.getWidth(),y);
	}

	public int getSelBtn(){
		return selBtn;
	}
}
