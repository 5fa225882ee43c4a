/*
 * Acts as both label provider and cell modifier for a JFace table, driven by an array of column
 * definitions. Text, images and editing are all handed to the column, found by position for
 * rendering and by title for editing. Table items are unwrapped to their data element before a
 * column sees them.
 */
package renredex.binding.jface.factories;

import fr.jayasoft.binding.jface.utils.table.AbstractColumn;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

public abstract class AbstractTableManager extends LabelProvider implements
		ITableLabelProvider, ICellModifier {
	
	private AbstractColumn[] definition;
	/**
	 * Keys are column titles; if two columns share a title, the later one replaces the earlier.
	 */
	protected Map<String, AbstractColumn> defByName = new HashMap<String, AbstractColumn>();

	public AbstractTableManager(AbstractColumn[] definition) {
		this.definition = definition;
		
		for (int i = 0; i < definition.length; i++) {
			AbstractColumn abstractColumn = definition[i];
			defByName.put(abstractColumn.getTitle(), abstractColumn);
		}
	}

	/**
	 * The property must match a column title; an unknown one yields no definition here.
	 */
	@Override
	public boolean canModify(Object element, String property) {
		return getDefinition(property).isEditable();
	}

	protected final AbstractColumn getDefinition(String property) {
		return defByName.get(property);
	}

	/**
	 * Returns null when there is no array, the index is past its end, or the slot is empty.
	 */
	protected final AbstractColumn getDefinition(int columnIndex) {
		if (definition != null && definition.length > columnIndex && definition[columnIndex] != null) {
			return definition[columnIndex];
		} else {
			return null;
		}
	}

	@Override
	public Object getValue(Object element, String property) {
		return getDefinition(property).getEditorValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer may pass the table item itself, so its data is used as the row element.
		if (element instanceof TableItem) {
			element = ((TableItem)element).getData();
		}
		getDefinition(property).setValue(element, value);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof TableItem) {
			element = ((TableItem) element).getData();
		}
		if (definition != null && definition.length > columnIndex && definition[columnIndex] != null) {
			AbstractColumn column = definition[columnIndex];
			Object rendererValue = column.getRendererValue(element);
			if (rendererValue != null) {
				return rendererValue.toString();
			}
		}
		// Null when there is no column at this index or its renderer value is null.
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Unlike text lookup, there is no bounds check, so the index must name an existing column.
		return definition[columnIndex].getRendererImage(element);
	}
}
