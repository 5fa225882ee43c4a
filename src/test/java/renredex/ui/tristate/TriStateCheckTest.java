package renredex.ui.tristate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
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
		shell.layout(true, true);
		flush();
		assertEquals(TriState.DONTCARE, check.getState());
		assertNull(check.getSelection());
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
		assertFalse(button.getSelection());
		assertEquals(Arrays.asList(TriState.DESELECTED, TriState.SELECTED, TriState.DONTCARE), heard);

		check.setSelection(Boolean.TRUE);
		assertTrue(button.getSelection());
		check.setState(TriState.DESELECTED);
		assertEquals(Boolean.FALSE, check.getSelection());
		assertEquals("Filter [off]", button.getText());
		assertEquals(3, heard.size());
	}
}
