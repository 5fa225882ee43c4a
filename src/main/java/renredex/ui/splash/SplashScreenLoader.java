/*
 * Shows a splash shell on a thread of its own and closes it on request. showSplashScreen makes the
 * single instance and starts a thread that builds a Display and a borderless shell under the
 * shared mutex. That thread then starts a watcher thread and runs the event loop until the shell
 * is disposed. The watcher posts the shell content to the display and waits on the mutex until it
 * is interrupted or terminated. stopSplashScreen sets terminated, wakes the watcher and disposes
 * the shell on the display thread. Both phases take the same mutex, so a stop that comes before
 * the build prevents it.
 */
package renredex.ui.splash;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public final class SplashScreenLoader {

	
	/**
	 * Static lock that guards both the build and the stop, and the monitor the watcher waits on.
	 */
	private static final Object mutex = new Object();

	private final DisposeRunnable disposeRunnable = new DisposeRunnable();

	private final SplashRunnable splashRunnable = new SplashRunnable();

	public static final boolean DEBUG = false;

	/**
	 * Set only once and never cleared, so after one show, every later showSplashScreen call
	 * returns at once.
	 */
	private static SplashScreenLoader instance = null;

	private Shell splashShell = null;

	private Display splashDisplay = null;

	/**
	 * Set by stopThread, or by the watcher when it is interrupted or ends on its own.
	 */
	private boolean terminated = false;

	private ISplashDescriptor descriptor = null;

	private Thread splashThread = null;

	private SplashScreenLoader(ISplashDescriptor descriptor) {
		super();
		Assert.isNotNull(descriptor,
				"The ISplashDescriptor <splashDescriptor> must not be null!");
		this.descriptor = descriptor;
	}

	/**
	 * Returns at once; the new thread builds the Display and then runs its event loop until the
	 * shell is disposed. The instance is set before, so a stop right after show reaches it.
	 */
	public static void showSplashScreen(final ISplashDescriptor descriptor) {
		if (instance != null) {
			return;
		}
		instance = new SplashScreenLoader(descriptor);
		// This thread becomes the Display's UI thread. Widget calls from any other thread go
		// through asyncExec or syncExec.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				SplashScreenLoader.createAndShowSplash();
			}
		});
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	public static void stopSplashScreen() {
		if (instance == null) {
			return;
		}
		instance.stopThread();
	}

	/**
	 * Called on the splash thread, with the instance that showSplashScreen has set.
	 */
	private static void createAndShowSplash() {
		instance.startThread();
	}

	private void startThread() {
		Image im = null;
		// Built under the mutex, so stopThread sees either nothing or the whole splash; after a
		// stop that came first, nothing is built.
		synchronized (mutex) {
			if (this.terminated) {
				return;
			}
			this.splashDisplay = new Display();
			// NO_TRIM gives a shell without border or title bar.
			this.splashShell = new Shell(this.splashDisplay, SWT.NO_TRIM);
			this.splashShell.setText(this.descriptor.getTitle());

			final ImageDescriptor imageDescriptor = this.descriptor
					.getTitleIconImageDescriptor();
			if (imageDescriptor != null) {
				im = imageDescriptor.createImage();
			}

			this.splashShell.setImage(im);
			// Started only once the shell exists, because the watcher posts work to the shell's
			// display.
			this.splashThread = new Thread(this.splashRunnable);
			this.splashThread.setPriority(Thread.NORM_PRIORITY);
			this.splashThread.start();
		}

		// Sleeps when no events are pending, and runs until DisposeRunnable disposes the shell.
		while (!this.splashShell.isDisposed()) {
			if (!this.splashDisplay.isDisposed()) {
				if (!this.splashDisplay.readAndDispatch()) {
					this.splashDisplay.sleep();
				}
			}
		}
		this.splashDisplay.dispose();

		// The icon is disposed only after the display, once the shell no longer uses it.
		if (null != im) {
			im.dispose();
		}
	}

	private void stopThread() {
		// A second stop returns here without taking the lock.
		if (this.terminated) {
			return;
		}
		this.terminated = true;

		synchronized (mutex) {
			// Not built yet: startThread sees terminated and builds nothing.
			if (this.splashThread == null) {
				return;
			}
			// The interrupt and notifyAll wake the watcher out of its wait. terminated is already
			// true, so the watcher's finally posts nothing.
			this.splashThread.interrupt();
			mutex.notifyAll();
			if (!this.splashShell.isDisposed()) {
				// syncExec blocks the caller until the UI thread has disposed the shell, so the
				// splash is closed when stop returns.
				this.splashDisplay.syncExec(this.disposeRunnable);
			}
		}
	}

	private final void centerShell() {
		// On a 1920x1080 area at 0,0 and a 400x300 shell, the shell is placed at 760,390.
		Rectangle r = this.splashDisplay.getClientArea();
		final Monitor[] mons = this.splashDisplay.getMonitors();
		final Monitor primary = this.splashDisplay.getPrimaryMonitor();

		// nur wenn mehr als 1 Monitor angeschlossen ist
		if (primary != null && mons != null && mons.length > 1) {
			r = primary.getClientArea();
		}

		final Point size = this.splashShell.getSize();
		this.splashShell.setLocation(r.x + (r.width - size.x) / 2, r.y + (r.height - size.y) / 2);
	}

	private final class DisposeRunnable implements Runnable {
		@Override
		public void run() {
			// The shell may already be disposed when a second dispose request arrives.
			if (!SplashScreenLoader.this.splashShell.isDisposed()) {
				SplashScreenLoader.this.splashShell.dispose();
			}
		}
	}

	private final class SplashRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// open the Shell, then wait until terminated or interrupted
				SplashScreenLoader.this.splashShell.getDisplay().asyncExec(
						new Runnable() {
							@Override
							public void run() {
								// setup shell and open Splash
								SplashScreenLoader.this.splashShell
										.setLayout(new FillLayout());
								final SplashScreenComposite splashComposite = new SplashScreenComposite(
										SplashScreenLoader.this.splashShell,
										SplashScreenLoader.this.descriptor);
								final int width = splashComposite.getBounds().width;
								final int height = splashComposite.getBounds().height;
								// The composite has already sized itself to the splash image, so
								// the shell takes the image's size.
								SplashScreenLoader.this.splashShell.setSize(width, height);
								SplashScreenLoader.this.centerShell();
								SplashScreenLoader.this.splashShell.open();
							}
						});
				// Wakes at least every 5 seconds to check both flags again, and sooner through
				// notifyAll from stopThread.
				while (!(SplashScreenLoader.this.splashThread.isInterrupted() || SplashScreenLoader.this.terminated)) {
					try {
						synchronized (mutex) {
							mutex.wait(5000);
						}
					} catch (final InterruptedException e) {
						// Catching the exception clears the interrupt flag, so terminated is what
						// ends the loop.
						SplashScreenLoader.this.terminated = true;
					}
				}
			} finally {
				// terminated is still false here only if the loop ended on the interrupt flag
				// alone or an exception escaped. In that case the watcher posts the shell disposal
				// itself.
				if (!SplashScreenLoader.this.terminated) {
					synchronized (mutex) {
						SplashScreenLoader.this.terminated = true;
						if (!SplashScreenLoader.this.splashDisplay.isDisposed()) {
							SplashScreenLoader.this.splashDisplay.asyncExec(
									SplashScreenLoader.this.disposeRunnable);
						}
					}
				}
			}
		}
	}
}
