/*
 * Checks bindUpperCase and bindLowerCase on real Text widgets. The case rule is applied to both
 * the model and the text when binding, and again on every later change in either direction. A Text
 * accepts a single binding, and true as the last argument delays writes until focus leaves the
 * field.
 */
package renredex.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jgoodies.binding.value.ValueHolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import renredex.SwtTestCase;

public class RenreDexBindingTest extends SwtTestCase {

	@Test
	public void upperAndLowerCaseTextsNormaliseModelAndInput() {
		final ValueHolder upperModel = new ValueHolder("abc");
		final Text upper = new Text(shell, SWT.BORDER);
		// Binding alone rewrites the model, from abc to ABC, before anything is typed.
		RenreDexBinding.bindUpperCase(upper, upperModel, false);
		assertEquals("ABC", upper.getText());
		assertEquals("ABC", upperModel.getValue());
		upper.setText("hello");
		assertEquals("HELLO", upperModel.getValue());
		upperModel.setValue("world");
		assertEquals("WORLD", upper.getText());
		assertEquals("WORLD", upperModel.getValue());

		final ValueHolder lowerModel = new ValueHolder("ABC");
		final Text lower = new Text(shell, SWT.BORDER);
		RenreDexBinding.bindLowerCase(lower, lowerModel, false);
		assertEquals("abc", lower.getText());
		lower.setText("HeLLo");
		assertEquals("hello", lowerModel.getValue());
	}

	@Test
	public void aTextTakesOneBindingAndANullModelIsRefused() {
		final Text text = new Text(shell, SWT.BORDER);
		RenreDexBinding.bindUpperCase(text, new ValueHolder("a"), false);
		// A second binding on the same Text throws IllegalArgumentException, even when it uses the
		// other case.
		try {
			RenreDexBinding.bindLowerCase(text, new ValueHolder("b"), false);
			fail("a second binding must be refused");
		} catch (final IllegalArgumentException expected) {
			// refused
		}
		try {
			RenreDexBinding.bindLowerCase(new Text(shell, SWT.BORDER), null, false);
			fail("a null model must be refused");
		} catch (final NullPointerException expected) {
			// refused
		}
	}

	@Test
	public void acceptOnLostFocusWritesOnlyWhenTheFocusLeaves() {
		final ValueHolder model = new ValueHolder("old");
		final Text text = new Text(shell, SWT.BORDER);
		final Text other = new Text(shell, SWT.BORDER);
		RenreDexBinding.bindLowerCase(text, model, true);
		// Focus changes arrive through the event queue, so each flush lets them be handled before
		// the model is checked; the lower-cased text is written only once focus moves to the other
		// field.
		text.setFocus();
		flush();
		text.setText("NEW");
		flush();
		assertEquals("old", model.getValue());
		other.setFocus();
		flush();
		assertEquals("new", model.getValue());
	}
}
