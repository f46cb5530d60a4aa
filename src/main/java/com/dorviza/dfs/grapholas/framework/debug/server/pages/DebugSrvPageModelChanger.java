package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.debug.server.datamodels.DebugPageModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.http.HtmlConfig;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageModel;
import com.dorviza.dfs.grapholas.framework.http.HttpPage;
import com.dorviza.dfs.grapholas.framework.http.MIMETypes;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;

/**
 * Uri changer receives incoming commands from the webpage, logs them and answers with a JSON status.
 *
 */
public class DebugSrvPageModelChanger extends DebugSrvPageBase<HtmlPageModel>
{

    public DebugSrvPageModelChanger(String path, HtmlConfig cfg, DebugPageModel model) throws Exception
    {
        super(path, model, cfg);
    
    }

    @Override
    protected HttpPage handleHttp(HttpExchange httpExch) throws Exception
    {
        //////////////////////////////////////////////////////////////////////
        //Main Http Context Changer. Posted URLs are send over this context
        //////////////////////////////////////////////////////////////////////
        
        //parse request and initialize variables
        HttpPage res = new HttpPage();
        res.addHeader(MIMETypes.JSON.getMimeContent());
        String url = httpExch.getRequestURI().getQuery(); // query string only
        logDEBUGLOW("requested Uri: " + url);

        JsonSerializer json = new JsonSerializer();

        res.setContent(json.serializeObject(UdmError.NOERROR));

        return res;

    }
    
    
}
