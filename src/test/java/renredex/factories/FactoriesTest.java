/*
 * Tests LabelFactory and ButtonFactory. Labels and separators take their parent's background. A
 * titled separator is a composite of a title label and a separator line in a two-column GridLayout
 * with no margin, and an untitled one holds just the line. The Separator class passes its text and
 * colours on to its children. The button factories set the requested style bits, and tristate
 * checks are built with or without a title.
 */
package renredex.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

import renredex.SwtTestCase;
import renredex.ui.tristate.TriState;
import renredex.ui.tristate.TriStateCheck;

public class FactoriesTest extends SwtTestCase {

	@Test
	public void labelsAndSeparatorsTakeTheirParentsBackground() {
		final Color blue = display.getSystemColor(SWT.COLOR_BLUE);
		// The background is set before the label exists, so the label picks it up when it is
		// created.
		shell.setBackground(blue);
		final Label label = LabelFactory.createLabel(shell, "Name");
		assertEquals("Name", label.getText());
		assertEquals(blue, label.getBackground());

		final Composite titled = LabelFactory.createSeperator(shell, "Address");
		final Control[] parts = titled.getChildren();
		assertEquals(2, parts.length);
		assertEquals("Address", ((Label) parts[0]).getText());
		// SWT keeps the style as a bitmask, so each kind is checked by masking a single bit.
		assertTrue((parts[1].getStyle() & SWT.SEPARATOR) != 0);
		assertEquals(2, ((GridLayout) titled.getLayout()).numColumns);
		assertEquals(0, ((GridLayout) titled.getLayout()).marginWidth);
		final Composite plain = LabelFactory.createSeperator(shell);
		assertEquals(1, plain.getChildren().length);
		assertTrue((plain.getChildren()[0].getStyle() & SWT.SEPARATOR) != 0);

		final LabelFactory.Separator separator = new LabelFactory.Separator(shell, SWT.NONE);
		separator.setText("Contact");
		final Color red = display.getSystemColor(SWT.COLOR_RED);
		// The foreground goes to the title label, child 0, and the background reaches the line,
		// child 1.
		separator.setForeground(red);
		separator.setBackground(red);
		final Label text = (Label) separator.getChildren()[0];
		assertEquals("Contact", text.getText());
		assertEquals(red, text.getForeground());
		assertEquals(red, separator.getChildren()[1].getBackground());
	}

	@Test
	public void buttonsOfEachKind() {
		final Button push = ButtonFactory.createPushButton(shell, SWT.FLAT, "OK");
		assertEquals("OK", push.getText());
		assertTrue((push.getStyle() & SWT.PUSH) != 0);
		assertTrue((push.getStyle() & SWT.FLAT) != 0);
		assertTrue((ButtonFactory.createCheckBox(shell, "Active").getStyle() & SWT.CHECK) != 0);
		assertTrue((ButtonFactory.createButton(shell, SWT.RADIO, "One").getStyle() & SWT.RADIO) != 0);

		final TriStateCheck titled = ButtonFactory.createTriStateCheck(shell, "Filter");
		assertEquals("Filter", ((Button) titled.getChildren()[0]).getText());
		final TriStateCheck untitled = ButtonFactory.createTriStateCheck(shell);
		final Button button = (Button) untitled.getChildren()[0];
		// A new tristate check leaves its undecided state on the first click and selects on the
		// second click.
		click(button);
		assertEquals(TriState.DESELECTED, untitled.getState());
		click(button);
		assertEquals(TriState.SELECTED, untitled.getState());
		assertSame("", button.getText());
	}
}
