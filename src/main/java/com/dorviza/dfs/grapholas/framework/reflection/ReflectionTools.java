/*
 * Static reflection helpers: finding methods and fields by case-insensitive name, setting fields
 * from strings by converting to the field's type, collecting fields up the class hierarchy and
 * filtering them by type or annotation, and resolving a delimited address by walking members from
 * a start object. The constructor is private, so callers only use the static methods and the
 * inherited staticLog. Most failures are logged and reported as false or null rather than thrown.
 */
package com.dorviza.dfs.grapholas.framework.reflection;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ReflectionTools extends LogBase
{
	/**
	 * Sentinel value that setFieldByString refuses to write.
	 */
	public static final String	ONEXCEPTIONVALUE	= "EXCEPTION_OCCURED";

	private ReflectionTools()
	{
	}

	/**
	 * Public methods, inherited ones included, matched case-insensitively; every overload is
	 * returned, and an empty array means no match.
	 */
	public static Method[] getMethodByName(Object obj, String methodName)
	{
		EgList<Method> methodsFound = new EgList<Method>();
		for (Method mt : obj.getClass().getMethods())
		{
			if (mt.getName().equalsIgnoreCase(methodName))
				methodsFound.add(mt);
		}

		return methodsFound.toArray(new Method[methodsFound.size()]);
	}

	/**
	 * Only fields declared directly on the given type are checked, not inherited ones.
	 */
	public static <T, U extends Annotation> boolean checkIfAnnotationSet(Class<T> type, Class<U> annotation)
	{
		for (Field fld : type.getDeclaredFields())
		{
			if (fld.isAnnotationPresent(annotation))
				return true;
		}
		return false;
	}

	/**
	 * Checks the interfaces each class in the hierarchy implements, and the interfaces those
	 * extend.
	 */
	public static boolean isInterfacePresent(Object model, Class<?> interfaceClass)
	{

		if (!interfaceClass.isInterface())
			return false;

		Class<?> actClass = model.getClass();
		do
		{
			for (Class<?> intfaces : actClass.getInterfaces())
			{
				if (interfaceClass.isAssignableFrom(intfaces))
					return true;
			}
			actClass = actClass.getSuperclass();

		} while (actClass != null && actClass != Object.class);

		return false;
	}

	/**
	 * Only fields declared on the runtime class itself are searched; the trimmed name is matched
	 * case-insensitively, and null is returned instead of throwing.
	 */
	public static Field getField(Object obj, String fieldName) throws NoSuchFieldException, SecurityException
	{
		String cleanedName = fieldName.trim();
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field f : fields)
		{
			if (f.getName().equalsIgnoreCase(cleanedName))
				return f;
		}
		staticLog(LogLevel.DEBUG, "Could not find field:" + fieldName, ReflectionTools.class);
		return null;
	}

	public static boolean setFieldByString(Object obj, Field field, String value)
	{
		boolean res = true;
		if (value.equals(ReflectionTools.ONEXCEPTIONVALUE))
		{
			staticLog(LogLevel.DEBUG, "Could not set field:" + field.getName() + "to value:" + value, ReflectionTools.class);
			return false;
		}
		try
		{
			boolean changedAccessible = false;
			if (!field.isAccessible())
			{
				field.setAccessible(true);
				changedAccessible = true;
			}

			// Only primitives, String and enums are converted; a parse failure, such as "300" for
			// a byte field, is caught and yields false.
			if (field.getType() == boolean.class)
			{
				field.set(obj, Converter.String2Bool(value));
			}
			else if (field.getType() == byte.class)
			{
				field.set(obj, Byte.valueOf(value));
			}
			else if (field.getType() == char.class)
			{
				// Only the first character is kept, and an empty string throws, which the catch
				// turns into false.
				field.set(obj, value.charAt(0));
			}
			else if (field.getType() == short.class)
			{
				field.set(obj, Short.valueOf(value));
			}
			else if (field.getType() == int.class)
			{
				field.set(obj, Integer.valueOf(value));
			}
			else if (field.getType() == long.class)
			{
				field.set(obj, Long.valueOf(value));
			}
			else if (field.getType() == float.class)
			{
				field.set(obj, Float.valueOf(value));
			}
			else if (field.getType() == double.class)
			{
				field.set(obj, Double.valueOf(value));
			}
			else if (field.getType() == String.class)
			{
				field.set(obj, value);
			}
			else if (field.getType().isEnum())
			{
				// The enum constant name must match exactly, including case.
				field.set(obj, Enum.valueOf((Class<Enum>) field.getType(), value));
			}
			else
			{
				// Boxed types and any other class leave the field untouched and report false.
				res = false;
			}

			if (changedAccessible)
				field.setAccessible(false);
		}
		catch (Exception e)
		{
			staticLog(LogLevel.DEBUG, "Could not set Field:" + field + " to: " + value + "!", e, ReflectionTools.class);
			res = false;
		}

		return res;
	}

	public static boolean setValue(Object obj, String varName, String varValue)
	{
		boolean res = true;
		try
		{
			// An unknown name makes getField return null; the resulting exception inside
			// setFieldByString is caught, so the call yields false.
			res = setFieldByString(obj, getField(obj, varName), varValue);
		}
		catch (Exception e)
		{
			staticLog(LogLevel.DEBUG, "Could not set Key:" + varName + " to: " + varValue + "!", e, ReflectionTools.class);
			res = false;
		}

		return res;
	}
	
	/**
	 * Climbs from the runtime class up to, but not including, Object, so a subclass's fields come
	 * before its superclasses' fields.
	 */
	public static EgList<Field> getAllFieldsFromClass(Object obj)
	{
		EgList<Field> res = new EgList<Field>();
		Class<? extends Object> actClass = obj.getClass();
		do
		{
			res.addAll(actClass.getDeclaredFields());
			actClass = actClass.getSuperclass();
		}while(actClass != null && actClass != Object.class);
		
		return res;
	}
	
	public static EgList<Field> getAllFieldsFromClassOfClass(Object obj, Class<?> clzz, boolean includeInherit)
	{
		EgList<Field> all = getAllFieldsFromClass(obj);
		EgList<Field> res = new EgList<Field>();
		
		for(Field fld:all)
		{
			boolean add = false;
			if(includeInherit)
			{
				// With includeInherit the field type may be clzz or any subtype. For example, an
				// Integer field matches Number only in this branch, while the other branch needs
				// the exact type.
				if(clzz.isAssignableFrom(fld.getType()))
					add = true;
			}
			else
			{
				if(fld.getType() == clzz)
					add = true;
			}
			
			if(add)
				res.add(fld);
		}
		
		return res;
	}
	
	/**
	 * The first field matching the name case-insensitively anywhere in the hierarchy wins. A field
	 * that holds null also falls through to the method search below.
	 */
	public static Object getObjMemberByName(Object base,String memberName)
	{
		Object res = null;
		try
		{
			for (Field field : getAllFieldsFromClass(base))
			{
				boolean locked = field.isAccessible();
				field.setAccessible(true);
				if (field.getName().equalsIgnoreCase(memberName))
				{
					res = field.get(base);
					break;
				}
				field.setAccessible(locked);
			}
			
			// no matching field, fall back to a method with that name
			if(res == null)
			{
				for(Method meth: base.getClass().getMethods())
				{
					try
					{
						if(meth.getName().equalsIgnoreCase(memberName) && meth.getParameterTypes().length == 0)
						{
							// The loop does not break, so a later matching method's result
							// replaces an earlier one, and a throwing call resets the result to
							// null.
							res = meth.invoke(base);
						}
					}
					catch(Exception e)
					{
						staticLog(LogLevel.DEBUGLOW, "Could not find method:" + memberName, ReflectionTools.class);
						res = null;
					}
				}
			}
		}
		catch(Exception e)
		{
			staticLog(LogLevel.DEBUG, "Could not get Member:" + memberName + " from Object:" + base, ReflectionTools.class);
			res = null;
		}
		
		return res;
		
	}
	
	
	/**
	 * Unlike checkIfAnnotationSet, this also looks at inherited fields.
	 */
	public static EgList<Field> getFieldsWithAnnotation(Object obj, Class<? extends Annotation> annotation)
	{
		EgList<Field> tmp = getAllFieldsFromClass(obj);
		EgList<Field> res = new EgList<Field>();
		for(Field fld: tmp)
		{
			if(fld.isAnnotationPresent(annotation))
				res.add(fld);
		}
		
		return res;
	}
	
	public static boolean isPrimitive(Object obj)
	{
		Class<?> clazz = obj.getClass();
		// A runtime class is never primitive, so the name prefix decides. It accepts boxed values
		// and String, and also any class in java.lang or its subpackages.
		if(clazz.isPrimitive() || clazz.getName().startsWith("java.lang"))
			return true;
		
		return false;
	}
	
	public static boolean isArrayKind(Object obj)
	{
		Class<?> clazz = obj.getClass();
		// Covers arrays, primitive arrays included, and any List.
		if(clazz.isArray() || obj instanceof Object[] || obj instanceof List)
			return true;
		
		return false;
	}
	
	
	
	/**
	 * The delimiter is a regular expression, so "." must be escaped. Empty segments are skipped,
	 * so with "/" both "a/b" and "/a//b" resolve member a of startObj and then member b of that. A
	 * null at any step throws with the full address.
	 */
	public static Object getObjectByStringAdress(String adress,String adressDelimiter, Object startObj) throws ObjectNotFoundException
	{
		Object actObj = startObj;
		String[] names = adress.split(adressDelimiter);
		for(String name:names)
		{
			if(name.isEmpty())
				continue;
			
			actObj = getObjMemberByName(actObj, name);

			if(actObj == null)
				throw new ObjectNotFoundException(adress);
		}
		
		return actObj;
	}
	
	// overwrites the internal value field of the given String or Integer instance
	public static boolean setPrimitiveByString(Object primitive, String value) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException
	{
		// The simple name is compared, and any class other than String or Integer returns false.
		// The instance is changed in place, so every reference to it sees the new value.
		String className = primitive.getClass().getSimpleName();
		System.out.print("Primitive class is:"+ className);
		
		if(className.equals("String"))
		{
			Field f = String.class.getDeclaredField("value");
			boolean accessChange = false;
			if(!f.isAccessible())
			{	
				accessChange = true;
				f.setAccessible(true);
			}
				
			f.set(primitive,value.toCharArray());
			
			if(accessChange)
				f.setAccessible(false);
			
			return true;
		}
		
		if(className.equals("Integer"))
		{
			Field f = Integer.class.getDeclaredField("value");
			boolean accessChange = false;
			if(!f.isAccessible())
			{	
				accessChange = true;
				f.setAccessible(true);
			}
			f.set(primitive,Integer.valueOf(value));
			if(accessChange)
				f.setAccessible(false);
			return true;
		}
		return false;
	}

	// reads the compiler-generated $VALUES array of the enum
	public static <E extends Enum> E[] getEnumValues(Class<E> enumClass) throws NoSuchFieldException, IllegalAccessException 
	{
	    boolean changedAccess = false;
		Field f = enumClass.getDeclaredField("$VALUES");
	    if(!f.isAccessible())
	    {
	    	f.setAccessible(true);
	    	changedAccess = true;
	    }
	    // A static field is read with a null receiver.
	    Object o = f.get(null);
	    if(changedAccess)
	    	f.setAccessible(false);
	    return (E[])(Enum[])o;
	}

	
	public static Enum<?> getEnumfromString(Class<Enum> en, String enumVal)
	{
		// The name must match a constant exactly; an unknown name makes Enum.valueOf throw
		// IllegalArgumentException, which is not caught here.
		return Enum.valueOf(en, enumVal);
	}
	
	/**
	 * Returns null both on failure, which is logged as a warning, and when the field holds null,
	 * so callers cannot tell the two apart.
	 */
	public static Object getFieldObject(Field fld,Object src)
	{
		boolean changeAccess = false;
		Object res = null;
		try
		{
			if(!fld.isAccessible())
			{
				changeAccess = true;
				fld.setAccessible(true);
			}
			res = fld.get(src);
			if(changeAccess)
				fld.setAccessible(false);	
		}
		catch(Exception e)
		{
			res = null;
			LogBase.staticLog(LogLevel.WARNING, "Could not get Object from field:"+ fld.getName() + "!", e, ReflectionTools.class);
		}
		
		return res;
		
	}

}
