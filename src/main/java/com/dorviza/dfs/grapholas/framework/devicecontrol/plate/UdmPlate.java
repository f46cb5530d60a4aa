package com.dorviza.dfs.grapholas.framework.devicecontrol.plate;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PlateFormats;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.PlateThickness;

/**
 * The plate object describes a plate used to image on a workstation. To support plates with a non standard size the UdmPlate contains also the size.
 *
 */
public class UdmPlate {
        
    /**
     * All three sentinels carry id 0, which PlateStage.isPlateLoaded reads as no plate, so a real
     * plate needs a non-zero id. They are shared instances, so setThickness on one changes it for
     * every holder.
     */
    public final static UdmPlate NOPLATE = new UdmPlate("NOPLATE", 0, PlateFormats.FORMATPARTIAL, new PlateThickness(0.0));
    public final static UdmPlate UNKNOWNPLATE = new UdmPlate("UNKNOWNPLATE", 0, PlateFormats.FORMATPARTIAL, new PlateThickness(0.0));
    public final static UdmPlate PLATEUNDEFINED = new UdmPlate("PLATEUNDEFINED", 0, PlateFormats.FORMATPARTIAL, new PlateThickness(0.0));

    private final String name; // name of the plate
    private final int id; // plate id
    private final Area2DI size; // plate size
    /**
     * Thickness is not final: it is the only field that can change after construction.
     */
    private PlateThickness thickness; // plate thickness

    /**
     * Allocates a Plate object with the specified size for media not part of the standard plate formats.
     *
     * @param name plate name
     * @param id id of the plate
     * @param size size of the plate
     * @param thickness plate thickness
     */
    public UdmPlate(String name, int id, Area2DI size, PlateThickness thickness) {
        this.name = name;
        this.id = id;
        this.size = size;
        this.thickness = thickness;
    }

    /**
     * Allocates a Plate object for plates defined in the standard plate formats.
     *
     * @param name plate name
     * @param id id of the plate
     * @param plateFormat found in the standard plate formats
     * @param thickness plate thickness
     */
    public UdmPlate(String name, int id, PlateFormats plateFormat, PlateThickness thickness) {
        this.name = name;
        this.id = id;
        // The size is taken from the format here. Later calls derive the format back from this
        // size rather than storing it.
        this.size = plateFormat.getSize();
        this.thickness = thickness;
    }
    
    /**
     * Returns the thickness of the plate
     * @return thickness
     */
    public PlateThickness getThickness() {
        return thickness;
    }

    /**
     * Set the thickness of the plate
     * @param thickness plate thickness
     */
    public void setThickness(PlateThickness thickness) {
        this.thickness = thickness;
    }

    /**
     * 
     * @return returns the plate name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the plate unique id.
     *
     * @return plate id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the standard plate format. Returns PlateFormats.FORMATPARTIAL for plate sizes which are not part of the standard plate formats.
     *
     * @return the standard plate format or FORMATPARTIAL
     */
    public PlateFormats getPlateFormat() {
        return PlateFormats.getFormat((size));
    }

    /**
     * Returns true only if the plate size corresponds to one of the standard plate formats.
     *
     * @return true if the plate corresponds to one of the standard plate formats, otherwise false.
     */
    public boolean isFullPlate() {
        // A plate counts as full whenever its size maps to any format other than FORMATPARTIAL,
        // whichever constructor built it.
        if (PlateFormats.getFormat(size) != PlateFormats.FORMATPARTIAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the plate size. for plates which are standard format plates the size of the standard plate format is returned.
     *
     * @return size of the plate
     */
    public Area2DI getSize() {
        if (isFullPlate()) {
            return getPlateFormat().getSize();
        } else {
            return size;
        }
    }
    
}
