/*
 * Describes a chain of hole centres by the lengths of its segments and the inner angles at its
 * corners, which do not change when the whole pattern is shifted or rotated. Holes are appended
 * one at a time with addHole, which fills the length and angle arrays as it goes.
 * compareFingerPrint then checks that each length and angle has a counterpart in the other
 * fingerprint, within half of h_size for lengths and one degree for angles.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class Fingerprint {

    // fingerprint Data
    Vector<DPoint> pos;
    // verbindungslinien zw. den lochmitten
    double length[];
    // größe der innenwinkel zw. den verbindungslinien
    double angle[];
    /**
     * Capacity passed to init; compareFingerPrint and toString use this value, not the number of
     * holes added.
     */
    int size = 0;
    /**
     * Length tolerance: two lengths match if they differ by less than half of it.
     */
    double h_size;
    double a_diff;

    public Fingerprint(int len, double h_size) {
        // One degree in radians, used as the angle tolerance.
        this.a_diff = (Math.PI*1.0d)/(180.d);
        this.h_size = h_size;
        init(len);
    }

    /**
     * Discards all holes and gives both arrays len slots.
     */
    public void init(int len) {
        pos = new Vector<DPoint>();
        this.length = new double[len];
        this.size = len;
        this.angle = new double[len];
    }

    /**
     * length[i] is the distance from hole i to hole i+1 and angle[i] is the inner angle at hole i.
     * Each new hole therefore fills the length that ends at it and, from the third hole on, the
     * angle at the previous hole.
     */
    public void addHole(double x, double y) {
        int lastIndex = pos.size() - 1;
        pos.addElement(new DPoint(x, y));
        int actualIndex = pos.size() - 1;
        // länge hinzufügen
        if (actualIndex > 0) {

            DPoint last = pos.elementAt(lastIndex);
            double dx = x - last.getX();
            double dy = y - last.getY();
            length[lastIndex] = Math.sqrt(dx * dx + dy * dy);
        }
        // winkel hinzufügen
        if (actualIndex > 1) {
            final int n = actualIndex - 2;
            final int p = actualIndex - 1;
            DPoint actual = pos.lastElement();
            DPoint pprev = pos.elementAt(n);
            double dx = actual.getX() - pprev.getX();
            double dy = actual.getY() - pprev.getY();
            double c = Math.sqrt(dx * dx + dy * dy); // neue Seite

            // Law of cosines with the two segments meeting at hole p and the new side c opposite
            // it. The clamp keeps rounding error from pushing acos outside its domain; a straight
            // line gives PI and a fold back gives 0.
            double cosyz = ((length[n] * length[n]) + (length[p] * length[p])) - c * c; // Kosinus-Satz
            double cosy = cosyz / (2.0d * length[n] * length[p]);
            cosy = Math.max(-1.0d, Math.min(1.0d, cosy));
            angle[p] = Math.acos(cosy);
        }
    }

    /**
     * Matches lengths 0 to size-2 and angles 1 to size-2 as unordered sets: each entry here needs
     * some entry of fp within tolerance, and one entry of fp may serve several. The result is
     * false for different sizes or for size 1, where no loop sets equ; with size 2 only one length
     * is compared.
     */
    public boolean compareFingerPrint(Fingerprint fp) {
        boolean equ = false;
        double h2 = h_size / 2.0d;
        boolean ret = equ;
        if (size != fp.size) {
            // gleiche anzahl
            return ret;
        }
        equ = false;
        int l_ =  size - 1;
        for (int n = 0; n < l_ ; n++) {
            equ = false;
            // für jede plattenlänge n sollte

            for (int p = 0; p < l_ ; p++) {
                // eine passende filmlänge p vorhanden sein
                double diff = Math.abs(length[n] - fp.length[p]);
                if (diff < h2) {
                    equ |= true;
                }
            }
            if (!equ) {
                // wenn die p-Schleife kein gleiches element gefunden hat, müssen beide fp nicht gleich sein
                return ret;
            }
        }

        // Winkel Test ähnlich
        for (int n = 1; n < l_ ; n++) {
            // Angles start at index 1 because the first hole has no inner angle.
            equ = false;
            // für jeden plattenwinkel n sollte

            for (int p = 1; p < l_ ; p++) {
                // ein passender filmwinkel p vorhanden sein

                double diff = Math.abs(angle[n] - fp.angle[p]);
                if (diff < a_diff) {
                    equ |= true;
                }
            }
            if (!equ) {
                // wenn die p-Schleife kein gleiches element gefunden hat, müssen beide fp nicht gleich sein
                return ret;
            }
        }

        // beide FPs sind gleich
        return equ;
    }

    public void printDebug() {
        System.out.println("Fingerprint.printDebug() -----------------------");
        for (int n = 0; n < pos.size(); n++) {
            System.out.println("q=" + n + " pos=" + pos.elementAt(n));
            if (n > 0) {
                System.out.println("length=" + Converter.formatDouble(length[n - 1], 8, 3));
            }
        }
    }

    @Override
    public String toString() {
        // Needs size of at least 3, since it reads length[0] to length[2] and angle[1]; angles are
        // printed in degrees.
        String r = "size=" + size;
        r = r + " L0=" + getFormatedLength(length[0]) + " 1: L1=" + getFormatedLength(length[1]) + " L2=" + getFormatedLength(length[2]);
        if (size > 3) {
            r = r + " L3=" + getFormatedLength(length[3]);
        }
        r = r + " gamma1=" + getFormatedAngle(angle[1]);
        if (size > 3) {
            r = r + " gamma2=" + getFormatedAngle(angle[2]);
        }
        return r;
    }

    private String getFormatedLength(double l) {
        return Converter.formatDouble(l, 8, 3);
    }

    private String getFormatedAngle(double l) {
        return Converter.formatDouble(l * 180.0 / Math.PI, 8, 3);
    }
}
