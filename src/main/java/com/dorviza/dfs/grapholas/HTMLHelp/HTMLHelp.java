/*
 * Builds one HTML help page from a list of marked-up text lines and writes it to the output file
 * chosen in the constructor. Make clears the shared line buffer and the picture list, then appends
 * the fixed Header block and a heading line, converts each body line through HTMLFormat, closes
 * the page, and hands the buffer to myText.toFile. Image names found along the way are collected
 * in the picList that GetPictures returns, so callers read it after Make. Each instance reuses the
 * same buffer and list for every page it builds.
 */
package com.dorviza.dfs.grapholas.HTMLHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HTMLHelp {

    private myText out;
    private picList pictures;
    private String sFile="";
    
    public HTMLHelp(String OutFile){
        sFile=OutFile;
        out=new myText();
        pictures=new picList();
    }
    
    /**
     * Returns the field itself, so the caller sees the list that the next Make clears and refills.
     */
    public picList GetPictures(){
        return pictures;
    }

    /**
     * 
     * @param subHeading short title
     * @param body everything between title and the end
     * @param sHelpHeading name of the module to call
     * @return true/false result of the making of the html
     */
    public boolean Make(String subHeading,myText body, String sHelpHeading){
        // An empty body writes no file and returns false, and it leaves the picture list from the
        // previous call as it was.
        boolean bBack=false;
        if (! body.lines.isEmpty()){
            // Cleared here so that the list holds only the images referenced by this page.
            pictures.liste.clear();
            MakeHeader(subHeading,sHelpHeading);
            MakeBody(body);
            MakeEnd();               
            bBack=out.toFile(sFile);
        }
        return bBack;
    }
    
    private void MakeHeader(String subHeading, String sHeading){
        out.lines.clear();
        out.lines.addAll(Arrays.asList(Header));   
        // Closes the table cell and the tbody that the last Header entries leave open.
        String sLine = "<b><font size=\"1\">Grapholas&nbsp; $HEAD$</font></b><font size=\"1\">&nbsp; ($SUBHEAD$)</font><hr size=\"1\"></td></tr></tbody>";
        sLine=sLine.replace("$HEAD$",sHeading);
        sLine=sLine.replace("$SUBHEAD$",subHeading);
        out.lines.add(sLine);   
    }    
    
    private void MakeBody(myText body){
        for (String s : body.lines){
            out.lines.add(HTMLFormat(s));         
        }
    }
    
    
    private void MakeEnd(){
        out.lines.add("</body></html>");
    }
    
    private String HTMLFormat(String sIn){
        // Markers are tested in this order and only as prefixes, but replace removes every
        // occurrence of the marker anywhere in the line.
        if (sIn.startsWith("$TITLE$")){
            sIn=sIn.replace("$TITLE$", "");
            return "<p><span class=\"title\">"+sIn+"</span></p>";
        }
        if (sIn.startsWith("$PICTURE$")){
            sIn=sIn.replace("$PICTURE$", "");
            // The stored name is trimmed while the src attribute keeps the raw text: "$PICTURE$
            // logo.png" stores "logo.png" but emits src=" logo.png".
            pictures.liste.add(sIn.trim());
            return "<a><img src=\""+sIn+"\" align=\"top\" border=\"0\"></a>";
        }
        if (sIn.startsWith("$HEADING$")){
            sIn=sIn.replace("$HEADING$", "");
            return "<b>"+sIn+"</b>";
        }        
        if (sIn.startsWith("$LIST$")){
            sIn=sIn.replace("$LIST$", "");
            return "<blockquote><ul><li>"+sIn+"</li></ul></blockquote>";
        }           
        // normal text
        if (sIn.equals(""))sIn="<br>";
        // A blank input line becomes "<p><br></p>", which shows as a visible empty paragraph.
        return "<p>"+sIn+"</p>";
    }
    
    private void ExtractFromJar(String filename, String OutDir) {
        InputStream link;
        // OutDir is joined to the name with no separator, so it must end with one; the resource is
        // looked up relative to this class's package unless the name starts with '/'.
        File Out = new File(OutDir + filename);
        link = getClass().getResourceAsStream(filename);
        // A missing resource is skipped without notice, and a copy failure is only logged.
        if (link != null) {
            try {
                Files.copy(link, Out.toPath(),StandardCopyOption.REPLACE_EXISTING);               
            } catch (IOException ex) {
                Logger.getLogger(HTMLHelp.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }    
    
    
    /**
     * Fixed page prefix written before every heading line; the stylesheet is referenced by a
     * relative path, so it has to sit beside the output file.
     */
    String[] Header=new String[]{
"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">",
"<html><head>",
"<class =\"link\"></class>",
"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">",
"<meta name=\"Author\" content=\"JDO\">",
"<title>Esko</title>",
"<base target=\"_self\">",
"<link href=\"stylesheet.css\" rel=\"stylesheet\" type=\"text/css\">",
"</head>",
"<body><tbody><tr><td>",
"<a href=\"http://www.vendor.example\" target=\"_parent\"><img src=\"company.jpg\" alt=\"Go to the Esko Website\" align=\"top\" border=\"0\"></a>",
"<div style=\"text-align: right;\"><a href=\"http://help.vendor.example/\" target=\"_blank\">Online Help</a></div>",
"</td></tr>",
"<tr><td><hr size=\"1\">"
    };
}
