/*
 * Page model for the debug server pages, titled "DebugServer", that adds two values to the
 * navigation, debugger and settings held by its base: the container currently being inspected and
 * the member list shown for it. Request handlers set both values before the template is merged,
 * and the template reads them back through the getters.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainerList;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;

public class DebugPageModel extends DebugsSrvPageModelBase
{
    private static final String TITLE = "DebugServer";
    
    public DebugPageModel(Debugger debugger, HtmlPageSettings htmlSets)
    {
        super(TITLE,debugger,htmlSets);
    }

    private DebuggerContainer actualObject;
    private DebuggerContainerList objectList;

    /**
     * Accessors lock on this model, so a value set by one thread is visible to another that reads
     * it through these getters.
     */
    public synchronized DebuggerContainer getActualObject()
    {
        return actualObject;
    }

    public synchronized void setActualObject(DebuggerContainer actualObject)
    {
        this.actualObject = actualObject;
    }

    public synchronized DebuggerContainerList getObjectList()
    {
        return objectList;
    }

    public synchronized void setObjectList(DebuggerContainerList objectList)
    {
        this.objectList = objectList;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(DebugPageModel.class.getSimpleName()).append(" [actualObject=");
        builder.append(actualObject);
        builder.append(", objectList=");
        builder.append(objectList);
        builder.append("]");
        return builder.toString();
    }
    
    
}
