package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.base.stack.FixSizedStack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Helper class for debugging that implements a PropertyChangeListener and can
 * log the change of properties internally.
 *
 */
public class DebugPropertyChangeLogger extends LogBase implements PropertyChangeListener {

    private FixSizedStack<DebugPropertyChangeLog> stack;
    private LogLevel level;

    /**
     * @param stackSize
     *            how many entries will this logger hold.
     * @param level
     *            if != null this logger will log changes in the log area. If
     *            null then just on stack.
     */
    public DebugPropertyChangeLogger(int stackSize, LogLevel level) {
        stack = new FixSizedStack<DebugPropertyChangeLog>(stackSize);
        this.level = level;
    }

    @Override
    public void propertyChange(PropertyChangeEvent changeEvent) {
        stack.add(new DebugPropertyChangeLog(changeEvent));
        if (level != null) {
            log(level, "Property change: " + changeEvent.getPropertyName()
            + " from:" + changeEvent.getOldValue() + " to:" + changeEvent.getNewValue());
        }

    }

    public FixSizedStack<DebugPropertyChangeLog> getEntrys() {
        return stack;
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

}
