/*
 * Keeps plate stages in a model list tagged PLATESTAGE and finds one by id value or by name,
 * returning the first match in list order or null.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;

public class PlateStageList extends ModelList<PlateStage> {
    
    public PlateStageList() {
        super(UdmModelDataType.PLATESTAGE);
    }
    
    public PlateStage findStage(UniqueID id) {
        for(PlateStage ps:list) {
            if(ps.getId().getId()==id.getId()) {
                return ps;
            }
        }
        return null;
    }
    
    
    public PlateStage findStage(String name) {
        for(PlateStage ps:list) {
            // Names match ignoring case, so "Stage1" and "STAGE1" find the same stage.
            if(ps.getName().equalsIgnoreCase(name)) {
                return ps;
            }
        }
        return null;
    }

}
