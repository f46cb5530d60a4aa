package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Page model which contains additional datafields to be set after an identifier string. Useful
 * when designing values to be catched easily in the template engine
 *
 */
public class SpecialPageModel extends DebugPageModel
{
    private Map<String, Object> objUri = new HashMap<>();
    
    public SpecialPageModel(Debugger debugger, HtmlPageSettings sets)
    {
        super(debugger, sets);
    }
    
    public void addPagObject(String name, Object obj)
    {
        objUri.put(name, obj);
        
    }
    
    public Object getPagObject(String name)
    {
        return objUri.get(name);
        
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(SpecialPageModel.class.getSimpleName()).append(" [objUri=");
        builder.append(objUri);
        builder.append("]");
        return builder.toString();
    }
}
