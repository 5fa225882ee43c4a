package renredex.binding.swt.adapter;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import fr.jayasoft.binding.swt.adapter.ComboAdapter;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Diese Klasse hat das Ziel, an eine {@link Combo} ein {@link ValueModel}
 * binden zu können.
 * 
 * 
 */
public class ComboTextAdapter extends ComboAdapter {

	/** Das {@link ValueModel} der {@link SelectionInList}. */
	private final ValueModel valueModel;

	/** Das {@link Combo}-Widget. */
	private final Combo combo;

	/**
	 * Der {@link ModifyListener} des {@link #combo}-Widgets.
	 */
	private final ModifyListener COMPONENT_LISTENER = new ModifyListener() {
		// Mirrors the combo text into the selection holder without parsing.
		public void modifyText(final ModifyEvent event) {
			final String text = combo.getText();
			// An empty text is not written while the model value is null, so a null model does not
			// become "" just because the combo was cleared or initialized.
			if (!(valueModel.getValue() == null || valueModel.getValue().toString() == null) || text.length() != 0) {
				// Detached so the model change is not written back into the combo while the user
				// types.
				valueModel.removeValueChangeListener(modelSelectionListener);
				valueModel.setValue(text);
				valueModel.addValueChangeListener(modelSelectionListener);
			}
		}
	};

	/**
	 * Erzeugt eine neue {@link ComboTextAdapter}-Instanz.
	 * 
	 * @param combo
	 *            {@link Combo}
	 * @param selectionInList
	 *            {@link SelectionInList}
	 */
	public ComboTextAdapter(final Combo combo, final SelectionInList selectionInList) {
		super(combo, selectionInList);
		valueModel = selectionInList.getSelectionHolder();
		this.combo = combo;
		this.combo.addModifyListener(COMPONENT_LISTENER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unadapt() {
		super.unadapt();
		combo.removeModifyListener(COMPONENT_LISTENER);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateWidgetSelection(final Object newSelection) {
		// A null selection is shown as empty text.
		this.getCombo().setText(newSelection != null ? newSelection.toString() : "");
	}
}
