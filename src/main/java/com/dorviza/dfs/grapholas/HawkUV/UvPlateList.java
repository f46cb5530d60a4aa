/*
 * Keeps plate elements in a Vector and looks them up by name. Names are compared after
 * URL-decoding both sides as UTF-8, ignoring case. A separate default element is returned for
 * names not in the list.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class UvPlateList extends Vector<UvPlateElement> {

    UvPlateElement def_pe = null;

    public UvPlateElement getElement(int inx) {
        if (inx >= this.size() || inx<0) {
            return null;
        }
        return elementAt(inx);
    }

    public boolean isInPlates(UvPlateElement pe) {
        int i = indexOf(pe.name);
        return i >= 0;
    }

    public int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        // The first match wins. "My%20Plate" and "my plate" both match an entry named "My Plate".
        // An entry whose name fails to decode is skipped.
        for (int z = 0; z < size(); z++) {
            UvPlateElement pe = elementAt(z);
            try {
                String peName = URLDecoder.decode(pe.name, "UTF-8");
                String cName = URLDecoder.decode(name, "UTF-8");
                if (!peName.equalsIgnoreCase(cName)) {
                    continue;
                }
                return z;
            } catch (Exception ex) {
            }
        }
        return -1;
    }

    public UvPlateElement elementAt(String name) {
        int z = indexOf(name);
        if (z < 0) {
            // Falls back to the default element, which is null until setDefaultElement is called.
            return def_pe;
        }
        return elementAt(z);
    }

    /**
     * The default element is not added to the list itself.
     */
    public void setDefaultElement(String name) {
        def_pe = new UvPlateElement();
        def_pe.name = name;
    }

    public String getDefaultName() {
        if (def_pe != null) {
            return def_pe.name;
        }
        return null;
    }

    public UvPlateElement getDefaultElement(){
        return def_pe;
    }

    public boolean isDefaultElement(String name) {
        return def_pe.name.equalsIgnoreCase(name);
    }

    public void addElement(UvPlateElement pe, boolean force) {
        int i;
        // Without force, an entry with the same name is replaced in place. With force, the element
        // is appended even if its name already exists, and later lookups then find the earlier
        // entry.
        if (!force && ((i = indexOf(pe.name)) >= 0)) {
            super.setElementAt(pe, i);
        } else {
            super.addElement(pe);
        }
    }

    public boolean remove(String name) {
        int z = indexOf(name);
        if (z < 0) {
            return false;
        }
        removeElementAt(z);
        return true;
    }

    public void sort() {
        // Orders by raw name, case-sensitive and undecoded, unlike the lookups, so "Zeta" sorts
        // before "alpha".
        Collections.sort(this, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                UvPlateElement a = (UvPlateElement) o1;
                UvPlateElement b = (UvPlateElement) o2;
                return a.name.compareTo(b.name);
            }
        });
    }
}
