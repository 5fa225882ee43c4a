/*
 * Checks the widgets built by RenreDexComponentFactory against ValueHolder and SelectionInList
 * models. The integer field and the integer combo accept only digits with an optional leading
 * minus and convert between text and numbers. Text areas add multi-line styles, case variants
 * normalise both the model and the text, the password field echoes a character, and combos show
 * the list, the selection and any typed text.
 */
package renredex.binding.swt.factories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import renredex.SwtTestCase;

public class RenreDexComponentFactoryTest extends SwtTestCase {

	private static SelectionInList<String> list(final String... items) {
		return new SelectionInList<String>(Arrays.asList(items));
	}

	@Test
	public void integerFieldWritesIntegersAndTakesOnlyDigitsAndALeadingMinus() {
		final ValueHolder model = new ValueHolder(Integer.valueOf(5));
		final Text field = RenreDexComponentFactory.createIntegerField(shell, model, false);
		// The initial text comes from the model's Integer.
		assertEquals("5", field.getText());
		field.setText("42");
		assertEquals(Integer.valueOf(42), model.getValue());
		// The whole change is refused, not just the letter, so the text stays at 42.
		field.setText("4x2");
		assertEquals("42", field.getText());
		field.setText("99999999999");
		// Eleven digits exceed the int range (maximum 2147483647), so the model receives the text
		// as a String rather than an Integer.
		assertEquals("99999999999", model.getValue());
		field.setText("");
		// Clearing the field writes null.
		assertNull(model.getValue());
		// type sends real key events through the platform's input path; a lone minus writes 0, and
		// the following 7 makes -7.
		type(field, '-');
		assertEquals("-", field.getText());
		assertEquals(Integer.valueOf(0), model.getValue());
		type(field, '7');
		assertEquals(Integer.valueOf(-7), model.getValue());
		model.setValue(Integer.valueOf(3));
		// Model changes update the text, including negative values.
		assertEquals("3", field.getText());
		model.setValue(Integer.valueOf(-3));
		assertEquals("-3", field.getText());
	}

	@Test
	public void textAreasAndCaseTextsAreBound() {
		final ValueHolder model = new ValueHolder("line");
		final Text area = RenreDexComponentFactory.createTextArea(shell, model, SWT.BORDER, false);
		// The given style is kept, and MULTI, V_SCROLL and WRAP are added to it.
		assertEquals(SWT.MULTI | SWT.V_SCROLL | SWT.WRAP, area.getStyle() & (SWT.MULTI | SWT.V_SCROLL | SWT.WRAP));
		assertEquals("line", area.getText());
		area.setText("two\nlines");
		assertEquals("two\nlines", model.getValue());
		model.setValue("back");
		assertEquals("back", area.getText());

		final ValueHolder upperModel = new ValueHolder("up");
		final Text upperArea = RenreDexComponentFactory.createUpperCaseTextArea(shell, upperModel, SWT.NONE, false);
		assertTrue((upperArea.getStyle() & SWT.MULTI) != 0);
		// The case areas rewrite the model when they are created: up becomes UP, and DOWN becomes
		// down.
		assertEquals("UP", upperModel.getValue());
		final ValueHolder lowerModel = new ValueHolder("DOWN");
		RenreDexComponentFactory.createLowerCaseTextArea(shell, lowerModel, SWT.NONE, false);
		assertEquals("down", lowerModel.getValue());
		// A null model value is accepted, and the case rule applies to text set later.
		final Text upper = RenreDexComponentFactory.createUpperCaseText(shell, new ValueHolder(null), SWT.SINGLE, false);
		upper.setText("abc");
		assertEquals("ABC", upper.getText());
		final Text lower = RenreDexComponentFactory.createLowerCaseText(shell, new ValueHolder(null), SWT.SINGLE, false);
		lower.setText("ABC");
		assertEquals("abc", lower.getText());
	}

	@Test
	public void passwordFieldEchoesAndIsBound() {
		final ValueHolder model = new ValueHolder("secret");
		final Text field = RenreDexComponentFactory.createPasswordField(shell, model, SWT.SINGLE, '*', false);
		// The echo char comes from the argument, while the model keeps the plain text.
		assertEquals('*', field.getEchoChar());
		assertEquals("secret", field.getText());
		field.setText("other");
		assertEquals("other", model.getValue());
	}

	@Test
	public void comboShowsTheListAndTheSelectionAndHoldsTypedText() {
		final SelectionInList<String> selection = list("red", "green", "blue");
		selection.setSelection("green");
		final Combo combo = RenreDexComponentFactory.createCombo(shell, selection, true);
		assertArrayEquals(new String[] { "red", "green", "blue" }, combo.getItems());
		assertEquals("green", combo.getText());
		selection.setSelection("blue");
		assertEquals("blue", combo.getText());
		// Text that is not a list item goes into the selection holder, and picking item 0 sets the
		// selection to red.
		combo.setText("violet");
		assertEquals("violet", selection.getSelectionHolder().getValue());
		combo.select(0);
		assertEquals("red", selection.getSelection());

		final Combo readOnly = RenreDexComponentFactory.createCombo(shell, list("a", "b"), false);
		// With false the combo is read-only.
		assertTrue((readOnly.getStyle() & SWT.READ_ONLY) != 0);
	}

	@Test
	public void caseAndIntegerCombosConvertWhatIsTyped() {
		final SelectionInList<String> upperSelection = list("ONE");
		final Combo upper = RenreDexComponentFactory.createUpperCaseCombo(shell, upperSelection);
		// Typed text is converted both in the combo and in the holder.
		upper.setText("two");
		assertEquals("TWO", upper.getText());
		assertEquals("TWO", upperSelection.getSelectionHolder().getValue());

		final SelectionInList<String> lowerSelection = list("one");
		final Combo lower = RenreDexComponentFactory.createLowerCaseCombo(shell, lowerSelection);
		lower.setText("TWO");
		assertEquals("two", lowerSelection.getSelectionHolder().getValue());

		final SelectionInList<Integer> intSelection = new SelectionInList<Integer>(Arrays.asList(1, 2));
		final Combo integers = RenreDexComponentFactory.createIntegerCombo(shell, intSelection);
		// The items show each element's string form.
		assertArrayEquals(new String[] { "1", "2" }, integers.getItems());
		integers.setText("12");
		assertEquals(Integer.valueOf(12), intSelection.getSelectionHolder().getValue());
		// 1a is refused as a whole, which leaves 12; -12 is accepted and stored as an Integer.
		integers.setText("1a");
		assertEquals("12", integers.getText());
		integers.setText("-12");
		assertEquals(Integer.valueOf(-12), intSelection.getSelectionHolder().getValue());
		// Choosing an item sets the selection to that element, and clearing the text writes null
		// to the holder.
		integers.select(1);
		assertEquals(Integer.valueOf(2), intSelection.getSelection());
		integers.setText("");
		assertNull(intSelection.getSelectionHolder().getValue());
	}
}
