/*
 * Adapts the JDK HttpServer to template-backed pages. handle fills the model given at construction
 * from the request's query and path, lets the subclass build an HttpPage in handleHttp, and writes
 * that page with sendRespond. The model and template are created once per handler and shared by
 * every request it serves. Any exception along the way, including a bad paging number, is answered
 * with a 404 HTML page carrying the escaped request URI held by the model and the message.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;
import com.dorviza.dfs.grapholas.framework.http.HtmlConfig;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageModel;
import com.dorviza.dfs.grapholas.framework.http.HtmlTemplate;
import com.dorviza.dfs.grapholas.framework.http.HttpCodes;
import com.dorviza.dfs.grapholas.framework.http.HttpPage;
import com.dorviza.dfs.grapholas.framework.http.MIMETypes;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 
 * Base class to dynamically create a Web Service. 
 * 
 */
public abstract class DebugSrvPageBase<TModel extends HtmlPageModel> extends LogBase implements HttpHandler
{
    //////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////
    public static final String SIDEKEY = "side";
    /**
     * Query keys read into the model: "side" sets the current page number and "items" the number
     * of items per page.
     */
    public static final String ITEMPERPAGEKEY = "items";
    //////////////////////////////////////////////////////////////////
    // Privates
    //////////////////////////////////////////////////////////////////
    private final HtmlConfig hCfg;
    private final String path;
    private final TModel model;
    
    //////////////////////////////////////////////////////////////////
    // protected members
    //////////////////////////////////////////////////////////////////
    protected final HtmlTemplate template;
    
    
    //////////////////////////////////////////////////////////////////
    // constructors & init
    //////////////////////////////////////////////////////////////////
    /**
     * ctor
     */
    public DebugSrvPageBase(String path, TModel model, HtmlConfig cfg) throws Exception
    {        
        this.path = path;
        this.model = model;
        hCfg = cfg;
        // The template is built once here from the config and exposed to subclasses.
        template = new HtmlTemplate(hCfg);
    }
        
    //////////////////////////////////////////////////////////////////
    // Public Methods 
    //////////////////////////////////////////////////////////////////	
    
    @Override
    public void handle(HttpExchange httpExch) throws IOException
    {
        try
        {
            
            // The model is filled before handleHttp runs, so the subclass sees this request's
            // query, paging, path and breadcrumbs.
            populateModelBase(model, httpExch);            
            //Handover to main page handler
            HttpPage page = handleHttp(httpExch);
            if(page == null) // No content is returned 
                page = HttpPage.getNoContentPage();
            sendRespond(httpExch, page);
            
        } catch (Exception e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Error on page for:");
            // The request URI and the message are HTML-escaped because they are echoed in an HTML
            // page.
            sb.append(StringEscapeUtils.escapeHtml(model.getRequestUri()));
            sb.append(" Exc:");
            sb.append(StringEscapeUtils.escapeHtml(e.getMessage()));
            HttpPage errorPage = new HttpPage();
            // Every failure, whatever its cause, is reported with the NOTFOUND code.
            errorPage.setCode(HttpCodes.NOTFOUND);
            errorPage.setContent(sb.toString());
            errorPage.addHeader(MIMETypes.HTML.getMimeContent());
            sendRespond(httpExch, errorPage);
            logDEBUGLOW("Exception on Debugger html creation!", e);
        }
        
    }
   
    //////////////////////////////////////////////////////////////////
    // Mandatory implemented Methods
    //////////////////////////////////////////////////////////////////
    
    /** 
     * Handles the request and returns the page to send; null sends a no content page
     */
    protected abstract HttpPage handleHttp(HttpExchange httpExch) throws Exception;
    

    
    //////////////////////////////////////////////////////////////////
    // private Methods
    //////////////////////////////////////////////////////////////////	
    private void populateModelBase(HtmlPageModel model, HttpExchange httpEx)
    {
        
        
        //Get Operation defined by query string from the http header
        String query = httpEx.getRequestURI().getQuery();
        // the model is shared by all requests: clear what an earlier query set
        model.setQuery(new HashMap<>());
        // Zero is the value kept when a paging key is absent.
        model.setActPageNumber(0);
        model.setItemsPerPage(0);
        if(query != null)
        {
            // "side=2&items=25" sets page 2 with 25 items per page, while "side=x" makes
            // Integer.valueOf throw, so the request ends in the 404 page.
            Map<String, String> param = queryToMap(query);
            model.setQuery(param);
            if(param.containsKey(SIDEKEY))
            {
                //Set actual Pagenumber
                model.setActPageNumber(Integer.valueOf(param.get(SIDEKEY)));
            }
            if(param.containsKey(ITEMPERPAGEKEY))
            {
                //Set Items perpage
                model.setItemsPerPage(Integer.valueOf(param.get(ITEMPERPAGEKEY)));
            }
                
        }
            
        // set request uri and breadcrumbs from the request path
        model.setRequestUri(httpEx.getRequestURI().getPath());
        
        
        
        // Breadcrumbs are the path split on "/": "/watch/a" gives "", "watch" and "a", with the
        // leading slash producing an empty first element.
        model.setBreadcrumbs(httpEx.getRequestURI().getPath().split("/")); 
    }

    //////////////////////////////////////////////////////////////////
    // public methods
    //////////////////////////////////////////////////////////////////	
    public void sendRespond(HttpExchange httpExch, HttpPage page) throws IOException
    {
        
        OutputStream os = httpExch.getResponseBody();
        Headers responseHeaders = httpExch.getResponseHeaders();
        // Headers must be copied before sendResponseHeaders, since HttpExchange sends them with
        // the status line. put replaces any values already set under the same name.
        for(Map.Entry<String, List<String>> header : page.getHeaders().entrySet())
        {
            responseHeaders.put(header.getKey(), header.getValue());
        }
        // The length passed on is the byte count of the content in the platform default charset,
        // which can exceed its char count for non-ASCII text.
        byte[] content = page.getContent().getBytes();
        httpExch.sendResponseHeaders(page.getCode().getCode(), content.length);
        os.write(content);
        os.flush();
        // Closing the response stream completes the response for this exchange.
        os.close();
    }
    //////////////////////////////////////////////////////////////////
    // Getters & setter
    //////////////////////////////////////////////////////////////////
    public String getPath()
    {
        return path;
    }

    //////////////////////////////////////////////////////////////////
    //private Methods
    //////////////////////////////////////////////////////////////////
    private Map<String, String> queryToMap(String query)
    {
        Map<String, String> result = new HashMap<>();
        // Splits on "&" and then on "=". "a=1&flag" gives a=1 and flag with an empty value,
        // "a=1=2" keeps only "1", and a repeated key keeps its last value.
        for(String param : query.split("&"))
        {
            String[] entry = param.split("=");
            if(entry.length > 1)
            {
                result.put(entry[0], entry[1]);
            }else
            {
                result.put(entry[0], "");
            }
        }
        return result;
    }
    
    protected String cleanUri(String uri)
    {
        // Drops leading and trailing slashes through StringUtil, as Dashboard.changeValue does
        // with its address.
        return StringUtil.removeAllFromBeginEnd(uri, "/");
    }

    public TModel getModel()
    {
        return model;
    }
}
