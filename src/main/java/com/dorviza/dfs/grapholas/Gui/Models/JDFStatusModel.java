/*
 * Holds the editable models for a plate-name text field and a thickness dimension field, each
 * labelled with localized text from the shared environment object. Each array slot is addressed
 * through an index constant, so each size constant must stay above its index constants.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.DTree.CTree;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;

public class JDFStatusModel
{
    public final int PLATENAME = 0;
    public final int tMax = 1;

    public final int THICKNESS = 0;
    public final int dMax = 1;
    public DimensionModel dm[];
    public TextInputModel tim[];
    public EnvironmentObject evo;
    
    public CTree jsp=null; 

    public JDFStatusModel(EnvironmentObject evo)
    {
        this.evo=evo;
        
        tim=new TextInputModel[tMax];
        tim[PLATENAME]=new TextInputModel("Empty String",evo.blang.getText(150));
        
        dm=new DimensionModel[dMax];
        // Thickness starts at 0 and ranges up to 3000. The boolean argument is true only when the
        // configured unit is "mm", ignoring case.
        dm[THICKNESS]=new DimensionModel(0,0,3000,(evo.def.unit.equalsIgnoreCase("mm")),evo.def.Displaydigits,
                         evo.def.Post,evo.blang.getText(142),evo.def.unit);
        dm[THICKNESS].setToolTipText(evo.blang.getHelp(94));

    }
}
