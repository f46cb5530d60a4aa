/*
 * Base for the debug server's JAX-RS page resources. The subclass passes its DebugServerPages
 * constant, the container injects the server context, the server and the request UriInfo, and each
 * handler calls init before merging the template with the page model. init rebuilds the template
 * for the page and refreshes the model with the current request path, breadcrumbs, debugger and
 * HTML settings.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.debug.server.DebugServer;
import com.dorviza.dfs.grapholas.framework.debug.server.DebugServerContext;
import com.dorviza.dfs.grapholas.framework.debug.server.datamodels.DebugPageModel;
import com.dorviza.dfs.grapholas.framework.http.HtmlTemplate;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateNotFoundException;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Singleton
public class DebugServerResourceBase extends LogBase
{

    //////////////////////////////////////////////////////////////////
    // protected Members
    //////////////////////////////////////////////////////////////////
    protected final DebugServerPages page;
    @Inject protected DebugServerContext context;
    @Inject protected DebugServer server;
    @Context protected UriInfo uriInfo;
    protected HtmlTemplate template;
    /**
     * Created with a null debugger and settings, which stay null until init copies them from the
     * context. The same model object is reused and overwritten by each request on this instance.
     */
    protected DebugPageModel pm = new DebugPageModel(null, null);

    //////////////////////////////////////////////////////////////////
    // Constructor(s)
    //////////////////////////////////////////////////////////////////
    public DebugServerResourceBase(DebugServerPages page)
    {
        this.page = page;
    }

    //////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////
    protected void init() throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException
    {
        // A new template is built on every call, so changes in the context's HTML configuration
        // apply to the next request.
        template = new HtmlTemplate(context.getHtmlConfig());
        template.setTemplate(page.getTemplateFile());
        pm.setRequestUri(uriInfo.getPath());
        pm.setDebugger(context.getDebugger());
        pm.setBreadcrumbs(uriInfo.getPath().split("/"));
        pm.setHtmlSets(context.getHtmlSets());

    }
    
    @GET
    @Path("debug")
    @Produces(MediaType.TEXT_PLAIN)
    public Response getDebugInfo()
    {
        // Answers under "debug" below the subclass path, with this resource object itself as the
        // entity.
        return Response.status(Response.Status.OK).entity(this).build();
    }
}
