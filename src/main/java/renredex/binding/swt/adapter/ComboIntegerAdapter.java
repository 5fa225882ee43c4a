package renredex.binding.swt.adapter;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import fr.jayasoft.binding.swt.adapter.ComboAdapter;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Diese Klasse hat das Ziel, an eine {@link Combo} ein {@link ValueModel}
 * binden zu können. Derzeit sind "nur" Integer-Werte, auch "negative" Werte,
 * erlaubt.
 * 
 * 
 */
public class ComboIntegerAdapter extends ComboAdapter {

	/** Das {@link ValueModel} der {@link SelectionInList}. */
	private final ValueModel valueModel;

	/** Das {@link Combo}-Widget. */
	private final Combo combo;

	/**
	 * Der {@link ModifyListener} des {@link #combo}-Widgets.
	 */
	private final ModifyListener COMPONENT_LISTENER = new ModifyListener() {
		// Runs on every text change and pushes the parsed value into the selection holder of the
		// SelectionInList.
		public void modifyText(final ModifyEvent event) {
			Object value = null;
			String text = combo.getText();
			// Empty text leaves the value null, so clearing the combo clears the model value.
			if (text.length() != 0) {
				try {
					// A lone minus is typed before the digits; "-0" lets it parse, so the model
					// holds 0 while the user is still typing.
					if (text.equals("-")) {
						text = "-0";
					}
					value = Integer.valueOf(text);
				} catch (final Exception e) {
					// Text that does not parse, such as a number beyond the int range, is stored
					// as the raw String, so the model may hold either type.
					value = text;
				}
			}
			// The model listener is detached around setValue so the change does not echo back into
			// the combo and rewrite the text being typed.
			valueModel.removeValueChangeListener(modelSelectionListener);
			valueModel.setValue(value);
			valueModel.addValueChangeListener(modelSelectionListener);
		}
	};

	/**
	 * Der {@link VerifyListener}, der nur Ziffern und ein führendes Minus
	 * zulässt.
	 */
	private final VerifyListener VERIFY_LISTENER = new VerifyListener() {

		/**
		 * {@inheritDoc}
		 */
		public void verifyText(VerifyEvent event) {
			final String text = event.text;
			final char[] chars = new char[text.length()];
			text.getChars(0, chars.length, chars, 0);
			for (int i = 0; i < chars.length; i++) {
				// A minus is accepted only as the first character of the text, typed, pasted or set
				// in code; every other inserted character must be a digit, and the first failure
				// rejects the whole insert.
				event.doit = chars[i] == '-' && event.start + i == 0 || '0' <= chars[i] && chars[i] <= '9';
				if (!event.doit) {
					break;
				}
			}
		}
	};

	/**
	 * Erzeugt eine neue {@link ComboIntegerAdapter}-Instanz.
	 * 
	 * @param combo
	 *            {@link Combo}
	 * @param selectionInList
	 *            {@link SelectionInList}
	 */
	public ComboIntegerAdapter(final Combo combo, final SelectionInList selectionInList) {
		super(combo, selectionInList);
		valueModel = selectionInList.getSelectionHolder();
		this.combo = combo;
		this.combo.addModifyListener(COMPONENT_LISTENER);
		this.combo.addVerifyListener(VERIFY_LISTENER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unadapt() {
		super.unadapt();
		combo.removeModifyListener(COMPONENT_LISTENER);
		combo.removeVerifyListener(VERIFY_LISTENER);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateWidgetSelection(final Object newSelection) {
		// A null selection shows as an empty combo text.
		this.getCombo().setText(newSelection != null ? newSelection.toString() : "");
	}
}
