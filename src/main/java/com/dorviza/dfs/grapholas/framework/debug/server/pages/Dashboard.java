/*
 * Serves the dashboard at the resource root and at "index.html", rendering the shared page model
 * with a SystemInfoModel under "sys". It also offers two command endpoints. changeValue writes a
 * field of an object reached by a slash-separated address from the debugger's root object. setHtml
 * switches the auto refresh value in the context's HTML settings. Errors are logged and turned
 * into error responses rather than thrown.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.debug.server.datamodels.SystemInfoModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;
import com.dorviza.dfs.grapholas.framework.http.HttpPage;
import com.dorviza.dfs.grapholas.framework.http.MIMETypes;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;

import java.lang.reflect.Field;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringEscapeUtils;

@Path("/")
public class Dashboard extends DebugServerResourceBase
{

    public Dashboard()
    {
        super(DebugServerPages.DASHBOARD);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    @Path("index.html")
    public Response getIndex()
    {
        return getClassTreeRoot();
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response getClassTreeRoot()
    {

        try
        {
            init();
            // The SystemInfoModel reads live values when the template calls its getters, so each
            // render shows current numbers.
            pm.addModel(new SystemInfoModel(), "sys");
            String ret = template.mergeModelData(pm);
            return Response.status(Response.Status.OK).entity(ret).build();
        } catch (Exception e)
        {
            logDEBUG("Error on request!", e);
            return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).entity(e.getMessage()).build();
        }
    }

    @GET
    @Path("changeValue")
    @Produces(MediaType.TEXT_HTML)
    public Response changeValue(@QueryParam("var") String var, @QueryParam("val") String newVal)
    {
        Object target = null;
        try
        {
            // Surrounding slashes are dropped first, so "/a/b/count/" becomes "a/b/count".
            var = StringUtil.removeAllFromBeginEnd(var, "/");
            // The field is set on the object that holds it: the value read from it is only a copy.
            int cut = var.lastIndexOf('/');
            // With cut 3, the parent address is "a/b/" and the field name is "count". A name
            // without any slash gives cut -1, and so an empty address.
            target = ReflectionTools.getObjectByStringAdress(var.substring(0, cut + 1), "/", context.getDebugger().getRootObject().getDebugObject());
            boolean changed = false;
            for (Field fld : ReflectionTools.getAllFieldsFromClass(target))
            {
                // The && short-circuits, so setFieldByString runs only on fields whose name
                // matches case-insensitively; |= keeps changed true once any set succeeds.
                changed |= fld.getName().equalsIgnoreCase(var.substring(cut + 1)) && ReflectionTools.setFieldByString(target, fld, newVal);
            }
            if (changed)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("changed variable:");
                sb.append(var);
                sb.append(" to new value:");
                sb.append(newVal);
                sb.append(" Target:");
                sb.append(target);
                sb.append(" Class:");
                sb.append(target.getClass().getSimpleName());
                logDEBUGLOW(sb.toString());
                return Response.status(Response.Status.OK).entity(StringEscapeUtils.escapeHtml(sb.toString())).build();
            } else
            {
                // Both a missing field and a failed set end here and reach the catch below.
                throw new Exception("Did not succeed to change variable's value!");
            }
        } catch (Exception e)
        {
            logDEBUG("Could not find/change variable:" + var + " to value:" + newVal + "!", e);
            // The reply carries only the HTML-escaped address; the cause goes to the log.
            return Response.status(Response.Status.NOT_FOUND).entity(StringEscapeUtils.escapeHtml("Not found:" + var)).build();
        }
    }

    @GET
    @Path("setHtml")
    @Produces(MediaType.APPLICATION_JSON)
    public Response setAutoRefresh(@QueryParam("name") String valName, @QueryParam("val") String newVal)
    {
        logDEBUGLOW("setHTML name:" + valName + ", val:" + newVal);
        HttpPage res = new HttpPage();
        boolean cmdFound;

        try
        {
            cmdFound = false;
            JsonSerializer json = new JsonSerializer();
            res.addHeader(MIMETypes.JSON.getMimeContent());
            boolean val;
            // Only "autorefresh" is known, matched case-insensitively through toLowerCase. A null
            // name throws and ends in the 404 below.
            switch (valName.toLowerCase())
            {
                case "autorefresh":
                    cmdFound = true;
                    val = string2Bool(newVal);
                    // A true value sets the auto refresh to 5, anything else to 0.
                    if (val)
                    {
                        context.getHtmlSets().setAutoRefresh(5);
                    } else
                    {
                        context.getHtmlSets().setAutoRefresh(0);
                    }
                    logDEBUGLOW("Autorefresh set to:" + val);
                    break;

                default:
                    break;
            }

            // An unknown name still answers 200 OK, but with the DBGSRV_INVOKEFAILED error
            // serialized as JSON instead of NOERROR.
            if (cmdFound)
            {
                res.setContent(json.serializeObject(UdmError.NOERROR));
            } else
            {
                res.setContent(json.serializeObject(Errors.DBGSRV_INVOKEFAILED));
            }
        } catch (Exception e)
        {
            logDEBUGLOW("Error on /setHtml!", e);
            return Response.status(Response.Status.NOT_FOUND).entity("Exception:" + e.getMessage()).build();
        }
        return Response.status(Response.Status.OK).entity(res.getContent()).build();
    }

    private boolean string2Bool(String newVal)
    {
        // Accepts "on", "true", "1" and "yes" in any case as true. Every other string, such as
        // "off" or "2", is false, and null throws.
        if (newVal.equalsIgnoreCase("on") || newVal.equalsIgnoreCase("true") || newVal.equalsIgnoreCase("1") || newVal.equalsIgnoreCase("yes"))
        {
            return true;
        } else
        {
            return false;
        }
    }

}
