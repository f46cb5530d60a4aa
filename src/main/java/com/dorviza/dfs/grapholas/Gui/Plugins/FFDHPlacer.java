/*
 * Packs rectangular boxes into a bin of fixed width and height, and shows the result in a Swing
 * panel. The main path sorts the boxes by falling height into data. autoplace then stacks shelves
 * downward from the bin's top and fills each shelf from the left. In SIMPLE mode gapFill3 tucks
 * boxes into the space under shorter boxes; in BETTER mode each shelf's free areas feed an auto90
 * packer that lifts boxes up from lower shelves. Positions are written straight into the boxes,
 * with Y as the top edge measured up from the bin's bottom, and the arrays y, gap and rxp carry
 * shelf state between autoplace and gapFill3. A row filler and a recursive stripe filler place
 * boxes from the top down and then flip Y into the same convention.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Description: Place boxes with First Fit Decreasing Height Algorithm</p>
 */


public class FFDHPlacer {
    /**
     * Boxes in working order. sort writes its result here, and the placers and the panel read and
     * move the boxes through it.
     */
    FFHObject [] data;
    /**
     * Span for RandomTable's sizes: each side becomes an integer from 10 to 69.
     */
    double maxS=60.0;
    /**
     * Bin size, with the width in X and the height in Y; the panel takes its size from it.
     */
    public DPoint bin;
    /**
     * Shelf tops: y[q] is the top of shelf q and y[q+1] its bottom, set when the shelf gets its
     * first box. Shelves run downward from the bin height.
     */
    double [] y;
    /**
     * Free areas per shelf, each a DBox whose Y is its top edge, filled by autoplace and gapFill3.
     */
    Vector [] gap;
    /**
     * Right-hand limit per shelf for gapFill3, which places gap boxes leftward from it; it starts
     * at the bin width.
     */
    double [] rxp;

    /**
     * Gap handling modes. Only SIMPLE and BETTER are tested for, so any other value acts like
     * NOFILL.
     */
    public final int NOFILL=0;
    public final int SIMPLE=1;
    public final int BETTER=2;
    public int FILLGAP=NOFILL;

    /**
     * A null bin falls back to a fixed default size; mode is stored unchecked in FILLGAP.
     */
    public FFDHPlacer(DPoint bin,int mode) {
        if (bin==null) this.bin=new DPoint(1254.0,2032.0);
        else this.bin=bin;
        FILLGAP=mode;
    }
    /**
     * Pairs a box with the caller's index, which the panel shows as its label; isPositioned is
     * read only by the stripe filler.
     */
    public class FFHObject{
        DBox box;
        int index;
        boolean isPositioned=false;
        public FFHObject(DBox b,int ind){
            this(b,ind,false);
        }
        /**
         * Keeps a reference to b, so wrappers built from the same box share and move the same
         * coordinates.
         */
        public FFHObject(DBox b,int ind,boolean p){
            box=b;
            index=ind;
            isPositioned=p;
        }
    }
    public FFHObject getObject(DBox b,int index){
        return new FFHObject(b,index);
    }

    /**
     * Sorts the given array into data by falling height and places it at once. sort writes into
     * data, so data must be set first, as done here.
     */
    public void init(FFHObject [] da){
        data=da;
        sort(data);
        autoplace();
    }

