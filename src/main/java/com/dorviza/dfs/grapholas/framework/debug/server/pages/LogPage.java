/*
 * Serves GET requests on "log" as an HTML page: it builds a list from the debugger's log handler,
 * adds it to the page model under "logs" and merges that model into the page template. A non-empty
 * clear parameter clears the records before they are read.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.base.log.DebugLogHandler;
import com.dorviza.dfs.grapholas.framework.base.log.EgLogRecord;
import com.dorviza.dfs.grapholas.framework.base.EgList;

import freemarker.template.TemplateException;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Shows the log records the debugger keeps in memory, oldest first; ?clear=1 empties them. The
 * list is empty while debugging is off.
 */
@Path("log")
public class LogPage extends DebugServerResourceBase
{

    public LogPage()
    {
        super(DebugServerPages.LOGGING);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response getLogPage(@QueryParam("clear") String clear)
    {
        try
        {
            // Runs before pm and template are used below.
            init();
            EgList<EgLogRecord> logs = new EgList<>();
            DebugLogHandler handler = context.getDebugger().getDebugLogHandler();
            // Without a handler the page still renders, with an empty "logs" list.
            if (handler != null)
            {
                // Any non-empty value triggers clearing, so clear=0 clears too.
                if (clear != null && !clear.isEmpty())
                {
                    handler.clearLogs();
                }
                logs.addAll(handler.getLogs());
            }
            pm.addModel(logs, "logs");
            String ret = template.mergeModelData(pm);
            return Response.status(Response.Status.OK).entity(ret).build();
        } catch (IOException | TemplateException e)
        {
            // A failure in init or in merging the template becomes a 400 with the exception
            // message as plain text.
            logDEBUG("Error on request!", e);
            return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(e.getMessage()).build();
        }
    }
}
