package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Gui.io.StaggeredRepeat;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.util.Vector;

/**
 * Das {@link GImage Bilder}-Objekt dient als Datenhaltung für Abziehbilder
 */
public class GImage implements Cloneable {
	/** Die Breite des Bildes in mm */
	private double width;
	/** Die Höhe des Bildes in mm */
	private double height;
	/** Der Startpunkt des Clips */
	private DPoint clip_start;
	/** Der Endpunkt des Clips */
	private DPoint clip_end;
	/** Die Indikation für rotierte Bilder */
	private boolean rot;
	/** Ist es eine Platte im Patch-Modus? */
	private boolean isPP = false;
	/** Die physische Auflösung X x Y (ppc=points-per-cm) */
	private DPoint Imageres;
	/**
	 * Der horizontale aktuelle Skalarfaktor (1=original). Angewendet wird dieser für horizontale Größen des Bildes, nicht
	 * für die Angabe von FRäsdaten (Feed!)
	 */
	private double xzoom;
	/**
	 * Der vertikale aktuelle Skalarfaktor (1=original). Angewendet wird dieser für vertikale Größen des Bildes, nicht für
	 * die Angabe von FRäsdaten (Feed!)
	 */
	private double yzoom;

	/** Die horizontale Breit eines Bildes für das Layout */
	private double xlength;
	/** Die vertikale Breit eines Bildes für das Layout */
	private double ylength;
	/** Der Drop-Wert (Für Wiederholversätze) */
	public double yDrop;
	/** Das Versatz-Maß für diesen Druck */
	public double stagger = 0.0;
	/** Der echte Versatz des Bildes 0x0 */
	public double offset;
	/** Zeigt an, ob eine Teilung für echten Versatz notwendig ist */
	private boolean platestagger;
	/** Der Modus für die Längsachse */
	public int ymode1 = 0;
	/** Die Indikation des Templates dieses Bildes. -1: Original */
	public int templateOrigin = -1;
	/** Die Nummer dieses Abziehbildes */
	public int no = 0;
	public PatcherTagObject pto = null;

	private GFrame imageDistance,		// Fedder-Abstände
			bevel,						// InnerBevel für VPs
			finalFrame,					// PP-Parameter 1 bis 3
			resultFrame;				// Die tatsächlichen Maße (MitWachstum und PP)


	private boolean mergeFrontText = false;
	private boolean hasLabel = false;

	public boolean isMaster;

	/** Die Größe der Schrift */
	private double fontH = 0.0;
	/**
	 * Gibt die aktuelle Orientierung relativ zum Ursprungsbild an. 0 = Querdruck, 1= Langdruck, 2= Um 180 Grad gedreht,
	 * 3= Drehung zum Langdruck
	 */
	public int mftOrientation = 0;

	/** Die Größe der Schrift */
	private double textH = 0.0;
	/** Die Orientierung, mit welche gedruckt wird (true)=Hochdruck */
	public boolean textOrientation = false;
	/** (only for stickered images) position in a given layout */
	DPoint position;
	private boolean isPositioned;

	/*Properties für Tiefdrucker*/
	int xRep = 1, yRep = 1;
	double xgap = 0.0, ygap = 0.0;

	private Vector<Box2D<Double>> pidAreas;

	public GImage(double w, double h, boolean rot) {
		this(w, h, rot, false);
	}

	/**
	 * Initilisiert ein neues GImage-Objekt
	 * @param w Breite in mm
	 * @param h Höhe in mm
	 * @param rot Ist das Bild applikationsgedreht?
	 * @param pp Ist es ein Patch?
	 */
	public GImage(double w, double h, boolean rot, boolean pp) {
		// The clip starts as the whole unrotated image. ymode1 becomes 1 here, replacing the field
		// default 0.
		this.width = w;
		this.height = h;
		this.rot = rot;
		this.clip_start = new DPoint(0, 0);
		this.clip_end = new DPoint(w, h);
		isPP = pp;
		this.position = new DPoint(0.0, 0.0);
		this.yRep = 1;
		this.xRep = 1;
		this.ygap = 0.0;
		this.xgap = 0.0;
		imageDistance = new GFrame(0.0);
		bevel = new GFrame(0.0);
		finalFrame = new GFrame(0.0);
		resultFrame = new GFrame(0.0);
		this.yzoom = 1;
		this.xzoom = 1;
		this.isMaster = false;
		stagger = 0.0;
		ymode1 = 1;
		yDrop = 0;
		offset = 0.0;
		Imageres = new DPoint(0, 0);
		// Must run after xzoom is set, because the length uses it.
		resetXLength();
	}

