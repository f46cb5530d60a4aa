/*
 * Checks that patch placement keeps its shape: for each non-master TestObject, its offset from the
 * master is compared with the same offset taken from the job's .dbg file. check requires a master
 * in data, reads the file, and compareData pairs patches by name, ignoring case. Only relative
 * positions are compared, so a layout moved as a whole still passes.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.util.Vector;

public class CheckPositions
{
  Vector<TestObject> data;
  String path, jobName;

  public CheckPositions(Vector<TestObject> data, String jobName, String path)
  {
    this.data = data;
    this.path = path;
    this.jobName = jobName;
  }

  /**
   * Here is a dbg file being read and send to compare.
   */
  public boolean check() throws Exception
  {
    boolean ok = true;
    // A job without a master cannot be checked, so this fails before any file is read.
    TestObject master = getMaster();
    if (master == null)
    throw new Exception("No master found");

    String file = path + jobName + ".dbg";
    Vector<String> v = new Utils().readTextFile(file, "UTF-8", false);
    if (v != null && v.size() > 0)
    {
      System.out.println("Test");
      Vector<TestObject> original = readOriginalData(v);
      ok = compareData(original);
    } else
      throw new Exception("Debug file not found");
    return ok;

 }

  private boolean compareData(Vector<TestObject> orig) throws Exception
  {
    boolean ok = true;
    //find master
    TestObject master = getMaster();
    String masterName = master.filename;
    if (masterName == null)
      throw new  Exception("Master not found in compare");
    TestObject origMaster = findPatch(orig, masterName);
    if (origMaster == null)
      throw new Exception("original master not found in compare");

    //calc diff master to childs
    for (int n=0; n<data.size(); n++)
    {
      TestObject tmp = data.elementAt(n);
      if (!tmp.isMaster)
      {
        // Example: master at (10,10) and child at (15,12) give diff (5,2); an original master at
        // (0,0) with its child at (5,2) gives the same odiff, so this child passes.
        Point2D<Double> diff = diff(master, tmp);
        TestObject o_child = findPatch(orig, tmp.filename);
        if (o_child == null)
          throw new Exception("Original child not found in compare");
        Point2D<Double> odiff =diff(origMaster, o_child);

        if (!diff.equals(odiff, 0.01))
        {
          // A mismatch is printed and makes the method return false. Only a missing master
          // or child makes this method throw.
          System.out.println("Error in  position!");
          ok = false;
        }
      }
    }
    return ok;
  }

  private Point2D<Double> diff(TestObject master, TestObject child)
  {
    // Child minus master in each axis, so the sign shows on which side of the master the child
    // lies.
    return new Point2D<>(child.pos.getX()-master.pos.getX(), child.pos.getY()-master.pos.getY());
  }

  private TestObject findPatch(Vector<TestObject> v, String name)
  {
    for (int n=0; n<v.size(); n++)
    {
      if (v.elementAt(n).filename.equalsIgnoreCase(name))
        return v.elementAt(n);
    }

    return null;
  }

  /**
   * Lines are key=value pairs grouped per patch: a name line closes the previous object and opens
   * a new one, patchxpos creates pos with y 0, and patchypos then sets y. Keys match
   * case-insensitively, other lines are ignored, and the last object is added after the loop.
   */
  private Vector<TestObject> readOriginalData(Vector<String> v)
  {
    Vector<TestObject> data = new Vector<TestObject>();
    TestObject obj = null;
    for (int n=0; n<v.size(); n++)
    {
      String tmp = v.elementAt(n);
      String p[] = new Utils().getSeparatedValues(tmp, '=');
      if (p!=null && p.length == 2)
      {
        if (p[0].equalsIgnoreCase("name"))
        {
          if (obj != null)
            data.addElement(obj);
          obj = new TestObject(p[1]);
        } else if (p[0].equalsIgnoreCase("patchxpos"))
        {
          obj.pos = new Point2D<>(Converter.getDouble(p[1],0), 0.0);
        } else if (p[0].equalsIgnoreCase("patchypos"))
        {
          obj.pos.setY(Converter.getDouble(p[1],0));
        }
      }
    }
    if (obj != null)
      data.addElement(obj);

    return data;
  }

  /**
   * The first TestObject with isMaster set wins; null when none has it.
   */
  private TestObject getMaster()
  {
    for (int n=0; n<data.size(); n++)
    {
      TestObject o = data.elementAt(n);
      if (o.isMaster)
        return o;
    }

    return null;
  }
}
