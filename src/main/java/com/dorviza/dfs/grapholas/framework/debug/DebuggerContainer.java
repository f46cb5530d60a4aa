package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.SpecialUi;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.dorviza.dfs.grapholas.framework.serializer.ObjectSerializer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Klasse dient der Aufnahme eines Objektes das im Debugger angezeigt werden
 * soll. Es ist mÃ¶glich das ein Objekte selbst Primtive aktzeptiert. Durch die
 * Standardisierung geht hier halt nur ein toString statt reflection
 * 
 * 
 */
public class DebuggerContainer extends LogBase {
	// =====================================STATIC FIELDS-------------------------
	private static final int MAXSTRINGVALUE = 255;
	/**
	 * Shown by getValue when toString yields an empty string, so an empty value stays visible.
	 */
	private static final String EMPTYSTR = "-[empty]-";
	/**
	 * Returned for a null object by getTyp and getValue.
	 */
	private static final String NULLSTR = "null";

	// ====================================INNER CLASSES=========================
	public enum Visibility {
		PUBLIC, PROTECTED, PRIVATE;
	}

	// ====================================Fields================================
	private final String name; // Name des FElds/Objektes
	private final Object debugObject; // Debug Object ï¿½ber das die Darstellung
														// Generiert wird.
	private final int mod; // Modifyer des Objektes.
	private final Annotation[] annotations; // Alle Annotationen des Objektes.
	/**
	 * Stays null until setUri2Obj is called.
	 */
	private String uri2Obj;

	// ====================================METHODS===============================

	/**
	 * Konstruktor -> Objektname und Modifyer werden im Konstruktor gesetzt.
	 * 
	 * @param debugObject
	 * @param name
	 * @param modifiers
	 * @param annotations
	 */
	public DebuggerContainer(Object debugObject, String name, int modifiers, Annotation[] annotations) {
		this.debugObject = debugObject;
		this.name = name;
		this.mod = modifiers;
		this.annotations = annotations;
	}

	public Object getDebugObject() {
		return debugObject;
	}

	/**
	 * Method return field vor getting the Name of the Object
	 * 
	 * @return The Name of the field/Object
	 */
	public String getName() {
		return name;
	}

	/**
	 * Method to get ClassName of Debug Object
	 * 
	 * @return The Simple Name of teh Debug Object.
	 */
	public String getDebugObjClassName() {
		// Needs a non-null debugObject; getTyp handles null instead.
		return debugObject.getClass().getSimpleName();
	}

	@Override
	public String toString() {
		return getName() + "[" + getTyp() + "]";
	}

	/**
	 * Method to dump the Object inside the Webserver
	 * 
	 * @return String JSON notation of the Object
	 */
	public String dumpObjectAsJson() {
		ObjectSerializer json = new JsonSerializer(true);
		try {
			// A failed serialization returns a message string instead of throwing, so the web page
			// always gets text.
			return json.serializeObject(debugObject);
		} catch (Exception e) {
			return "Unable to serialize:" + getName() + "->" + e.getMessage();
		}
	}

	/**
	 * Method checks if object is and Array/List or something like that.
	 * 
	 * @return true if object is Array.
	 */
	public boolean isArrayType() {
		try {
			// Any exception is logged at low debug level and treated as "not an array".
			return ReflectionTools.isArrayKind(debugObject);
		} catch (Exception e) {
			logDEBUGLOW("Could not determine if object:" + debugObject + " is array/list!", e);
			return false;
		}
	}

	/**
	 * Method checks if object is primitive or primitive like string, enum e.u.m.
	 * 
	 * @return true if object is primitive or primitive like.
	 */
	public boolean isPrimitive() {
		try {
			return ReflectionTools.isPrimitive(debugObject);
		} catch (Exception e) {
			logDEBUGLOW("Could not determine if object:" + debugObject + " is primitive!", e);
			return false;
		}
	}

	/**
	 * Method checks if object is an Enum or not
	 * 
	 * @return true is Object is an Enum.
	 */
	public boolean isEnum() {
		try {
			// A null debugObject throws here, is caught, and gives false.
			return debugObject.getClass().isEnum();
		} catch (Exception e) {
			logDEBUGLOW("Could not determine if object:" + debugObject + " is Enum!", e);
			return false;
		}
	}

	/**
	 * Method return Visibility of the Object.
	 * 
	 * @return Visibility Value from Object e.g. PUBLIC/PRIVATE/...
	 */
	public Visibility getVisibility() {
		// Private is checked before protected. Anything neither reports PUBLIC, including
		// package-private and the modifiers 0 used by getArrayMembers.
		if (Modifier.isPrivate(mod))
			return Visibility.PRIVATE;
		if (Modifier.isProtected(mod))
			return Visibility.PROTECTED;
		return Visibility.PUBLIC;
	}

	/**
	 * Method return if the visibility is for public or not
	 * 
	 * @return isPublic true if visibility has public scope
	 */
	public boolean isPublic() {
		return getVisibility() == Visibility.PUBLIC;
	}

	/**
	 * Method check if value has Protected Scope
	 * 
	 * @return isProtected true if value hase protected scope
	 */
	public boolean isProtected() {
		return getVisibility() == Visibility.PROTECTED;
	}

