/*
 * Builds table viewers that use a given table manager for labels and cell edits. It cannot be
 * instantiated and works only through its static method.
 */
package renredex.binding.jface.factories;

import com.jgoodies.binding.list.SelectionInList;

import fr.jayasoft.binding.jface.adapter.JFaceComponentFactory;
import fr.jayasoft.binding.jface.utils.table.AbstractColumn;
import fr.jayasoft.binding.jface.utils.table.TableUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

public class RenreDexJFaceComponentFactory extends JFaceComponentFactory {

	private RenreDexJFaceComponentFactory() {
		super();
	}

	public static TableViewer createTableViewer(AbstractTableManager viewerManager,
												Table table,
												SelectionInList selection,
												AbstractColumn[] definition,
												boolean createEditor) {
        // The inherited builder sets up the viewer first; the manager then replaces its providers.
        TableViewer tableViewer = createTableViewer(table, selection, definition, createEditor);
		if (definition != null) {
			// The manager becomes the cell modifier only when editing is requested and at least
			// one column is editable. A null definition leaves the viewer as built.
			if (createEditor && TableUtils.hasEditableColumns(definition)) {
				tableViewer.setCellModifier(viewerManager);
			}
			tableViewer.setLabelProvider(viewerManager);
		}
		return tableViewer;
	}
}
