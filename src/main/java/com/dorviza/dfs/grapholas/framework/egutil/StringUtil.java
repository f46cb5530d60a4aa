package com.dorviza.dfs.grapholas.framework.egutil;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class StringUtil.
 */
public class StringUtil {

  /** The Constant STACKTRACEPREFIX. */
  private static final String STACKTRACEPREFIX = " StackTrace: ";
  
  /** The Constant EXCEPTMESGPREFIX. */
  private static final String EXCEPTMESGPREFIX = " ExcMsg: ";

  /** The Constant LINEBREAKREGEX. */
  private static final String LINEBREAKREGEX = "\\r?\\n";

  /**
   * Instantiates a new string util.
   */
  private StringUtil() {
    //static class
  }
  
  /**
   * Removes duplicates of substr and only leaves one e.g. {@code "__" should be "_"}.
   * @param str the String to remove the double instances
   * @param replace the subtring to remove the duplicates
   * @return String, where given substr, won't occur twice or more, otherways ther'll be just one
   */
  public static String removeDuplicateOccurence(String str, String replace) {
    // Loops until the length stops changing, because one pass of "__" over "___" still leaves
    // "__".
    int before = str.length();
    int after = 0;
    do {
      before = str.length();
      str = str.replace(replace + replace, replace);
      after = str.length();
    } while (before != after);

    return str;
  }


  /**
   * Converts a String into a String-Array, using LineBreaks as splitter.
   *
   * @param fileStr String that should be converted to Lines
   * @return the String with every line as entry.
   */
  public static String[] str2Lines(String fileStr) {
    // split drops trailing empty strings, so trailing line breaks add no empty entries. An empty
    // input gives one empty line, and a lone "\r" is not treated as a break.
    return fileStr.split(LINEBREAKREGEX);
  }

  /**
   * Converts a String to a urlencoded String.
   * @param text Text to encode
   * @return Text encoded
   */
  public static String urlEncode(String text) {
    String back = "";
    try {
      // Form encoding turns spaces into '+'. If encoding fails, the empty back value is returned.
      back = URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      LogBase.staticLog(LogBase.LogLevel.DEBUGLOW, "Exception on urlencode:" + text, ex, StringUtil.class);

    }
    return back;
  }

  /**
   * Removes the first line break found in the String.
   * @param string String to process
   * @return processed String
   */
  public static String removeLastLineBreak(String string) {
    // Removes the first match, not the last. For example, "a\nb\n" becomes "ab\n".
    Pattern pattern = Pattern.compile(LINEBREAKREGEX);
    Matcher matcher = pattern.matcher(string);

    if (matcher.find()) {

      return string.substring(0, matcher.start()) + string.substring(matcher.end(), string.length());
    }
    return string;
  }

  /**
   * Removes the line breaks at end of line if end was reached.
   *
   * @param str String to process
   * @return processed String
   */
  public static String removeLineBreakAtEndOfLine(String str) {
    // matches needs the whole string, and '.' does not cross "\n". So only text whose single "\n"
    // is at the end qualifies, and removing the first break then removes that one.
    if (str.matches(".*\\r?\\n$")) {
      return removeLastLineBreak(str);
    }
    return str;
  }

  /**
   * Removes the all line breaks.
   *
   * @param str String to process
   * @return the String, where NO line break occures anymore
   */
  public static String removeAllLineBreaks(String str) {
    return str.replaceAll(LINEBREAKREGEX, "");
  }


  /**
   * Joins the String Array to a single String, using the seperator string as connector.
   * @param strArray The String Array that should be joined
   * @param joinStr The String to join between the String Array entrys
   * @return The joint Array as single String, where every entry of the StringArray is connected
   *         with joinStr
   */
  public static String array2String(String[] strArray, String joinStr) {
    // A null entry appears as "null" in the result.
    return String.join(joinStr, strArray);
  }

