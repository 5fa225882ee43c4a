package renredex.binding.swt.factories;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import fr.jayasoft.binding.swt.adapter.SWTBindings;
import fr.jayasoft.binding.swt.adapter.SWTComponentFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import renredex.binding.RenreDexBinding;
import renredex.binding.swt.adapter.ComboIntegerAdapter;
import renredex.binding.swt.adapter.ComboTextAdapter;
import renredex.binding.swt.adapter.LowerCaseComboTextAdapter;
import renredex.binding.swt.adapter.UpperCaseComboTextAdapter;

/**
 * <p>
 * Factory for creating special swt components to bind different model values to
 * different UI components on the swt platform.
 * </p>
 */
public class RenreDexComponentFactory {

	public static final String DISPOSE_LISTENER_DATA_KEY = "DISPOSE_LISTENER_KEY";
	public static final String DISPOSE_LISTENER_DATA_KEY_2 = "DISPOSE_LISTENER_DATA_KEY_2";

	/**
	 * Don't creates instances of this class.
	 */
	private RenreDexComponentFactory() {

		super();
	}

	/**
	 * Creates and binds an integer text field to the given model. Only
	 * positive- and negative integer values can be done.
	 * 
	 * <br>
	 * <br>
	 * 
	 * The given ValueModel is accessed through a
	 * {@link SWTBindings#createCommitOnFocusLostModel(ValueModel, Text)} if
	 * <code>commitOnFocusLost == true</code>. Otherwise the model is directly
	 * accessed.
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param model
	 *            The model to store the values.
	 * @param commitOnFocusLost
	 *            <code>true</code> if the values should set to the model only
	 *            when the text field lost the focus.
	 * @return The created text field.
	 */
	public static Text createIntegerField(final Composite parent, final ValueModel model,
			final boolean commitOnFocusLost) {
		return createIntegerField(parent, model, SWT.SINGLE | SWT.BORDER, commitOnFocusLost);
	}

