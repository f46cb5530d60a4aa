/*
 * Formats the current time as "yyyy-MM-dd HH:mm:ss", locking the shared formatter because
 * SimpleDateFormat instances are not thread-safe.
 */
package com.dorviza.dfs.grapholas.ViaNord.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logtool 
{
    public static final SimpleDateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getTimestamp()
    {
        Date date = new Date();
        synchronized (ISO8601)
        {
            return ISO8601.format(date);
        }
    }    
}