    /**
     * Places every box of data on shelves and writes the positions into the boxes; the return
     * value is always null. Data must already be sorted by falling height, since each shelf's
     * height comes from its first box.
     */
    public double [] autoplace(){
        // One slot more than there are boxes, so y[q+1] exists even for the lowest possible shelf.
        int anz=data.length+1;
        int regal=0;
        double [] x=new double [anz];
        y=new double [anz];
        double [] w=new double[anz];
        rxp=new double[anz];
        gap=new Vector[anz];
        gap[regal]=new Vector();
        auto90 [] at=new auto90[anz];

        // indx[q] lists the data positions on shelf q in placement order and cnt[q] their count;
        // BETTER mode walks these lists.
        int [][] indx=new int [anz] [anz];
        int [] cnt=new int [anz];
        // The first shelf starts at the bin's top edge.
        y[0]=bin.getY().doubleValue();
        rxp[0]=bin.getX().doubleValue();
        // width left for posn.
        for(int n=0;n<w.length;n++) {
            // Every shelf starts with the full bin width free. Later, w[q] equal to the bin width
            // marks a shelf as still empty.
            w[n]=bin.getX().doubleValue();
            cnt[n]=0;
        }
        double diff=0.0;
        for (int n=0;n<data.length;n++){
            // find the right shelf for box n
            for(int q=0;q<=regal;q++){
                // A box fits when it is no wider than the free width and no taller than the room
                // down to the bin's bottom. Example with an 885x2032 bin: a 166x272 box opens
                // shelf 0 at x 0 and top 2032, sets y[1] to 1760 and leaves 719 free.
                if(data[n].box.getWidth()<=w[q]&&data[n].box.getHeight()<=y[q]) {
                    // box n fits in Shelf q
                    if(w[q]==bin.getX().doubleValue()) y[q+1]=y[q]-data[n].box.getHeight();
                    // Only the first box of an empty shelf sets the shelf bottom y[q+1]. Every box
                    // is placed with its top on the shelf top.
                    data[n].box.setX(x[q]);data[n].box.setY(Double.valueOf(y[q]));
                    // check for a gap below the box
                    double bottom=data[n].box.getY().doubleValue()-data[n].box.getHeight().doubleValue();
                    // A shorter box leaves space between its bottom and the shelf bottom. On that
                    // shelf, a 102x181 box at x 166 has its bottom at 1851, so a gap 102 wide and
                    // 91 high with top 1851 is recorded.
                    diff=bottom-y[q+1];
                    if(diff>0.0) gap[q].addElement(new DBox(data[n].box.getX(),bottom,data[n].box.getWidth(),diff));
                    // add to box list for shelf
                    x[q]+=data[n].box.getWidth();
                    w[q]-=data[n].box.getWidth();
                    // The box is recorded so that BETTER mode can revisit the shelf's boxes.
                    indx[q][cnt[q]]=n;
                    cnt[q]++;

                    // First fit: the box goes on the first shelf in scan order that takes it.
                    break;
                } else {
                    // In SIMPLE mode, a box that fails shelf q may still go into one of that
                    // shelf's gaps.
                    if(FILLGAP==SIMPLE){
                        if(gapFill3(n,q)) break;
                    }
                    // A new shelf opens only when the last shelf fails on width and its bottom is
                    // still above the bin's bottom. A box that fits the width but not the
                    // remaining height keeps its old coordinates, and the panel shows it in red.
                    if(q==regal&&data[n].box.getWidth()>w[q]&&y[q+1]>0.0) {
                        // no shelf to fit box n in -> make new shelf
                        regal++;
                        // The new shelf gets an empty gap list and the full width as its
                        // right-hand limit.
                        gap[regal]=new Vector();
                        rxp[regal]=bin.getX().doubleValue();
                        q=0;
                    }
                }
            }
        }
        // fill the gaps of upper shelves with boxes from lower shelves
        if(FILLGAP==BETTER&&y.length>1){
            // BETTER mode rebuilds each shelf's free space from the final shelf heights and tries
            // to lift boxes from lower shelves into it.
            for(int q=0;q<=regal;q++){
                double shelf_height=y[q]-y[q+1];
                // Gaps recorded during placement are dropped and built again.
                gap[q]=new Vector();
                for(int r=0;r<cnt[q];r++){
                    int index=indx[q][r];
                    diff=shelf_height-data[index].box.getHeight();
                    // Space under each box that is shorter than its shelf, with the gap's top at
                    // the box's bottom.
                    if(diff>0.0) gap[q].addElement(new DBox(data[index].box.getX(),y[q]-data[index].box.getHeight(),data[index].box.getWidth(),diff));
                }
                if(w[q]>0.0){
                    // Unused width at the right end of the shelf becomes one gap of full shelf
                    // height.
                    diff=bin.getX()-w[q];
                    gap[q].addElement(new DBox(diff,y[q],w[q],y[q]-y[q+1]));
                }
                DBox [] g=new DBox[gap[q].size()];
                gap[q].copyInto(g);
                // auto90 gets the shelf top, the shelf height as its width and the bin width as
                // its height, and packs in a frame turned by 90 degrees.
                at[q]=new auto90(anz,g,y[q],y[q]-y[q+1],bin.getX());
            }
            // Lowest shelf first, and on each shelf the last-placed box first. Each box is offered
            // only to shelves above its own, top shelf first, and moves to the first position
            // returned. The spot it leaves is not offered to other boxes.
            for(int q=regal;q>=0;q--){
                int max=cnt[q]-1;
                for(int r=max;r>=0;r--){
                    int index=indx[q][r];
                    for(int s=0;s<=regal;s++){
                        if(s>=q) continue;
                        DPoint pos=at[s].placeOne(data[index]);
                        if(pos!=null){
                            data[index].box.setX(pos.getX());data[index].box.setY(pos.getY());
                            break;
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Tries to put box n into a gap of shelf q, newest gap first, and returns whether it did. The
     * gap must be taller than the box, and the width from the gap's left edge to rxp[q] must
     * exceed the box width. The box is then right-aligned against rxp[q] with its top on the gap's
     * top, and rxp[q] moves to the box's left edge. Example: rxp 885, gap at x 166 with top 1851
     * and height 91, box 60x50. The box lands at x 825 with top 1851, and rxp becomes 825.
     */
    public boolean gapFill3(int n,int q){
        boolean set=false;
        for(int r=gap[q].size()-1;r>=0;r--){
            DBox gp=(DBox)gap[q].elementAt(r);
            if(gp.getHeight().doubleValue()>data[n].box.getHeight().doubleValue()){
                double wi=rxp[q]-gp.getX().doubleValue();
                if(wi> data[n].box.getWidth().doubleValue()){
                    data[n].box.setX(rxp[q]-data[n].box.getWidth().doubleValue());
                    data[n].box.setY(gp.getY());
                    rxp[q]=data[n].box.getX().doubleValue();
                    set=true;
                    wi=rxp[q]-gp.getX().doubleValue();
                    double yp=data[n].box.getY().doubleValue()-data[n].box.getHeight().doubleValue();
                    // If width is still left between the gap and the box, a new gap is recorded
                    // under the box and the old gap is cut back to end at the box. Continuing the
                    // example with a shelf bottom of 1760: the new gap is 60 wide with top 1801
                    // and height 41, and the old gap becomes 659 wide.
                    if(wi>0.0) {
                        gap[q].addElement(new DBox(rxp[q],yp,data[n].box.getWidth(),yp-y[q+1]));
                        gp.setWidth(Double.valueOf(rxp[q]-gp.getX().doubleValue()));
                        gap[q].setElementAt(gp,r);
                    } else {
                        // With no width left, the gap instead shrinks from its top by the box
                        // height.
                        gp.setY(Double.valueOf(yp));
                        gp.setHeight(gp.getHeight().doubleValue()-data[n].box.getHeight().doubleValue());
                        gap[q].setElementAt(gp,r);
                    }
                    break;
                }
            }
        }
        return set;
    }
    public void printContent(String tit){
    }
    public DispPanel getPanel(){
        return new DispPanel();
    }
    /**
     * Replaces data with j boxes of random integer sizes, the last of them a fixed 2x2 box. j must
     * be at least 1, since the last slot is always written. Every box starts at -1,-1, the mark
     * for an unplaced box.
     */
    public void RandomTable(int j){
        data=new FFHObject[j];
        int l;
        for (l=0;l<j-1;l++){
            double w=(int)(Math.random()*maxS)+10;
            double h=(int)(Math.random()*maxS)+10;
            data[l]=new FFHObject(new DBox(-1,-1,w,h),l);
        }
        data[l]=new FFHObject(new DBox(-1,-1,2.0,2.0),l);
    }

    /**
     * Sorts the boxes of d by falling height and writes them into data, not into d, so data must
     * hold at least d.length entries. Collections.sort is stable, so boxes of equal height keep
     * their input order.
     */
    public void sort(FFHObject [] d){
        List xs=new ArrayList();
        for(FFHObject s: d) {
            xs.add(s);
        }
        Collections.sort(xs, new Comparator() {
            public int compare(Object o1,Object o2){
                FFHObject c1=(FFHObject)o1;
                FFHObject c2=(FFHObject)o2;
                // The height difference is cut to an int, so heights less than 1 apart compare as
                // equal and keep their input order: 181.9 against 181.2 gives 0.
                return (int)(c2.box.getHeight().doubleValue()-c1.box.getHeight().doubleValue());
            }
        });
        int n=0;
        Iterator it=xs.iterator();
        while(it.hasNext()){
            data[n]=(FFHObject)it.next();
            n++;
        }
    }
    /**
     * Same ordering as sort, but it returns a new array and leaves data and the order of d alone.
     */
    public FFHObject [] sortR(FFHObject [] d){
        List xs=new ArrayList();
        for(FFHObject s: d) {
            xs.add(s);
        }
        Collections.sort(xs, new Comparator() {
            public int compare(Object o1,Object o2){
                FFHObject c1=(FFHObject)o1;
                FFHObject c2=(FFHObject)o2;
                return (int)(c2.box.getHeight().doubleValue()-c1.box.getHeight().doubleValue());
            }
        });
        int n=0;
        FFHObject []sorted=new FFHObject[d.length];
        Iterator it=xs.iterator();
        while(it.hasNext()){
            sorted[n]=(FFHObject)it.next();
            n++;
        }
        return sorted;
    }
    /**
     * Fixed three-box fixture on an 885x2032 bin.
     */
    public void test5(){
        data=new FFHObject[3];
        bin=new DPoint(885.0,2032.0);

        data[0]=new FFHObject(new DBox(0,0,166.36239624023438,272.11529541015625),2);
        data[1]=new FFHObject(new DBox(0,0,102.63379669189453, 181.24679565429688),3);
        data[2]=new FFHObject(new DBox(0,0,59.72050094604492,242.46080017089844),4);

        for (int n=0;n<data.length;n++){
            // X and Y of -1 mark a box as not yet placed; the panel draws such boxes in red.
            data[n].box.setX(-1.0);data[n].box.setY(-1.0);
        }

    }
    /**
     * Eighteen-box fixture used by main; its boxes arrive in mixed height order.
     */
    public void test2(){
        data=new FFHObject[18];
        bin=new DPoint(885.0,2032.0);

        data[0]=new FFHObject(new DBox(0,0,534.9495849609375, 928.237548828125),0);
        data[1]=new FFHObject(new DBox(0,0,166.36239624023438,272.11529541015625),1);
        data[2]=new FFHObject(new DBox(0,0,166.36239624023438,272.11529541015625),2);
        data[3]=new FFHObject(new DBox(0,0,102.63379669189453, 181.24679565429688),3);
        data[4]=new FFHObject(new DBox(0,0,59.72050094604492,242.46080017089844),4);
        data[5]=new FFHObject(new DBox(0,0,60.825401306152344, 161.8031005859375),5);
        data[6]=new FFHObject(new DBox(0,0,75.99324798583984, 110.44596099853516),6);
        data[7]=new FFHObject(new DBox(0,0,71.11956787109375,109.21851348876953),7);
        data[8]=new FFHObject(new DBox(0,0,59.72050094604492,127.62739562988281),8);
        data[9]=new FFHObject(new DBox(0,0,74.07987976074219, 73.51428985595703),9);
        data[10]=new FFHObject(new DBox(0,0,74.09191131591797, 73.51428985595703),10);
        data[11]=new FFHObject(new DBox(0,0,68.67670822143555, 73.3097152709961),11);
        data[12]=new FFHObject(new DBox(0,0,72.90056610107422,54.48888397216797),12);
        data[13]=new FFHObject(new DBox(0,0,72.90056610107422,54.47685241699219),13);
        data[14]=new FFHObject(new DBox(0,0,58.219356536865234, 58.399864196777344),14);
        data[15]=new FFHObject(new DBox(0,0,58.20732116699219, 58.411895751953125),15);
        data[16]=new FFHObject(new DBox(0,0,54.8859977722168, 50.30112838745117),16);
        data[17]=new FFHObject(new DBox(0,0,39.57830047607422, 60.01259994506836),17);

        for (int n=0;n<data.length;n++){
            data[n].box.setX(-1.0);data[n].box.setY(-1.0);
        }

    }

    /**
     * 36-box fixture; unlike the other fixtures it keeps the current bin.
     */
    public void test(){
        data=new FFHObject[36];
        data[0]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),0);
        data[1]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),1);
        data[2]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),2);
        data[3]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),3);
        data[4]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),4);
        data[5]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),5);
        data[6]=new FFHObject(new DBox(0,0,1045.56005859375,180.39999389648438),6);
        data[7]=new FFHObject(new DBox(0,0,1045.56005859375,173.39999389648438),7);
        data[8]=new FFHObject(new DBox(0,0,1179.8553466796875,90.32240295410156),8);
        data[9]=new FFHObject(new DBox(0,0,1179.8553466796875,90.32240295410156),9);
        data[10]=new FFHObject(new DBox(0,0,523.780029296875,186.89999389648438),10);
        data[11]=new FFHObject(new DBox(0,0,523.780029296875,186.89999389648438),11);
        data[12]=new FFHObject(new DBox(0,0,523.780029296875,186.89999389648438),12);
        data[13]=new FFHObject(new DBox(0,0,179.35000610351562,515.280029296875),13);
        data[14]=new FFHObject(new DBox(0,0,716.6418113156736,90.32239532470703),14);
        data[15]=new FFHObject(new DBox(0,0,443.6400146484375,145.10000610351562),15);
        data[16]=new FFHObject(new DBox(0,0,145.10000610351562,357.17999267578125),16);
        data[17]=new FFHObject(new DBox(0,0,324.04998779296875,145.10000610351562),17);
        data[18]=new FFHObject(new DBox(0,0,337.17999267578125,121.0999984741211),18);
        data[19]=new FFHObject(new DBox(0,0,145.10000610351562,205.3300018310547),19);
        data[20]=new FFHObject(new DBox(0,0,139.72000122070312,145.10000610351562),20);
        data[21]=new FFHObject(new DBox(0,0,133.8699951171875,145.10000610351562),21);
        data[22]=new FFHObject(new DBox(0,0,125.91000366210938,145.10000610351562),22);
        data[23]=new FFHObject(new DBox(0,0,119.31999969482422,145.10000610351562),23);
        data[24]=new FFHObject(new DBox(0,0,111.77999877929688,145.10000610351562),24);
        data[25]=new FFHObject(new DBox(0,0,107.25,145.10000610351562),25);
        data[26]=new FFHObject(new DBox(0,0,145.10000610351562,73.87999725341797),26);
        data[27]=new FFHObject(new DBox(0,0,73.94999694824219,145.10000610351562),27);
        data[28]=new FFHObject(new DBox(0,0,68.8499984741211,145.10000610351562),28);
        data[29]=new FFHObject(new DBox(0,0,65.55999755859375,145.10000610351562),29);
        data[30]=new FFHObject(new DBox(0,0,57.91999816894531,145.10000610351562),30);
        data[31]=new FFHObject(new DBox(0,0,44.47999954223633,145.10000610351562),31);
        data[32]=new FFHObject(new DBox(0,0,113.87000274658203,52.29999923706055),32);
        data[33]=new FFHObject(new DBox(0,0,119.72000122070312,26.010000228881836),33);
        data[34]=new FFHObject(new DBox(0,0,132.5399932861328,21.899999618530273),34);
        data[35]=new FFHObject(new DBox(0,0,53.95000076293945,34.650001525878906),35);

        for (int n=0;n<data.length;n++){
            data[n].box.setX(-1.0);data[n].box.setY(-1.0);
        }

    }
    /**
     * Writes into the caller's first box, and the changes show through the caller's array.
     */
    public void testVar(DBox [] v){
        v[0].setX(10.0);
        v[0].setY(Double.valueOf(20.0));
        v[0].setWidth(Double.valueOf(30.0));
        v[0].setHeight(Double.valueOf(40.0));
    }
    /**
     * Demo: runs BETTER mode on the test2 fixture, which swaps the default bin for 885x2032, then
     * shows the result in a window.
     */
    public static void main(String [] args){
        FFDHPlacer pl= new FFDHPlacer(null,2);
        DBox [] bb=new DBox[5];
        bb[0]=new DBox(0,0,0,0);
        pl.testVar(bb);
        System.out.println("Testbox = "+bb[0]);
        pl.test2();
        pl.sort(pl.data);
        pl.autoplace();
        JFrame f=new JFrame();
        f.setTitle("FFDH Test");
        f.getContentPane().add(pl.getPanel());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);

    }
    /**
     * Draws data in bin coordinates, at full scale across and half scale vertically.
     */
    class DispPanel extends JPanel{
        private static final long serialVersionUID = 17865L;
        Dimension minSize;
        AlphaComposite composite;
        public DispPanel(){
            minSize=new Dimension(bin.getX().intValue(),bin.getY().intValue());
            float alpha=0.55F;
            composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
        }
        public Dimension getMinimumSize(){
            return minSize;
        }
        public Dimension getPreferredSize(){
            return getMinimumSize();
        }
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            g.setColor(Color.white);
            g.fillRect(0,0,minSize.width,minSize.height);
            Graphics2D g2=(Graphics2D)g;
            // Boxes are drawn 55% opaque, so overlaps stay visible.
            g2.setComposite(composite);
            int max=data.length;
            for(int n=0;n<max;n++){
                // The colour varies with the box's position in data. Its components stay within 0
                // to 255, as Color requires, only while n is at most 77.
                g.setColor(new Color(100+n*2,n*3,255-n*3));
                DBox b=data[n].box;
                // Placed boxes have an X of 0 or more.
                if(b.getX().doubleValue()>=0.0){
                    // Converts the top edge, measured upward, to a screen row and halves it: a Y
                    // of 2032 in a 2032-high panel gives row 0.
                    int y=minSize.height-b.getY().intValue();y=y/2;
                    g.fillRect(b.getX().intValue(),y,b.getWidth().intValue(),b.getHeight().intValue()/2);
                    g.setColor(Color.black);
                    g.drawRect(b.getX().intValue(),y,b.getWidth().intValue(),b.getHeight().intValue()/2);
                    String tmp="No."+data[n].index;
                    g.drawString(tmp,b.getX().intValue()+5,y+12);
                } else {
                    g.setColor(Color.red);
                    // Unplaced boxes are drawn red, 10 rows lower than their Y would put them.
                    // With a Y of -1 in a 2032-high panel, the row is 1026.
                    int y=minSize.height-b.getY().intValue()+20;y=y/2;
                    g.fillRect(b.getX().intValue(),y,b.getWidth().intValue(),b.getHeight().intValue()/2);
                    g.setColor(Color.black);
                    g.drawRect(b.getX().intValue(),y,b.getWidth().intValue(),b.getHeight().intValue()/2);
                }
            }
        }
    }
    /**
     * Row-fills rects in falling height order. sortR builds that order in a new array, so the
     * caller's array keeps its order while the boxes themselves get positions.
     */
    public void AlgSortByHeight(double bin_width, FFHObject [] rects){
        rects=sortR(rects);
        SubAlgFillOneColumn(bin_width,rects);
    }


    /**
     * Fills rows left to right from the top, each time taking the first remaining rect that still
     * fits the row; a row's height is that of its tallest rect. Example with width 100 and rects
     * 60x40, 50x30 and 30x20: 60 goes to x 0, 50 is skipped, 30 goes to x 60, then a new row at
     * depth 40 takes the 50. Results go into data in placement order, so data must hold
     * rects.length entries.
     */
    public void SubAlgFillOneColumn(double bin_width, FFHObject [] rects){
        Vector not_positioned=new Vector();
        Vector positioned=new Vector();
        for(int i=0;i<rects.length;i++){
            not_positioned.addElement(rects[i]);
        }

        double x=0.0;
        double y=0.0;
        double row_hgt=0.0;

        while(not_positioned.size()>0){
            // figure out which rect to put next

            //
            //  This is the simplest algorithm.
            //  Put in the first remaining rect that fits in the current row.
            //
            int next_rect=-1;
            for(int i=0;i<not_positioned.size();i++){
                FFHObject tmp=(FFHObject)not_positioned.elementAt(i);
                if(x+tmp.box.getWidth()<=bin_width){
                    next_rect=i;
                    break;
                }
            }
            // start next row
            if(next_rect<0){
                // When nothing fits, the next row starts below the tallest rect of this one, and
                // the first remaining rect is taken even if it is wider than the bin.
                y=y+row_hgt;
                x=0.0;
                row_hgt=0.0;
                next_rect=0;
            }
            FFHObject rect=(FFHObject)not_positioned.elementAt(next_rect);

            // position rect
            rect.box.setX(x);
            rect.box.setY(y);

            x=x+rect.box.getWidth();
            if(row_hgt<rect.box.getHeight()){
                row_hgt=rect.box.getHeight();
            }
            positioned.addElement(rect);
            not_positioned.removeElementAt(next_rect);
        }
        for (int i=0;i<positioned.size();i++){
            FFHObject t=(FFHObject)positioned.elementAt(i);
            // Depth from the top becomes Y measured up from the bin's bottom, the convention that
            // autoplace and the panel use.
            t.box.setY(Double.valueOf(bin.getY()-t.box.getY()));
            data[i]=t;
        }
    }
    /**
     * Counters for FillBoundedArea's calls and finished branches; they are never reset, so they
     * add up across runs.
     */
    long recursive_num_recursions=0;
    long recursive_num_solutions=0;
    double recursive_bin_width=0;
    /**
     * Places rects as stripes. Each rect still unpositioned, tallest first, starts a stripe at x 0
     * and the current depth, and FillBoundedArea tries to fill the area to its right, up to the
     * stripe's height. Stripes stack downward by the height of each starting rect. Afterwards Y is
     * flipped, and data receives the rects in input order.
     */
    public void AlgFillByStripes(double bin_width,FFHObject [] rects){
        FFHObject [] best_rects=new FFHObject[rects.length];
        // New wrappers around the same boxes, so coordinates set anywhere in the recursion land on
        // the boxes in rects.
        for(int n=0;n<rects.length;n++) best_rects[n]=new FFHObject(rects[n].box,rects[n].index);

        best_rects=sortR(best_rects);

        int num_unpositioned=best_rects.length;
        double max_y=0.0;

        // The recursion works on further copies of the wrappers, so the flags and the count here
        // change only in this loop.
        for (int i=0;i<best_rects.length;i++){
            if(!best_rects[i].isPositioned){
                num_unpositioned--;
                best_rects[i].isPositioned=true;
                best_rects[i].box.setX(0.0);
                best_rects[i].box.setY(max_y);
                FillBoundedArea(best_rects[i].box.getWidth(),bin_width,max_y,
                        max_y+best_rects[i].box.getHeight(),num_unpositioned,best_rects);
                if(num_unpositioned==0) break;
                max_y=max_y+best_rects[i].box.getHeight();
            }
        }
        // Flips depth into Y measured upward, as SubAlgFillOneColumn does.
        for (int i=0;i<rects.length;i++){
            FFHObject t=rects[i];
            t.box.setY(Double.valueOf(bin.getY()-t.box.getY()));
            data[i]=t;
        }
    }
    // fill area within specified bounded box

    private void FillBoundedArea(double xmin, double xmax, double ymin, double ymax,
                                 int num_unpositioned, FFHObject [] rects){

        // Fills the area xmin..xmax by ymin..ymax, with y as depth. Each unpositioned rect that
        // fits is placed at the area's xmin, ymin corner and tried two ways: the strip beside it,
        // then the full-width area past it in y; or the full-height area beside it, then the
        // column past it in y. The trials are compared by SolutionDensity. Each fitting rect
        // spawns four recursive calls, so the call count grows fast with the number of rects.
        recursive_num_recursions++;
        // level is this call's serial number across all calls, not its depth, and only tags the
        // progress lines printed below.
        long level=recursive_num_recursions;

        // No rects are left, so the branch counts as finished.
        if(num_unpositioned<=0){
            recursive_num_solutions++;
            return;
        }

        int best_num_unpositioned=num_unpositioned;
        FFHObject [] best_rects=new FFHObject[rects.length];
        for (int n=0;n<rects.length;n++) best_rects[n]=new FFHObject(rects[n].box,rects[n].index,rects[n].isPositioned);         // Copy list rects;

        double best_density=0;


        for (int i=0;i<rects.length;i++){
            // A rect must fit within both the area's width and its height.
            if(!rects[i].isPositioned&&rects[i].box.getWidth()<=xmax-xmin&&rects[i].box.getHeight()<=ymax-ymin){


                //   Try filling the strip beside the rect first,
                //    then the area above it.

                int test1_num_unpositioned=num_unpositioned-1;
                FFHObject [] test1_rects=new FFHObject[rects.length];
                // Fresh wrappers per trial keep the flags set here out of the other trial. The
                // boxes are shared, so the X and Y written next are seen everywhere.
                for (int n=0;n<rects.length;n++) test1_rects[n]=new FFHObject(rects[n].box,rects[n].index,rects[n].isPositioned);

                test1_rects[i].box.setX(xmin);
                test1_rects[i].box.setY(ymin);
                test1_rects[i].isPositioned=true;

                System.out.println("Level (H1)="+level);
                // First the strip beside the rect, as high as the rect, then the full-width rest
                // of the area past it in y.
                FillBoundedArea(xmin+rects[i].box.getWidth(),xmax,ymin,ymin+rects[i].box.getHeight(),test1_num_unpositioned,test1_rects);
                System.out.println("Level (H2)="+level);
                FillBoundedArea(xmin,xmax,ymin+rects[i].box.getHeight(),ymax,test1_num_unpositioned,test1_rects);
                System.out.println("Level (H3)="+level);
                // Density over the same two areas that were just filled.
                double test1_density=SolutionDensity(xmin+rects[i].box.getWidth(),xmax,ymin,
                        ymin+rects[i].box.getHeight(),xmin,xmax,ymin+rects[i].box.getHeight(),ymax,test1_rects);
                // Using >= lets a later trial with equal density replace an earlier one.
                if(test1_density>=best_density){
                    best_density=test1_density;
                    best_rects=test1_rects;
                    best_num_unpositioned=test1_num_unpositioned;
                }

                //  Try filling the full-height area beside the rect first, then the column above it.

                int test2_num_unpositioned=num_unpositioned-1;
                FFHObject [] test2_rects=new FFHObject[rects.length];
                for (int n=0;n<rects.length;n++) test2_rects[n]=new FFHObject(rects[n].box,rects[n].index,rects[n].isPositioned);
                test2_rects[i].box.setX(xmin);
                test2_rects[i].box.setY(ymin);
                test2_rects[i].isPositioned=true;

                System.out.println("Level (V1)="+level);
                // First the full-height area right of the rect, then the column as wide as the
                // rect past it in y.
                FillBoundedArea(xmin+rects[i].box.getWidth(),xmax,ymin,ymax,test2_num_unpositioned,test2_rects);
                System.out.println("Level (V2)="+level);
                FillBoundedArea(xmin,xmin+rects[i].box.getWidth(),ymin+rects[i].box.getHeight(),ymax,test2_num_unpositioned,test2_rects);
                System.out.println("Level (V3)="+level);
                double test2_density=SolutionDensity(xmin+rects[i].box.getWidth(),xmax,ymin,ymax,xmin,xmin+rects[i].box.getWidth(),
                        ymin+rects[i].box.getHeight(),ymax,test2_rects);
                if(test2_density>=best_density){
                    best_density=test2_density;
                    best_rects=test2_rects;
                    best_num_unpositioned=test2_num_unpositioned;
                }
            }
        }
        num_unpositioned=best_num_unpositioned;
        rects=best_rects;
    }

    /**
     * The density of the solution to filling the two
     * areas is defined as the area of positioned rects intersecting
     * the areas, divided by total area of the two boxes.
     */
    private double SolutionDensity(double xmin1, double xmax1, double ymin1,
            double ymax1, double xmin2, double xmax2, double ymin2,
            double ymax2, FFHObject [] rects) {

      // The two areas as boxes. An area with zero width or height adds nothing to the denominator.
      DBox rect1 = new DBox(xmin1, ymin1, xmax1 - xmin1, ymax1 - ymin1);
      DBox rect2 = new DBox(xmin2, ymin2, xmax2 - xmin2, ymax2 - ymin2);

      double area_covered = 0;
      for (int i = 0; i < rects.length; i++) {
        // A positioned rect counts with its whole area, once, if it touches either area per
        // IntersectsWith, even when only part of it lies inside. Example: areas of 100 and 50 and
        // one 5x6 rect inside them give 30/150 = 0.2.
        if (rects[i].isPositioned && (IntersectsWith(rects[i].box, rect1) || IntersectsWith(rects[i].box, rect2))) {
          area_covered +=  rects[i].box.getWidth() *  rects[i].box.getHeight();
        }
      }

      double denom = rect1.getWidth() * rect1.getHeight() + rect2.getWidth() * rect2.getHeight();
      // If both areas are empty, the density is 0 instead of a division by zero.
      if(Math.abs(denom)<0.001) return 0;
      return area_covered / denom;
    }

    /**
     * Tests overlap with java.awt.Rectangle after scaling to thousandths and rounding. a's
     * rectangle sits one unit (0.001) further right and is one unit taller, and each rectangle's y
     * is its Y plus its height. Rectangle.intersects needs a shared area, but the shift makes a
     * box whose right edge touches b's left edge count: a at x 0 with width 1 spans 1..1001, and b
     * at x 1 spans 1000..2000.
     */
    public boolean IntersectsWith(DBox a,DBox b){
        int h=(int)(a.getHeight()*1000.0+0.5)+1;
        int y=(int)(a.getY()*1000.0+0.5);
        Rectangle r=new Rectangle((int)(a.getX()*1000.0+0.5)+1,y+h,(int)(a.getWidth()*1000.0+0.5),h);
        h=(int)(b.getHeight()*1000.0+0.5);
        y=(int)(b.getY()*1000.0+0.5);
        Rectangle g=new Rectangle((int)(b.getX()*1000.0+0.5),y+h,(int)(b.getWidth()*1000.0+0.5),h);
        return r.intersects(g);
    }
    /**
     * Overlap test with a tolerance of 0.01 per axis; it returns null unless both the X and the Y
     * intervals overlap. The six results alternate X and Y: the signed reach, the start of the
     * later interval and the signed overlap length.
     */
    public double [] IntersectsWith2(DBox a,DBox b){
        DPoint tolerance=new DPoint(0.01,0.01);
        double [] res = null;
        double [] overlap=compareMVectors(new mVector(a.getX(),a.getWidth()),new mVector(b.getX(),b.getWidth()),tolerance.getX());
        if(overlap!=null) {
            res= new double [6];
            // save x overlap values
            res[0]=overlap[0];
            res[2]=overlap[1];
            res[4]=overlap[2];
            overlap=compareMVectors(new mVector(a.getY(),a.getHeight()),new mVector(b.getY(),b.getHeight()),tolerance.getY());
            if(overlap!=null) {
                res[1]=overlap[0];
                res[3]=overlap[1];
                res[5]=overlap[2];
            } else res=null;
        }
        return res;
    }

    /**
     * Compares two intervals, taking the one that starts first as p1. The result is null unless p1
     * reaches past p2's start by more than the tolerance. Otherwise res[0] is that reach, res[1]
     * is p2's start and res[2] is the overlap, which is p2's length when p2 ends inside p1. Both
     * values are negative when a starts no later than b. Example: a 0..10 and b 2..5 give -8, 2
     * and -3.
     */
    private double [] compareMVectors(mVector a,mVector b,double tolerance){
            double dx,ox;
            mVector p1,p2;
            double sign;
            if(a.start>b.start) {p1=b;p2=a;sign=1;} else {p1=a;p2=b;sign=-1;}
            dx=p1.start+p1.length-p2.start;
            if(Math.abs(dx)<=tolerance) dx=0.0;
            double []res=null;
            if(dx>0.0) {
                res=new double[3];
                ox=dx;dx*=sign;
                if(p2.start+p2.length<p1.start+p1.length) ox=p2.length;
                ox*=sign;
                res[0]=dx;
                res[1]=p2.start;
                res[2]=ox;
            }
            return res;
    }
    /**
     * An interval given as its start and length.
     */
    class mVector{
        double start,length;
        public mVector(double a,double b){
            start=a;length=b;
        }
    }
    /**
     * Packs boxes into the free areas of one shelf in a frame turned by 90 degrees. Its x runs
     * down from the shelf top, its y runs along the original x, and columns of boxes form
     * sub-shelves that grow leftward from the bin's right edge. autoplace builds one per shelf and
     * calls placeOne per box; each placement updates the sub-shelf state, so later calls see less
     * room.
     */
    public class auto90{
        double [] x;
        double [] y;
        double [] sh;
        double [] w;
        int [] cnt;
        int regal;
        DPoint bin;
        DBox [] gaps;
        double h;
        double wi;
        double ypos;
        double bottom;
        /**
         * ypos is the shelf top, w the shelf height and h the bin width. gaps must hold at least
         * one entry, since the first gap sets the left limit.
         */
        public auto90(int max, DBox [] gaps,double ypos,double w,double h){
            this.gaps=new DBox[gaps.length];
            // Each gap is turned: X becomes its depth below the shelf top, Y becomes its original
            // X, and width and height swap.
            for(int n=0;n<gaps.length;n++) this.gaps[n]=new DBox(ypos-gaps[n].getY(),gaps[n].getX(),gaps[n].getHeight(),gaps[n].getWidth());
            bin=new DPoint(w,h);
            int anz=max;
            x=new double [anz];
            y=new double [anz];
            this.w=new double [anz];
            sh=new double [anz];
            this.h=h;
            this.wi=w;
            this.ypos=ypos;
            cnt=new int [anz];

            regal=0;
            // The first sub-shelf starts at the bin width, the right end of the shelf.
            y[0]=bin.getY();
            for(int n=0;n<this.w.length;n++)  this.w[n]=bin.getX();
            // bottom, the first gap's original X, is the leftmost edge any sub-shelf may reach;
            // sh[q] is the room from y[q] down to it.
            bottom=this.gaps[0].getY();
            sh[0]=y[0]-bottom;

        }
        /**
         * Places one box in the turned frame and returns its original X and top Y, or null if no
         * sub-shelf takes it. Example with shelf top 2032, shelf height 272, bin width 885 and a
         * right-end gap from x 268: a 60x50 box becomes 50 wide and 60 high, opens sub-shelf 0 at
         * depth 0 and y 885, and returns X 825 and top 2032.
         */
        public DPoint placeOne(FFHObject d){
            // The box is turned: its height becomes its width along the depth axis, and its width
            // becomes its extent along y.
            DBox data=new DBox(-1,-1,d.box.getHeight(),d.box.getWidth());
            DPoint res=null;
            boolean set=false;
            for(int q=0;q<=regal;q++){
                if(cnt[q]==0){
                    // An empty sub-shelf starts at the last gap whose left edge lies at least the
                    // box's turned height below y[q]. It takes that gap's depth as its start and
                    // the gap's height as its free length. If no gap qualifies, x[q] and w[q] keep
                    // their values.
                    for(int n=gaps.length-1;n>=0;n--){
                        if(y[q]-gaps[n].getY()>=data.getHeight()){
                            x[q]=gaps[n].getX();
                            w[q]=gaps[n].getWidth();
                            break;
                        }
                    }
                    sh[q]=y[q]-bottom;
                }
                if(data.getWidth()<=w[q]&&data.getHeight()<=sh[q]){
                    // The first box fixes the sub-shelf's extent and where the next sub-shelf
                    // starts.
                    if(cnt[q]==0) {
                        y[q+1]=y[q]-data.getHeight();
                        sh[q]=data.getHeight();
                    }
                    data.setX(x[q]);data.setY(Double.valueOf(y[q]));
                    x[q]+=data.getWidth();
                    w[q]-=data.getWidth();
                    // count the box on this shelf

                    cnt[q]++;
                    set=true;
                    break;
                } else {
                    // Only the last sub-shelf may open another, and only while its far edge is
                    // still right of bottom; the loop then goes on to try the new sub-shelf.
                    if(q==regal&&(data.getWidth()>w[q]||data.getHeight()>sh[q])&&y[q+1]>bottom) regal++;
                }
            }
            if(set) {
                // Back to the original frame: turned y minus turned height is the left edge, and
                // the shelf top minus the depth is the top edge.
                res=new DPoint(data.getY()-data.getHeight(),ypos-data.getX());

            }
            return res;
        }


    }

    /**
     * Nine-box fixture on a smaller 585x832 bin.
     */
    public void test4(){
        data=new FFHObject[9];
        bin=new DPoint(585.0,832.0);

        data[0]=new FFHObject(new DBox(0,0,166.0,272.0),8);
        data[1]=new FFHObject(new DBox(0,0,166.0,272.0),9);
        data[2]=new FFHObject(new DBox(0,0,166.0,272.0),10);
        data[3]=new FFHObject(new DBox(0,0,166.0,272.0),11);
        data[4]=new FFHObject(new DBox(0,0,166.0,272.0),12);
        data[5]=new FFHObject(new DBox(0,0,47.0, 86.0),47);
        data[6]=new FFHObject(new DBox(0,0,47.0, 86.0),48);
        data[7]=new FFHObject(new DBox(0,0,47.0, 86.0),49);
        data[8]=new FFHObject(new DBox(0,0,47.0, 86.0),50);

        for (int n=0;n<data.length;n++){
            data[n].box.setX(-1.0);data[n].box.setY(-1.0);
        }

    }

    /**
     * 70-box fixture on an 885x2032 bin, with many repeated sizes.
     */
    public void test3(){
        data=new FFHObject[70];
        bin=new DPoint(885.0,2032.0);

        data[0]=new FFHObject(new DBox(0,0,388.0,258.0),0);
        data[1]=new FFHObject(new DBox(0,0,388.0,258.0),1);
        data[2]=new FFHObject(new DBox(0,0,388.0,258.0),2);
        data[3]=new FFHObject(new DBox(0,0,388.0,258.0),3);
        data[4]=new FFHObject(new DBox(0,0,388.0,258.0),4);
        data[5]=new FFHObject(new DBox(0,0,388.0,258.0),5);
        data[6]=new FFHObject(new DBox(0,0,388.0,258.0),6);
        data[7]=new FFHObject(new DBox(0,0,388.0,258.0),7);
        data[8]=new FFHObject(new DBox(0,0,166.0,272.0),8);
        data[9]=new FFHObject(new DBox(0,0,166.0,272.0),9);
        data[10]=new FFHObject(new DBox(0,0,166.0,272.0),10);
        data[11]=new FFHObject(new DBox(0,0,166.0,272.0),11);
        data[12]=new FFHObject(new DBox(0,0,166.0,272.0),12);
        data[13]=new FFHObject(new DBox(0,0,166.0,272.0),13);
        data[14]=new FFHObject(new DBox(0,0,166.0,272.0),14);
        data[15]=new FFHObject(new DBox(0,0,166.0,272.0),15);
        data[16]=new FFHObject(new DBox(0,0,102.0, 181.0),16);
        data[17]=new FFHObject(new DBox(0,0,102.0, 181.0),17);
        data[18]=new FFHObject(new DBox(0,0,102.0, 181.0),18);
        data[19]=new FFHObject(new DBox(0,0,102.0, 181.0),19);
        data[20]=new FFHObject(new DBox(0,0,59.0,242.0),20);
        data[21]=new FFHObject(new DBox(0,0,59.0,242.0),21);
        data[22]=new FFHObject(new DBox(0,0,59.0,242.0),22);
        data[23]=new FFHObject(new DBox(0,0,59.0,242.0),23);
        data[24]=new FFHObject(new DBox(0,0,60.0,161.0), 24);
        data[25]=new FFHObject(new DBox(0,0,60.0,161.0), 25);
        data[26]=new FFHObject(new DBox(0,0,60.0,161.0), 26);
        data[27]=new FFHObject(new DBox(0,0,60.0,161.0), 27);
        data[28]=new FFHObject(new DBox(0,0,75.0, 110.0),28);
        data[29]=new FFHObject(new DBox(0,0,75.0, 110.0),29);
        data[30]=new FFHObject(new DBox(0,0,75.0, 110.0),30);
        data[31]=new FFHObject(new DBox(0,0,71.0,109.0),31);
        data[32]=new FFHObject(new DBox(0,0,71.0,109.0),32);
        data[33]=new FFHObject(new DBox(0,0,71.0,109.0),33);
        data[34]=new FFHObject(new DBox(0,0,59.0,127.0),34);
        data[35]=new FFHObject(new DBox(0,0,59.0,127.0),35);
        data[36]=new FFHObject(new DBox(0,0,59.0,127.0),36);
        data[37]=new FFHObject(new DBox(0,0,59.0,127.0),37);
        data[38]=new FFHObject(new DBox(0,0,74.0, 73.0),38);
        data[39]=new FFHObject(new DBox(0,0,74.0, 73.0),39);
        data[40]=new FFHObject(new DBox(0,0,74.0, 73.0),40);
        data[41]=new FFHObject(new DBox(0,0,74.0, 73.0),41);
        data[42]=new FFHObject(new DBox(0,0,74.0, 73.0),42);
        data[43]=new FFHObject(new DBox(0,0,74.0, 73.0),43);
        data[44]=new FFHObject(new DBox(0,0,68.0, 73.0),44);
        data[45]=new FFHObject(new DBox(0,0,68.0, 73.0),45);
        data[46]=new FFHObject(new DBox(0,0,68.0,73.0),46);
        data[47]=new FFHObject(new DBox(0,0,47.0, 86.0),47);
        data[48]=new FFHObject(new DBox(0,0,47.0, 86.0),48);
        data[49]=new FFHObject(new DBox(0,0,47.0, 86.0),49);
        data[50]=new FFHObject(new DBox(0,0,47.0, 86.0),50);
        data[51]=new FFHObject(new DBox(0,0,72.0, 54.0),51);
        data[52]=new FFHObject(new DBox(0,0,72.0, 54.0),52);
        data[53]=new FFHObject(new DBox(0,0,72.0, 54.0),53);
        data[54]=new FFHObject(new DBox(0,0,72.0,54.0),54);
        data[55]=new FFHObject(new DBox(0,0,72.0 ,54.0),55);
        data[56]=new FFHObject(new DBox(0,0,72.0,54.0),56);
        data[57]=new FFHObject(new DBox(0,0,58.0,58.0),57);
        data[58]=new FFHObject(new DBox(0,0,58.0,58.0),58);
        data[59]=new FFHObject(new DBox(0,0,58.0, 58.0),59);
        data[60]=new FFHObject(new DBox(0,0,58.0,58.0),60);
        data[61]=new FFHObject(new DBox(0,0,58.0, 58.0),61);
        data[62]=new FFHObject(new DBox(0,0,58.0, 58.0),62);
        data[63]=new FFHObject(new DBox(0,0,54.0, 50.0),63);
        data[64]=new FFHObject(new DBox(0,0,54.0, 50.0),64);
        data[65]=new FFHObject(new DBox(0,0,54.0, 50.0),65);
        data[66]=new FFHObject(new DBox(0,0,39.0, 60.0),66);
        data[67]=new FFHObject(new DBox(0,0,39.0, 60.0),67);
        data[68]=new FFHObject(new DBox(0,0,39.0, 60.0),68);
        data[69]=new FFHObject(new DBox(0,0,39.0, 60.0),69);

        for (int n=0;n<data.length;n++){
            data[n].box.setX(-1.0);data[n].box.setY(-1.0);
        }

    }


}