	/**
	 * Creates and binds an integer text field to the given model. Only
	 * positive- and negative integer values can be done.
	 * 
	 * <br>
	 * <br>
	 * 
	 * The given ValueModel is accessed through a
	 * {@link SWTBindings#createCommitOnFocusLostModel(ValueModel, Text)} if
	 * <code>commitOnFocusLost == true</code>. Otherwise the model is directly
	 * accessed.
	 * 
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param valueModel
	 *            The model to store the values.
	 * @param style
	 *            the style bit for the text field.
	 * @param commitOnFocusLost
	 *            <code>true</code> if the values should set to the model only
	 *            when the text field lost the focus.
	 * @return The created text field.
	 */
	public static Text createIntegerField(final Composite parent, final ValueModel valueModel,
			final int style, final boolean commitOnFocusLost) {
		// The widget is created before the null check, so a null model still leaves an orphan Text
		// in the parent.
		final Text intText = new Text(parent, style);

		if (valueModel == null) {
			throw new NullPointerException("The value model must not be null.");
		}

		final ValueModel textModel;
		if (commitOnFocusLost) {
			textModel = SWTBindings.createCommitOnFocusLostModel(valueModel, intText);
		} else {
			textModel = valueModel;
		}
		// Single-element array so the model listener, created first, can reach the modify listener
		// assigned afterwards.
		final ModifyListener[] componentListener = new ModifyListener[1];

		// change from model to text component
		final PropertyChangeListener modelListener = new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				// The modify listener is detached while the text is set, so a model change is not
				// written straight back to the model.
				intText.removeModifyListener(componentListener[0]);
				// A null model value shows as an empty field.
				final String text = evt.getNewValue() != null ? evt.getNewValue().toString() : "";
				intText.setText(text);
				intText.addModifyListener(componentListener[0]);
			}
		};
		valueModel.addValueChangeListener(modelListener);

		// change from text component to model
		componentListener[0] = new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// An empty or blank field writes null to the model.
				Object value = null;
				String text = intText.getText();
				if (text.trim().length() > 0) {
					try {
						// A lone minus typed as the first key is stored as zero rather than as the
						// raw text.
						if (text.equals("-")) {
							// we convert the - number
							text = "-0";
						}
						value = Integer.valueOf(text);
					} catch (final Exception exc) {
						// Text that does not parse, such as a number beyond the int range, is
						// stored as the raw String instead of an Integer.
						value = text;
					}
				}
				// The model listener is detached while writing, so the field is not reset by its
				// own update; it is detached from valueModel even when textModel is the
				// commit-on-focus-lost wrapper.
				valueModel.removeValueChangeListener(modelListener);
				textModel.setValue(value);
				valueModel.addValueChangeListener(modelListener);
			}
		};
		intText.addModifyListener(componentListener[0]);

		// listen for typed keys to allow only numeric input
		final Listener verifyListener = new Listener() {
			public void handleEvent(final Event event) {
				final String string = event.text;
				final char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				// Every inserted character must be a digit; a minus passes only as the first
				// character of the text, typed, pasted or set in code. An empty insertion, such as a
				// deletion, skips the loop and is left to the default.
				for (int i = 0; i < chars.length; i++) {

					// allow numbers and a leading minus sign
					event.doit = (('0' <= chars[i]) && (chars[i] <= '9'))
							|| ((chars[i] == '-') && (event.start + i == 0));
					if (!event.doit) {
						break;
					}

				}
			}
		};
		intText.addListener(SWT.Verify, verifyListener);

		// initial value
		intText.setText(valueModel.getValue() != null ? valueModel.getValue().toString() : "");

		// remove registered listeners if the object is disposed
		final DisposeListener disposeListener = new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				// Detaches every listener added above, so the model keeps no reference to the
				// disposed widget.
				intText.removeDisposeListener(this);
				intText.removeListener(SWT.Verify, verifyListener);
				intText.removeModifyListener(componentListener[0]);
				valueModel.removeValueChangeListener(modelListener);
			}
		};
		intText.addDisposeListener(disposeListener);

		// Stored so callers can find and detach the dispose listener later.
		intText.setData(DISPOSE_LISTENER_DATA_KEY, disposeListener);
		return intText;
	}

	public static Text createTextArea(final Composite parent, final ValueModel model, int style,
			final boolean commitOnFocusLost) {
		// Multi-line, vertical scrolling and wrapping are always added to the caller's style bits.
		style = style | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP;
		return SWTComponentFactory.createText(parent, model, style, commitOnFocusLost);
	}

	public static Text createUpperCaseTextArea(final Composite parent, final ValueModel model,
			int style, final boolean commitOnFocusLost) {
		style = style | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP;
		return createUpperCaseText(parent, model, style, commitOnFocusLost);
	}

	public static Text createLowerCaseTextArea(final Composite parent, final ValueModel model,
			int style, final boolean commitOnFocusLost) {
		style = style | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP;
		return createLowerCaseText(parent, model, style, commitOnFocusLost);
	}

	public static Text createPasswordField(final Composite parent, final ValueModel model, final int style,
			final char echoChar, final boolean commitOnFocusLost) {
		final Text field = SWTComponentFactory.createText(parent, model, style, commitOnFocusLost);
		// The echo character is applied after binding, to the Text returned by the library
		// factory.
		field.setEchoChar(echoChar);
		return field;
	}

	public static Text createUpperCaseText(final Composite parent, final ValueModel model, final int style,
			final boolean commitOnFocusLost) {
		final Text text = new Text(parent, style);
		RenreDexBinding.bindUpperCase(text, model, commitOnFocusLost);
		return text;
	}

	public static Text createLowerCaseText(final Composite parent, final ValueModel model, final int style,
			final boolean commitOnFocusLost) {
		final Text text = new Text(parent, style);
		RenreDexBinding.bindLowerCase(text, model, commitOnFocusLost);
		return text;
	}

	/**
	 * Creates and binds a combo box to the given model. The SelectionInList
	 * updates the selectable elements and selects the current selected
	 * element.
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param selectionList
	 *            The selection list to manage the list and the selection.
	 * @param selectEditable
	 *            <code>true</code>: if the UI user can edit the value on the
	 *            comboBox.
	 * @return The created combo box.
	 */
	public static Combo createCombo(final Composite parent, final SelectionInList selectionList,
			final boolean selectEditable) {
		// An editable combo drops READ_ONLY so the user can type values not in the list.
		final int style = selectEditable ? SWT.DROP_DOWN : SWT.READ_ONLY | SWT.DROP_DOWN;

		final Combo combo = new Combo(parent, style);
		// The adapter is not kept here; the binding lives as long as the combo references it.
		new ComboTextAdapter(combo, selectionList);
		return combo;
	}

	/**
	 * Creates a combo box which always converts the text to upper case.
	 * 
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param selectionList
	 *            The selection list to manage the list and the selection.
	 * @return The created combo box.
	 */
	public static Combo createUpperCaseCombo(final Composite parent, final SelectionInList selectionList) {
		// Always editable, since typed text is converted to upper case.
		final Combo combo = new Combo(parent, SWT.DROP_DOWN);
		new UpperCaseComboTextAdapter(combo, selectionList);
		return combo;
	}

	/**
	 * Creates a combo box which always converts the text to lower case.
	 * 
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param selectionList
	 *            The selection list to manage the list and the selection.
	 * @return The created combo box.
	 */
	public static Combo createLowerCaseCombo(final Composite parent, final SelectionInList selectionList) {
		final Combo combo = new Combo(parent, SWT.DROP_DOWN);
		new LowerCaseComboTextAdapter(combo, selectionList);
		return combo;
	}

	public static Combo createIntegerCombo(final Composite parent, final SelectionInList selectionList) {
		final Combo combo = new Combo(parent, SWT.DROP_DOWN);
		new ComboIntegerAdapter(combo, selectionList);
		return combo;
	}
}
