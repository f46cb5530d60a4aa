/*
 * Holds one label's boxes (rendered text, core and size), its label and screen file names, a frame
 * value, an enabled flag, an error flag and a standard label font height. Plain getters and
 * setters read and replace these fields. clone returns a copy whose non-null boxes are rebuilt as
 * new Box2D objects.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

public class LabelObject implements Cloneable{
    private Box2D<Double> renderedTextBox;
    /**
     * core and size are package-private, so code in this package can reach them directly as well
     * as through getCore and getSize.
     */
    Box2D<Double> core;
    Box2D<Double> size;
    public boolean error = false;
    private String labelFileName;
    private String screenFileName;
    private double frame = 0.0;
    private boolean enabled = false;
    private double standartLabelFontHeight = 0d;

    public LabelObject() {
    }
    /**
     * c becomes the rendered text box, f the frame and boxsize the size; core is not set here and
     * stays null until setCore.
     */
    public LabelObject(Box2D<Double> c, String labelname, double f, String screenFileName,Box2D<Double> boxsize, double standartLabelFontHeight) {
        renderedTextBox = c;
        labelFileName = labelname;
        this.screenFileName = screenFileName;
        frame = f;
        size = boxsize;
        this.standartLabelFontHeight = standartLabelFontHeight;
    }

    @Override
    public LabelObject clone() throws CloneNotSupportedException {
        // The constructor first shares this object's box references. The lines below replace each
        // non-null box with a fresh Box2D built from its coordinates, so moving a box on the copy
        // leaves the original alone; a null box stays null.
        LabelObject o = new LabelObject(renderedTextBox, labelFileName, frame, screenFileName,size, standartLabelFontHeight);

        if(core!=null) {
            o.core = new Box2D<>(core.getX(),core.getY(),core.getWidth(),core.getHeight());
        }

        o.enabled = enabled;
        if(size != null) {
            o.size = new Box2D<>(size.getX(), size.getY(), size.getWidth(), size.getHeight());
        }
        o.labelFileName = labelFileName;
        o.screenFileName = screenFileName;
        o.frame = frame;
        if(renderedTextBox != null) {
            o.renderedTextBox = new Box2D<>(renderedTextBox.getX(), renderedTextBox.getY(), renderedTextBox.getWidth(), renderedTextBox.getHeight());
        }
        o.labelFileName = labelFileName;
        // error is not a constructor parameter, so it has to be copied here.
        o.error = error;
        o.standartLabelFontHeight = standartLabelFontHeight;
        return o;
    }

    public double getFrame() {
        return frame;
    }
    public void setFrame(double v) {
        frame = v;
    }

    public void setRenderedTextBox (Box2D<Double> c) {
        renderedTextBox = c;
    }

    public void setRenderedTextBox(double x, double y, double w, double h) {
        renderedTextBox = new Box2D<>(x,y,w,h);
    }

    public Box2D<Double> getRenderedTextBox () {
        return renderedTextBox;
    }

    public void setCore (Box2D<Double> c) {
        core = c;
    }

    public Box2D<Double> getCore () {
        return core;
    }
    public void setSize (Box2D<Double> c) {
        size = c;
    }

    public Box2D<Double> getSize () {
        return size;
    }

    public void setLabelFile (String f) {
        labelFileName = f;
    }

    public String getLabelFile() {
        return labelFileName;
    }

    public void setScreenFile(String f) {
        screenFileName = f;
    }

    public String getScreenFile() {
        return screenFileName;
    }

    public boolean getEnabled () {
        return enabled;
    }

    public void setEnabled (boolean b) {
        enabled = b;
    }
    public void setStandartFS(double d){
        standartLabelFontHeight = d;
    }
    public double getStandartFS(){
        return standartLabelFontHeight;
    }
}
