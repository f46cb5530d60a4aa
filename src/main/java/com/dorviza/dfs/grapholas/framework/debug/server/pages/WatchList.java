/*
 * Serves GET requests on "watch" as an HTML page showing the debugger's watch list, merged into
 * the page template through the page model. The optional remove happens before the list is read,
 * so the same response already leaves that entry out.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import freemarker.template.TemplateException;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Shows the objects on the debugger's watch list; ?remove=name takes one off (objects are put on
 * it from the class tree with ?add).
 */
@Path("watch")
public class WatchList extends DebugServerResourceBase
{

    public WatchList()
    {
        super(DebugServerPages.WATCHLIST);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response getWatchList(@QueryParam("remove") String remove)
    {
        try
        {
            init();
            // An absent or empty parameter skips removal; any other value is passed on unchanged
            // as the name.
            if (remove != null && !remove.isEmpty())
            {
                context.getDebugger().removeObjectfromWatch(remove);
            }
            pm.setObjectList(context.getDebugger().getWatchList());
            String ret = template.mergeModelData(pm);
            return Response.status(Response.Status.OK).entity(ret).build();
        } catch (IOException | TemplateException e)
        {
            // A failure in init or in merging the template becomes a 400 with the message as plain
            // text.
            logDEBUG("Error on request!", e);
            return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(e.getMessage()).build();
        }
    }
}
