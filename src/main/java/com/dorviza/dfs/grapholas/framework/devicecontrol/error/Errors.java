/*
 * Catalog of device error kinds, each pairing a numeric code and message with a suggested remedy.
 * getUdmError and getDeviceError turn a kind into an error object; a fresh UdmError is built on
 * every call, so extra info appended to one result never reaches another.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.error;

public enum Errors {
    UNKNOWN_ERROR(1, "Unknown Error. Systenw ent into error state, but no error desccription was left!", UdmErrorSolution.MANUALINTERVENT),
    SM_TIMEOUT(2, "State machine had a timeout!", UdmErrorSolution.RETRY),
    UNKNOWNTYPE(3, "Unknown machine type or not set!", UdmErrorSolution.RETRY),
    PREPAREJOBERR(4, "Error on prepare job",UdmErrorSolution.RETRY),
    RUNJOBERR(5, "Error on run job", UdmErrorSolution.RETRY),
    FINISHJOBERR(6, "Error on job finish",UdmErrorSolution.RETRY),
    BASEJOBERR(7, "Error on job. Base Job is not implmented", UdmErrorSolution.ABORT),
    WRONGJOBTYPE(8, "Job cannot be run on this kind of device", UdmErrorSolution.ABORT),
    WRONGSTATE(9, "Job cannot be run in this state", UdmErrorSolution.ABORT),
    WRONGCOMMANDTYPE(10, "Command cannot be run",UdmErrorSolution.ABORT),
    ADDJOBERR(11, "Job could not be added to Job List", UdmErrorSolution.ABORT),
    NOTIMPLEMENTED(12, "Function/command is not implemented", UdmErrorSolution.ABORT),
    REMOVEJOBERR(13, "Could not remove job from list", UdmErrorSolution.RETRY),
    CANNOTSETERROR(14, "Cannot set the error", UdmErrorSolution.ABORT),
    NOTALLOWED(15, "Not allowed", UdmErrorSolution.ABORT),
    NOCHANGEERR(16, "No change", UdmErrorSolution.ABORT),
    MAXALLOWEDCTRLSREACHED(17, "Max # allowed controllers reached", UdmErrorSolution.ABORT),
    CANNOTSETVAR(18, "Unable to set var", UdmErrorSolution.ABORT),
    OBJECTISNULL(19, "Object tried to access is NULL", UdmErrorSolution.ABORT),
    UNKNOWNPLATESTAGE(20, "PlateStage not found!", UdmErrorSolution.ABORT),
    UNABLE2UPDATE(21, "Cannot update object.", UdmErrorSolution.ABORT),

    /**
     * Codes are grouped in ranges: general errors count up from 1, and the blocks starting at 100,
     * 200, 500 and 1000 match the offset constants below; declaration order does not follow code
     * order.
     */
    TXQUEUEISFULL(200, "TX Queue is full", UdmErrorSolution.RETRY),
    TXUNABLE(201, "Could not send message",UdmErrorSolution.RETRY),
    NOTCONNECTEDERR (202, "Not Connected", UdmErrorSolution.ABORT),
    CORE_ONERROR(100, "Core is on Error", UdmErrorSolution.RETRY),
    UNEXPECTEDSTATE(101, "State is unexpected at this moment", UdmErrorSolution.ABORT),
    SERVER_WRONGJOBTYPE(500, "Job type is wrong for machine", UdmErrorSolution.RETRY),
    DBGSRV_INVOKEFAILED(1000, "Invoke did not work", UdmErrorSolution.RETRY);

    /**
     * Start of each code range; the entries above use literal codes, so these constants play no
     * part in assigning them.
     */
    public static final int CoreOffset = 100;
    public static final int CommOffset  = 200;
    public static final int ServerOffset = 500;
    public static final int DebugServerOffset = 1000;

    /**
     * Boxed Integer but always set from an int, so unboxing in getErrorCode cannot meet null.
     */
    private Integer errorCode;
    private String errorMessage;
    private UdmErrorSolution errorSolution;

    Errors(int code, String mesg, UdmErrorSolution solution) {
        this.errorMessage = mesg;
        this.errorCode = code;
        this.errorSolution = solution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public UdmErrorSolution getErrorSolution() {return errorSolution; }

    /**
     * addInfo becomes the error's additional info; e.g. MAXALLOWEDCTRLSREACHED.getUdmError(text)
     * yields code 17, its message, ABORT and that text.
     */
    public UdmError getUdmError(String addInfo) {
        return new UdmError(errorCode, errorMessage, errorSolution, addInfo);
    }

    public UdmError getUdmError() {
        return getUdmError("");
    }

    /**
     * Carries only code and message; the remedy is dropped.
     */
    public DeviceErrorBase getDeviceError() {
        return new DeviceErrorBase(errorCode, errorMessage);
    }
}
