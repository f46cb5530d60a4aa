/*
 * Holds the data behind a drop-down: the shown elements list, the selected index, display settings
 * such as label, icons and unit, and listener lists that it notifies on each change. It keeps two
 * lists. The selection indexes into elements, which setElements replaces. initialElements is a
 * copy made at construction; addItem and deleteItem edit it, and getFilteredElements reads it to
 * build a sorted list that may be limit-filtered. Sorting and filtering depend on type, which
 * setEditable sets, and on mm, which setUnit sets, so both should be set before filtering. Every
 * listener list fires in registration order with a new event for each listener.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Components.MyComboBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ComboModel implements ValueModel,TouchpadReceiver {
    //static data types
    public static final int STRING=0;
    public static final int DOUBLE=1;
    //positive
    public static final int POSDOUBLE=2;
    public static final int INTEGER=3;
    public static final int DPOINT=4;
    /**
     * Selected index boxed as an Integer; getValue maps it into elements, and toString prints the
     * index itself.
     */
    private Object val;

    public final String SEPARATOR="SEPARATOR";

    /**
     * List the selection indexes into; setElements replaces it without touching initialElements.
     */
    private Vector elements;
    /**
     * Separate vector that shares its items with the list given to the constructor, so adding or
     * deleting items here leaves elements unchanged.
     */
    private Vector initialElements;
   private Vector<ImageIcon> icons;
    private ImageIcon arrow = null;
    private String text=null;
    private  String laText=null;
    private ImageIcon laIcon=null;
    private String uniText=null;
    private boolean enabled=true;
    private boolean hasSeps=false;
    private boolean isPSDB=false;
    private boolean editable=false;
    private int type=STRING;
    private boolean visible=true;
    protected Vector listenerArray = new Vector();
    protected Vector enableListenerArray = new Vector();
    protected Vector modelListenerArray = new Vector();
    protected Vector modifiedListenerArray = new Vector();
    protected Vector menuSelectListenerArray = new Vector();
    protected Vector focusListenerArray=new Vector();
    public String emptyText="";
    public boolean menuSelected=false;
    /**
     * True by default; setUnit makes it false for any unit other than "mm", and
     * getFilteredElements then converts the limits to inches.
     */
    public boolean mm=true;
    public boolean inputMode;
    private boolean isLEDUVInputSelected=false;
    private String unit;

    public boolean hasTouchpadInput()
    {
        return isLEDUVInputSelected;
    }

    public void setTouchpadInput(boolean touchpadInput)
    {
        this.isLEDUVInputSelected=touchpadInput;
    }

    //max limits
    DPoint maxLim=null;

    public ComboModel(Vector elements, int val, String labelText)
    {
        this(elements,null,val,labelText);
    }
    


    public ComboModel(Vector elements, Vector<ImageIcon> icons, int val, String labelText) {
        this.elements = elements;
        this.initialElements=new Vector();
        // If elements is null, addAll throws and the exception is swallowed, leaving
        // initialElements empty while elements stays null.
        try {
            this.initialElements.addAll(elements);
        }
        catch (Exception ex)
        {

        }
        this.icons=icons;
        // Initial index is stored without a range check, so getValue returns null if it is out of
        // range.
        this.val = new Integer(val);
        this.laText=labelText;
    }
    public void deleteItem(Object item)
    {
        // Matching uses equals; an absent item gives -1 and removeElementAt throws; the shown
        // elements list is not changed.
        int sel=this.initialElements.indexOf(item);
        this.initialElements.removeElementAt(sel);
    }
    public void setVisible(boolean visible)
    {
        this.visible=visible;
        // Visibility reuses the enable-state listeners, so those listeners must re-read both
        // isVisible and isEnabled.
        fireEnableStateChanged(false);
    }
    public boolean isVisible()
    {
        return  this.visible;
    }
    public void addItem(Object item)
    {
        this.initialElements.addElement(item);
    }

    /**
     * Returns the live vector, so changes made by the caller also change what getFilteredElements
     * sees.
     */
    public Vector getInitalElements()
    {
        return this.initialElements;
    }
    public Vector<Object> getFilteredElements()
    {
        //remove the elements which are not valid.
        int dataType=getType();
        DPoint ml=getMaxLimits();
        DPoint maxLim=null;
        // Copies the limit so the inch conversion below leaves the stored maxLim in mm; for
        // example (254, 127) mm becomes (10, 5) inches.
        if (ml!=null) maxLim=new DPoint(ml.getX(),ml.getY());
        if (!this.mm && maxLim!=null)
        {
            //convert to inches.
            maxLim.setX(maxLim.getX()/25.4);
            maxLim.setY(maxLim.getY()/25.4);
        }
        Vector<Object> res=new Vector<Object>();
        // Only DPOINT entries are filtered: a point is kept when both x and y are within the
        // limits, and an entry that getPPValue cannot parse is kept, as the sort puts it first.
        if (maxLim!=null && dataType==DPOINT)
        {
            for (int n=0;n<this.initialElements.size();n++)
            {
                // With DPOINT and a limit set, every entry must be a String, or the cast throws
                // ClassCastException.
                String t=(String)this.initialElements.elementAt(n);
                Point2DD pt= MyComboBox.getPPValue(t);
                if (pt==null || pt.getX()<=maxLim.getX() && pt.getY()<=maxLim.getY()) res.addElement(t);
            }            
            res=sortList(res);
            return res;
        }
        else
        {
            // Without a limit, or for other types, every entry is copied before sorting.
            for (int n=0;n<this.initialElements.size();n++)
            {
                res.addElement(this.initialElements.elementAt(n));
            }
            res=sortList(res);
            return res;
        }
    }
    /**
     * Sorts the given vector in place and returns that same object; a parse failure in the
     * comparator throws NumberFormatException out of the sort.
     */
    private Vector<Object> sortList(Vector<Object> list)
    {
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2)
            {
                int res=0;
                int dataType=getType();
                switch (dataType)
                {
                    case STRING:
                        // String compareTo is case-sensitive, so "B" sorts before "a".
                        res=((String)o1).compareTo((String)o2);
                        break;
                    case POSDOUBLE:
                    case DOUBLE:
                        // Numeric order differs from text order: "9" sorts before "10" here,
                        // whereas as strings "10" would come first.
                        double a=new Double(Double.valueOf((String)o1));
                        double b=new Double(Double.valueOf((String)o2));
                        res=Double.compare(a, b);
                        break;
                    case INTEGER:
                    {
                        // Text that is not an integer throws NumberFormatException, which aborts
                        // the whole sort.
                        int ai=new Integer(Integer.parseInt((String)o1));
                        int bi=new Integer(Integer.parseInt((String)o2));
                        res=Double.compare(ai, bi);   
                        break;
                    }
                    case DPOINT:
                    {
                        // Points compare by x, then by y: (10,5) and (10,3) have equal x, so y
                        // decides and (10,3) comes first.
                        Point2DD elp=MyComboBox.getPPValue((String)o1);
                        Point2DD itp=MyComboBox.getPPValue((String)o2);
                        // Entries that cannot be parsed as points sort before all parsed points
                        // and compare equal to each other.
                        if (elp==null && itp==null) return 0;
                        else if (elp==null) return -1;
                        else if (itp==null) return 1;
                        //use x-value
                        if (elp.getX().doubleValue()!=itp.getX().doubleValue()) res=Double.compare(elp.getX(), itp.getX());
                        else res=Double.compare(elp.getY(), itp.getY()); //use y val
                        break;
                    }                    
                    // Unknown type codes compare equal, and because Collections.sort is stable,
                    // the input order is kept.
                    default:break;
                }
                return res;
            }
        });
        return list;
    }

    public void setSeps(boolean seps)
    {
        this.hasSeps=seps;
    }

    public boolean hasSeps()
    {
        return hasSeps;
    }

    public void setPlateDB(boolean plateDB)
    {
        this.isPSDB=plateDB;
    }

    public boolean isPlateDB()
    {
        return this.isPSDB;
    }
    public void setToolTipText(String toolTipText)
    {
        this.text=toolTipText;
    }

    public void setUnit(String unit)
    {
         //mm or inch mode
        this.unit=unit;
        // A null unit throws NullPointerException; "MM" also counts as mm because the match
        // ignores case.
        this.mm=unit.equalsIgnoreCase("mm");        
    }

    public String getUnit() {
        return this.unit;
    }

    public String getToolTipText()
    {
          return this.text;
    }
    public void setLabelText(String labelText)
    {
        this.laText=labelText;
    }

    public String getLabelText()
    {
        return this.laText;
    }

    public void setLabelIcon(ImageIcon icon)
    {
        this.laIcon=icon;
    }

    public ImageIcon getLabelIcon()
    {
        return this.laIcon;
    }

    public void setUnitText(String unitText)
    {
        this.uniText=unitText;
    }

    public String getUnitText()
    {
        return this.uniText;
    }

    /**
     * Stored by reference and read as mm values, since getFilteredElements divides a copy by 25.4
     * in inch mode.
     */
    public void setMaxLimits(DPoint xLim)
    {
        this.maxLim=xLim;
    }

    public DPoint getMaxLimits()
    {
        return this.maxLim;
    }

    /**
     * This is the only place that changes type, which controls both sorting and DPOINT filtering.
     */
    public void setEditable(boolean editable,int type)
    {
        this.editable=editable;
        this.type=type;
    }
    public boolean isEditable()
    {
        return this.editable;
    }

    public int getType()
    {
        return this.type;
    }
    public Vector<ImageIcon> getIcons() {
        return this.icons;
    }
    public Vector getElements() {
        return this.elements;
    }

    public void setElements(Vector elements) {
        // The cast selects the icon overload, so the icons are cleared to null.
        setElements(elements,(Vector<ImageIcon>)null);
    }

    public boolean  emptyElements(){
        return (this.elements==null || this.elements.size()<= 0);
    }
    public void setElements(Vector elements,Vector<ImageIcon> icons)
    {
        this.elements=elements;
        this.icons=icons;
        // Model listeners fire after both fields are replaced; the old index is kept, and if it
        // now points past the end, getValue returns null.
        fireModelChanged();
    }
    
    public void setElements(Vector elements,int selectedIndex)
    {
        this.elements=elements;
        // The model change fires first so listeners rebuild from the new list before the value
        // event; an out-of-range index keeps the old one and fires nothing.
        fireModelChanged();
        setSelectedIndex(selectedIndex);        
    }

    public Object getValue()
    {
        int i = ((Integer) this.val).intValue();
        Object ret = null;
        try {
              // A null elements list or an out-of-range index is caught, and the method returns
              // null.
              ret=elements.elementAt(i);
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    public int getSelectedIndex() {
        return ((Integer)this.val).intValue();
    }

    public void setValue(Object value) throws IllegalArgumentException
    {
       //not implemented
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indices are ignored silently; an accepted index fires value listeners even
        // when it equals the current one.
        if (index >= 0 && index < elements.size()) {
            val = new Integer(index);
            fireStateChanged();
        }
    }

    public void setSelectedItem(String item)
    {
        // If no element matches ignoring case (a null item never matches), the selection falls
        // back to index 0; the elements must be Strings.
        int sel=0;
        for (int n=0;n<elements.size();n++)
        {
            if (((String)elements.elementAt(n)).equalsIgnoreCase(item))
            {
                sel=n;
                break;
            }
        }
        setSelectedIndex(sel);        
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fireEnableStateChanged(false);
    }

    public void setMenuSelected(boolean selected)
    {
        // Only forwards the flag to the menu-select listeners; no state is stored.
        fireMenuSelect(selected);
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public String toString() {
        return val.toString();
    }

    public void addChangeListener(ValueChangeListener listener) {
        listenerArray.addElement(listener);
    }

    public void fireStateChanged() {
        for (int i = 0; i < listenerArray.size(); i++) {
            ValueChangeListener l = (ValueChangeListener) listenerArray.elementAt(i);
            // Each listener receives its own ValueChangeEvent whose source is this model.
            l.valueChanged(new ValueChangeEvent(this));
        }
    }

     public void addStateListener(StateChangeListener listener) {
        enableListenerArray.addElement(listener);
        // Called once at registration so the listener starts in step with the current enabled and
        // visible state.
        listener.stateChanged(new StateChangeEvent(this)); //must fire a change to update
    }

    public void fireEnableStateChanged(boolean enabled) {
        for (int i = 0; i < enableListenerArray.size(); i++) {
            StateChangeListener l = (StateChangeListener) enableListenerArray.elementAt(i);
            l.stateChanged(new StateChangeEvent(this));
        }
    }

    public void addMenuSelectListener(MenuSelectListener listener) {        
      menuSelectListenerArray.addElement(listener);
      // Fires at once on registration, like addStateListener, without setting the selected flag on
      // the event.
      listener.menuSelected(new MenuSelectEvent(this)); //must fire a change to update
    }

    public void fireMenuSelect(boolean selected) {
      for (int i = 0; i < menuSelectListenerArray.size(); i++) {
        MenuSelectListener l = (MenuSelectListener) menuSelectListenerArray.elementAt(i);
        MenuSelectEvent ev=new MenuSelectEvent(this);
        // The selected flag is copied onto each listener's event.
        ev.selected=selected;        
        l.menuSelected(ev);
      }
    }
    public void addModelChangedListener(ModelChangedListener listener) {
        modelListenerArray.addElement(listener);        
    }

    public void fireModelChanged() {
        for (int i = 0; i < modelListenerArray.size(); i++) {
            ModelChangedListener l = (ModelChangedListener) modelListenerArray.elementAt(i);
            l.modelChanged(new ModelChangeEvent(this));
        }
    }

    public void setArrow(ImageIcon arrow)
    {
        this.arrow=arrow;
    }

     public ImageIcon getArrow()
    {
        return this.arrow;
    }

    public void addModifiedListener(ValueModifiedListener listener) {
        modifiedListenerArray.addElement(listener);        
    }

    public void fireModified(Object item, int index) {
        for (int i = 0; i < modifiedListenerArray.size(); i++) {
            ValueModifiedListener l = (ValueModifiedListener) modifiedListenerArray.elementAt(i);
            ModifiedEvent ev = new ModifiedEvent(this);
            ev.item=item;
            // The item and index passed in are copied onto each event; the model's own selection
            // is not changed.
            ev.index=index;
            l.valueModified(ev);
        }
    }

   public String getModelValueAsString()
    {
        Object v=getValue();
        // Throws NullPointerException when getValue returns null because the index is out of
        // range.
        return v.toString();
    }

   public void addTouchpadComponent(TouchpadComponent listener) {            
        // The list is a field declared further down; field initializers run before any constructor
        // body, so it already exists here.
        componentListenerArray.addElement(listener);
    }

    public void fireFocusGained() {
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e=new TouchpadEvent(this);
            // The value text is read again for each listener; fireFocusLost reads it once before
            // its loop.
            e.text=getModelValueAsString();            
            l.focusGained(e);
        }
    }

   public void fireFocusLost() {

         String text=getModelValueAsString();
        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e=new TouchpadEvent(this);
            e.text=text;
            l.focusLost(e);
        }
    }


    public void fireEnterTyped(String text) {

        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e=new TouchpadEvent(this);
            // The typed text is passed through as given, not the model's value.
            e.text=text;
            l.enterTyped(e);
        }
    }

    public void fireKeyTyped(String text) {

        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e=new TouchpadEvent(this);
            e.text=text;
            l.keyTyped(e);
        }
    }

    protected Vector componentListenerArray = new Vector();

    public void fireEventTyped(int eventType) {

        for (int i = 0; i < componentListenerArray.size(); i++) {
            TouchpadComponent l = (TouchpadComponent) componentListenerArray.elementAt(i);
            TouchpadEvent e=new TouchpadEvent(this);
            // Only the event type is set; text stays at the event's default.
            e.type=eventType;
            l.eventTyped(e);
        }
    }
    
}
