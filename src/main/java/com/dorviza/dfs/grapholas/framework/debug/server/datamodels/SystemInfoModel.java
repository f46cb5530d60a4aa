/*
 * Read-only template model that reports memory, processor load, operating system data, the working
 * directory and the JVM system properties. It holds no state: every getter asks SystemInfo,
 * FilePathUtil or System again, so each template access or toString call reads current values.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.datamodels;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.egutil.FilePathUtil;
import com.dorviza.dfs.grapholas.framework.egutil.SystemInfo;

import java.util.Map;
import java.util.Properties;

public class SystemInfoModel
{

    public long getFreeMemory()
    {
        return SystemInfo.freeMemory();
    }

    public long getMaxMemory()
    {
        return SystemInfo.maxMemory();
    }

    public long getAllocatedMemory()
    {
        return SystemInfo.allocatedMemory();
    }

    public long getUsedMemory()
    {
        return SystemInfo.usedMemory();
    }

    public String getArchitecture()
    {
        return SystemInfo.OsArch();
    }

    public String getOS()
    {
        return SystemInfo.OSname();
    }

    public String getOSVersion()
    {
        return SystemInfo.OSversion();

    }
    
    /**
     * Returns a boxed Double, unlike the two processor load getters, which return primitives.
     */
    public Double getMemoryUsage()
    {
        return SystemInfo.usedMemoryPercent();
        
    }

    public double getProcessUsage()
    {
        return SystemInfo.getProcessorusageVM();
    }
    
    public double getSystemUsage()
    {
        return SystemInfo.getProcessorusageSystem();
        
    }

    public String getWorkingDir()
    {

        return FilePathUtil.getCurrentDir();
    }

    /**
     * Builds a snapshot of all system properties as "key=value" strings, for example
     * "os.name=Linux". The order follows the Properties entry set, which has no defined order.
     */
    public String[] getJvmProperties()
    {
        EgList<String> propStr = new EgList<>();
        Properties props = System.getProperties();
        for (Map.Entry<Object, Object> prop : props.entrySet())
        {
            propStr.add(prop.getKey() + "=" + prop.getValue());
        }
        // The array is sized to the list, so toArray fills it in place and returns it.
        return propStr.toArray(new String[propStr.size()]);
    }

    @Override
    public String toString()
    {
        // Calls every getter except getJvmProperties, so the text is a fresh sample of the live
        // values and leaves out the property list.
        StringBuilder builder = new StringBuilder();
        builder.append(SystemInfoModel.class.getSimpleName()).append(" [getFreeMemory()=");
        builder.append(getFreeMemory());
        builder.append(", getMaxMemory()=");
        builder.append(getMaxMemory());
        builder.append(", getAllocatedMemory()=");
        builder.append(getAllocatedMemory());
        builder.append(", getUsedMemory()=");
        builder.append(getUsedMemory());
        builder.append(", getArchitecture()=");
        builder.append(getArchitecture());
        builder.append(", getOS()=");
        builder.append(getOS());
        builder.append(", getOSVersion()=");
        builder.append(getOSVersion());
        builder.append(", getMemoryUsage()=");
        builder.append(getMemoryUsage());
        builder.append(", getProcessUsage()=");
        builder.append(getProcessUsage());
        builder.append(", getSystemUsage()=");
        builder.append(getSystemUsage());
        builder.append(", getWorkingDir()=");
        builder.append(getWorkingDir());
        builder.append("]");
        return builder.toString();
    }
}