	/**
	 * Points and frames are rebuilt so the copy shares no mutable state with this image. A failed
	 * pto clone, including a null pto, is ignored and leaves the copy's pto null.
	 */
	public GImage copyObject() {
		// The three-argument constructor sets isPP false, so isPP is copied afterwards.
		GImage res = new GImage(width, height, rot);
		try {
			res.pto = pto.clone();
		} catch (Exception e) {}

		res.clip_start = new DPoint(clip_start.getX(), clip_start.getY());
		res.clip_end = new DPoint(clip_end.getX(), clip_end.getY());
		/*Properties*/
		res.isPP = this.isPP;
		res.position = new DPoint(this.position.getX(), this.position.getY());
		/*Rep-Screen*/
		res.xRep = this.xRep;
		res.yRep = this.yRep;
		res.xgap = this.xgap;
		res.ygap = this.ygap;
		/*Distance*/
		res.imageDistance = new GFrame(imageDistance.getFrame(GFrame.NORTH), imageDistance.getFrame(GFrame.SOUTH), imageDistance.getFrame(GFrame.EAST),
				imageDistance.getFrame(GFrame.WEST));
		res.bevel = new GFrame(bevel.getFrame(GFrame.NORTH), bevel.getFrame(GFrame.SOUTH), bevel.getFrame(GFrame.EAST), bevel.getFrame(GFrame.WEST));
		res.finalFrame = new GFrame(finalFrame.getFrame(GFrame.NORTH), finalFrame.getFrame(GFrame.SOUTH), finalFrame.getFrame(GFrame.EAST),
				finalFrame.getFrame(GFrame.WEST));
		res.resultFrame = new GFrame(resultFrame.getFrame(GFrame.NORTH), resultFrame.getFrame(GFrame.SOUTH), resultFrame.getFrame(GFrame.EAST),
				resultFrame.getFrame(GFrame.WEST));

		/*Size & Clips*/
		res.xzoom = this.xzoom;
		res.yzoom = this.yzoom;

		res.isMaster = this.isMaster;
		res.stagger = stagger;
		res.ymode1 = ymode1;
		res.yDrop = yDrop;
		res.offset = offset;
		res.Imageres = new DPoint(Imageres.getX(), Imageres.getY());
		res.xlength = xlength;
		res.ylength = ylength;
		res.platestagger = platestagger;
		res.isPositioned = isPositioned;

		res.textH = textH;
		res.textOrientation = textOrientation;
		res.hasLabel = hasLabel;

		res.setMergeFrontText(getMergeFrontText());
		res.setFontHeight(getFontHeight());
		res.mftOrientation = mftOrientation;

		return res;
	}

	/**
	 * Diese Methode gibt den momentanen horizontalen Skalarfakor zurück
	 * @return double Hor. Skalarfaktor
	 */
	public double getXZoom() {
		return xzoom;
	}

	/**
	 * Diese Methode setzt den horizontalen Skalarfaktor
	 * @param v Neuer hor. Faktor
	 */
	public void setXZoom(final double v) {
		xzoom = v;
	}

	/**
	 * Diese Methode setzt den vertikalen Skalarfaktor
	 * @param v Neuer vert. Faktor
	 */
	public void setYZoom(final double v) {
		yzoom = v;
	}

	/**
	 * Diese Methode gibt den momentanen vertikalen Skalarfakor zurück
	 * @return double Vert. Skalarfaktor
	 */
	public double getYZoom() {
		return yzoom;
	}

	/**
	 * Diese Methode legt fest, ob das Kundenlabel unten an der Passer und oben an der Feeder-Seite gedruckt wird. Dafür
	 * wird der Platzbedarf ermittelt und die Registerbereiche dementsprechend vergrößert
	 * @param b True, wenn Kundenlabel gedruckt werden soll
	 */
	public void setMergeFrontText(final boolean b) {
		mergeFrontText = b;
	}

	/**
	 * Diese Methode gibt einen Bool'schen Wert über den Druck eines Kundenlabels zurück
	 * @return boolean Wenn true, dann wird ein Kundenlabel vor dem Bild gedruckt
	 */
	public boolean getMergeFrontText() {
		return mergeFrontText;
	}

	/**
	 * Legt fest, ob explizit ein Label (cafu) gedruckt werden soll. Der Platzbedarf wird individuell
	 * vor das Bild gepackt
	 * TODO: Hier muss festgelegt werden, ob das Label als Segmente in Gut-oder Schlechtlaufrähle
	 * gedruckt werden soll.
	 * @param b True, wenn ein Label gedruckt werden soll
	 * @param h Höhe der Schrift
	 * @param o Orientierung, mit welche das Bild/der Label gedruckt werden soll
	 */
	public void setLabelText(final boolean b, final double h, final boolean o) {
		hasLabel = b;
		textH = h;
		textOrientation = o;
	}

	public double getStagger() {
		return stagger;
	}

	public void setStagger(final double v) {
		stagger = v;
	}

	/**
	 * The used stagger is the stored stagger negated. setUsedStagger stores the negation, so the
	 * two accessors round-trip.
	 */
	public double getUsedStagger() {
		return -stagger;
	}

	public void setUsedStagger(final double v) {
		stagger = -v;
	}

	public void setOffset(final double in) {
		offset = in;
	}

	public double getOffset() {
		return offset;
	}


	public boolean getPlateStagger() {
		return platestagger;
	}

	/**
	 *  Liefert den Zusatzbedarf für echten Versatz für den Plattenmodus.
	 * 	In diesem Fall ergibt sich der zusätzliche Platzbedarf durch den
	 * 	Versatz von Abzugs zu Abruklinie.
	 * @return Maximale Versatzhöhe über alle X-Wiederholungen
	 */
	public double getStaggerHeightForPlateMode() {
		// Walks the X repeats after the first. Each one sits one used stagger further from the
		// previous one and is folded back by one repeat pitch. It is moved down when it lies above
		// the offset, and up when it lies at least one pitch below it. Example: offset 0, stagger
		// 30 (used -30), clip height 100, xRep 3. Step 1 gives y=-30, diff 30, so y=70. Step 2
		// gives y=40. The result is 70. With xRep of 1 or less the result is 0, and it is never
		// negative because ymax starts at 0.
		double y = offset;
		double diff;

		// The repeat pitch includes the Y gap only when ymode1 is 5, the same rule getYLength
		// uses.
		final double oney = getClipHeight() + (hasLastGap() ? getYGap() : 0);
		double ymax = 0;
		for (int n = 1; n < getXRep(); n++) {
			y += getUsedStagger();
			diff = offset - y;
			// Differences under half a vertical resolution step count as none, so rounding noise
			// does not trigger a fold.
			if (Math.abs(diff) < (getVertRes() / 2))
				diff = 0;

			if (diff > 0)
				y += oney;
			else if (diff < 0 && !(-diff < oney))
				y -= oney;

			if (y > ymax) {
				ymax = y;
			}
		}
		return ymax;
	}

