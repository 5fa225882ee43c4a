package renredex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that need a real SWT Display (under Xvfb): an open shell per test on the
 * shared default Display, disposed after the test.
 */
public abstract class SwtTestCase {

	protected Display display;
	protected Shell shell;

	@Before
	public void openShell() {
		// The default Display is shared by all tests and is never disposed here; only the shell
		// is.
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
		shell.open();
		flush();
	}

	@After
	public void disposeShell() {
		shell.dispose();
		// Runs the dispose events before the next test opens its shell.
		flush();
	}

	/** Runs the pending events of the Display. */
	protected void flush() {
		// Makes 20 passes and sleeps 10 ms after every fifth (4 sleeps, about 40 ms), so events
		// the platform delivers late, such as posted keys, still arrive.
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// dispatch all
			}
			if (i % 5 == 4) {
				sleep();
			}
		}
	}

	/** Types one character into the focused control through the platform's event queue. */
	protected void type(final Control control, final char character) {
		// Posted key events go to the focused control, so focus must be settled first.
		control.setFocus();
		flush();
		for (final int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			final Event event = new Event();
			event.type = type;
			event.character = character;
			display.post(event);
		}
		flush();
	}

	/** Clicks a check button as the platform does: it toggles the mark, then tells the listeners. */
	protected void click(final Button button) {
		// setSelection fires no Selection event. The mark is toggled first so listeners read the
		// new state.
		button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}
}