  /**
   * Replaces all occuring line breaks from Line Ending Type, to Line Ending Type
   *<ul>
   *<li>Mac OS 9 and earlier uses CR (carriage return)</li>
   *<li>Mac OS X, Linux variants and other Unix like systems use LF (line feed)</li>
   *<li>As of MacOS X version 10, MacOS uses LF (line feed)</li>
   *<li>Windows systems and DEC operating systems use CR+LF (carriage return, line feed)</li>
   *</ul>
   *
   * @param str Input string where line breaks should be replaced
   * @param linebreakReplace The Line Ending Type, the line breaks should be replaced to (CR, LF, CRLF or whatever)
   * @return The input string with replaced line breaks
   */
  public static String replaceLinebreaks(String str, String linebreakReplace) {
    return str.replaceAll(LINEBREAKREGEX, linebreakReplace);
  }
  
  /**
   * Encode string to a Base64 String.
   *
   * @param btArray the byte array to encode
   * @return the encoded string
   */
  public static String encodeBase64(byte[] btArray) {
    return Base64.getEncoder().encodeToString(btArray);
  }
  
  /**
   * Decode a Base64 String.
   *
   * @param str the String to decode
   * @return the byte array
   */
  public static byte[] decodeBase64(String str) {
    return Base64.getDecoder().decode(str);
  }
  
  /**
   * Exception 2 string.
   *
   * @param ex the ex
   * @return the string
   */
  public static String exception2String(Exception ex) {
    StringBuilder strBld = new StringBuilder();

    // Produces " ExcMsg: [Type]->message StackTrace: trace". A null message prints as "null".
    strBld.append(EXCEPTMESGPREFIX).append("[")
    .append(ex.getClass().getSimpleName()).append("]->")
    .append(ex.getMessage()); 

    strBld.append(STACKTRACEPREFIX)
    .append(getStacktrace(ex));

    return strBld.toString();
  }
  
  /**
   * Gets the stacktrace of an given Exception.
   *
   * @param e the Exception to read the stacktrace
   * @return The stack trace 2 string
   */
  public static String getStacktrace(Exception e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // printStackTrace starts with the exception's toString, so the type and message appear again
    // inside the trace part.
    e.printStackTrace(pw);
    return sw.toString();
  }
  
  /**
   * Removes all occurences from begin.
   *
   * @param value the String to remove the stuff from
   * @param remove the remove
   * @return the String without beginning remove string
   */
  public static String removeAllFromBegin(String value, String remove) {
    // An empty remove would never shorten value and would recurse forever, so it is excluded.
    // Recursion depth equals the number of leading repeats, e.g. ("//a", "/") gives "a".
    if (!remove.isEmpty() && value.startsWith(remove)) {
      value = value.substring(remove.length());
      value = removeAllFromBegin(value, remove);
    }
    return value;
  }
  
  /**
   * Removes all occurences from end.
   *
   * @param value the String to remove from
   * @param remove the remove
   * @return the String without end occurence of remove-String
   */
  public static String removeAllFromEnd(String value, String remove) {
    // Strips every trailing repeat, e.g. ("a//", "/") gives "a". An empty remove is excluded for
    // the same reason as in removeAllFromBegin.
    if (!remove.isEmpty() && value.endsWith(remove)) {
      value = value.substring(0, value.length() - remove.length());
      value = removeAllFromEnd(value, remove);
    }
    return value;
  }
  
  /**
   * Removes all occurences from begin and end.
   *
   * @param value the String to remove from
   * @param remove the remove
   * @return the string without begin and end occurence of remove-String
   */
  public static String removeAllFromBeginEnd(String value, String remove) {
    value = removeAllFromBegin(value, remove);
    return removeAllFromEnd(value, remove);
  }
  
  /**
   * Show special char.
   *
   * @param mesg the String to "debug" special chars like LFCR chars
   * @return the String with showed <code> \r and \n </code> characters
   */
  public static String showSpecialChar(String mesg) {
    String res = mesg;
    // Each replacement adds a backslash and a letter, which the later replacements do not match,
    // so the order does not change the result.
    res = res.replace("\n", "\\n");
    res = res.replace("\r", "\\r");
    res = res.replace("\t", "\\t");
    return res; 
  }
}
