package renredex.ui.splash;

import static org.junit.Assert.assertFalse;

import java.util.Set;

import org.junit.Test;

/**
 * A class of its own, so it runs in a JVM of its own: the splash screen shows once per process.
 */
public class SplashScreenStopTest {

	@Test
	public void aStopRightAfterShowEndsTheSplashThread() throws InterruptedException {
		// Only threads started by show are joined. Daemon threads are skipped because they do not
		// keep the JVM alive.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		SplashScreenLoader.showSplashScreen(SplashScreenLoaderTest.descriptor("Starting"));
		SplashScreenLoader.stopSplashScreen();
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && !thread.isDaemon()) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}
}
