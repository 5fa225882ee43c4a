/*
 * Stand-in for ComboAdapter of the SWT/JFace binding library under fr.jayasoft.binding, which no
 * registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.swt.adapter;

import com.jgoodies.binding.list.SelectionInList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Combo;

/**
 * Fills a Combo with the elements of a SelectionInList and shows the selection held by its
 * selection holder.
 */
public class ComboAdapter {

	private final Combo combo;

	private final SelectionInList selectionInList;

	protected final PropertyChangeListener modelSelectionListener = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent evt) {
			if (!combo.isDisposed()) {
				updateWidgetSelection(evt.getNewValue());
			}
		}
	};

	public ComboAdapter(final Combo combo, final SelectionInList selectionInList) {
		this.combo = combo;
		this.selectionInList = selectionInList;
		for (final Object element : selectionInList.getList()) {
			combo.add(String.valueOf(element));
		}
		updateWidgetSelection(selectionInList.getSelectionHolder().getValue());
		selectionInList.getSelectionHolder().addValueChangeListener(modelSelectionListener);
	}

	public Combo getCombo() {
		return combo;
	}

	/**
	 * Selects the item of the given element, or none when the list does not hold it.
	 */
	protected void updateWidgetSelection(final Object newSelection) {
		final int index = selectionInList.getList().indexOf(newSelection);
		if (index < 0) {
			combo.deselectAll();
		} else {
			combo.select(index);
		}
	}

	public void unadapt() {
		selectionInList.getSelectionHolder().removeValueChangeListener(modelSelectionListener);
	}
}
