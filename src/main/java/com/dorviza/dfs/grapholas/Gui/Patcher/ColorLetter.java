/*
 * Keeps a persistent index into a 25-letter table, stored in letterIndex.txt under the given
 * directory. The index is loaded on construction and saved after each change. The class also finds
 * a letter's index from register mark text or from a text prefix.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

/** class to handle color letters
 *
 * rather read an existing letter index and report the current.
 * also increase and reset counter
 */
public class ColorLetter
{

  /**
   * J is absent, so index 9 is K; valid indexes run from 0 to 24.
   */
  public String[] colorCode =
  {
    "A", "B", "C", "D", "E", "F", "G", "H", "I", "K", "L", "M", "N", "O", "P", "Q",
    "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
  };
  int actualIndex;
  String path;
  String sp;

  public ColorLetter(String path)
  {
    this.path = path;
    // The file path is joined with a backslash.
    sp = path + "\\letterIndex.txt";
    actualIndex = loadColorIndex();
  }

  /**
   * Throws when the index is out of range, as after a load that returned -1; checkColorLetter
   * clamps the index first.
   */
  public String getColorLetter() throws ArrayIndexOutOfBoundsException
  {
    return colorCode[actualIndex];
  }

  public int getColorIndex()
  {
    return actualIndex;
  }

  /**
   * Returns 0 when readTextFile gives null, -1 when the file has no lines, and otherwise the first
   * line parsed by Converter.getInt(t, 0).
   */
  public int loadColorIndex()
  {
    int res = -1;

    if (sp != null)
    {
      int bu = -1;
      Vector<String> b = Utils.readTextFile(sp, "ASCII", true);
      if (b != null)
      {
        if (b.size() > 0)
        {
          String t = b.elementAt(0);
          bu = Converter.getInt(t, 0);
        }
      } else
      {
        bu = 0;
      }
      res = bu;
    }
    return res;
  }

  /**
   * Wraps from 24 back to 0 and saves the new index.
   */
  public void nextColorLetter()
  {
    actualIndex++;
    if (actualIndex > colorCode.length - 1)
    {
      actualIndex = 0;

    }
    save();
  }

  /**
   * Reloads the file, sets any value above 24 or below 0 to 0, then saves.
   */
  public void checkColorLetter()
  {
    int i = loadColorIndex();
    if (i > colorCode.length - 1)
    {
      i = 0;
    }
    if (i < 0) i = 0;
    actualIndex = i;
    save();
  }

  private void save()
  {
    Vector<String> t = new Vector<String>();
    t.addElement("# ColorIndex file for PlatePatcher");
    t.addElement("" + actualIndex);
    Utils.save(sp, "ASCII", t);
  }

  /**
   * Returns the first letter in table order that prefixes the text of any left or right register
   * mark, or -1.
   */
  public int findColorIndexFromText(Par p)
  {
    for (int n = 0; n < colorCode.length; n++)
    {
      if (checkCodeOnPar(colorCode[n], p))
      {
        return n;
      }
    }
    return -1;
  }

  /**
   * Matches by prefix in table order and returns -1 when no letter starts the text.
   */
  public int findColorIndexFromText(String text)
  {
    for (int n = 0; n < colorCode.length; n++)
    {
      if (text.startsWith(colorCode[n]))
      {
        return n;
      }
    }
    return -1;
  }

  /** returns true if code is found on any of the registration marks on the page or part.
   */
  public boolean checkCodeOnPar(String code, Par p)
  {
    RegisterMark rm;
    String txt = null;

    for (int n = 0; n < p.regp.size(); n++)
    {
      RegPair rp = (RegPair) p.regp.elementAt(n);
      rm = rp.getLeft();
      if (rm != null)
      {
        txt = rm.getText();
        if (txt != null && txt.startsWith(code))
        {
          return true;
        }
      }
      rm = rp.getRight();
      if (rm != null)
      {
        txt = rm.getText();
        if (txt != null && txt.startsWith(code))
        {
          return true;
        }
      }

    }

    return false;

  }
}
