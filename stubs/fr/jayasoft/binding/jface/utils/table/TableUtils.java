/*
 * Stand-in for TableUtils of the SWT/JFace binding library under fr.jayasoft.binding, which no
 * registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.jface.utils.table;

public final class TableUtils {

	private TableUtils() {
	}

	public static boolean hasEditableColumns(final AbstractColumn[] columns) {
		for (final AbstractColumn column : columns) {
			if (column != null && column.isEditable()) {
				return true;
			}
		}
		return false;
	}
}
