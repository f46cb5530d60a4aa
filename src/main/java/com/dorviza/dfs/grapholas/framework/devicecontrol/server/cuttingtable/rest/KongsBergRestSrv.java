/*
 * Builds a Jersey server on the JDK HTTP server at the domain's URI, serving KongsBergRestApiV1.
 * It binds the given model instance so the resource's @Inject field receives this same object.
 * initServer logs and returns false if construction fails.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.http.HttpServerBase;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class KongsBergRestSrv extends HttpServerBase {

  private CuttingTableAutomationModel model;

  public KongsBergRestSrv(Domain domain, CuttingTableAutomationModel model) {
    super(DebugClass.COMMUNICATION, domain);
    this.model = model;
  }

  @Override
  public boolean initServer() {
    try {
      ResourceConfig resourceConfig = new ResourceConfig(CuttingTableAutomationModel.class, KongsBergRestApiV1.class);
      resourceConfig.registerInstances(new KongsBergModelBinder());
      // The final argument false creates the server without starting it.
      server = JdkHttpServerFactory.createHttpServer(getDomain().getURI(), resourceConfig, false);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      logERROR("Could not init DebugServer:" + getDomain() + "!", ex);
    }
    return false;
  }

  @Override
  public void onDebugChangedOn() {
  }

  @Override
  public void onDebugChangedOff() {
  }

  /**
   * An inner class so that configure can reach the enclosing model field.
   */
  private class KongsBergModelBinder extends AbstractBinder {

    public KongsBergModelBinder() {
    }

    @Override
    protected void configure() {
      bind(model).to(CuttingTableAutomationModel.class);
    }

  }

}
