/*
 * Points the app at a stub server and listens for the update-completed broadcast. It then asks for
 * a forced update and runs the scheduled job the way the system would: it finds the pending job by
 * its "type" extra, creates the named service and starts it with the job's id and extras. The main
 * looper is pumped until the job reports that it has finished. The test then checks the requests
 * the server received, the broadcast statuses and the number of categories the data source holds.
 */
package app.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.ServerUrls;
import app.net.UpdateManager;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataSourceUpdaterTest {
	/**
	 * The user's refresh (forced) schedules a job; it runs as Android would run it: the service
	 * the job names is created and started with the job's parameters.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void refreshUpdatesTheDataInTheScheduledJob() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (StubServer server = StubServer.start()) {
			server.trustInThisJvm();
			ServerUrls.configure(app, server.getHost());
			List<String> completed = new ArrayList<>();
			BroadcastAction.DATASOURCE_UPDATE_COMPLETED.register(app, new BroadcastAction.NotificationReceiver() {
				@Override
				public void onNotification(UpdateManager.UpdateStatus status, String title, String message, boolean showMaintenanceButton) {
					completed.add(status.name());
				}
			});

			DataSourceUpdater.requestUpdate(app, true);

			JobInfo job = null;
			for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
				// Only a job whose extras carry "type" = "UPDR" is picked; any other pending job
				// is ignored.
				if ("UPDR".equals(pending.getExtras().getString("type"))) job = pending;
			}
			Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(job.getService().getClassName());
			JobService service = (JobService) Robolectric.setupService(serviceClass);
			// onStartJob returning true means the work goes on asynchronously, so the test must
			// wait for the job to be finished.
			assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, true, false, false, null, null, null)));
			ShadowJobService shadow = Shadow.extract(service);
			// Posted callbacks run only when the main looper is idled; the loop fails the test
			// once 20 seconds have passed.
			long end = System.currentTimeMillis() + 20_000;
			while (!shadow.getIsJobFinished()) {
				assertTrue("job not finished", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}

			// The forced request sends renew=1 to the version check, which comes before the
			// structure download.
			assertEquals("POST /version.xml?renew=1, POST /struktur.xml.zip", server.getReceived().stream()
					.map(r -> r.method + " " + r.path).collect(Collectors.joining(", ")));
			assertEquals("[SUCCESS_MODIFIED]", completed.toString());
			// The three categories come from the structure the stub server served during the job.
			assertEquals(3, BaseApplication.getApp(app).getComponent().getDataSource().getCategories().size());
		}
	}
}
