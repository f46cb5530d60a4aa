/*
 * Keeps a set of allowed job classes and checks a job against it by its exact runtime class,
 * returning NOERROR or a WRONGJOBTYPE error; add skips a class that is already present, so each
 * class appears once.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;

public class UdmJobTypeList {

	private EgList<Class<? extends UdmJobInterface>> jobTypList = new EgList<>();

	/**
	 * Matching uses Class equality, so a subclass of a listed type is refused unless it was added
	 * itself.
	 */
	public UdmError isJobTypeInList(UdmJobInterface job) {
		// Compares the runtime class of the job, so a null job throws here.
		if (jobTypList.contains(job.getClass())) {
			return UdmError.NOERROR;
		}
		return Errors.WRONGJOBTYPE.getUdmError("Job:" + job.getClass().getSimpleName() + " is not in:" + this);
	}

	public boolean add(Class<? extends UdmJobInterface> jobType) {
		if (jobTypList.contains(jobType)) {
			return true;
		}
		return jobTypList.add(jobType);
	}

	public boolean remove(Class<? extends UdmJobInterface> jobType) {
		return jobTypList.remove(jobType);
	}

	public Class<?>[] getJobTypes() {
		Class<?>[] arr = new Class[jobTypList.size()];
		arr = jobTypList.toArray(arr);
		return arr;
	}

}
