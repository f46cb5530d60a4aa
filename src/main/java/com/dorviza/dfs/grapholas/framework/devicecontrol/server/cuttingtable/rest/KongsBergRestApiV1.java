/*
 * Exposes the shared CuttingTableAutomationModel over HTTP under /api/v1: version, IPC state,
 * table state, job, IPC file name and a heartbeat echo. Each GET reads the model. Each POST parses
 * a JSON body into one of the MermaidJson classes, writes the model, then answers by calling the
 * matching GET, so the reply shows the stored value. The model arrives by injection from the
 * binder in KongsBergRestSrv, so requests and jobs share one instance.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.serializer.JsonSerializer;
import com.google.gson.FieldNamingPolicy;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/api/v1/")
public class KongsBergRestApiV1 extends LogBase {
  /**
   * Field names are switched to upper camel case in the constructor, so fileName, state and
   * informationString appear as FileName, State and InformationString.
   */
  private JsonSerializer json = new JsonSerializer(true);

  @Inject
  private CuttingTableAutomationModel model;

  public KongsBergRestApiV1() {
    // The names the automation client (UV_Server/CuttingTable) reads and writes: "State", "FileName".
    json.getBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
  }

  @GET
  @Path("/version")
  @Produces("text/plain")
  public Response getVersion() {
    logDEBUGHIGH("/version request");
    // Going through the model getter also refreshes the model's request time.
    String verStr = "MAS " + model.getAutomationVersion().getVersionString();
    return Response.status(Response.Status.OK).entity(verStr).build();
  }

  @GET
  @Path("/ipcstatus")
  @Produces({ "application/json" })
  public Response getIpcState() {
    MermaidJsonIpcState req = new MermaidJsonIpcState("", model.getIpcState());
    String res = json.serializeObject(req);
    logDEBUGHIGH("/ipcstatus get:" + res);
    return Response.status(Response.Status.OK).entity(res).build();
  }

  @POST
  @Path("/ipcstatus")
  @Consumes({ "application/json" })
  @Produces({ "application/json" })
  public Response setIpcState(String stateData) {
    try {
      logDEBUGHIGH("/ipcstatus post:" + stateData);
      MermaidJsonIpcState newState = json.deserializeObject(stateData, MermaidJsonIpcState.class);
      // A state name that matches no MermaidIpcState constant is expected to arrive as null here
      // and ends as a 400 that quotes a sample body.
      if (newState.getState() == null) {
        throw new Exception("Data has wrong format:" + stateData + " expect something like:"
            + json.serializeObject(new MermaidJsonIpcState("this is the info string[Optional]", MermaidIpcState.READYFORPLATE)));
      }
      model.setIpcState(newState.getState());
      // the info string is optional
      if (newState.getInformationString() != null && !newState.getInformationString().isEmpty()) logDEBUG("Info string: " + newState.getInformationString());

      // Answers with the state as now stored, not with the posted text.
      return getIpcState();
    } catch (Exception e) {
      logWARN("Error on post ipcstatus data:" + stateData + "!", e);
      // Any exception in the try, including a null parse result, becomes a 400 carrying the
      // exception message.
      return Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/status")
  @Produces("application/json")
  public Response getAutomationState() {
    MermaidJsonAutomationState req = new MermaidJsonAutomationState("", model.getMermaidState());
    String res = json.serializeObject(req);
    return Response.status(Response.Status.OK).entity(res).build();
  }

  /**
   * The automation side (UV_Server/CuttingTable) sets the table-side state here.
   */
  @POST
  @Path("/status")
  @Consumes({ "application/json" })
  @Produces("application/json")
  public Response setAutomationState(String stateData) {
    logDEBUGHIGH("/status post:" + stateData);
    // There is no try here, so a parse failure leaves this method as an exception instead of the
    // 400 that setIpcState sends.
    MermaidJsonAutomationState state = json.deserializeObject(stateData, MermaidJsonAutomationState.class);
    if (state.getState() == null) return Response.status(Response.Status.BAD_REQUEST).entity("Unknown state:" + stateData).build();
    model.setMermaidState(state.getState());
    return getAutomationState();
  }

  /**
   * File name and orientation of the model's job; an empty name while there is none.
   */
  @GET
  @Path("/job")
  @Produces("application/json")
  public Response getJob() {
    // Defaults to an empty name and null orientation for UdmJob.NOJOB or any job that is not a
    // MermaidIpcJob.
    MermaidJsonJob res = new MermaidJsonJob("", null, "");
    if (model.getJob() instanceof MermaidIpcJob) {
      MermaidIpcJob job = (MermaidIpcJob) model.getJob();
      res = new MermaidJsonJob(job.getFilename(), job.getOrient(), "");
    }
    return Response.status(Response.Status.OK).entity(json.serializeObject(res)).build();
  }

  /**
   * The automation side sets the job that /ipcfilename names.
   */
  @POST
  @Path("/job")
  @Consumes({ "application/json" })
  @Produces("application/json")
  public Response setJob(String jobData) {
    logDEBUGHIGH("/job post:" + jobData);
    MermaidJsonJob job = json.deserializeObject(jobData, MermaidJsonJob.class);
    // Both fields must be present; the model builds a new MermaidIpcJob from them.
    if (job.getFileName() == null || job.getOrientation() == null) return Response.status(Response.Status.BAD_REQUEST).entity("File name and orientation needed:" + jobData).build();
    model.setJob(job.getFileName(), job.getOrientation());
    return getJob();
  }

  @GET
  @Path("/ipcfilename")
  @Produces("text/plain")
  public Response getIpcFilename() {

    // Exact class check, unlike the instanceof used in getJob.
    if (model.getJob() != UdmJob.NOJOB && model.getJob().getClass().equals(MermaidIpcJob.class)) {
      String jobName = getIpcJobName((MermaidIpcJob) model.getJob());
      return Response.status(Response.Status.OK).entity(jobName).build();
    }
    return Response.status(Response.Status.NO_CONTENT).entity("No job file defined").build();
  }

  @POST
  @Path("/heartbeat")
  @Consumes({ "application/json", "text/plain" })
  @Produces("text/plain")
  public Response setHeartbeat(String iecState) {
    // Does not touch the model, so heartbeats alone do not hold off its timeout.
    logDEBUGHIGH("/heartbeat post:" + iecState);
    String res = "RX: " + iecState;
    return Response.status(Response.Status.OK).entity(res).build();
  }

  private final String getIpcJobName(MermaidIpcJob job) {
    // File name plus the first character of the orientation constant's name: "plate7" and a
    // constant beginning with X give "plate7X".
    return job.getFilename() + job.getOrient().name().substring(0, 1);
  }

}
