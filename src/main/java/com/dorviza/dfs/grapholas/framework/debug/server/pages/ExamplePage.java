/*
 * Renders the example page at "example" from the shared page model, using the DEBUGWEBPAGE
 * template.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import freemarker.template.TemplateException;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("example")
public class ExamplePage extends DebugServerResourceBase
{

    public ExamplePage()
    {
        super(DebugServerPages.DEBUGWEBPAGE);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response getExamplepage()
    {
        try
        {
            init();
            String ret = template.mergeModelData(pm);
            return Response.status(Response.Status.OK).entity(ret).build();
        } catch (IOException | TemplateException e)
        {
            logDEBUG("Error on request!", e);
            return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(e.getMessage()).build();
        }
    }
}
