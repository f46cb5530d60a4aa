package com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver;

import com.dorviza.dfs.grapholas.framework.network.Domain;

/**
 * The Class UdmServerBaseSettings.
 */
public class UdmServerBaseSettings
{
    
    /** The udm settings. */
    private UdmServerSettings udmSettings;
    
    /**
     * Where the core is reached. It is stored as given, with no check, and may be null.
     */
    private Domain coreUrl;
    
    /**
     * Instantiates a new udm server base settings.
     * 
     * @param udmSettings
     *            the udm settings
     * @param coreUrl
     *            the core url
     */
    public UdmServerBaseSettings(UdmServerSettings udmSettings, Domain coreUrl)
    {
        // Both values are kept as the references passed in, without validation.
        super();
        this.udmSettings = udmSettings;
        this.coreUrl = coreUrl;
    }
    
    /**
     * Gets the udm settings.
     * 
     * @return the udmSettings
     */
    public UdmServerSettings getUdmSettings()
    {
        return udmSettings;
    }
    
    /**
     * Sets the udm settings.
     * 
     * @param udmSettings
     *            the udmSettings to set
     */
    public void setUdmSettings(UdmServerSettings udmSettings)
    {
        this.udmSettings = udmSettings;
    }
    
    /**
     * Gets the core url.
     * 
     * @return the coreUrl
     */
    public Domain getCoreUrl()
    {
        return coreUrl;
    }
    
    /**
     * Sets the core url.
     * 
     * @param coreUrl
     *            the coreUrl to set
     */
    public void setCoreUrl(Domain coreUrl)
    {
        this.coreUrl = coreUrl;
    }
    
}
