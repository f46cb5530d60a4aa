/*
 * Serves the class tree page under "investigate". The rest of the path is a slash-separated
 * address that ReflectionTools resolves from the debugger's root object. The found object and its
 * members are put into the shared page model and rendered. A non-empty "add" query also puts that
 * object on the debugger's watch list.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.debug.DebuggerContainer;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("investigate")
public class ClassTree extends DebugServerResourceBase
{

    public ClassTree()
    {
        super(DebugServerPages.INVESTIGATOR);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    @Path("{param:.+}")
    public Response getClassTree(@PathParam("param") String objNames, @QueryParam("add") String add)
    {
        try
        {
            init();
            String[] names = objNames.split("/");
            Object obj = ReflectionTools.getObjectByStringAdress(objNames, "/", context.getDebugger().getRootObject().getDebugObject());
            if (add != null && !add.isEmpty() && obj != null)
            {
                // The watch entry is named after the last path segment, so "a/b" gives "b".
                String name = names[names.length - 1];
                DebuggerContainer addObj = new DebuggerContainer(obj, name, 0, null);
                context.getDebugger().addObjectToWatch(addObj);
            }
            pm.setActualObject(new DebuggerContainer(obj, String.valueOf(obj), 0, null));
            pm.setObjectList(pm.getActualObject().getMembers());
            String ret = template.mergeModelData(pm);
            return Response.status(Response.Status.OK).entity(ret).build();
        } catch (Exception e)
        {
            // Any exception from init, the lookup or rendering becomes a 400 response whose plain
            // text body is the exception message.
            logDEBUG("Error on request!", e);
            return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(e.getMessage()).build();
        }
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response getClassTreeRoot()
    {
        // The root page resolves an empty address, and the empty "add" adds nothing to the watch
        // list.
        return getClassTree("", "");
    }
}