	/*
	 * Wenn der ymode1-Parameter 5 ist, wird der YGap nachgesetzt
	 */
	public boolean hasLastGap() {
		if (ymode1 == 5)
			return true;
		return false;
	}

	/**
	 * Uses the rotation-dependent width times the X repeats and xzoom, without gaps or frames.
	 */
	public void resetXLength() {
		xlength = getImageWidth() * getXRep() * xzoom;
	}

	public void resetYLength() {
		ylength = getImageHeight() * getYRep() * yzoom;
	}

	public boolean isPatch() {
		return isPP;
	}

	/**
	 * Setzt die momentane Anwedungs-Drehung
	 * @param b boolean True, wenn die Applikation um 90 Grad gedreht ist
	 *
	 */
	public void setRotation(final boolean b) {
		rot = b;
	}

	/**
	 * Liefert die momentane Anwendungs-Drehung
	 * @return boolean True, wenn das Bild Applikationsgedreht ist
	 */
	public boolean getRotation() {
		return rot;
	}

	/**
	 * Clearing the positioned flag also resets the template origin to -1 (original).
	 */
	public void setPositioned(final boolean p) {
		if (!p)
			templateOrigin = -1;
		isPositioned = p;
	}

	public boolean isPositioned() {
		return isPositioned;
	}

	public void setPosition(final DPoint p) {
		setPosition(p.getX(), p.getY());
	}

	public void setPosition(final double x, final double y) {
		position = new DPoint(x, y);
	}

	public DPoint getPosition() {
		return position;
	}

	/**
	 * Changes the DPoint returned by getPosition in place, whereas setPosition replaces it.
	 */
	public void setYPosition(final double y) {
		position.setY(y);
	}

	public void setXPosition(final double x) {
		position.setX(x);
	}

	/**
	 * Diese Methode liefert die Position des Bildes in Lichte  (Innerhalb der Abfeederung)
	 */
	public DPoint getLenImagePosition() {
		return new DPoint(position.getX() + imageDistance.getFrame(GFrame.WEST, rot),
				position.getY() + imageDistance.getFrame(GFrame.SOUTH, rot));
	}

	/**
	 * Diese Methode setzt die 4-seitige Abfeederung in (Zylinder)-mm
	 * @param i 4-seitige Abfeederung in mm
	 */
	public void setImageDistance(final double i) {
		setImageDistance(i, i, i, i);
	}

	/**
	 * Diese Methode setzt die 4-seitige Abfeederung in (Zylinder)-mm
	 * @param g 4-seitige Abfeederung in mm
	 */
	public void setImageDistance(final GFrame g) {
		setImageDistance(g.getFrame(GFrame.NORTH), g.getFrame(GFrame.SOUTH), g.getFrame(GFrame.EAST), g.getFrame(GFrame.WEST));
	}

	/**
	 * Diese Methode setzt die 4-seitige Abfeederung in (Zylinder)-mm
	 * @param north Nordseitige Abfeederung in mm
	 * @param south Südseitige Abfeederung in mm
	 * @param east Ostseitige Abfeederung in mm
	 * @param west Westseitige Abfeederung in mm
	 */
	public void setImageDistance(final double north, final double south, final double east, final double west) {
		imageDistance = new GFrame(north, south, east, west);
	}

