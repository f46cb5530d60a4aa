/*
 * Holds the fields that describe one queued job as package-visible values, which other classes in
 * the package read and write directly.
 */
package com.dorviza.dfs.grapholas.Motor;

public class JobQueue{

    
    String Id;
    String u;
    String dir;
    String file;
    String ip;
    String qid;
	int status;
	double focus;
    String plate_name;
	double laserPower; 
	double adv;
	double rpm;
    double circ;
    double jobsize;
    int estTime;
    
    /**
     * Strings start as null, status as -1, laserPower and circ as -1.0, and the other numbers as
     * 0.
     */
    public JobQueue(){
    	 Id=null;
         u=null;
         dir=null;
         file=null;
         focus=0.0;
         ip=null;
         qid=null;
         status=-1;
         plate_name=null;
         laserPower=-1.0;       
         adv=0.0; 
         rpm=0.0; 
         focus=0.0;
         circ=-1.0;
         jobsize=0.0;
         estTime=0;

    }
    
	/**
	 * Returns a new instance with each field copied from source and ignores this object; the
	 * fields are Strings or primitives, so the copy shares no mutable state.
	 */
	public JobQueue copyJobQueue(JobQueue source) {
		JobQueue target = new JobQueue();
		target.Id = source.Id;
		target.u = source.u;
		target.dir = source.dir;
		target.file = source.file;
		target.focus = source.focus;
		target.ip = source.ip;
		target.qid = source.qid;
		target.status = source.status;
		target.plate_name = source.plate_name;
		target.laserPower = source.laserPower;
		target.adv = source.adv;
		target.rpm = source.rpm;
		target.focus = source.focus;
		target.circ = source.circ;
		target.jobsize = source.jobsize;
		target.estTime = source.estTime;
		return target;
	}

}
