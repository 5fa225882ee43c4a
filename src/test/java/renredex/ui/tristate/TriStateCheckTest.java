/*
 * Tests TriStateCheck. Clicks cycle its state from DONTCARE to DESELECTED to SELECTED and back to
 * DONTCARE. The button text adds the current state's message in brackets, and the listeners hear
 * each click. Setting the state in code changes the button but notifies no listener. The older
 * renredex.ui.TriStateCheck shows a selection set in code. Repeated painting of both kinds leaves
 * no Font alive.
 */
package renredex.ui.tristate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.junit.Test;

import renredex.SwtTestCase;

public class TriStateCheckTest extends SwtTestCase {

	@Test
	public void clicksCycleTheStatesAndTellTheListeners() {
		final TriStateCheck check = new TriStateCheck(shell, SWT.NONE, "Filter");
		check.setStateMessage(TriState.SELECTED, "on");
		check.setStateMessage(TriState.DESELECTED, "off");
		final Button button = (Button) check.getChildren()[0];
		final List<TriState> heard = new ArrayList<TriState>();
		check.addSelectionChangedListener(e -> heard.add(e.getState()));
		// Laying out and flushing gives the button a size and clears pending events before the
		// clicks.
		shell.layout(true, true);
		flush();
		assertEquals(TriState.DONTCARE, check.getState());
		// DONTCARE has no selection, so null. DESELECTED maps to FALSE and SELECTED to TRUE.
		assertNull(check.getSelection());
		// No message is set for DONTCARE, so the title is shown without brackets.
		assertEquals("Filter", button.getText());

		click(button);
		assertEquals(TriState.DESELECTED, check.getState());
		assertFalse(button.getSelection());
		assertEquals("Filter [off]", button.getText());
		click(button);
		assertEquals(Boolean.TRUE, check.getSelection());
		assertTrue(button.getSelection());
		assertEquals("Filter [on]", button.getText());
		click(button);
		assertEquals(TriState.DONTCARE, check.getState());
		// DONTCARE shows as an unchecked button.
		assertFalse(button.getSelection());
		assertEquals(Arrays.asList(TriState.DESELECTED, TriState.SELECTED, TriState.DONTCARE), heard);

		check.setSelection(Boolean.TRUE);
		assertTrue(button.getSelection());
		check.setState(TriState.DESELECTED);
		assertEquals(Boolean.FALSE, check.getSelection());
		assertEquals("Filter [off]", button.getText());
		// Still three events: setSelection and setState change the check without telling the
		// listeners.
		assertEquals(3, heard.size());
	}

	@Test
	public void theOlderCheckShowsASelectionSetInCode() {
		final renredex.ui.TriStateCheck older = new renredex.ui.TriStateCheck(shell, SWT.NONE, "Older");
		final Button button = (Button) older.getChildren()[0];
		older.setSelection(Boolean.TRUE);
		assertTrue(button.getSelection());
		older.setSelection(null);
		assertFalse(button.getSelection());
		assertNull(older.getSelection());
	}

	@Test
	public void paintingTheUndecidedStateKeepsNoFont() {
		final Button button = (Button) new TriStateCheck(shell, SWT.NONE, "Filter").getChildren()[0];
		final Button older = (Button) new renredex.ui.TriStateCheck(shell, SWT.NONE, "Older").getChildren()[0];
		shell.layout(true, true);
		flush();
		// Tracking starts only after setup, so only objects made during the redraws are counted. A
		// font created while painting and never disposed would show up in the device data.
		display.setTracking(true);
		for (int i = 0; i < 3; i++) {
			button.redraw();
			older.redraw();
			flush();
		}
		final long fonts = Arrays.stream(display.getDeviceData().objects).filter(o -> o instanceof Font).count();
		display.setTracking(false);
		assertEquals(0, fonts);
	}
}
