/*
 * JSON body for GET and POST /job: the file name and orientation of the model's job, plus the
 * information string.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.IpcOrientation;

public class MermaidJsonJob extends MermaidJsonRespond {
  private final String fileName;
  private final IpcOrientation orientation;

  public MermaidJsonJob(String name, IpcOrientation orientation, String informationString) {
    super(informationString);
    this.fileName = name;
    this.orientation = orientation;
  }
  /**
   * All fields start null, so a POST missing FileName or Orientation keeps null there and is
   * rejected with 400.
   */
  public MermaidJsonJob() {
    this(null,null,null);
  }

  public String getFileName() {
    return fileName;
  }
  public IpcOrientation getOrientation() {
    return orientation;
  }
}
