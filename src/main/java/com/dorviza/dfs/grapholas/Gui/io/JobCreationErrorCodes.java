/*
 * Lists the outcomes of job creation, each pairing a numeric code with an English message.
 * NOERROR, code 0, stands for success, and WARNING, code 71, carries only the word Warning. The
 * other constants name failures such as output errors, missing files, user abort and parameters
 * that must be larger than zero.
 */
package com.dorviza.dfs.grapholas.Gui.io;

/**
 * The codes are all distinct but not sorted, so ordinal and compareTo follow declaration order
 * rather than errNo.
 */
public enum JobCreationErrorCodes 
{
    NOERROR(0, "NOERROR"),
    CUTFILEOUTPUTFAILED(739, "Acm file output not possible"),
    NOCUTFILESCREATED(816, "NO CUT FILES CREATED"),
    USERABORT(283, "User aborted job"),
    NOCROPFILEFOUND(237, " no cropfiles found"),
    NOLABELOBJECT(785, "No label object found"),
    ERRORCREATINGLABEL(238, "Error when generating the label file. LenFonts are possibly missing."),
    ERRORCREATINGINSCRIPTION(239, "Error with producing the inscription for the register labels."),
    DOUBLEJOBNAME(69, "One Input file has the same name as the resulting Job !"),
    NOBEAMFOUND(966, "No valid beam found"),
    CONTROLFILECREATIONFAILED(275, "Error creating the Machine Control file."),
    NORESULTCREATED(111, "The resulting picture cannot be created!"), 
    PLATEIDFAILED(113,"Plate Id could not be applied"),
    WRONGPATCHPOSITION(112,"Patch position is wrong."),
    UNKNOWNDRUM(440,"It is not possible to select the drum which is stored with this job"),
    WARNING (71,"Warning"), 
    UNKNOWNPLATE(101, "Plate is unknown"),
    WRONGSPEED(62, "The engraving speed has to be larger than zero !"),
    WRONGCIRCUMFERENCE(64, "The circumference has to be larger than zero !"),
    WRONGLASERPOWER(63, "The laser power has to be larger than zero !"),
    WRONGADVANCE(65, "The across advance has to be larger than zero !"), 
    WRONGIMAGEWIDTH(66, "The resulting image width has to be larger than zero !"),
    WRONGIMAGEHEIGHT(67, "The resulting image height has to be larger than zero !"), 
    ILLEGALIMAGEHEIGHT(68, "The resulting image height has to be less than the circumference !"),
    SEAMLESSERROR(91, "This will not be a seamless engraving ! Check parameters."),
    INVALIDSLEEVEOPTION(158, "Invalid sleeve option, plate height is unequal to circumference. ");
    
    /**
     * Both values are fixed per constant. getErrorMessage returns the text exactly as written,
     * including the leading space of NOCROPFILEFOUND and the trailing one of INVALIDSLEEVEOPTION.
     */
    private int errNo;
    private String message; 
    
    JobCreationErrorCodes(int errNo, String message)
    {
	this.errNo = errNo;
	this.message = message;
    }

    public int getErrNo()
    {
        return errNo;
    }

    public String getErrorMessage()
    {
        return message;
    }
}
