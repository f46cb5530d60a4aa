/*
 * Serves a debug page for one object, reached from the debugger's root object along the
 * slash-separated path in the "obj" query parameter. Each request resolves that object, wraps it
 * in a DebuggerContainer and stores it in the model under "dut". A request ending in "/changeVal"
 * then invokes a named method on the object and answers with a JSON error code. Any other request
 * renders the template chosen by the "temp" query parameter. All helpers read their query
 * parameters from the page model.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.DebugClassChanger;
import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.debug.server.datamodels.SpecialPageModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.http.HtmlConfig;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;
import com.dorviza.dfs.grapholas.framework.http.HttpPage;
import com.dorviza.dfs.grapholas.framework.http.MIMETypes;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;

public class SpecialUiPage extends DebugSrvPageBase<SpecialPageModel>{
    private static final String TEMPLATEKEY = "temp";
    private static final String OBJECTKEY = "obj";

    private static final String URISEPKEY="/";
    private static final String METHODKEY = "method";
    private static final String NEWVALKEY = "newVal";

    public SpecialUiPage(String path, HtmlConfig cfg, Debugger debugger, HtmlPageSettings sets) throws Exception
    {
        super(path,new SpecialPageModel(debugger,sets),cfg);
    }




    @Override
    protected HttpPage handleHttp(HttpExchange httpExch) throws Exception {
        HttpPage res=new HttpPage();
        Object actObj=getObject();
        // If the path resolves to no object, an empty HttpPage is returned.
        if (actObj!=null)
        {
            DebuggerContainer dbgCnt=new DebuggerContainer(actObj,getObjName(),0,null);
            dbgCnt.setUri2Obj(getObjectUri());
            getModel().addModel(dbgCnt,"dut");
            //Request to change a variable?
            if (getModel().getRequestUri().endsWith("/changeVal"))
            {
                logDEBUG("request Uri="+httpExch.getRequestURI().getQuery());
                String method=getQueryString(METHODKEY);

                // Arguments arrive as newVal0, newVal1 and so on, in index order.
                String[] args=getNumberedArgs(NEWVALKEY);
                // Without a method name nothing is invoked and the response stays empty, even for
                // a changeVal request.
                if (method!=null&&!method.isEmpty()) {
                    DebugClassChanger dbgChanger=new DebugClassChanger(actObj);
                    JsonSerializer json=new JsonSerializer();
                    res.addHeader(MIMETypes.JSON.getMimeContent());

                    // The boolean from runMethod picks the reply: UdmError.NOERROR on success and
                    // Errors.DBGSRV_INVOKEFAILED otherwise, both serialized to JSON.
                    if (dbgChanger.runMethod(method,args)) {
                        res.setContent(json.serializeObject(UdmError.NOERROR));
                    }
                    else
                    {
                        res.setContent(json.serializeObject(Errors.DBGSRV_INVOKEFAILED));
                    }

                }
            }
            else //Standard UI preview
            {
                // getSpecialUi uses Enum.valueOf, so a missing "temp" value throws
                // NullPointerException and an unknown one throws IllegalArgumentException; neither
                // falls back to NOSPECIALUI.
                SpecialUi specUi = getSpecialUi();
                template.setTemplate(specUi.template);
                String content=template.mergeModelData(getModel());
                res.setContent(content);
            }
        }
        return res;

    }













    /**
     * Collection stops at the first missing index. For example, newVal0=a&newVal1=b&newVal3=d
     * yields {"a","b"}, because newVal2 is absent.
     */
    private String[] getNumberedArgs(String valKey) {
        EgList<String> foundArgs = new EgList<>();
        String actVal;
        int i=0;
        while ( (actVal=getQueryString(""+valKey+(i))) != null)
        {
            foundArgs.add(actVal);
            i++;
        }
        return foundArgs.toArray(new String[foundArgs.size()]);
    }

    private SpecialUi getSpecialUi() {
        return SpecialUi.valueOf(getModel().getQuery().get(TEMPLATEKEY));
    }
    private String getObjectUri()
    {
        return getModel().getQuery().get(OBJECTKEY);
    }
    private String getQueryString(String key)
    {
        return getModel().getQuery().get(key);
    }

    /**
     * The last path segment names the object, so obj=root/axis/motor gives "motor". String.split
     * drops trailing empty strings, so "root/axis/" gives "axis".
     */
    private String getObjName()
    {
        String[] sepName=getObjectUri().split(URISEPKEY);
        return sepName[(sepName.length-1)];
    }

    /**
     * Starts at the debugger's root debug object and follows the obj path segments through
     * ReflectionTools.
     */
    private Object getObject() throws Exception{
        String objUri=getObjectUri();
        Object root=getModel().getDebugger().getRootObject().getDebugObject();
        return ReflectionTools.getObjectByStringAdress(objUri,URISEPKEY,root);
    }
}
