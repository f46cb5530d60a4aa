package com.dorviza.dfs.grapholas.JDF;

/**
 * Contains parameters which are returned in GetJobTicket returning
 */
public class CDIDParameters
{
    /** Specifies the media type: paper, newsprint, board, digital, mailing, foil, aluminium, silicium, other */
    public static String MEDIATYPE = "MediaType";
    /** Gives the plate technology of a plate */
    public static String PLATETECHNOLOGY = "PlateTechnology";
    /** The name or id of the manufacturer of the plate */
    public static String MANUFACTERER = "Manufacterer";
    /** The attribute Brand identifies the brand of the plate */
    public static String BRAND = "Brand";
    /** The attribute BatchID identifies the production order or a batch of the plate, impression cylinder , etc...*/
    public static String BATCHID = "BatchID";
    /** The thickness of the plate, impression cylinder , etc...Number and unit, example 3,20mm */
    public static String THICKNESS = "Thickness";
    /** The thickness of the relief, example 1,50mm */
    public static String RELIEFTHICKNESS = "ReliefThickness";
    /** specifies the overall width and height (e.g. 400 500mm)  or length and circumference (e.g. 800 420mm) */
    public static String DIMENSION = "Dimension";
    /** Represents the shape of the interlock between the plates, impression cylinder , etc...*/
    public static String SLEEVEINTERLOCK = "SleeveInterlock";
    /** Is a JDF job Id */
    public static String PLATEJOBID = "CDI_PlateJobId";
    /** The used area of the current plate in the job of JDFJobId*/
    public static String PLATEUSEDAREA = "CDI_PlateUsedArea";
    /**  The used area of all the plates produced up till now, cumulative for one plate , if these number are availlable */
    public static String PLATETOTALUSEDAREA = "CDI_PlateTotalUsed";
    /** The total area of the plate  */
    public static String PLATETOTALAREA = "CDI_PlateTotalArea";
    /** The exposure time of the current plate*/
    public static String PLATEEXPOSINGTIME = "CDI_PlateExposingTime";
    /**  (Amount of ) energy of the current plate*/
    public static String PLATEENERGY = "CDI_PlateEnery";
    /** If existing, amount of time a plate was exposed to chemical washing*/
    public static String MODIFIED = "CDI_Modified";
    /** list of the used operations */
    public static String OPERATIONS = "CDI_Operations";
    /** The resolution expressed as (e.g. "2400 1270") */
    public static String RESOLUTION = "CDI_Resolution";
    /** The plate dimensions (e.g. "420 400") */
    public static String PLATEDIMENSION = "CDI_Dimension";
    /** a description of the platejob */
    public static String JOBNAME = "CDI_Jobname";
    /** a description of the prepress Ink */
    public static String INK = "CDI_Ink";
    
    /**
     * Separator characters are kept as int code points, the same form the splitting helpers take
     * elsewhere, where a blank is passed as 32. The '&' character separates pairs.
     */
    public static int pairsepchar=(int)'&';
    /**
     * The ',' character separates the items of an enumeration. Both fields are public, static and
     * not final, so one assignment changes the separator for every user of this class.
     */
    public static int enumerationsepchar=(int)',';
}
