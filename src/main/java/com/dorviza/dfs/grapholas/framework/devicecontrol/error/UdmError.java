/*
 * Error value that adds a suggested remedy and free-form extra info to a base code and text.
 * Callers test hasError rather than the code: plain instances always report an error, while the
 * shared NOERROR, SUCCESS, NOTCHANGED and UNDEFERR instances report none.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.error;

public class UdmError extends DeviceErrorBase {
    private UdmErrorSolution solution;
    private String additionalInfo;
    public static final UdmError NOERROR = new NoError ();

    /**
     * Same instance as NOERROR, so reference comparisons treat the two as one.
     */
    public static final UdmError SUCCESS = NOERROR;
    public static final UdmError NOTCHANGED = new NotChanged ();
    public static final UdmError UNDEFERR = new UndefError ();

    public UdmError(int code, String txt, UdmErrorSolution solution, String addInfo) {
        super(code, txt);
        this.solution = solution;
        this.additionalInfo = addInfo;
    }

    public UdmError(int code, String txt, UdmErrorSolution solution) {
        this(code, txt, solution, "");
    }

    public UdmError(DeviceErrorBase base, UdmErrorSolution solution) {
        super(base.code, base.txt);
        this.solution = solution;
        this.additionalInfo = "";
    }

    public UdmErrorSolution getSolution() {
        return solution;
    }

    /**
     * Only a remedy still UNDEFINED can be replaced; the result says whether it was.
     */
    public boolean overrideSolution(UdmErrorSolution sol) {
        if (solution == UdmErrorSolution.UNDEFINED) {
            solution = sol;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // e.g. extra info "x" with remedy ABORT gives the base text followed by "!Extra Info:x
        // (Solution:ABORT)".
        String res = super.toString();
        if (!additionalInfo.isEmpty()) {
            res += "!Extra Info:";
            res += additionalInfo;
        }
        res += " (Solution:"+solution.name()+")";
        return res;
    }

    /**
     * Appends in place; on one of the shared constants the change is seen by every holder.
     */
    public void addInfo(String info) {
        this.additionalInfo += info;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public boolean hasError() {
        return true;
    }

    /**
     * Code 0 and no error; NotChanged below also uses code 0, so only the instance tells them
     * apart.
     */
    private static class NoError extends UdmError {
        public NoError() {
            super(0,"NO ERROR!", UdmErrorSolution.RETRY);
        }

        @Override
        public boolean hasError() {
            return false;
        }
    }

    private static class NotChanged extends UdmError {
        public NotChanged() {
            super(0,"NOTCHANGED!", UdmErrorSolution.RETRY);
        }

        @Override
        public boolean hasError() {
            return false;
        }
    }


    private static class UndefError extends UdmError {
        public UndefError() {
            super(-1,"UNDEFINED ERROR!", UdmErrorSolution.RETRY);
        }

        @Override
        public boolean hasError() {
            return false;
        }
    }
}
