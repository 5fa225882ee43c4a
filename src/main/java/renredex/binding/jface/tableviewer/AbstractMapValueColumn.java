/*
 * Defines a table column whose cells show and edit one key of each row's map. One value model,
 * obtained once from the map adapter, serves every row: each read or write first hands the row's
 * map to the adapter. With an editable combo editor, values seen through that model build up a
 * sorted list of choices. Subclasses decide which values may join the list and how it is ordered.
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

public abstract class AbstractMapValueColumn<T, E> extends AbstractColumn implements PropertyChangeListener {
	protected final T columnKey;
	protected final MapAdapter<T, E> mapAdapter;
	protected ValueModel valueModel;
	/**
	 * Holds every value gathered for the combo list; shown code only adds to it.
	 */
	protected Set<String> usedValues = new HashSet<String>();

	/**
	 * Without a width, columns start 100 wide, not resizable, with no cell editor.
	 */
	public AbstractMapValueColumn(T key, MapAdapter<T, E> valueAdapter) {
		this(key, valueAdapter, 100, false, false, null);
	}

	public AbstractMapValueColumn(T key, MapAdapter<T, E> valueAdapter, int width) {
		this(key, valueAdapter, width, false, false, null);
	}

	public AbstractMapValueColumn(T key, MapAdapter<T, E> valueAdapter, boolean editable) {
		this(key, valueAdapter, 100, editable, false, null);
	}

	public AbstractMapValueColumn(T columnKey, MapAdapter<T, E> mapAdapter,
			int initialWidth, boolean editable, boolean resizable,
			CellEditor cellEditor) {
		// The key's string form becomes the column title, which the table manager uses as the
		// property name.
		super(columnKey.toString(), initialWidth, editable, resizable, cellEditor);
		Assert.isNotNull(columnKey, "The Object <key> must not be null!");
		Assert.isNotNull(mapAdapter, "The MapAdapter <mapAdapter> must not be null!");
		this.columnKey = columnKey;
		this.mapAdapter = mapAdapter;
		// Registering here creates the value model during construction, so the map adapter is
		// queried for this key once per column.
		getValueModel().addValueChangeListener(this);
	}

	@Override
	public Object getRendererValue(Object element) {
		// Elements that are not map rows render as "", as do null values.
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
		// A combo editor expects an item index, so the text is looked up among its items; text not
		// listed gives -1.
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
			// For a combo, what is stored is the combo control's current text, not the index
			// passed in, so typed text that is not yet an item is kept.
			if (getEditor() instanceof ComboBoxCellEditor) {
				convertedValue = convertIndexToValue(value);
			}
			getValueModel().setValue(convertedValue);
		} else {
			throw new IllegalArgumentException("The Object <o> must be an instanceof IMapRowItem");
		}
	}

	public T getColumnKey() {
		return columnKey;
	}

	/**
	 * Lazily fetched and then cached, so later calls return the same model for every row.
	 */
	public ValueModel getValueModel() {
		if (valueModel == null) {
			valueModel =  mapAdapter.getValueModel(columnKey);
		}
		return valueModel;
	}

	/**
	 * Matches by exact string, so with items {"a","b"} the value "b" gives 1 and "c" gives -1;
	 * null matches "".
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
		// Assumes the combo editor's control is a CCombo.
		return ((CCombo)((ComboBoxCellEditor)getEditor()).getControl()).getText();
	}

	/**
	 * Runs on every change of the shared value model, including changes from setValue.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (getEditor() instanceof ComboBoxCellEditor) {
			ComboBoxCellEditor cce = (ComboBoxCellEditor) getEditor();
			// Only an editable combo can take values outside its fixed items, so only then is the
			// list rebuilt.
			if (((CCombo)cce.getControl()).getEditable()) {
				if (isAddable(evt.getNewValue())) {
					usedValues.add(evt.getNewValue() != null ? evt.getNewValue().toString() : "");
				}
				// Merging the current items keeps existing choices; the set drops duplicates.
				usedValues.addAll(Arrays.asList(cce.getItems()));
				List<String> list = new ArrayList<String>(usedValues);
				Comparator<Object> comperator = getComperator();
				if(comperator != null) {
					// With no comparator, natural string order is used; for example, items
					// {"b","a"} plus a new "c" become {"a","b","c"}.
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
	 * Decides whether a newly set value may join the combo's choices.
	 */
	protected abstract boolean isAddable(Object value);
}
