/*
 * Checks RenreDexJFaceComponentFactory.createTableViewer with columns over IMapRowItem rows. The
 * factory makes the manager the cell modifier only when editing is allowed and a column is
 * editable. Cells show each row's map values, and edits from the viewer or from manager.modify
 * land in the edited row's own map. Combo columns collect the values they render into an editable
 * combo's items, sorted by the column's comparator or in natural order, and translate between a
 * value and its item index.
 */
package renredex.binding.jface.factories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.list.SelectionInList;

import fr.jayasoft.binding.jface.utils.table.AbstractColumn;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import renredex.SwtTestCase;
import renredex.binding.adapter.MapAdapter;
import renredex.binding.adapter.factories.DefaultMapValueAdapterFactory;
import renredex.binding.jface.tableviewer.AbstractMapValueColumn;
import renredex.binding.jface.tableviewer.IMapRowItem;
import renredex.binding.jface.tableviewer.MapValueColumn;

public class RenreDexJFaceComponentFactoryTest extends SwtTestCase {

	/**
	 * Each row holds its values in its own map, under the column keys name and color.
	 */
	private static final class Row implements IMapRowItem<String, Object> {
		private final Map<String, Object> map = new HashMap<String, Object>();

		Row(final String name, final String color) {
			map.put("name", name);
			map.put("color", color);
		}

		public Object getValue(final String columnKey) {
			return map.get(columnKey);
		}

		public Map<String, Object> getMap() {
			return map;
		}
	}

	private static final class NameColumn extends MapValueColumn<String, Object> {
		NameColumn(final MapAdapter<String, Object> adapter, final boolean editable, final CellEditor editor) {
			// The editable flag is the fourth argument, and canModify follows it.
			super("name", adapter, 100, editable, true, editor);
		}

		protected Comparator<Object> getComperator() {
			return null;
		}

		/**
		 * Accepts any value; this only matters for a combo editor, which this column never gets in
		 * these tests.
		 */
		protected boolean isAddable(final Object value) {
			return true;
		}
	}

	private static final class ColorColumn extends AbstractMapValueColumn<String, Object> {
		private final Comparator<Object> comparator;

		ColorColumn(final MapAdapter<String, Object> adapter, final CellEditor editor, final Comparator<Object> comparator) {
			super("color", adapter, 100, true, true, editor);
			this.comparator = comparator;
		}

		protected Comparator<Object> getComperator() {
			return comparator;
		}

		protected boolean isAddable(final Object value) {
			// Null and empty values are never collected into the combo's items.
			return value != null && value.toString().length() > 0;
		}
	}

	private Table table;
	private Row anna;
	private Row bert;
	private SelectionInList<Row> rows;

	@Before
	public void createRows() {
		table = new Table(shell, SWT.FULL_SELECTION | SWT.BORDER);
		anna = new Row("Anna", "red");
		bert = new Row("Bert", "blue");
		rows = new SelectionInList<Row>(Arrays.asList(anna, bert));
	}

	private static MapAdapter<String, Object> adapter() {
		// Each call gives a fresh adapter over an empty map; the columns of one table share a
		// single adapter.
		return new MapAdapter<String, Object>(new HashMap<String, Object>(),
				new DefaultMapValueAdapterFactory<String, Object>());
	}

	@Test
	public void cellsShowTheRowsAndEditsLandInTheRowMaps() {
		final MapAdapter<String, Object> adapter = adapter();
		final AbstractColumn[] columns = { new NameColumn(adapter, true, new TextCellEditor(table)),
				new ColorColumn(adapter, new ComboBoxCellEditor(table, new String[0]), null) };
		final AbstractTableManager manager = new AbstractTableManager(columns) {
		};
		final TableViewer viewer = RenreDexJFaceComponentFactory.createTableViewer(manager, table, rows, columns, true);

		// Each column's property is its key, in column order, and cell text comes from the row
		// maps, so the second column of the second row shows that row's colour.
		assertSame(manager, viewer.getCellModifier());
		assertArrayEquals(new Object[] { "name", "color" }, viewer.getColumnProperties());
		assertEquals(2, table.getItemCount());
		assertEquals("Anna", table.getItem(0).getText(0));
		assertEquals("blue", table.getItem(1).getText(1));

		// editElement opens the text editor on the second row's first column; DefaultSelection,
		// which Enter would send, applies the typed text to that row's map.
		viewer.editElement(bert, 0);
		final Text editor = (Text) viewer.getCellEditors()[0].getControl();
		editor.setText("Berta");
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("Berta", bert.getValue("name"));
		// modify changes only the given row, and getValue reads the new value back.
		manager.modify(anna, "name", "Annika");
		assertEquals("Annika", anna.getValue("name"));
		assertEquals("Berta", bert.getValue("name"));
		assertEquals("Annika", manager.getValue(anna, "name"));
		assertTrue(manager.canModify(anna, "name"));
	}

