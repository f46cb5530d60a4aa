/*
 * Holds a numeric dimension with range, unit and format settings, turning typed text into a stored
 * value and formatting that value back. Input enters through setValue(Object, boolean), which
 * tries a String and then a Double. Text may be absolute or a relative +/- step, is converted from
 * the display unit with Converter, and is then range-checked; an out-of-range value is rejected,
 * or clamped when clip is set. toString converts back for display and can add the unit or mil
 * text.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;

public class DimensionModel extends DimensionTextInputModel {
    private double min;    
    public int digits = 8;
    public int post = 3;
    private double max;
    public boolean debug;
    public boolean includingUnit=false;
    public boolean showMil=false;  
    public boolean useFormat=false;
    private boolean valueIsValid=true;
    private boolean hide=false;
    private boolean clip=false;
    public boolean doKeyboard=true;
    /**
     * Touchpad text kept as typed; it is never parsed into val.
     */
    public String raw;

    public String getRawValue()
    {
        return this.raw;
    }

    public void setValueIsValid(boolean valueIsValid)
    {
        this.valueIsValid=valueIsValid;
    }

    public boolean getValueIsValid()
    {
        return this.valueIsValid;
    }

    public void setClipMethod(boolean clip)
    {
        this.clip=clip;
    }

    public DimensionModel(double val, double min, double max, String labelText, String unitText) {
        // Defaults are unit true, 8 digits and 3 decimals.
        this(val,min,max, true,8,3,labelText,unitText);
    }

     public DimensionModel(double val,double min,double max, boolean unit,String labelText, String unitText)
    {
        this(val,min,max,unit,8,3,labelText,unitText);
    }

    public DimensionModel(double val, double min, double max, boolean unit,int digits,int post,String labelText, String unitText) {
        super(new Double(val), labelText,unitText);
        // The starting value is not range-checked, since setMinMax only stores the bounds.
        this.val = val;
        setUnit(unit);
        setMinMax(min,max);
        setFormat(digits,post);
    }


    public void setNewUnit(boolean mm, String uniText)
    {
        setUnit(mm);
        setUnitText(uniText);
        // The stored value is unchanged; listeners are only told to redisplay it in the new unit.
        fireModelChanged();
    }

    public void setMinMax(double min,double max)
    {
        this.min=min;
        this.max=max;
    }

    public void setFormat(int digits,int post)
    {
        this.digits=digits;
        this.post=post;
    }
    
    public boolean hideWhenDisabled()
    {
        return this.hide;
    }

    public void setHideWhenDisabled(boolean hide)
    {
        this.hide=hide;
    }

    public Object getValue()
    {
        return val;
    }

    

    public void setTouchpadValue(String raw)
    {
        this.raw=raw;
        fireStateChanged();
    }

    public void setValue(Object value, boolean mm) {
        boolean ok=false;
        try {
            String s=(String)value;
            // A Double input fails the String cast, and bad text or a rejected range throws; each
            // failure is caught, and the Double path is tried.
            setValue(s, mm);
            ok=true;
        }
        catch (Exception ex)
        {
            ok=false;
        }

        if (!ok)
            {
             try {
                    double x=(Double)value;
                    setValue(x, mm);
                    ok=true;
                  }
             catch (Exception exx)
             {
                ok=false;
             }
        }

        // When neither path accepts the value, a state change still fires so views redisplay the
        // unchanged value.
        if (!ok)
        {
            //trigger a state change
            fireStateChanged();
        }
        }

    private void setValue(String value, boolean mm) throws IllegalArgumentException {
        String in = value;
        boolean plus = false;
        boolean minus = false;

        //plus or minus
        if (in.startsWith("+")) {
            plus = true;
        } else if (in.startsWith("-") && min>=0) {
            minus =true;
        }
        if (plus|minus){
            in = in.substring(1, in.length());
        }

        //check if there is a unit included
        String search=getUnitText();
        if (includingUnit) {
            int si = 0;
            // The unit text and everything after it are cut off; for example, "12mm" with unit
            // text "mm" leaves "12".
            if ((si = in.indexOf(search)) >= 0) {
                in = in.substring(0, si);
            }
        }
        // Non-numeric text throws NumberFormatException here, and setValue(Object, boolean)
        // catches it.
        double x=Double.valueOf(Converter.getText(in));     
        double old=Converter.mmToUnit(((Double)val).doubleValue(), mm);
        // With showMil in inch mode, relative steps are in mils: 0.5 inch becomes 500, "+20" gives
        // 520, and setValue(double) divides by 1000 after conversion.
        if (!mm && showMil) old=old*1000;
        if (plus) {
            old+=x;
        } else if (minus) {
            old-=x;
        } else old=x;
        setValue(new Double(old), mm);
    }

    private void setValue(double value, boolean mm) throws IllegalArgumentException {
        double disp=0;
        try {
            disp=Converter.UnitTomm(value, mm);
            if (!mm) if (showMil) disp=disp/1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException();
        }        
        // An out-of-range value throws when clip is off, leaving val unchanged; with clip, min 0
        // and max 100 turn 120 into 100.
        if (checkValue(disp)) {
            if (!clip) throw new IllegalArgumentException();
            //clip
            if (disp<min) disp=min;
            else if (disp>max) disp=max;
            this.val=disp;            
            fireStateChanged();
        } else {
            this.val=disp;
            fireStateChanged();
        }
    }

    private boolean checkValue(double v)
    {
        return (v < min || v > max);
    }

    public String toString() {
       double v=getModelValue();
       double s=Converter.mmToUnit(v, getUnit());
       String ret="";
       if (!this.useFormat) ret=Converter.formatDouble(s, digits, post);
       else ret=String.format("%."+this.post+"f", s);
       String un=getUnitText();
       if (this.includingUnit) {
          ret=ret+un;
          // With showMil in inch mode, the whole text, including the unit just added, is replaced
          // by the mil text.
          if (getUnit()==false && showMil)
          {
              //add mil value
              ret=getMilValue(s);
          }
       }
       return ret;
    }

    public static String getMilValue(double val)
    {
        //val is in inch.
        double s=val*1000; //mil value precision 1/1000 inch
        // 0.0125 inch becomes 12.5 mil, formatted with one decimal.
        String ret=Converter.formatDouble(s, 8, 1);
        ret=ret+"mil";
        return ret;
    }
    public static String getMilValue(double val,boolean up)
    {
        if (up) return getMilValue(val);
        //round to down the val
        double s=val*10000; //precision is 1/10000 inch
        // The int cast truncates toward zero: 0.01237 inch gives 123.7, then 123, then 12.3 mil;
        // negative values move up toward zero.
        int i=(int)s;
        s=((double)i)/10;
        return Converter.formatDouble(s, 8, 1)+"mil";
    }
}
