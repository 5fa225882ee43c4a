/*
 * Shows and edits one key of each row's map in a table column, through a single value model that
 * is shared by all rows. Before every read or write, the row's map is handed to the map adapter.
 * An editable combo editor accumulates the values it sees into a sorted item list, with subclasses
 * supplying the filter and the order. The key is exposed only as a plain Object.
 */
package renredex.binding.jface.tableviewer;

import com.jgoodies.binding.value.ValueModel;

import fr.jayasoft.binding.jface.utils.table.AbstractColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.custom.CCombo;

import renredex.binding.adapter.MapAdapter;

/**
 * Same behaviour as AbstractMapValueColumn.
 */
public abstract class MapValueColumn<T, E> extends AbstractColumn implements
		PropertyChangeListener {
	protected final T key;
	protected final MapAdapter<T, E> mapAdapter;
	protected ValueModel valueModel;
	/**
	 * Grows with every accepted value and every item list; nothing shown removes entries.
	 */
	protected Set<String> usedValues = new HashSet<String>();

	/**
	 * The default width is 100; the column is neither editable nor resizable and has no editor.
	 */
	public MapValueColumn(T key, MapAdapter<T, E> valueAdapter) {
		this(key, valueAdapter, 100, false, false, null);
	}

	public MapValueColumn(T key, MapAdapter<T, E> valueAdapter, int width) {
		this(key, valueAdapter, width, false, false, null);
	}

	public MapValueColumn(T key, MapAdapter<T, E> valueAdapter, boolean editable) {
		this(key, valueAdapter, 100, editable, false, null);
	}

	public MapValueColumn(T key, MapAdapter<T, E> mapAdapter,
			int width, boolean editable, boolean resizable,
			CellEditor editor) {
		// The title is the key's string form, and it doubles as the property name used for editing
		// lookups.
		super(key.toString(), width, editable, resizable, editor);
		Assert.isNotNull(key, "The Object <key> must not be null!");
		Assert.isNotNull(mapAdapter, "The MapAdapter <mapAdapter> must not be null!");
		this.key = key;
		this.mapAdapter = mapAdapter;
		// Adding the listener forces the value model to be fetched now, once for this key.
		getValueModel().addValueChangeListener(this);
	}

	@Override
	public Object getRendererValue(Object element) {
		// Non-row elements and null values both render as "".
		if(element instanceof IMapRowItem) {
			IMapRowItem<T, E> mapItem = (IMapRowItem<T, E>) element;
			mapAdapter.setMap(mapItem.getMap());
			Object value = getValueModel().getValue();
			return value != null ? value.toString() : "";
		}
		return "";
	}

	@Override
	public Object getEditorValue(Object element) {
		Object rendererValue = getRendererValue(element);
		// Combo editors work with indexes, so the rendered text becomes its item position, or -1
		// if it is not listed.
		if (getEditor() instanceof ComboBoxCellEditor) {
			return Integer.valueOf(convertValueToIndex(rendererValue));
		}
		return rendererValue;
	}

	@Override
	public void setValue(Object element, Object value) {
		if(element instanceof IMapRowItem) {
			IMapRowItem<T, E> mapItem = (IMapRowItem<T, E>) element;
			mapAdapter.setMap(mapItem.getMap());
			Object convertedValue = value;
			// For combos, the text in the combo control is stored instead of the index, which lets
			// typed values be saved.
			if (getEditor() instanceof ComboBoxCellEditor) {
				convertedValue = convertIndexToValue(value);
			}
			getValueModel().setValue(convertedValue);
		} else {
			// Writes, unlike reads, reject elements that are not map rows.
			throw new IllegalArgumentException("The Object <o> must be an instanceof IMapRowItem");
		}
	}

	public Object getKey() {
		return key;
	}

	/**
	 * Created on first use and reused for every row after that.
	 */
	public ValueModel getValueModel() {
		if (valueModel == null) {
			valueModel =  mapAdapter.getValueModel(key);
		}
		return valueModel;
	}

	/**
	 * Only an exact string match counts, and null is compared as "".
	 */
	protected int convertValueToIndex(Object value) {
		String valueStr = value != null ? value.toString() : "";
		ComboBoxCellEditor cce = (ComboBoxCellEditor)getEditor();
		for (int i = 0; i < cce.getItems().length; i++) {
			if (cce.getItems()[i].equals(valueStr)) {
				return i;
			}
		}
		return -1;
	}

	protected Object convertIndexToValue(Object value) {
		if (getEditor() instanceof TextCellEditor) {
			return value;
		}
		// The editor's control must be a CCombo for this cast to hold.
		return ((CCombo)((ComboBoxCellEditor)getEditor()).getControl()).getText();
	}

	/**
	 * Fires on each change of the shared model, including writes made through setValue.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (getEditor() instanceof ComboBoxCellEditor) {
			ComboBoxCellEditor cce = (ComboBoxCellEditor) getEditor();
			// The item list is rebuilt only for an editable combo, since a read-only one offers
			// fixed choices.
			if (((CCombo)cce.getControl()).getEditable()) {
				if (isAddable(evt.getNewValue())) {
					usedValues.add(evt.getNewValue() != null ? evt.getNewValue().toString() : "");
				}
				// Existing items are kept, and the set removes repeats before sorting.
				usedValues.addAll(Arrays.asList(cce.getItems()));
				List<String> list = new ArrayList<String>(usedValues);
				Comparator<Object> comperator = getComperator();
				if(comperator != null) {
					// A null comparator falls back to natural String ordering.
					Collections.sort(list, comperator);
				} else {
					Collections.sort(list);
				}
				cce.setItems(list.toArray(new String[list.size()]));
			}
		}
	}

	protected abstract Comparator<Object> getComperator();

	/**
	 * Filters which new values are added to the combo's choices.
	 */
	protected abstract boolean isAddable(Object value);
}
