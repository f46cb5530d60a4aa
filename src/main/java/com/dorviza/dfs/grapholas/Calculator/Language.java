/*
 * Loads a numbered table of UI strings, German for language 0 and English for 1, into the static
 * text array that every window reads. Any other index, or a failed load, sets error instead.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SyntaxErrorException;

public class Language
{

  public static String text[];
  final int MAXSTRINGS = 1024;
  boolean error;
  int VersionCode;

  ReadText rtxt = null;

  public Language(int language)
  {
    // Uses a fixed code as the version code.
    this(language, 767345031);
  }

  public Language(int language, int cod)
  {
    VersionCode = cod;

    String charset = "UTF-8";
    // Replaces the shared array on every construction, even when the load then fails.
    text = new String[MAXSTRINGS];
    String languageFile = "";
    try
    {
      switch (language)
      {
        case 0:
          languageFile = "calc_ger.txt";
          break;

        case 1:
          languageFile = "calc_eng.txt";
          break;

        default:
          error = true;
          break;
      }
      if (!error)
        error = !ReadText.loadLanguageFile(true, null, languageFile, charset, text);
    } catch (SyntaxErrorException e)
    {
      // A thrown load error is printed and sets error.
      System.out.println(e);
      error = true;
    }
  }

  public boolean getError()
  {
    return error;
  }
}
