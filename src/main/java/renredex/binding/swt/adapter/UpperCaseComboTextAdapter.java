package renredex.binding.swt.adapter;

import com.jgoodies.binding.list.SelectionInList;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Diese Klasse hat das Ziel, in der Eingabe in ein {@link Combo}-Widget
 * immer Großbuchstaben zu erzwingen.
 * 
 * 
 */
public class UpperCaseComboTextAdapter extends ComboTextAdapter {

	/**
	 * Das {@link Combo}-Widget, auf das sich die Adaption bezieht.
	 */
	private final Combo combo;

	/**
	 * Der {@link VerifyListener}, um in der Eingabe immer Großbuchstaben zu
	 * erzwingen.
	 */
	private final VerifyListener CAPITALIZATION_UPPERCASE = new VerifyListener() {

		/**
		 * {@inheritDoc}
		 */
		public void verifyText(final VerifyEvent event) {
			// Rewrites inserted text to upper case before the combo accepts it, pasted text
			// included.
			event.text = event.text.toUpperCase();
		}
	};

	/**
	 * Erzeugt eine neue {@link UpperCaseComboTextAdapter}-Instanz.
	 * 
	 * @param combo
	 *            {@link Combo} für das die Adapter-Instanz gebunden
	 *            wird.
	 * @param selectionInList
	 *            {@link SelectionInList} der Adapter-Instanz.
	 */
	public UpperCaseComboTextAdapter(final Combo combo, final SelectionInList selectionInList) {
		// The superclass registers the modify listener, so the model receives text that has
		// already been upper-cased.
		super(combo, selectionInList);
		this.combo = combo;
		this.combo.addVerifyListener(CAPITALIZATION_UPPERCASE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unadapt() {
		super.unadapt();
		// Only this class's verify listener is removed; the superclass removes its own.
		combo.removeVerifyListener(CAPITALIZATION_UPPERCASE);
	}
}