	/**
	 * Method return if the visibility is for private or not
	 * 
	 * @return isPrivate true if visibility has private scope
	 */
	public boolean isPrivate() {
		return getVisibility() == Visibility.PRIVATE;
	}

	/**
	 * Method check if object is volatile
	 * 
	 * @return isVolatile true if value is volatile
	 */
	public boolean isVolatile() {
		return Modifier.isVolatile(mod);
	}

	/**
	 * Method check if object is final
	 * 
	 * @return isFinal true if field is final
	 */
	public boolean isFinal() {
		return Modifier.isFinal(mod);
	}

	/**
	 * Method check if object is static
	 * 
	 * @return isStatic true if object is static
	 */
	public boolean isStatic() {
		return Modifier.isStatic(mod);
	}

	/**
	 * Method to Return Typ of Field/Object
	 * 
	 * @return String Typ of Object/Value
	 */
	public String getTyp() {
		if (debugObject == null)
			return NULLSTR;
		return debugObject.getClass().getSimpleName();
	}

	/**
	 * Method return toString call of the debugObject. But the string is cut if into
	 * MAXSTRINGVALUE or add EMPTYSTR if an empty String or NULLSTR for null Value;
	 * 
	 * @return String representation of the Object
	 */
	public String getValue() {
		try {
			if (debugObject == null)
				return NULLSTR;
			// Arrays and lists show only their generic class string here; their contents come from
			// getArrayMembers.
			if (isArrayType())
				return debugObject.getClass().toGenericString();
			String res = debugObject.toString();
			// Example: a 300-character string becomes its first 255 characters plus "...", 258 in
			// all.
			if (res.length() > MAXSTRINGVALUE) {
				res = res.substring(0, MAXSTRINGVALUE);
				res = res + "...";
			}
			// The empty check runs after truncation, so only a truly empty string becomes
			// EMPTYSTR.
			if (res.isEmpty())
				res = EMPTYSTR;
			return res;

		} catch (Exception e) {
			// Exceptions from toString, including a null result, are turned into text rather than
			// propagated.
			return StringUtil.exception2String(e);
		}
	}

	/**
	 * Method to return the Annotations of the Object
	 * 
	 * @return String Array of annotation names from the Object.
	 */
	public String[] getAnnotations() {
		EgList<String> res = new EgList<String>();
		// annotations may be null, as for members from getArrayMembers.
		if (annotations == null)
			return new String[0];
		for (Annotation an : annotations) {
			String anStr = "@" + an.annotationType().getSimpleName();
			res.add(anStr);
		}
		return res.toArray(new String[res.size()]);
	}

	/**
	 * Methode liefert alle Kinder Objekt, Fields etc. in denen Obj aufgef√ºhrt
	 * sind.
	 * 
	 * @return Liste von allen Feldern die im Object enthalten sind.
	 */
	public DebuggerContainerList getFields() {
		DebuggerContainerList res = new DebuggerContainerList();
		for (Field fld : ReflectionTools.getAllFieldsFromClass(debugObject)) {
			try {

				// The field's previous accessibility is saved so it can be restored after reading
				// the value.
				boolean access = fld.isAccessible();
				fld.setAccessible(true);
				// Synthetic fields are skipped; only declared fields appear as children.
				if (!fld.isSynthetic()) { // Synthetic Member nicht abspielen, da nur
																	// reflection Objekte.
					res.add(new DebuggerContainer(fld.get(debugObject), fld.getName(), fld.getModifiers(),
							fld.getAnnotations()));
				}
				fld.setAccessible(access);
			} catch (Exception e) {
				// A field that cannot be read becomes a child holding an error string, so the
				// remaining fields are still listed.
				res.add(new DebuggerContainer("Error on " + fld.getName() + " " + fld.toGenericString(), fld.getName(),
						fld.getModifiers(), fld.getAnnotations()));
			}
		}

		return res;
	}

	/**
	 * Method to return the Members of the Array or the internal fields of the
	 * Object
	 * 
	 * @return DebuggerContainer List of all Members of the Object or Array.
	 */
	public DebuggerContainerList getMembers() {
		if (isArrayType())
			return getArrayMembers();
		return getFields();
	}

	/**
	 * Method return all Array Elements of the Object. This is done by JSON method
	 * 
	 * @return DebuggerContainerList with Array elements.
	 */
	public DebuggerContainerList getArrayMembers() {
		DebuggerContainerList res = new DebuggerContainerList();
		try {
			// All elements become one child holding the JSON dump as a string, with modifiers 0
			// and null annotations.
			res.add(new DebuggerContainer(dumpObjectAsJson(), name, 0, null));
		} catch (Exception e) {
			res.add(new DebuggerContainer(getDebugObject(), "Error on " + getName() + ":" + e.getMessage() + " -> "
					+ dumpObjectAsJson(), 0, null));
		}
		return res;
	}

	public String getSpecialUiLink() {
		// A null object maps straight to NOSPECIALUI without consulting getSpecialUi.
		if (debugObject == null)
			return SpecialUi.NOSPECIALUI.toString();
		return SpecialUi.getSpecialUi(debugObject).toString();
	}

	public String getUri2Obj() {
		return uri2Obj;
	}

	public void setUri2Obj(String uri2Obj) {
		this.uri2Obj = uri2Obj;
	}

}
