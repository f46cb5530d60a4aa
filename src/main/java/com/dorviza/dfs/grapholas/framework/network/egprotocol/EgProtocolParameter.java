package com.dorviza.dfs.grapholas.framework.network.egprotocol;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Protocol object which handles messages with parameter keys..
 * 
 */
public class EgProtocolParameter extends EgProtocolBase {

    // ==========================================================================
    // SETTINGS
    // ==========================================================================
    /** Seperator-String between key and value. */
    public static final String KEYVALSEPARATOR = "=";

    /** Seperator-String between key/val pairs. */
    public static final String KEYVALPAIRSEPARATOR = " ";

    // ==========================================================================
    // MEMBERS
    // ==========================================================================
    /** Key-Value-Pairs (String/String) */
    private HashMap<String, String> keys;

    // ==========================================================================
    // CONSTRUCTORS
    // ==========================================================================
    public EgProtocolParameter(int cmd) {
        super(cmd);
        // Starts empty so pairs can be added at once. getKeyValue tolerates a map set to null by
        // setKeys; the other methods do not.
        keys = new HashMap<String, String>();
    }


    // ==========================================================================
    // GETTER & SETTERS
    // ==========================================================================
    public HashMap<String, String> getKeys() {
        // Returns the live map, so changes through it change the message.
        return keys;
    }

    public void setKeys(HashMap<String, String> keys) {
        this.keys = keys;
    }

    public void addKeys(HashMap<String, String> keys) {
        this.keys.putAll(keys);
    }

    // ==========================================================================
    // METHODS
    // ==========================================================================
    /**
     * Adds a new key/val pair into the message.
     */
    public void addPair(String key, String value) {
        this.keys.put(key, value);
    }

    public void addPair(String key, int value) {
        // Numbers and booleans are stored as text, e.g. 5 gives "5", 1.5 gives "1.5", true gives
        // "true".
        this.addPair(key, "" + value);
    }

    public void addPair(String key, double value) {
        this.addPair(key, "" + value);
    }

    public void addPair(String key, boolean value) {
        this.addPair(key, "" + value);
    }

    public int getKeyValueInt(String key) {
        // An absent key yields "", which Integer.valueOf and Double.valueOf reject with
        // NumberFormatException; Boolean.valueOf turns it into false.
        String value = getKeyValue(key);
        return Integer.valueOf(value);
    }

    public boolean getKeyValueBool(String key) {
        String value = getKeyValue(key);
        return Boolean.valueOf(value);
    }

    public double getKeyValueDouble(String key) {
        String value = getKeyValue(key);
        return Double.valueOf(value);
    }

    /**
     * Method which returns the trimmed value for a given key; the key is
     * compared ignoring case. Example: Key:TEST Value:5 Key:xtest Value:a
     * get( "TEST" ); returns "5" as string. Returns an empty string if the key
     * is not found.
     */
    public String getKeyValue(String key) {
        // HashMap order is undefined, so when two keys differ only in case, which one wins is not
        // fixed.
        String back = "";
        if (this.keys != null && this.keys.size() > 0) {
            for (Map.Entry<String, String> entry : keys.entrySet()) {
                String k = entry.getKey();
                String value = entry.getValue();
                if (k.equalsIgnoreCase(key)) {
                    back = value.trim();
                    break;
                }
            }
        }
        return back;
    }

    /**
     * Converts the object with all keys, vals to string.
     * 
     * @throws Exception
     */
    public String getParametersAsStr() throws Exception {
        try {
            String protStr = "";
            for (Map.Entry<String, String> entry : keys.entrySet()) {
                String key = entry.getKey();
                String valStr = entry.getValue();
                // Values are URL-encoded so spaces and '=' in them cannot clash with the
                // separators; keys are written as they are. Example: key A with value "x y" gives
                // "A=x+y".
                valStr = URLEncoder.encode(valStr, "UTF-8");
                protStr += key + KEYVALSEPARATOR + valStr + KEYVALPAIRSEPARATOR;
            }
            // trim drops the trailing pair separator; an empty map gives "". Pair order follows
            // HashMap iteration.
            return protStr.trim();
        } catch (Exception e) {
            logDEBUG("Could not convert message object to string.", e);
            throw e;
        }
    }

    public static EgProtocolParameter getProtocolFromString(String protMesg) throws InvalidStringException {
        // The first three characters must parse as an integer, e.g. "120 A=1"; shorter or
        // non-numeric input throws a runtime exception, not InvalidStringException.
        Integer codeNumber = Integer.valueOf(protMesg.substring(0, 3));
        EgProtocolParameter res = new EgProtocolParameter(codeNumber);
        res.addKeys(findKeys(protMesg));
        return res;
    }


    /**
     * Method which finds all keys inside a message protocol. The values will be
     * decoded!!!
     */
    private static HashMap<String, String> findKeys(String line) throws InvalidStringException {
        HashMap<String, String> res = new HashMap<String, String>();
        // Tokens of three characters or fewer are skipped, which drops the leading command code; a
        // pair needs at least four characters, e.g. "AB=1".
        String[] params = line.split("\\s+");
        // Any failure in a token, such as a missing '=' or a bad escape, rejects the whole line as
        // InvalidStringException.
        try {
            for (String param : params) {
                if (param.length() > 3) {
                    String[] pair = param.split(KEYVALSEPARATOR, -1);

                    // Decode params
                    pair[1] = URLDecoder.decode(pair[1], "UTF-8");
                    res.put(pair[0].trim(), pair[1].trim());
                }
            }
        }
        catch (Exception e) {
            staticLog(LogBase.LogLevel.DEBUG, "Could not convert message params to key/val pairs: " + line, e, EgProtocolParameter.class);
            throw new InvalidStringException(line);
        }

        return res;
    }

    // ==========================================================================
    // OVERRIDDEN METHODS
    // ==========================================================================
    /**
     * Converts object into a string... so to send via Messagehandler.
     * 
     * @return String command.null Error occured during converting
     */
    @Override
    public String toProtocol() {
        try {
            // Swapping the terminator for the pair separator keeps the parameters on the same
            // line, e.g. "120 A=1 B=2\r\n".
            String cmdCode = super.toProtocol().replace(CMDENDSIGN, KEYVALPAIRSEPARATOR);
            return cmdCode + this.getParametersAsStr() + EgProtocolBase.CMDENDSIGN;
        } catch (Exception e) {
            logDEBUG("Could not convert key/val pairs to messsage!", e);
        }
        // null means the parameters could not be encoded; callers must check for it.
        return null;
    }
}
