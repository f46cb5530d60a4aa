package com.dorviza.dfs.grapholas.Gui.io;

/**
 * <h2>Description</h2>
 * The error numbers for PlateID and ScreenID functionality<br>
 * The messagebox IDs are defined here, and ignored in the BSL-Language file
 *
 */
public enum PidScreenErrors {
	/**
	 * Callers branch on errNo, not on ordinal(). NOLICENSE is 12 even though it is declared last.
	 */
	NOERROR(0, "No error"),
	LENHEADDERNOTACCABLE(1, "Headder of lenfile not acessable."),
	SCREENHEADDERNOTACCABLE(2, "Headder of screenfile not acessable."),
	EXCEPTIONONEXECUTION(3, "Exception during execution"),
	RESOLUTIONMISMATCH(4, "Resolution mismatch."),
	SCREENINGFAILED(5, "Screening failed in bitblt."),
	MAKROCREATIONFAILED(6, "Creating makro cell failed in bitblt."),
	MAKROHEADDERNOTACCABLE(7, "Headder of makro cell not acessable."),
	ILLEGALFILE(8, "Headder of makro cell not acessable."),
	FILTERFAILED(9, "Wrong file type."),
	AREACLIPFAILED(10, "Not possible to cut out an area out of the image."),
	COMBINEPIDSFAILED(11, "Not possible to combine Plate ID with Image."),
	NOSCREENFILE(2, "There was no screenfile found!"),
	NOLICENSE(12, "PlatePatcher Plate ID license not found.");

	/**
	 * Messages are fixed English texts, not taken from the language file.
	 */
	private int errNo;

	private String message;

	/**
	 *@param errNo - error number of the Error
	 *@param message - name to show a desctiptive error text
	 */
	PidScreenErrors(int errNo, String message)
	{
		this.errNo = errNo;
		this.message = message;
	}

	/**
	 * @return the errNo (for case)
	 */
	public int getErrNo()
	{
		return errNo;
	}

	/**
	 * @return the message
	 */
	public String getErrorMessage()
	{
		return message;
	}
}
