package com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver;

import com.dorviza.dfs.grapholas.framework.base.Validateable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.ServerSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineSettings;

/**
 * The Class UdmServerSettings.
 */
public class UdmServerSettings extends ServerSettings implements Validateable
{
    
    /**
     * Defaults: broadcast model updates on, control permission on, automatic adding of control
     * permission on, and one control permission.
     */
    private static final boolean DEFAULTBROADCASTMODELUPDATES = true;
    
    private static final boolean DEFAULTAUTOADDCONTROLPERMISSION = true;
    
    private static final boolean DEFAULTENABLECONTROLPERMISSION = true;
    
    private static final int DEFAULTCONTROLPERMISSIONCOUNT = 1;
    
    private StateMachineSettings smSets;
    
    private boolean broadCastModelUpdates;
    
    private boolean enableControlPermission;
    
    private boolean enableAutoAddControlPermission;
    
    private int maxControlPermissions;
    
    /**
     * Instantiates a new udm server settings.
     * 
     * @param port
     *            the port
     * @param brdCastMdlUpdate
     *            should the server broadcast model updates to connected clients?
     * @param smSet
     *            the sm set
     */
    public UdmServerSettings(int port, boolean brdCastMdlUpdate, StateMachineSettings smSet)
    {
        // The caller supplies only the port, the broadcast flag and the state machine settings.
        // All control permission fields start at their defaults.
        super(port);
        this.smSets = smSet;
        this.broadCastModelUpdates = brdCastMdlUpdate;
        this.enableControlPermission = DEFAULTENABLECONTROLPERMISSION;
        this.maxControlPermissions = DEFAULTCONTROLPERMISSIONCOUNT;
        this.enableAutoAddControlPermission = DEFAULTAUTOADDCONTROLPERMISSION;
    }
    
    /**
     * Instantiates a new UDM server settings with the default statemachine settings,
     * default with broadcast UdmModelUpdates
     * 
     * @param port
     *            the port
     */
    public UdmServerSettings(int port)
    {
        // Port-only form: broadcasting is on and a new StateMachineSettings is used.
        this(port, DEFAULTBROADCASTMODELUPDATES, new StateMachineSettings());
    }
    
    /**
     * Gets the control permission enabled?
     * 
     * @return true, control permission mod is on otherwise
     *         not
     */
    public boolean isEnableControlPermission()
    {
        return enableControlPermission;
    }
    
    /**
     * Sets the control permission.
     * 
     * @param val
     *            the new control permission
     */
    public void setEnableControlPermission(boolean val)
    {
        this.enableControlPermission = val;
    }
    
    /**
     * @return the smSets
     */
    public StateMachineSettings getSmSets()
    {
        return smSets;
    }
    
    /**
     * @param smSets
     *            the smSets to set
     */
    public void setSmSets(StateMachineSettings smSets)
    {
        this.smSets = smSets;
    }
    
    /**
     * @return the broadCastModelUpdates
     */
    public boolean isBroadCastModelUpdates()
    {
        return broadCastModelUpdates;
    }

    /**
     * @param broadCastModelUpdates
     *            the broadCastModelUpdates to set
     */
    public void setBroadCastModelUpdates(boolean broadCastModelUpdates)
    {
        this.broadCastModelUpdates = broadCastModelUpdates;
    }
    
    /**
     * @return the enableAutoAddControlPermission
     */
    public boolean isEnableAutoAddControlPermission()
    {
        return enableAutoAddControlPermission;
    }
    
    /**
     * @param enableAutoAddControlPermission
     *            the enableAutoAddControlPermission to set
     */
    public void setEnableAutoAddControlPermission(boolean enableAutoAddControlPermission)
    {
        this.enableAutoAddControlPermission = enableAutoAddControlPermission;
    }
    
    /**
     * @return the maxControlPermissions
     */
    public int getMaxControlPermissions()
    {
        return maxControlPermissions;
    }
    
    /**
     * @param maxControlPermissions
     *            the maxControlPermissions to set
     */
    public void setMaxControlPermissions(int maxControlPermissions)
    {
        // Not checked here. A negative value is caught only by isValid.
        this.maxControlPermissions = maxControlPermissions;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see com.dorviza.dfs.grapholas.framework.base.Validateable#isValid()
     */
    @Override
    public boolean isValid()
    {
        // "&=" does not short-circuit, so every check runs even after one has failed. Zero
        // permissions are valid and negative ones are not.
        boolean res = super.isValid();
        try
        {
            res &= smSets.isValid();
            res &= maxControlPermissions >= 0;
        }
        catch (Exception e)
        {
            logERROR("invalid settings!", e);
            res = false;
        }
        return res;
    }
    
}
