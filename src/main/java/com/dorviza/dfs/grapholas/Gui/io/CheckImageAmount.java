/*
 * Reads the job's .dbg file and checks that every patch name listed there is found among the
 * grouped TestObjects given to the constructor. check reads the file, readOriginalData turns its
 * lines into TestObjects, and compareData looks each up with findPatch, counting found patches as
 * hidden or used. getHiddenImages is meaningful only after check has run.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.util.Vector;

public class CheckImageAmount
{
  private Vector<Vector<TestObject>> data;
  private String path, jobName;

  private int hiddenImages=0, nrOfImagesUsed=0;

  public CheckImageAmount(Vector<Vector<TestObject>> data, String jobName, String path)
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

  // An unreadable or empty file ends in the exception below, not in a false result.
  String file = path + jobName + ".dbg";
  Vector<String> v = new Utils().readTextFile(file, "UTF-8", false);
  if (v != null && v.size() > 0)
  {
    Vector<TestObject> original = readOriginalData(v);
    ok = compareData(original);
  } else
    throw new Exception("Debug file not found");
  return ok;

}

private boolean compareData(Vector<TestObject> orig) throws Exception
{
   boolean ok = true;

   for (int n=0; n<orig.size(); n++)
   {
     TestObject t = findPatch(orig.elementAt(n).filename);
     if (t!=null)
       if (t.isHidden)
         hiddenImages++;
       else
         nrOfImagesUsed++;
   }
   // Names not found in data count in neither total, so for example 5 listed names with 4 found
   // gives 4 != 5 and false.
   int anz = nrOfImagesUsed + hiddenImages;
   return (anz == orig.size());
  }

  public int getHiddenImages()
  {
    return hiddenImages;
  }

private TestObject findPatch(String name)
{
  TestObject found = null;

  for (int n=0; n<data.size(); n++)
  {
    Vector<TestObject> e = data.elementAt(n);
    for (int i=0; i<e.size(); i++)
    {
      TestObject t = e.elementAt(i);
      if (t.filename.equalsIgnoreCase(name))
      {
        found = t;
        // break leaves only the inner loop, so a name found in several inner vectors returns the
        // match from the last one.
        break;
      }
    }
  }
  return found;
}
  private Vector<TestObject> readOriginalData(Vector<String> v)
{
  Vector<TestObject> data = new Vector<TestObject>();
  TestObject obj = null;
  for (int n=0; n<v.size(); n++)
  {
    String tmp = v.elementAt(n);
    String p[] = new Utils().getSeparatedValues(tmp, '=');
    // Only lines split into exactly two parts count: name starts a new TestObject, patchxpos sets
    // x with y 0, and patchypos then sets y.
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

}
