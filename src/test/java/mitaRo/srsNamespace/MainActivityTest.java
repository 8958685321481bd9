/*
 * Robolectric tests that drive MainActivity through launch, the EULA dialog, the Exit and Refresh
 * buttons, picking a list row, and screen broadcasts. The helpers put fake packages into the
 * shadow package manager and give running tasks to the shadow activity manager. rows reads the
 * labels back from the adapter, and exitStatus traps System.exit. All helpers share the app and pm
 * fields. Tasks that the first list depends on are set before launch. Tasks set after launch
 * appear only once Refresh is pressed.
 */
package mitaRo.srsNamespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	ShadowPackageManager pm = shadowOf(app.getPackageManager());

	/* a running app: installed with its label and icon, launchable when it has a MAIN/LAUNCHER activity */
	ActivityManager.RunningTaskInfo task(String pkg, String label, Drawable icon, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// The label is set through nonLocalizedLabel, so no string resource is needed to give the
		// app a name.
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		if (launchable) {
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
		// The icon is registered even when the app is not launchable. NoLaunch is therefore left
		// out only because it lacks a MAIN/LAUNCHER filter, not because it has no icon.
		pm.addActivityIcon(main, icon);
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		// Only baseActivity is filled in, so that component is all MainActivity can read from each
		// task.
		t.baseActivity = main;
		return t;
	}

	void setTasks(ActivityManager.RunningTaskInfo... tasks) {
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
	}

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Thrown from checkExit so that System.exit stops without ending the JVM. Being a
	 * SecurityException, it is unchecked and carries the requested status out to exitStatus.
	 */
	static class Exited extends SecurityException {
		final int status;
		Exited(int status) { this.status = status; }
	}

	/* the status System.exit was called with, or -1 when it was not called */
	static int exitStatus(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is intercepted, and the finally
			// block can still remove this manager.
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new Exited(status); }
		});
		try {
			action.run();
			return -1;
		} catch (RuntimeException e) {
			// The cause chain is walked because the Exited thrown inside a click or looper task
			// may arrive wrapped in another exception.
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof Exited) return ((Exited) t).status;
			// Failures that did not come from System.exit are rethrown unchanged, so a real test
			// error is not reported as a missing exit.
			throw e;
		} finally {
			// The manager is always removed, even when an exit was caught, so later tests can exit
			// normally.
			System.setSecurityManager(null);
		}
	}

	/* the rows of the running-apps list as "label" */
	String rows(MainActivity a) {
		ListView list = a.findViewById(R.id.listview1);
		StringBuilder s = new StringBuilder();
		// Each row comes from getView with a null convertView, so it is built fresh from the
		// adapter and does not depend on list layout. Two items Beta and Alpha give "Beta;Alpha;".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_entry)).getText()).append(';');
		return s.toString();
	}

	@Test
	public void launchShowsMainLayout() {
		MainActivity a = launch();
		assertEquals("Exit", ((Button) a.findViewById(R.id.button1)).getText().toString());
		assertEquals("Refresh", ((Button) a.findViewById(R.id.button2)).getText().toString());
		assertEquals(0, ((ListView) a.findViewById(R.id.listview1)).getAdapter().getCount());
		assertTrue(a.findViewById(R.id.name_entry_chosen) instanceof TextView);
		assertTrue(a.findViewById(R.id.icon_entry_chosen) instanceof ImageView);
	}

	@Test
	public void eulaAgreeIsStoredAndNotShownAgain() {
		MainActivity a = launch();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals(a.getString(R.string.eula), shadowOf(eula).getMessage().toString());
		// idle runs any work the click posted to the main looper before the stored preference is
		// checked.
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.getSharedPreferences("Srseula", 0).getBoolean("accepted", false));
		launch();
		// A second launch after agreeing must show no new dialog, so the latest dialog is still
		// the first one.
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eulaDisagreeExitsWithZero() {
		launch();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, exitStatus(() -> {
			eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		}));
	}

	@Test
	public void exitButtonUnregistersReceiverAndExitsWithOne() {
		MainActivity a = launch();
		// Launch registers exactly one receiver, which the Exit click must remove before exiting
		// with status 1.
		assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
		assertEquals(1, exitStatus(() -> a.findViewById(R.id.button1).performClick()));
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void destroyUnregistersReceiver() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void refreshListsLaunchableRunningAppsInOrder() {
		Drawable betaIcon = new ColorDrawable(0xff0000ff);
		ActivityManager.RunningTaskInfo self = new ActivityManager.RunningTaskInfo();
		self.baseActivity = new ComponentName(app, MainActivity.class);
		ActivityManager.RunningTaskInfo gone = new ActivityManager.RunningTaskInfo();
		gone.baseActivity = new ComponentName("g.gone", "g.gone.Main");
		MainActivity a = launch();
		// Five tasks go in: gone is never installed, NoLaunch has no launcher filter, and self is
		// this app's own activity. Only Beta and Alpha should remain, in task order.
		setTasks(gone, task("b.beta", "Beta", betaIcon, true), task("n.none", "NoLaunch", new ColorDrawable(), false),
				self, task("a.alpha", "Alpha", new ColorDrawable(0xffff0000), true));
		// The activity was launched with no tasks, so the new tasks appear only after Refresh.
		a.findViewById(R.id.button2).performClick();
		assertEquals("Beta;Alpha;", rows(a));
		ListView list = a.findViewById(R.id.listview1);
		// The row must show the very Drawable registered for Beta, not a copy.
		assertSame(betaIcon, ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon_entry)).getDrawable());
	}

	@Test
	public void refreshRereadsRunningApps() {
		setTasks(task("a.alpha", "Alpha", new ColorDrawable(), true));
		MainActivity a = launch();
		assertEquals("Alpha;", rows(a));
		setTasks(task("b.beta", "Beta", new ColorDrawable(), true), task("c.gamma", "Gamma", new ColorDrawable(), true));
		a.findViewById(R.id.button2).performClick();
		assertEquals("Beta;Gamma;", rows(a));
	}

	@Test
	public void pickingRowShowsChosenApp() {
		Drawable gammaIcon = new ColorDrawable(0xff00ff00);
		setTasks(task("a.alpha", "Alpha", new ColorDrawable(), true), task("c.gamma", "Gamma", gammaIcon, true));
		MainActivity a = launch();
		ListView list = a.findViewById(R.id.listview1);
		// Position 1 is the second task, Gamma, which becomes the chosen name and icon.
		list.performItemClick(null, 1, 1);
		assertEquals("Gamma", ((TextView) a.findViewById(R.id.name_entry_chosen)).getText().toString());
		assertSame(gammaIcon, ((ImageView) a.findViewById(R.id.icon_entry_chosen)).getDrawable());
	}

	@Test
	public void unlockStartsPickedApp() {
		setTasks(task("a.alpha", "Alpha", new ColorDrawable(), true), task("c.gamma", "Gamma", new ColorDrawable(), true));
		MainActivity a = launch();
		((ListView) a.findViewById(R.id.listview1)).performItemClick(null, 1, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Screen off alone must start nothing; only the later USER_PRESENT starts the picked app.
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("c.gamma", started.getComponent().getPackageName());
		// The flag is required because the activity is started from a broadcast rather than from
		// within an existing task.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void unlockWithNothingPickedStartsNothing() {
		setTasks(task("a.alpha", "Alpha", new ColorDrawable(), true));
		launch();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// With Alpha listed but never clicked, unlocking starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
