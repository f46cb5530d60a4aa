package com.dorviza.dfs.grapholas.framework.debug;

import java.beans.PropertyChangeEvent;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Helper class for debugging to write a property change log with the most
 * important data like time, prop-Name, etc.
 *
 */
public class DebugPropertyChangeLog {

    private final LocalDateTime dt;
    private final PropertyChangeEvent changeEvent;

    public DebugPropertyChangeLog(PropertyChangeEvent changeEvent) {
        dt = LocalDateTime.now();
        this.changeEvent = changeEvent;
    }

    /**
     * @return date and time where the property had been changed.
     */
    public LocalDateTime getDateTime() {
        return dt;
    }

    /**
     * @return String of date-time with format HH:mm:ss.SSS.
     */
    public String getDTString() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
        return dt.format(formatter);
    }

    public String getChangedPropertyName() {
        return changeEvent.getPropertyName();
    }

    public Object getOldValue() {
        return changeEvent.getOldValue();
    }

    public Object getNewValue() {
        return changeEvent.getNewValue();
    }

    public Object getSource() {
        return changeEvent.getSource();
    }

}
