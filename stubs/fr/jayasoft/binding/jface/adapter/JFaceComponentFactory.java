/*
 * Stand-in for JFaceComponentFactory of the SWT/JFace binding library under fr.jayasoft.binding,
 * which no registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.jface.adapter;

import com.jgoodies.binding.list.SelectionInList;

import fr.jayasoft.binding.jface.utils.table.AbstractColumn;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class JFaceComponentFactory {

	protected JFaceComponentFactory() {
	}

	/**
	 * Creates a TableViewer with one column per definition, whose column properties are the
	 * titles, whose rows are the SelectionInList's list and whose selection follows the
	 * SelectionInList's selection both ways.
	 */
	public static TableViewer createTableViewer(final Table table, final SelectionInList selectionInList,
			final AbstractColumn[] definition, final boolean createEditor) {
		final TableViewer viewer = new TableViewer(table);
		final AbstractColumn[] columns = definition != null ? definition : new AbstractColumn[0];
		final String[] properties = new String[columns.length];
		final CellEditor[] editors = new CellEditor[columns.length];
		for (int i = 0; i < columns.length; i++) {
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(columns[i].getTitle());
			column.setWidth(columns[i].getWidth());
			column.setResizable(columns[i].isResizable());
			properties[i] = columns[i].getTitle();
			editors[i] = columns[i].getEditor();
		}
		table.setHeaderVisible(true);
		viewer.setColumnProperties(properties);
		if (createEditor) {
			viewer.setCellEditors(editors);
		}
		viewer.setContentProvider((IStructuredContentProvider) input -> ((SelectionInList) input).getList().toArray());
		viewer.setInput(selectionInList);

		selectionInList.addListDataListener(new ListDataListener() {
			public void intervalAdded(final ListDataEvent e) {
				refresh(viewer);
			}

			public void intervalRemoved(final ListDataEvent e) {
				refresh(viewer);
			}

			public void contentsChanged(final ListDataEvent e) {
				refresh(viewer);
			}
		});
		viewer.addSelectionChangedListener(event -> {
			final Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selected != selectionInList.getSelection()) {
				selectionInList.setSelection(selected);
			}
		});
		selectionInList.addPropertyChangeListener(SelectionInList.PROPERTYNAME_SELECTION, evt -> {
			if (!table.isDisposed()
					&& ((IStructuredSelection) viewer.getSelection()).getFirstElement() != evt.getNewValue()) {
				viewer.setSelection(evt.getNewValue() != null ? new StructuredSelection(evt.getNewValue())
						: StructuredSelection.EMPTY);
			}
		});
		return viewer;
	}

	private static void refresh(final TableViewer viewer) {
		if (!viewer.getTable().isDisposed()) {
			viewer.refresh();
		}
	}
}
