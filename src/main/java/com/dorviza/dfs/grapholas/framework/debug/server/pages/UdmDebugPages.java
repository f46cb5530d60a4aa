/*
 * Serves the UDM debug section below this page's path. The page path is removed from the request
 * URI, and the remainder selects the view. An empty remainder renders a list of every Debuggable
 * exposing UdmDeviceModelConsumerInterface, and a single segment renders the item template.
 * Anything with more segments gets a no-content page.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.debug.server.datamodels.UdmDebugPageModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.http.HtmlConfig;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;
import com.dorviza.dfs.grapholas.framework.http.HttpPage;
import com.sun.net.httpserver.HttpExchange;

public class UdmDebugPages extends DebugSrvPageBase<UdmDebugPageModel>{
    private static final String LISTTEMPLATE="udmDebugList.ftlh";
    private static final String ITEMTEMPLATE="udmDebugItem.ftlh";

    public UdmDebugPages(String path, HtmlConfig cfg, Debugger debugger, HtmlPageSettings sets) throws Exception
    {
        super(path,new UdmDebugPageModel(debugger,sets),cfg);
    }

    @Override
    protected HttpPage handleHttp(HttpExchange httpExch) throws Exception {
        String uri=getModel().getRequestUri();
        uri=cleanUri(uri);
        // Only the part of the URI below this page's path decides which view is shown.
        uri=cleanUri(uri.replace(cleanUri(getPath()),""));
        logDEBUGLOW("URI is:"+uri+" empty?"+uri.isEmpty());
        if (uri.isEmpty())
        {
            return showList(httpExch);
        }
        else
        {
            String[] parts = uri.split("/");
            if (parts.length == 1) {
                return showUdmItem(httpExch,parts[0]);
            }
        }
        return HttpPage.getNoContentPage();
    }

    /**
     * Renders udmDebugItem.ftlh from the current page model.
     */
    private HttpPage showUdmItem(HttpExchange httpExch,String itemName) throws Exception
    {
        HttpPage res=new HttpPage();
        UdmDebugPageModel model=getModel();
        template.setTemplate(ITEMTEMPLATE);
        res.setContent(template.mergeModelData(model));
        return res;
    }

    /**
     * The interface list is added to the model as "server" before merging, so the list template
     * can read it under that key.
     */
    private HttpPage showList(HttpExchange httpExch) throws Exception
    {
        HttpPage res=new HttpPage();

        EgList<Debuggable> udmServer=getUdmInterfaces();
        UdmDebugPageModel model=getModel();
        model.addModel(udmServer,"server");
        template.setTemplate(LISTTEMPLATE);
        res.setContent(template.mergeModelData(model));
        return res;
    }

    private EgList<Debuggable> getUdmInterfaces() {
        return Debuggable.getDebuggablesWithInterface(UdmDeviceModelConsumerInterface.class);
    }
}
