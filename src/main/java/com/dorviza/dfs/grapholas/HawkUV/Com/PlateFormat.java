/*
 * Holds one plate's exposure setup: thickness, relief, a floor list string of x:y pairs whose y
 * values are floor heights, and a vector of ExposeParams. With several entries, the first is the
 * pre-expose and the one flagged type is the main expose. correctPower first checks the relief
 * with validRelief against the listed heights. It then fits a polynomial regression through the
 * swapped pairs and reads a value at the floor height, thickness minus relief. exposable chains
 * these checks into a status number. getTotalExposureTime sums the per-step estimates and falls
 * back to jobTime.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.PolynomRegression;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.Tools.ValueOutOfRangeException;

import java.util.Vector;

public class PlateFormat {
  private double relief;
  private double thickness;
  private double backFactor = 1.0;
  private String floorList;
  private String powerValues;
  /**
   * Counter changed only through resetTCount and increaseTCount.
   */
  private int tcnt;
  private String stepdate;

  /**
   * Used as the total exposure time only when the per-step estimates add up to 0.
   */
  private int jobTime = 0;

  private int pending = 0;
  private int userModified = 0;

  /**
   * Stays null until set. getPowerList checks for null and returns an empty string in that case.
   */
  private Vector <DPoint>reliefPowerValues;
  /**
   * The constructor sets this to an empty vector. The setter may store null, which is why the
   * readers test for null.
   */
  private Vector <ExposeParams>exposePar;
  private BackOnlyFormat backOnly;

  private int batchNumber = 0;
  private int batchNewNumber = 0;
  
  private String formatName = "Default";

  public PlateFormat() {
    this.setExposePar(new Vector<ExposeParams>());
  }

  /**
   * @return total exposure time of given plate
   */
  public int getTotalExposureTime() {
    // Example: two steps with estTime 30 and 45 give 75. Steps that all have estTime 0, or no
    // steps at all, give jobTime.
    int time = 0;

    if (getExposePar() != null)
      for (int n = 0; n < getExposePar().size(); n++)
        time += getExposePar().elementAt(n).estTime;

    if (time == 0)
      time = jobTime;

    return time;
  }

  /**
   * With two or more entries, this returns the first one whose type is true, or null if none is. A
   * single entry is returned whatever its type.
   */
  public ExposeParams getMainExposeParams() {
    if (getExposePar() != null)
      if (getExposePar().size() > 1) // a pre expose
      {
        for (int n = 0; n < getExposePar().size(); n++) {
          ExposeParams ep = getExposePar().elementAt(n);
          if (ep.type)
            return ep;
        }
      } else if (getExposePar().size() > 0)
        return getExposePar().firstElement();

    return null;
  }

  /**
   * The pre-expose exists only when there are at least two entries, and it is always the first.
   */
  public ExposeParams getPreExposeParams() {
    if (getExposePar() != null && getExposePar().size() > 1)
      return getExposePar().firstElement();

    return null;
  }

  /**
   * Builds pairs as x:y joined by ';' and ends with one space. With no values the result is the
   * empty string, without the space.
   */
  public String getPowerList() {
    String res = "";

    if (getReliefPowerValues() != null && getReliefPowerValues().size() > 0) {
      for (int n = 0; n < getReliefPowerValues().size(); n++) {
        DPoint d = getReliefPowerValues().elementAt(n);
        res += d.getX() + ":" + d.getY();
        if (n < getReliefPowerValues().size() - 1)
          res += ";";
      }
      res += " ";
    }

    return res;
  }

  /**
   * True only if some entry is flagged type and its used back energy is positive. It is false for
   * a null or empty list.
   */
  public boolean hasBackEnergy() {
    boolean ok = false;
    if (getExposePar() != null && getExposePar().size() >= 1) {
      for (int n = 0; n < getExposePar().size(); n++) {
        ExposeParams ep = getExposePar().elementAt(n);
        ok |= ((ep.getUsedBackEnergy() > 0) && ep.type);
      }

      return ok;
    }

    return false;
  }

  /**
   * Every entry needs mainTime and passes above 0. filter chooses between strict (> 0) and lenient
   * (>= 0) energy checks. Entries flagged type need back energy, and others accept back or main
   * energy. An empty list is invalid.
   */
  public boolean isValid(boolean filter) {
    boolean ok = true;
    if (getExposePar() != null && getExposePar().size() >= 1) {
      for (int n = 0; n < getExposePar().size(); n++) {
        ExposeParams ep = getExposePar().elementAt(n);
        ok &= ep.mainTime > 0 & ep.passes > 0;

        if (filter) {
          if (ep.type)
            ok &= ep.getUsedBackEnergy() > 0.0;
          else
            ok &= ep.getUsedBackEnergy() > 0 || ep.mainEnergy > 0;
        } else {
          if (ep.type)
            ok &= ep.getUsedBackEnergy() >= 0.0;
          else
            ok &= ep.getUsedBackEnergy() >= 0 || ep.mainEnergy >= 0;
        }
      }

      return ok;
    }

    return false;
  }

  public void setUserBatchNumber(int d) {
    batchNumber = d;
  }

  public int getUserBatchNumber() {
    return batchNumber;
  }

  public void setUserNewBatchNumber(int d) {
    batchNewNumber = d;
  }

  public int getUserNewBatchNumber() {
    return batchNewNumber;
  }

  /**
   * Returns 0 when exposable. 1 means no main entry, 2 means the relief check threw, 3 means the
   * parameters are invalid and 4 means there is no floor list. Checks 2 to 4 run only when the
   * main entry's used back energy is above 0, so a zero back energy gives 0.
   */
  public int exposable() {
    int ret = 0;

    ExposeParams ep = getMainExposeParams();
    if (ep == null)
      ret = 1; // no main expose params
    else {
      boolean validRelief = true;
      if (ep.getUsedBackEnergy() > 0) {
        try {
          correctPower(ep.getUsedBackEnergy(), false);
        } catch (Exception ex) {
          ret = 2; // invalid relief
          validRelief = false;
        }

        if (validRelief) {
          if (!isValid())
            ret = 3; // invalid expose params
          else {
            if (!hasFloorList())
              ret = 4; // no floor list
          }
        }
      }
    }

    return ret;
  }

  public boolean isValid() {
    return isValid(false);
  }

  /**
   * Needs a floor list, since getMinMaxFloor returns null without one. Example: thickness 1.7 with
   * floor heights from 0.6 to 1.2 accepts relief from 0.49 to 1.11, which is 0.5 to 1.1 widened by
   * 0.01.
   */
  public boolean validRelief(double r) {
    DPoint p = getMinMaxFloor();

    double max = getThickness() - p.getX().doubleValue();
    double min = getThickness() - p.getY().doubleValue();
    double tolerance = 0.01;

    min -= tolerance;
    max += tolerance;

    return (r >= min && r <= max);
  }

  /**
   * The result's x holds the smallest y of the list and its y holds the largest. It returns null
   * when there is no floor list or no pair parsed.
   */
  public DPoint getMinMaxFloor() {
    if (!hasFloorList())
      return null;

    Vector <DPoint>l = readPowerList(getFloorList());
    if (l != null && l.size() >= 1) {
      double min = 1000000;
      double max = -1000000;

      for (int n = 0; n < l.size(); n++) {
        DPoint p = l.elementAt(n);
        if (p.getY().doubleValue() < min)
          min = p.getY().doubleValue();

        if (p.getY().doubleValue() > max)
          max = p.getY().doubleValue();
      }

      return new DPoint(min, max);
    }

    return null;
  }

  /**
   * Example: thickness 1.7 and relief 0.5 give floor 1.2. Each pair (x, y) becomes (y, x), so the
   * regression maps floor height to x and is evaluated at 1.2. It returns -1 for a negative floor
   * or an empty list. It throws when validRelief rejects the relief, reporting the min and max
   * heights and the floor.
   */
  public double correctPower(double backEnergy, boolean forceError) throws
    ValueOutOfRangeException {
    double v = backEnergy;

    double floor = getThickness() - getRelief();
    if (floor < 0)
      return -1;

    if (hasFloorList()) {
      Vector <DPoint>l = readPowerList(getFloorList());
      if (l != null && l.size() >= 1) {
        Vector <DPoint>pts = new Vector<DPoint> ();
        boolean ok = validRelief(getRelief());
        double min = 1000000;
        double max = -1000000;

        for (int n = 0; n < l.size(); n++) {
          DPoint p = l.elementAt(n);
          pts.addElement(new DPoint( p.getY().doubleValue(),
                                    p.getX().doubleValue()));

          if (p.getY().doubleValue() < min)
            min = p.getY().doubleValue();

          if (p.getY().doubleValue() > max)
            max = p.getY().doubleValue();
        }

        if (!ok)
          throw new ValueOutOfRangeException(min, max, floor);

        PolynomRegression pr = new PolynomRegression(pts);
        v = pr.getYValueOnCurve(floor);

        return v;
      } else
        return -1;
    } else
      return -1;
  }

  /**
   * Strings of zero or one character, and the literal text null in any case, count as having no
   * floor list.
   */
  public boolean hasFloorList() {
    return (getFloorList() != null && getFloorList().length() > 1 &&
            !getFloorList().equalsIgnoreCase("null"));
  }

  public void resetTCount() {
    tcnt = 0;
  }

  public void increaseTCount() {
    tcnt++;
  }

  public int getTCount() {
    return tcnt;
  }

  /**
   * An entry that fails to parse, including one without a ':' part, is skipped. Because of this
   * the result may be shorter than the entry count, but it is never null.
   */
  public Vector <DPoint>readPowerList(String s) {
    Vector <DPoint>r = new Vector<DPoint> ();

    // entries separated by ';', each entry "x:y"
    String[] l = Utils.getSeparatedValuesS(s, (char) 59);
    if (l != null)
      for (int n = 0; n < l.length; n++) {
        String[] v = Utils.getSeparatedValuesS(l[n], (char) 58);
        if (v != null) {
          try {
            DPoint p = new DPoint(Converter.getDouble(v[0], 0),
                                  Converter.getDouble(v[1], 0));
            r.addElement(p);
          } catch (Exception e) {
            ;
          }
        }
      }

    return r;
  }

  /**
   * Keeps each input point's x and replaces y with defRelief. Example: x values 10 and 20 with
   * defRelief 0.8 give (10, 0.8) and (20, 0.8). The input must not be null.
   */
  public Vector <DPoint>getDefaultPowerList(Vector <DPoint>powerValues,
                                                double defRelief) {
    Vector <DPoint>r = new Vector<DPoint> ();
    int count = powerValues.size();
    for (int n = 0; n < count; n++) {
      double pw = powerValues.elementAt(n).getX().doubleValue();

      DPoint p = new DPoint(pw, defRelief);

      r.addElement(p);
    }

    return r;
  }

  /**
   * Each ';'-separated value becomes a point with that value as x and 0 as y. Entries that cannot
   * be parsed are dropped.
   */
  public Vector <DPoint>readStepPowers(String s) {
    Vector <DPoint>r = new Vector<DPoint> ();

    String[] l = Utils.getSeparatedValuesS(s, (char) 59);
    if (l != null)
      for (int n = 0; n < l.length; n++) {
        try {
          DPoint p = new DPoint(Converter.getDouble(l[n], 0), 0);
          r.addElement(p);
        } catch (Exception e) {
          ;
        }
      }

    return r;
  }

  public void setJobTime(int time) {
    this.jobTime = time;
  }

  public int getJobTime() {
    return jobTime;
  }
  
  public String getFormatName() {
    return formatName;
  }

  public void setFormatName(String formatName) {
    this.formatName = formatName;
  }

  public BackOnlyFormat getBackOnly() {
    return backOnly;
  }

  public void setBackOnly(BackOnlyFormat backOnly) {
    this.backOnly = backOnly;
  }

  public Vector<ExposeParams> getExposePar() {
    return exposePar;
  }

  public void setExposePar(Vector<ExposeParams> exposePar) {
    this.exposePar = exposePar;
  }

  public Vector<DPoint> getReliefPowerValues() {
    return reliefPowerValues;
  }

  public void setReliefPowerValues(Vector<DPoint> reliefPowerValues) {
    this.reliefPowerValues = reliefPowerValues;
  }

  public int getPending() {
    return pending;
  }

  public void setPending(int pending) {
    this.pending = pending;
  }

  public int getUserModified() {
    return userModified;
  }

  public void setUserModified(int userModified) {
    this.userModified = userModified;
  }

  public double getBackFactor() {
    return backFactor;
  }

  public void setBackFactor(double backFactor) {
    this.backFactor = backFactor;
  }

  public double getRelief() {
    return relief;
  }

  public void setRelief(double relief) {
    this.relief = relief;
  }

  public double getThickness() {
    return thickness;
  }

  public void setThickness(double thickness) {
    this.thickness = thickness;
  }

  public String getFloorList() {
    return floorList;
  }

  public void setFloorList(String floorList) {
    this.floorList = floorList;
  }

  public String getPowerValues() {
    return powerValues;
  }

  public void setPowerValues(String powerValues) {
    this.powerValues = powerValues;
  }

  public String getStepdate() {
    return stepdate;
  }

  public void setStepdate(String stepdate) {
    this.stepdate = stepdate;
  }
}
