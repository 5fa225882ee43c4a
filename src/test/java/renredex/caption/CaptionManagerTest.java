/*
 * Tests CaptionManager as a listener of a ValidationManager. It turns each validation result into
 * a caption, meaning an image plus a description. An image registered for the result's severity
 * wins over the key's default image. The set of used captions follows the validation, and its
 * listeners hear only when that set changes. A bound button, a bound label and a CaptionComposite
 * table show the same state, and they stop reacting once they are disposed. Each test gets fresh
 * images, managers, a name value and its group.
 */
package renredex.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.value.ValueHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import renredex.SwtTestCase;
import renredex.caption.control.CaptionComposite;
import renredex.validation.IValidation;
import renredex.validation.ValidationGroup;
import renredex.validation.ValidationGroupResult;
import renredex.validation.ValidationManager;
import renredex.validation.ValidationResult;
import renredex.validation.Severity;
import renredex.validation.binding.ValidationBinding;

public class CaptionManagerTest extends SwtTestCase {

	/**
	 * Null or empty input, judged by its toString text, yields REQUIRED "name missing". Any other
	 * input yields NONE with an empty message.
	 */
	private static final IValidation REQUIRED = input -> input == null || input.toString().length() == 0
			? new ValidationResult(Severity.REQUIRED, "name missing")
			: new ValidationResult(Severity.NONE, "");

	private Image required;
	private Image plain;
	private CaptionManager captions;
	private ValidationManager manager;
	private ValueHolder name;
	private ValidationGroup group;

	@Before
	public void createManagers() {
		// Two distinct 8x8 images, so assertSame can tell the required caption from the plain one.
		// They are disposed after each test because SWT images hold system resources.
		required = new Image(display, 8, 8);
		plain = new Image(display, 8, 8);
		captions = new CaptionManager();
		// Only REQUIRED gets a severity image. Any other severity falls back to the key's default
		// image.
		captions.registerImage(Severity.REQUIRED, required, "Required");
		captions.registerDefaultImage("name", plain, "Name");
		manager = new ValidationManager();
		// From here on, every validation change of the manager reaches the caption manager without
		// further calls.
		manager.addValidationManagerListener(captions);
		name = new ValueHolder("");
		// The group starts with an empty name but no validation, so nothing is reported yet.
		group = manager.createValidationGroup("name", name);
	}

	@After
	public void disposeImages() {
		required.dispose();
		plain.dispose();
	}

	@Test
	public void captionValuesComeFromTheSeverityOrTheDefaultImage() {
		// With a null result, the caption is the default image with its registered text "Name".
		assertEquals(new CaptionValue(plain, "Name"), captions.getCaptionValue("name", null));
		final ValidationGroupResult warning = new ValidationGroupResult("name");
		warning.addMessage(Severity.WARNING, "odd");
		// WARNING has no registered image, so it falls back to the default caption just like a
		// null result.
		assertEquals(new CaptionValue(plain, "Name"), captions.getCaptionValue("name", warning));
		final ValidationGroupResult missing = new ValidationGroupResult("name");
		missing.addMessage(Severity.REQUIRED, "first");
		missing.addMessage(Severity.INFO, "note");
		final ICaptionValue value = captions.getCaptionValue("name", missing);
		assertSame(required, value.getImage());
		// Each message becomes "SEVERITY: message" plus a newline. INFO comes before REQUIRED
		// here, although REQUIRED was added first.
		assertEquals("INFO: note\nREQUIRED: first\n", value.getDescription());
		// A key with no default image still gets a caption object, but its image is null.
		assertNull(captions.getCaptionValue("other", null).getImage());
	}

	@Test
	public void usedCaptionsFollowTheValidationAndListenersHearOnlyChanges() {
		final List<Set<ICaptionValue>> heard = new ArrayList<Set<ICaptionValue>>();
		captions.addCaptionManagerListener(heard::add);
		// Before any validation has run, no set of used captions exists, so the getter gives null.
		assertNull(captions.getUsedCaptions());
		// Adding the validation runs it at once on the empty name, which produces the required
		// caption.
		manager.addValidation("name", REQUIRED);
		final Set<ICaptionValue> missing = new HashSet<ICaptionValue>();
		missing.add(new CaptionValue(required, "Required"));
		assertEquals(missing, captions.getUsedCaptions());
		name.setValue("Anna");
		final Set<ICaptionValue> filled = new HashSet<ICaptionValue>();
		filled.add(new CaptionValue(plain, "Name"));
		assertEquals(filled, captions.getUsedCaptions());
		// Two notifications so far: one when the set became {required} and one when it became
		// {plain}.
		assertEquals(2, heard.size());
		name.setValue("");
		// Back to an empty name, the set changes to the required caption again, which makes a
		// third notification.
		assertEquals(3, heard.size());
		manager.addValidation("name", input -> new ValidationResult(Severity.INFO, "note"));
		// the group's result changed but its caption did not: the set is the same, no one is told
		assertEquals(missing, captions.getUsedCaptions());
		assertEquals(3, heard.size());
	}

	@Test
	public void bindingsAndTheCompositeShowTheStateUntilDisposed() {
		final Button ok = new Button(shell, SWT.PUSH);
		ValidationBinding.bindButton(ok, manager);
		final Label label = new Label(shell, SWT.NONE);
		ValidationBinding.bindLabel(label, captions, group);
		final CaptionComposite composite = new CaptionComposite(shell, captions);
		final Table table = (Table) composite.getChildren()[0];
		// With no validation yet, the button is enabled, the label shows the default caption and
		// the table has no rows.
		assertTrue(ok.getEnabled());
		assertSame(plain, label.getImage());
		assertEquals("Name", label.getToolTipText());
		assertEquals(0, table.getItemCount());

		manager.addValidation("name", REQUIRED);
		assertFalse(ok.getEnabled());
		assertSame(required, label.getImage());
		assertEquals("REQUIRED: name missing\n", label.getToolTipText());
		// One row per used caption: column 0 holds the image and column 1 the caption text.
		assertEquals(1, table.getItemCount());
		assertSame(required, table.getItem(0).getImage(0));
		assertEquals("Required", table.getItem(0).getText(1));

		name.setValue("Anna");
		assertTrue(ok.getEnabled());
		assertSame(plain, label.getImage());
		// The same single row now shows the default caption's text.
		assertEquals("Name", table.getItem(0).getText(1));

		// After this, every bound widget is disposed, including a composite disposed only through
		// its parent. The final change must still reach the manager without touching any of them.
		ok.dispose();
		label.dispose();
		composite.dispose();
		final Composite parent = new Composite(shell, SWT.NONE);
		new CaptionComposite(parent, captions);
		parent.dispose();
		name.setValue("");
		assertFalse(manager.isValid());
	}
}
