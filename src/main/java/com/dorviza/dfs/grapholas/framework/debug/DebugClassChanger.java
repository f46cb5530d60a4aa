package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

/**
 * Generic helper class to change properties of an object via releflection.
 * Probably not the most efficient and smartest way of doing things!
 *
 */
public class DebugClassChanger extends LogBase {

    private final Object dut;

    public DebugClassChanger(Object dut) {
        this.dut = dut;
    }

    /**
     * Tries to run a method of the provided object by name and parameters.
     *
     * @param methodName Name of the method
     * @param arguments  Array of strings with Parameters. The types of the parameters will be represented like "int" or
     *                   "String" and have to be implemented as constructor with one String! This is just a very simple
     *                   replacement of the other more class oriented settings. Be careful, that the sequence of
     *                   arguments is the very same as the sequenc in the ethod definition.<br>
     *                   The parameters will be converted by following mechanism:<br>
     *                   <p>
     *                   - Check element for isEnum: generate via getEnumfromString<br>
     *                   - Try to pass String object if parameter object is of type String<br>
     *                   - Try to run a constructor with String if existing:<br>
     *                   - Error and throw exception if not everytthing matches. </p>
     * @return true if the operation was successfull
     */
    public boolean runMethod(String methodName, String... arguments) {
        boolean res = true;
        Method meth = getMethodbyNameParam(methodName, arguments.length);

        if (meth == null) {
            logDEBUG("Method:" + methodName + " could not be found in:" + dut.getClass().getName());
            return false;
        }

        Parameter[] param = meth.getParameters();
        Object[] argParams = new Object[param.length];

        try {
            for (int i = 0; i < param.length; i++) {
                argParams[i] = setParamByString(param[i], arguments[i]);
            }
            meth.invoke(dut, argParams);
        } catch (Exception e) {
            res = false;
            logDEBUGHIGH("Could not invoke method:" + meth + " with args:" + argParams + "!", e);
        }

        return res;
    }

    private Object setParamByString(Parameter param, String strVal) throws Exception {
        Object argParam;
        if (param.getType().isEnum()) {
            // set enums in a special way
            argParam = ReflectionTools.<Enum>getEnumfromString((Class<Enum>) (param.getType()), strVal);

        } else if (param.getType().getSimpleName().equals("String")) {
            // just set String objects
            argParam = strVal;
        } else {
            // check for a constructor with String parameter

            // Check if the convert constructor exists
            Class<?> type = MethodType.methodType(param.getType()).wrap().returnType();
            if (type.getConstructor(String.class) != null) {
                Constructor ctr = type.getConstructor(String.class);
                // run constructor with that parameter
                argParam = ctr.newInstance(strVal);
            } else {
                // nothing is possible..
                logERROR("Tried to set parameter not implemented:" + param.getType().getClass().getSimpleName());
                throw new Exception("Could not find string to type converter for "
                        + param.getType().getSimpleName() + " Param:" + strVal);
            }
        }
        return argParam;
    }

    public Method getMethodbyNameParam(String name, int paramCount) {
        Method[] methods = ReflectionTools.getMethodByName(dut, name);
        for (Method meth : methods) {
            if (meth.getParameterCount() == paramCount) {
                // Check if there is an interface as parameter (this is not
                // supported)
                boolean hasInterface = false;
                for (Parameter param : meth.getParameters()) {
                    Class<?> clzz = param.getType();
                    if (clzz.isInterface()) {
                        hasInterface = true;
                    }
                }
                if (!hasInterface) {
                    return meth;
                }
            }
        }
        // nothing found.
        return null;
    }

    public Object getDut() {
        return dut;
    }

}