	@Test
	public void comboColumnsConvertIndexesAndCollectTheUsedValues() {
		final MapAdapter<String, Object> adapter = adapter();
		// Both editors start with one item, but only the editable one receives collected values.
		final ComboBoxCellEditor natural = new ComboBoxCellEditor(table, new String[] { "green" });
		final ComboBoxCellEditor readOnly = new ComboBoxCellEditor(table, new String[] { "green" }, SWT.READ_ONLY);
		final ColorColumn column = new ColorColumn(adapter, natural, null);
		final ColorColumn fixed = new ColorColumn(adapter(), readOnly, null);
		final AbstractColumn[] columns = { column };
		final AbstractTableManager manager = new AbstractTableManager(columns) {
		};
		RenreDexJFaceComponentFactory.createTableViewer(manager, table, rows, columns, true);
		// Rendering the rows through the read-only column leaves its items unchanged, as the check
		// below shows.
		fixed.getRendererValue(anna);
		fixed.getRendererValue(bert);

		// The editable combo merges its own item with the two rendered colours in natural order,
		// because the comparator is null.
		assertArrayEquals(new String[] { "blue", "green", "red" }, natural.getItems());
		assertArrayEquals(new String[] { "green" }, readOnly.getItems());
		// A combo column's value is an index into the items: red sits at index 2 in blue, green,
		// red, and a colour missing from the items gives -1.
		assertEquals(Integer.valueOf(2), manager.getValue(anna, "color"));
		assertEquals(Integer.valueOf(-1), fixed.getEditorValue(new Row("Cleo", "pink")));

		// the viewer reads the cell's index when the editor opens, then writes the edited text back
		assertEquals(Integer.valueOf(0), manager.getValue(bert, "color"));
		((CCombo) natural.getControl()).setText("yellow");
		// The value written is the combo's text, not item 0 (blue), so the row gets yellow and
		// yellow joins the items.
		manager.modify(bert, "color", Integer.valueOf(0));
		assertEquals("yellow", bert.getValue("color"));
		assertTrue(Arrays.asList(natural.getItems()).contains("yellow"));

		final ComboBoxCellEditor reversed = new ComboBoxCellEditor(table, new String[0]);
		final ColorColumn sorted = new ColorColumn(adapter(), reversed, Collections.reverseOrder());
		sorted.getRendererValue(anna);
		sorted.getRendererValue(bert);
		// With reverseOrder, the rendered colours, red and the second row's new yellow, come out
		// as yellow then red.
		assertArrayEquals(new String[] { "yellow", "red" }, reversed.getItems());
	}

	@Test
	public void aCellModifierOnlyWithEditorsAndAnEditableColumn() {
		final AbstractColumn[] readOnly = { new NameColumn(adapter(), false, new TextCellEditor(table)) };
		final AbstractTableManager manager = new AbstractTableManager(readOnly) {
		};
		// A column built with editable false cannot be modified, and the viewer gets no cell
		// modifier.
		assertFalse(manager.canModify(anna, "name"));
		assertNull(RenreDexJFaceComponentFactory.createTableViewer(manager, table, rows, readOnly, true)
				.getCellModifier());

		final Table second = new Table(shell, SWT.NONE);
		final AbstractColumn[] editable = { new NameColumn(adapter(), true, new TextCellEditor(second)) };
		// An editable column still gets no cell modifier when the last argument is false; the
		// second table carries its own text editor.
		assertNull(RenreDexJFaceComponentFactory.createTableViewer(new AbstractTableManager(editable) {
		}, second, rows, editable, false).getCellModifier());
	}
}
