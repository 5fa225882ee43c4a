package renredex.binding.swt.adapter;

import com.jgoodies.binding.list.SelectionInList;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Diese Klasse hat das Ziel, in der Eingabe in ein {@link Combo}-Widget
 * immer Kleinbuchstaben zu erzwingen.
 * 
 * 
 */
public class LowerCaseComboTextAdapter extends ComboTextAdapter {

    /**
     * Das {@link Combo}-Widget, auf das sich die Adaption bezieht.
     */
    private final Combo combo;

	/**
	 * Der {@link VerifyListener}, um in der Eingabe immer Kleinbuchstaben zu
	 * erzwingen.
	 */
    private final VerifyListener CAPITALIZATION_LOWERCASE = new VerifyListener() {

		/**
		 * {@inheritDoc}
		 */
        public void verifyText(final VerifyEvent event) {
            // Rewrites inserted text to lower case before the combo accepts it; pasted text is
            // converted as well.
            event.text = event.text.toLowerCase();
        }
    };

	/**
	 * Erzeugt eine neue {@link LowerCaseComboTextAdapter}-Instanz.
	 * 
	 * @param combo
	 *            {@link Combo} für das die Adapter-Instanz gebunden
	 *            wird.
	 * @param selectionInList
	 *            {@link SelectionInList} der Adapter-Instanz.
	 */
    public LowerCaseComboTextAdapter(final Combo combo, final SelectionInList selectionInList) {
		// The superclass registers the modify listener first, so the model receives the already
		// lower-cased text.
		super(combo, selectionInList);
		this.combo = combo;
		this.combo.addVerifyListener(CAPITALIZATION_LOWERCASE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unadapt() {
		super.unadapt();
		// Only this class's verify listener is removed here; the superclass removes its own
		// listeners.
		combo.removeVerifyListener(CAPITALIZATION_LOWERCASE);
	}
}