	/**
	 * Diese Methode setzt die 4-seitige Abfeederung in (Zylinder)-mm
	 * @param g Ein anderes GImage-Objekt
	 */
	public void setImageDistance(final GImage g) {
		try {
			imageDistance = g.imageDistance.clone();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Diese Methode legt einen Anteil an der aktuellen Abfeederung fest
	 * @param v Der neue Wert für den Frame
	 * @param r Der Bool'sche Wert für Rotation
	 * @param index Seiten-Index
	 */
	public void setImageDistance(final double v, final boolean r, final int index) {
		imageDistance.setFrame(index, r, v);
	}

	/**
	 * Diese Methode legt einen Anteil an der aktuellen Abfeederung fest
	 * @param v Der neue Wert für den Frame
	 * @param index Seiten-Index
	 */
	public void setImageDistance(final double v, final int index) {
		imageDistance.setFrame(index, rot, v);
	}

	/**
	 * Diese Methode setzt den Innen-Verstärkungsbetrag für ei Luftkammer
	 * @param i
	 */
	public void setBevel(final double i) {
		setBevel(i, i, i, i);
	}

	/**
	 * Diese Methode setzt das aktuelle Endergebnis der Abfeederung
	 * @param v Der neue Wert für den Frame
	 * @param index Seiten-Index
	 */
	public void setResultFrame(final double v, final int index) {
		resultFrame.setFrame(index, rot, v);
	}

	/**
	 * Diese Methode setzt den Innen-Verstärkungsbetrag für ei Luftkammer
	 * @param north Nordwert
	 * @param south Südwert
	 * @param west Westwert
	 * @param east Ostwert
	 */
	public void setBevel(final double north, final double south, final double west, final double east) {
		bevel = new GFrame(north, south, west, east);
	}

	/**
	 * Diese Methode setzt den Innen-Verstärkungsbetrag für eine Luftkammer
	 * @param i
	 */
	public void setFinalFrame(final double i) {
		setFinalFrame(i, i, i, i);
	}

	/**
	 * Diese Methode setzt den Innen-Verstärkungsbetrag für eine Luftkammer
	 * @param north Nordwert
	 * @param south Südwert
	 * @param west Westwert
	 * @param east Ostwert
	 */
	public void setFinalFrame(final double north, final double south, final double west, final double east) {
		finalFrame = new GFrame(north, south, west, east);
	}

	/**
	 * Diese Methode setzt das aktuelle Endergebnis der Abfeederung
	 * @param i Der neue Wert für alle Frames
	 */
	public void setResultFrame(final double i) {
		setResultFrame(i, i, i, i);
	}

	/**
	 * Diese Methode setzt das aktuelle Endergebnis der Abfeederung
	 * @param north Nordwert
	 * @param south Südwert
	 * @param west Westwert
	 * @param east Ostwert
	 */
	public void setResultFrame(final double north, final double south, final double west, final double east) {
		resultFrame = new GFrame(north, south, west, east);
	}

	/**
	 * Diese Methode liefert das aktuelle Endergebnis der Abfeederung
	 * @param index Seiten-Index
	 * @return double Ergebnis der Abfeederung auf dieser Seite
	 */
	public double getResultFrame(final int index) {
		return resultFrame.getFrame(index, rot);
	}

	/**
	 * Diese Methode liefert die Abmessungen des Bildes ohne eingesetzte Clips
	 * @return DPoint Breite @ x, Höhe @ y
	 */
	public DPoint getUnclippedImageDimension(final boolean rot) {
		if (!rot)
			return new DPoint(width, height);
		return new DPoint(height, width);
	}

	/*
	 * Diese Methode setzt die ungeclippte Breite des Bildes in mm
	 */
	public void setUnclippedWidth(final double w) {
		width = w;
	}

	/*
	 * Diese Methode setzt die ungeclippte Höhe des Bildes in mm
	 */
	public void setUnclippedHeight(final double h) {
		height = h;
	}

	/*
	 * Diese Methode setzt die ungeclippte Breite und Höhe des Bildes in mm
	 */
	public void setUnclippedImageDimension(final double w, final double h) {
		width = w;
		height = h;
	}

	/**
	 * Diese Methode liefert die geclippte Bildbreite (<=width)
	 * @return double Geclippte Breite in mm
	 */
	public double getClipWidth() {
		// Zoom follows the image axis, not the machine axis, so a rotated clip width uses yzoom.
		if (!rot)
			return xzoom * (clip_end.getX() - clip_start.getX());
		return yzoom * (clip_end.getY() - clip_start.getY());
	}

	/**
	 * Diese Methode liefert die geclippte Bildhöhe (<=height)
	 * @return double Geclippte Gesamthöhe in mm
	 */
	public double getClipHeight() {
		if (!rot)
			return yzoom * (clip_end.getY() - clip_start.getY());
		return xzoom * (clip_end.getX() - clip_start.getX());
	}

	/**
	 * Diese Methode liefert die aktuelle Bildbreite unter berücksichtigung von Drehungen
	 * @return double Bildbreite je nach Drehung in mm
	 */
	public double getImageWidth() {
		if (!rot)
			return width;
		return height;
	}

	/**
	 * Diese Methode liefert die aktuelle Bildhöhe (Maschinensicht) unter berücksichtigung von Drehungen
	 * @return double Bildhöhe in mm
	 */
	public double getImageHeight() {
		if (!rot)
			return height;
		return width;
	}

	/**
	 * Diese Methode setzt die Bildausschnitte komplett zurück
	 */
	public void resetClips() {
		clip_start = new DPoint(0.0, 0.0);
		clip_end = new DPoint(width, height);
	}

	/**
	 * Diese Methode klont die Clips eines Objektes in ein anderes hinein
	 * @param target GImage Zielobjekt
	 */
	public GImage cloneClips(final GImage target) {
		target.clip_start = new DPoint(clip_start.getX(), clip_start.getY());
		target.clip_end = new DPoint(clip_end.getX(), clip_end.getY());
		return target;
	}

	/**
	 * Diese Methode stanzt Clips, die außerhalb des Abmessungen des Bildes liegen, auf die Maßen des Bildes zurück.
	 */
	public void clipClipBounds() {
		// Clamps in image coordinates only. It does not order start against end.
		if (clip_start.getX() < 0)
			clip_start.setX(0.0);
		if (clip_start.getY() < 0)
			clip_start.setY(0.0);
		if (clip_end.getX() > width)
			clip_end.setX(width);
		if (clip_end.getY() > height)
			clip_end.setY(height);
	}

	/**
	 * Diese Methode setzt die Abruf-X-Koordinate abhängig vom rot-Flag
	 * @param x X-Auslaser in horizontalen mm
	 */
	public void setXClipStart(final double x) {
		if (!rot)
			clip_start.setX(x);
		else
			clip_start.setY(x);
	}

	/**
	 * Diese Methode setzt die Abzugs-X-Koordinate abhängig vom rot-Flag
	 * @param x X-Auslaser in horizontalen mm
	 */
	public void setXClipEnd(final double x) {
		if (!rot)
			clip_end.setX(x);
		else
			clip_end.setY(x);
	}

	/**
	 * Diese Methode setzt die Abruf-Y-Koordinate abhängig vom rot-Flag
	 * @param y Y-Auslaser in vertikalen mm
	 */
	public void setYClipStart(final double y) {
		// When rotated, the machine Y start maps onto the mirrored image X end. getClipStart reads
		// it back as width - clip_end.x. Example: width 200 and y 30 store clip_end.x = 170, and
		// getClipStart returns 30 again.
		if (!rot)
			clip_start.setY(y);
		else
			// Man muss hier die Drehung der B&R-PLC übernehmen!!
			// Vor clip_start muss der Abstand zum rechten Rand, an dem der x-Wert des strips=0
			clip_end.setX(width - y);
		// ist rein
	}

	/**
	 * Diese Methode setzt die Abzugs-Y-Koordinate abhängig vom rot-Flag
	 * @param y Y-Auslaser in vertikalen mm
	 */
	public void setYClipEnd(final double y) {
		// Mirror of setYClipStart: when rotated, the machine Y end is stored as the image X start
		// measured from the width.
		if (!rot)
			clip_end.setY(y);
		else
			clip_start.setX(width - y);
		// ist raus
	}

	/**
	 * Diese Methode setzt die Clip-Koordinaten (Abruf)
	 * @param p Ein X/Y Wertpaar
	 */
	public void setClipStart(final DPoint p) {
		setClipStart(p.getX(), p.getY());
	}

	/**
	 * Diese Methode setzt die Clip-Koordinaten (Abruf)
	 * @param x X-Koordinate
	 * @param y Y-Koordinate
	 */
	public void setClipStart(final double x, final double y) {
		setXClipStart(x);
		setYClipStart(y);
	}

	/**
	 * Diese Methode setzt die Abzugs-Clip-Koordinaten
	 * @param p Ein X/Y Wertpaar
	 */
	public void setClipEnd(final DPoint p) {
		setClipEnd(p.getX(), p.getY());
	}

	/**
	 * Diese Methode setzt die Abzugs-Clip-Koordinaten
	 * @param x X-Koordinate
	 * @param y Y-Koordinate
	 */
	public void setClipEnd(final double x, final double y) {
		setXClipEnd(x);
		setYClipEnd(y);
	}

	/**
	 * Diese Methode liefert die Koordinate des Clip-Startpunktes (Abruf) eines Bildes
	 * (Maschinenlage, sonst Clip-Beginn)
	 * @return DPoint Ein X/Y Wertpaar
	 */
	public DPoint getClipStart() {
		// Rotated results are taken from the image-axis fields with the X axis mirrored. Negative
		// values are clamped to 0 only in the returned copy, and the stored clips stay unchanged.
		DPoint v;
		if (rot)
			v = new DPoint(clip_start.getY(), width - clip_end.getX());
		else
			v = new DPoint(clip_start.getX(), clip_start.getY());

		if (v.getX() < 0)
			v.setX(0.0);
		if (v.getY() < 0)
			v.setY(0.0);

		return v;
	}

	/**
	 * Diese Methode liefert die Koordinate des Clip-Endpunktes (Abzug) eines Bildes
	 * (Maschinenlage, sonst Clip-Ende)
	 * @return DPoint Ein X/Y Wertpaar
	 */
	public DPoint getClipEnd() {
		DPoint v;
		if (rot)
			v = new DPoint(clip_end.getY(), width - clip_start.getX());
		else
			v = new DPoint(clip_end.getX(), clip_end.getY());

		if (v.getX() < 0)
			v.setX(0.0);
		if (v.getY() < 0)
			v.setY(0.0);

		return v;
	}

	/*
	 * Diese Methode liefert ein DBox-Objekt von geclippter Bildgröße und relativen Koordinaten innerhalb des Rapports
	 */
	public DBox getClipBounds() {
		final DPoint s = getClipStart();
		return new DBox(s.getX(), s.getY(), getClipWidth(), getClipHeight());
	}

	/**
	 * Diese Methode ändert die Clip-Koordinaten auf Basis des Bildes und komplett gespiegeltem Ergebnis
	 * @param mode 1, in dem die X-Koordinate gespiegelt wird, 2, in dem die Y-Koordinate gespiegelt wird
	 */
	public void mirrorClip(final int mode) {
		// Mode 1 mirrors the clip within the width. With zoom 1 and no rotation, width 200 and
		// clip 20..70 become 130..180. Any other mode writes the bounds back unmirrored.
		final DPoint dim = new DPoint(width, height);
		// Clip holen
		final DBox clip = getClipBounds();
		if (mode == 1)
			clip.setX(dim.getX() - clip.getMaxX());
		else if (mode == 2)
			clip.setY(dim.getY() - clip.getMaxY());

		clip_start.setX(clip.getX());
		clip_end.setX(clip.getMaxX());
		clip_start.setY(clip.getY());
		clip_end.setY(clip.getMaxY());
	}

	/**
	 * Abhängig vom rot-Flag wird die X-Anzahl der Wiederholungsabzüge eingestellt.
	 * @param x Anzahl der Wiederholungen (keine Spiegelungen etc.)
	 */
	public void setXRep(final int x) {
		// The count is stored on the image axis, so changing the rotation afterwards swaps which
		// count getXRep returns.
		if (!rot)
			xRep = x;
		else
			yRep = x;
	}

	/**
	 * Abhängig vom rot-Flag wird die Y-Anzahl der Wiederholungsabzüge eingestellt.
	 * @param y Anzahl der Wiederholungen (keine Spiegelungen etc.)
	 */
	public void setYRep(final int y) {
		if (!rot)
			yRep = y;
		else
			xRep = y;
	}

	/**
	 * Abhängig vom rot-Flag wird die X-Anzahl der Wiederholungsabzüge ermittelt
	 * @return Anzahl der Wiederholungen (keine Spiegelungen etc.)
	 */
	public int getXRep() {
		return !rot ? xRep : yRep;
	}

	/**
	 * Abhängig vom rot-Flag wird die Y-Anzahl der Wiederholungsabzüge ermittelt
	 * @return Anzahl der Wiederholungen (keine Spiegelungen etc.)
	 */
	public int getYRep() {
		return !rot ? yRep : xRep;
	}

	/**
	 * Abhängig vom rot-Flag wird der linksseitige X-Freilaufbetrag eingesetzt.
	 * @param x X-Freilaufbetrag in mm
	 */
	public void setXGap(final double x) {
		if (!rot)
			xgap = x;
		else
			ygap = x;
	}

	/**
	 * Abhängig vom rot-Flag wird der rechtsseitige Y-Freilaufbetrag eingesetzt.
	 * @param y Y-Freilaufbetrag in mm
	 */
	public void setYGap(final double y) {
		if (!rot)
			ygap = y;
		else
			xgap = y;
	}

	/**
	 * Abhängig vom rot-Flag wird der linksseitige X-Freilaufbetrag ermittelt.
	 * @return X-Freilaufbetrag in mm
	 */
	public double getXGap() {
		if (!rot)
			return xgap;
		return ygap;
	}

	/**
	 * Abhängig vom rot-Flag wird der linksseitige Y-Freilaufbetrag ermittelt.
	 * @return Y-Freilaufbetrag in mm
	 */
	public double getYGap() {
		if (!rot)
			return ygap;
		return xgap;
	}

	/**
	 * Gibt die Abfeederung abhängig vom rot-Flag zurück
	 * @return Ein Objekt mit den 4 Seiten-Abfedeermaßen in (Zylinder-)mm
	 */
	public GFrame getImageDistance() {
		return imageDistance.getFrame(rot);
	}

	public GFrame getImageDistance(final boolean rot) {
		return imageDistance.getFrame(rot);
	}

	/**
	 * Gibt das bevel abhängig vom rot-Flag zurück
	 * @return Ein Objekt mit den 4 Seiten-Abfedeermaßen in (Zylinder-)mm
	 */
	public GFrame getBevel() {
		return bevel.getFrame(rot);
	}

	/**
	 * Gibt die Abfeederung abhängig vom rot-Flag zurück
	 * @return Ein Objekt mit den 4 Seiten-Abfedeermaßen in (Zylinder-)mm
	 */
	public GFrame getFinalFrameObject() {
		return finalFrame.getFrame(rot);
	}

	/**
	 * Diese Methode bezieht sich auf die Detail-Abfeederungen des Bildes und gibt einen Seiten-Abfeederwert
	 * in Abhängigkeit zum rot-Flag zurück.
	 * @return double Abfeedermaß der Nordseite
	 */
	public double getFinalFrame() {
		return getFinalFrameObject().getFrame(GFrame.NORTH);
	}

	/*
	 * Diese Methode gibt die bevel LR-Breite zurück
	 */
	public double getKBLR() {
		// Left side (index 3) of the bevel. setKBLR writes sides 1 and 3, and setKBTB writes sides
		// 0 and 2.
		final GFrame f = getBevel().getFrame(rot);
		return f.getFrame(GFrame.WEST);
	}

	public double getKBTB() {
		final GFrame f = getBevel().getFrame(rot);
		return f.getFrame(GFrame.NORTH);
	}

	public void setKBLR(final double v) {
		bevel.setFrame(GFrame.WEST, rot, v);
		bevel.setFrame(GFrame.EAST, rot, v);
	}

	public void setKBTB(final double v) {
		bevel.setFrame(GFrame.NORTH, rot, v);
		bevel.setFrame(GFrame.SOUTH, rot, v);
	}

	/**
	 * Gibt die Außenboundskoordinate zurück
	 */
	public Point2DD getOuterBoundsPosition(final int type, final boolean kb_active) {
		// With kb_active, the bevel is subtracted only for type > 0, and the north final frame is
		// subtracted on both axes. setInnerBoundsPosition applies the reverse offsets.
		double x = getPosition().getX(), y = getPosition().getY();
		if (kb_active) {
			if (type > 0) {
				x -= getKBLR();
				y -= getKBTB();
			}

			x -= getFinalFrame();
			y -= getFinalFrame();
		}

		return new Point2DD(x, y);
	}

	/**
	 * Inverse of getOuterBoundsPosition for one axis, chosen by hor: the value is given as outer
	 * coordinate and stored as position.
	 */
	public void setInnerBoundsPosition(final int type, final boolean kb_active, final double v,
			final boolean hor) {
		double off = 0.0;
		if (kb_active) {
			if (type > 0) {
				if (hor)
					off = getKBLR();
				else
					off = getKBTB();
			}

			off += getFinalFrame();
		}

		if (hor)
			position.setX(v + off);
		else
			position.setY(v + off);
	}

	public void setInnerBoundsPosition(
			final int type, final boolean kb_active, final DPoint pos) {
		double offX = 0, offY = 0;
		if (kb_active) {
			if (type > 0) {
				offX = getKBLR();
				offY = getKBTB();
			}

			offY += getFinalFrame();
			offX += getFinalFrame();
		}

		setPosition(pos.getX() + offX, pos.getY() + offY);
	}

	/**
	 * Gibt die Außenbounds zurück
	 */
	public Box2DD getOuterBounds(final int type, final boolean kb_active, final boolean useStagger) {
		// With useStagger this also updates platestagger, xlength and ylength.
		final Point2DD pos = getOuterBoundsPosition(type, kb_active);
		final Box2DD bounds = new Box2DD(pos.getX(), pos.getY(), 0, 0);
		bounds.setWidth(
				getXLength(0, kb_active & type > 0,
						getFinalFrame()));
		bounds.setHeight(getYLength(
				0, kb_active & type > 0,
				getFinalFrame(), useStagger));

		return bounds;
	}

	/**
	 * Inner bounds still include the image frames; only bevel and final frame are left out.
	 * xlength and ylength are overwritten.
	 */
	public DBox getInnerBounds() {
		final DBox bounds = new DBox(position.getX(), position.getY(), 0, 0);
		bounds.setWidth(Double.valueOf(getXLength(0, false, 0.0)));
		bounds.setHeight(Double.valueOf(getYLength(0, false, 0.0, false)));
		return bounds;
	}

	/**
	 * @param index     start at 0 @ head, 1 @ right, 2 @ tail, 3 @ left
	 * @param rot : turn toplayout to 90 degree
	 * @param hasLabel
	 * @param labelOrientation
	 * @param textH
	 * @param mft
	 *            : hasMerge
	 * @param globalFrame
	 * @return
	 */
	private double getFrame(final int index, final boolean rot, final boolean hasLabel,
							final boolean labelOrientation, final double textH, final boolean mft, final double globalFrame) {

		// The result is the largest of three values. The front text size is never used for the
		// right side, the label height only for the head and left sides, and the global frame for
		// every side.
		double minValue = 0;
		if (mft && index != GFrame.EAST) {
			minValue = getRequiredFrontTextSize(index);
		}

		double labelSize = 0.0;
		if (hasLabel && (index == GFrame.NORTH || index == GFrame.WEST)) {
			labelSize = textH;

			if (labelSize > minValue) {
				minValue = labelSize;
			}

		}

		if (globalFrame > minValue) minValue = globalFrame;

		return minValue;
	}

	/**
	 * The stored image distance for a side is raised to the front text requirement. The right side
	 * (1) is returned as stored.
	 */
	public double getFrame(final int index) {
		double v = imageDistance.getFrame(index, rot);
		// Prüfen, ob Bild nur Frontseitige Daten hat
		double mft = 0.0;
		if (index != GFrame.EAST) {
			mft = getRequiredFrontTextSize(index);
			if (v < mft)
				v = mft;
		}

		return v;
	}

	public double getRealFrame(final int index) {
		return imageDistance.getFrame(index, false);
	}

	public double getHorizontalFrame() {
		return getFrame(GFrame.WEST) + getFrame(GFrame.EAST);
	}

	public double getVerticalFrame() {
		return getFrame(GFrame.NORTH) + getFrame(GFrame.SOUTH);
	}

	public double getMergeFrontTextHeight() {
		double res = 0.0;
		boolean hasNativeFrontText = false;
		if (this.pto != null) {
			hasNativeFrontText = pto.frontText;
		}

		// Merged front text needs fontH + 1.0. It is skipped when the patcher object already
		// carries front text.
		if (this.mergeFrontText && !hasNativeFrontText) {
			res = fontH + 1.0;
		}
		return res;
	}

	public double getRequiredTextSize(final int side) {
		return getRequiredTextSize(side, textOrientation, hasLabel);
	}

	public double getRequiredTextSize(final int side, final boolean orientation, final boolean hasLabel) {
		double res = 0.0;
		if (!hasLabel)
			return res;
		// The label occupies the head when the orientation equals the rotation, the right when the
		// orientation is false and the image is rotated, and the left when the orientation is true
		// and the image is unrotated. The tail never gets it.
		switch (side) {
			case GFrame.NORTH:
				// HEAD
				if (!orientation && !getRotation()) {
					res = textH;
				} else if (orientation && getRotation()) {
					res = textH;
				}
				break;
			case GFrame.EAST:
				// RIGHT
				if (!orientation && getRotation()) {
					res = textH;
				}
				break;
			case GFrame.SOUTH:
				// TAIL
				// Keine Daten
				break;
			case GFrame.WEST:
				// LEFT
				if (orientation && !getRotation())
					res = textH;
				break;
		}
		// A patcher object with marks suppresses any text allowance.
		if (pto != null) {
			if (pto.marks.size() > 0)
				res = 0.0;
		}
		return res;
	}

	public double getRequiredFrontTextSize(final int orientation) {
		double res = 0.0;
		// mftOrientation values below 3 and from 3 upward select different sides. Head applies
		// only for 3 or more and rotated, tail only below 3 and unrotated. Left applies below 3
		// when rotated, and from 3 upward when unrotated.
		switch (orientation) {
			case GFrame.NORTH: // HEAD SIDE
				if (mftOrientation >= 3 && getRotation())
					res = getMergeFrontTextHeight();
				break;
			case GFrame.EAST: // RIGHT SIDE
				break;
			case GFrame.SOUTH: // TAIL SIDE
				if (mftOrientation < 3 && !getRotation())
					res = getMergeFrontTextHeight();
				break;
			case GFrame.WEST: // LEFT SIDE
				if (mftOrientation < 3) {
					if (getRotation())
						res = getMergeFrontTextHeight();
				} else {
					if (!getRotation())
						res = getMergeFrontTextHeight();
				}
				break;
		}
		if (pto != null) {
			if (pto.marks.size() > 0)
				res = 0.0;
		}
		return res;
	}

	public void setFontHeight(final double h) {
		fontH = h;
	}

	public double getFontHeight() {
		return fontH;
	}

	public void setFrontText(final boolean b, final double h, final int mftOrientation) {
		mergeFrontText = b;
		fontH = h;
		this.mftOrientation = mftOrientation;
	}

	public GImage copy(){
		return copyObject();
	}

	/**
	 * Use this method to set the x-clip of a breakout
	 * this method changes also the x_length var of the image
	 *
	 * @param picture_start double
	 */
	public void setClipXStart(final double picture_start) {
		// Writes the raw image X start regardless of rotation. xlength is then one clip width,
		// with no repeats or frames.
		clip_start.setX(picture_start);
		xlength = getClipWidth();
	}

	public boolean isValidPatch(){
		if(pto != null){
			if(pto.marks.size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Example: yRep 3, clip height 100, gap 5 gives 300 + 2*5 = 310. With ymode1 5 every repeat is
	 * followed by a gap, giving 315. The result is also stored in ylength.
	 */
	public double getYLength(final int mode, final boolean bevel, final double finalFrame, final boolean respectStagger) {
		double res = 0;
		res = ((getYRep() * getClipHeight()));

		if (hasLastGap())
			res += (getYRep() * getYGap());
		else
			res += (getYRep() - 1) * getYGap();
		double allFrames = 0.0;
		// Berechnen ohne Freilauf == 1
		if (mode != 1) {
			// A master takes its head and tail from the result frame. Other images use
			// getVerticalFrame, which raises each side to the front text requirement.
			double frames = 0.0;
			if (isMaster)
				frames = getResultFrame(2) + getResultFrame(0);
			else
				frames = getVerticalFrame();

			res += frames;
			allFrames = frames;
			if (bevel) {
				res += (2 * getKBTB());
				allFrames += (2 * getKBTB());
			}

			res += (2 * finalFrame);
			allFrames += (2 * finalFrame);
		}

		if (respectStagger) {
			// platestagger is recomputed only here, on calls with respectStagger. It is true only
			// for a non-zero used stagger, more than one X repeat and ymode1 other than 5.
			// getPlateStagger() reports the result of the last such call.
			platestagger = false;
			if (getUsedStagger() != 0 && getXRep() > 1 &&
					ymode1 != 5)
				platestagger = true;
			else
				platestagger = false;
			if (platestagger) {
				// The staggered repeat height replaces only the clip-and-gap part of the length.
				// allFrames re-adds the frames, bevel and final frame collected above, so mode 1
				// adds nothing back.
				final double ye = new StaggeredRepeat().getRepHeight(this, 0.001);
				if (!Double.isNaN(ye))
					res = ye + allFrames;
			}

		}

		ylength = res;
		return res;
	}

	/**
	 * Mode 1 gives repeats and gaps only. The result overwrites xlength as a side effect.
	 */
	public double getXLength(final int mode, final boolean bevel, final double finalFrame) {
		double res = 0;
		res = getXRep() * getClipWidth();
		res += (getXRep() - 1) * getXGap();
		if (mode != 1) {
			double frames = 0.0;
			if (isMaster)
				frames = getResultFrame(3) + getResultFrame(1);
			else
				frames = getHorizontalFrame();
			res += frames;
			if (bevel) {
				res += (2 * getKBLR());
			}
			res += (2 * finalFrame);
		}

		xlength = res;

		return res;
	}

	public void setXLength(final double x) {
		xlength = x;
	}

	public void setYLength(final double y) {
		ylength = y;
	}

	public double getXLength() {
		return xlength;
	}

	public double getYLength() {
		return ylength;
	}

	/**
	 * Uses the unclipped, unrotated width and no zoom, unlike getXLength.
	 */
	public void setXLength() {
		DPoint dim = getUnclippedImageDimension(false);
		if (isMaster) {
			xlength = getXRep() * dim.getX()
					+ (getXRep() - 1) *
					getXGap() + getResultFrame(3) + getResultFrame(1);
		} else {
			xlength = getXRep() * dim.getX()
					+ (getXRep() - 1) *
					getXGap() + getHorizontalFrame();
		}
	}

	public int getXRepeats(final double across) {
		int xRepMax = 1;
		double frame;
		if (isMaster)
			frame = getResultFrame(3) + getResultFrame(1);
		else
			frame = getHorizontalFrame();

		// Each repeat is counted with one gap, and the cast truncates toward zero. Example: across
		// 500, frame 20, clip 100, gap 10 gives 480/110, so 4. A zero pitch casts to
		// Integer.MAX_VALUE.
		xRepMax = (int) ((across - frame)
				/ (getClipWidth() + getXGap()));
		// Recomputes xlength with the image frames only, independent of the returned count.
		getXLength(0, false, 0.0);
		return xRepMax;
	}

	public int getYRepeats(final double circf) {
		int yRepMax = 1;
		// Without a trailing gap, n repeats need only n-1 gaps, so one gap is added to the
		// available length. Example: 1000, frame 20, clip 100, gap 10 gives 990/110 = 9. With a
		// trailing gap it gives 980/110, so 8.
		if (hasLastGap())
			yRepMax = (int) ((circf - getVerticalFrame())
					/ (getClipHeight() + getYGap()));
		else
			yRepMax = (int) ((circf - getVerticalFrame() + getYGap())
					/ (getClipHeight() + getYGap()));

		return yRepMax;
	}

	/**
	 * When rotated, horizontal resolution is the stored X; otherwise it is the stored Y.
	 */
	public double getHorRes() {
		if (getRotation())
			return Imageres.getX();
		else
			return Imageres.getY();
	}

	public double getVertRes() {
		if (getRotation())
			return Imageres.getY();
		else
			return Imageres.getX();
	}

	public void setVertRes(final double w) {
		if (w > 1)
			System.out.println("Par.setVertRes() vres=" + w);
		Imageres.setY(w);
	}

	public void setHorRes(final double w) {
		Imageres.setX(w);
	}

	/**
	 * stores the image resolution in a DPoint Object
	 * @param w
	 * @param h
	 */
	public void setImageRes(final double w, final double h) {
		Imageres.setX(w);
		Imageres.setY(h);
	}

	public void setIXRes(final double in) {
		Imageres.setX(in);
	}

	public void setIYRes(final double in) {
		Imageres.setY(in);
	}

	@Override
	public String toString() {
		String res = "";
		final GFrame f = getImageDistance();
		res = "Imagedistance N=" + f.getFrame(GFrame.NORTH) + ", S=" + f.getFrame(GFrame.SOUTH) +
				", E=" + f.getFrame(GFrame.EAST) +
				", W=" + f.getFrame(GFrame.WEST);
		return res;
	}



	/**
	 * @return the pidAreas
	 */
	public Vector<Box2D<Double>> getPidAreas() {
		return pidAreas;
	}

	/**
	 *  Add a Pid area
	 * @param b
	 */
	public void addPidArea(final Box2D<Double> b){
		// The list is created on first add, so getPidAreas returns null until then.
		if(pidAreas == null)
			pidAreas = new Vector<Box2D<Double>>();

		pidAreas.addElement(b);
	}
}
