/*
 * Job service that starts CPUXSchedulingService when the job runs, then reports the job finished
 * at once.
 */
package com.valradex.media.cpuzpro;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class CountJobService extends JobService {
	public boolean onStartJob(JobParameters params) {
	startService(new Intent(this, CPUXSchedulingService.class));
		return false;
	}

	public boolean onStopJob(JobParameters params) {

		return true;
	}
}
