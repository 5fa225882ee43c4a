/*
 * Tests SplashScreenLoader. It opens one trimless shell, sized to the splash image and centred, on
 * a Display of its own thread. A second show while the splash runs opens no second shell and keeps
 * the first title. Stop ends the thread and disposes the Display with no images left alive. A
 * later stop is harmless.
 */
package renredex.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Runs where no other Display lives: the splash screen makes its own, on its own thread.
 */
public class SplashScreenLoaderTest {

	static ISplashDescriptor descriptor(final String title) {
		return new ISplashDescriptor() {
			public ImageDescriptor getSplashImageDescriptor() {
				// A 120x80, 24-bit image with a direct red/green/blue palette. Its size is what
				// the shell's size and centring are checked against.
				return ImageDescriptor.createFromImageData(new ImageData(120, 80, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)));
			}

			public ImageDescriptor getTitleIconImageDescriptor() {
				return null;
			}

			public String getTitle() {
				return title;
			}
		};
	}

	/**
	 * Scans every live thread for one that owns a Display.
	 */
	private static Thread splashThread() {
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			if (Display.findDisplay(thread) != null) {
				return thread;
			}
		}
		return null;
	}

	/** Waits until the splash Display shows a visible shell and returns that Display. */
	private static Display waitForSplash() throws InterruptedException {
		// Polls at most 500 times, 20 ms apart, which is about 10 seconds, and then gives null.
		for (int i = 0; i < 500; i++) {
			final Thread thread = splashThread();
			final Display display = thread != null ? Display.findDisplay(thread) : null;
			final boolean[] visible = new boolean[1];
			try {
				// Widgets can only be queried on their Display's thread, hence syncExec. While no
				// Display exists, the null Display makes this call throw, and the catch below
				// absorbs that.
				display.syncExec(() -> visible[0] = display.getShells().length > 0 && display.getShells()[0].isVisible());
			} catch (final RuntimeException stillStarting) {
				// no Display yet, or one still being built
			}
			if (visible[0]) {
				return display;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void showsOneCentredTrimlessShellUntilStopped() throws InterruptedException {
		// This must be set before showSplashScreen builds its Display. Only then does
		// getDeviceData list the objects that Display allocates.
		Device.DEBUG = true; // the splash Display tracks its resources
		SplashScreenLoader.showSplashScreen(descriptor("Starting"));
		final Display display = waitForSplash();
		assertNotNull("the splash screen did not open", display);
		final Thread thread = display.getThread();
		final long[] imagesLeft = { -1 };
		// The count is taken when the Display's Dispose event fires. It stays -1 if that event
		// never comes.
		display.syncExec(() -> display.addListener(SWT.Dispose, e -> imagesLeft[0] = Arrays
				.stream(display.getDeviceData().objects).filter(o -> o instanceof Image).count()));

		SplashScreenLoader.showSplashScreen(descriptor("Again"));
		// The pause gives the second show time to open a shell or retitle the first one, if it
		// were going to.
		Thread.sleep(200);
		final Object[] seen = new Object[5];
		display.syncExec(() -> {
			final Shell shell = display.getShells()[0];
			seen[0] = shell.getText();
			seen[1] = shell.getSize();
			seen[2] = shell.getLocation();
			seen[3] = display.getClientArea();
			seen[4] = display.getShells().length;
			assertTrue((shell.getStyle() & SWT.NO_TRIM) != 0);
		});
		assertEquals("Starting", seen[0]);
		assertEquals(new Point(120, 80), seen[1]);
		final Rectangle area = (Rectangle) seen[3];
		// For example, a 1920x1080 client area puts the 120x80 shell at (900, 500).
		assertEquals(new Point((area.width - 120) / 2, (area.height - 80) / 2), seen[2]);
		assertEquals(1, seen[4]);

		SplashScreenLoader.stopSplashScreen();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertTrue(display.isDisposed());
		// No image was still alive when the Display was disposed.
		assertEquals(0, imagesLeft[0]);
		// A second stop, with no splash running, must pass without error and leave no thread
		// owning a Display.
		SplashScreenLoader.stopSplashScreen();
		assertNull(splashThread());
	}
}
