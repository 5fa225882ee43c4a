/*
 * Stand-in for AbstractColumn of the SWT/JFace binding library under fr.jayasoft.binding, which no
 * registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.jface.utils.table;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Image;

/**
 * Describes one table column: its title, width, flags and cell editor, and how a row is shown and
 * edited in it.
 */
public abstract class AbstractColumn {

	private final String title;
	private final int width;
	private final boolean editable;
	private final boolean resizable;
	private final CellEditor editor;

	public AbstractColumn(final String title, final int width, final boolean editable, final boolean resizable,
			final CellEditor editor) {
		this.title = title;
		this.width = width;
		this.editable = editable;
		this.resizable = resizable;
		this.editor = editor;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public CellEditor getEditor() {
		return editor;
	}

	public abstract Object getRendererValue(Object element);

	public abstract Object getEditorValue(Object element);

	public abstract void setValue(Object element, Object value);

	/**
	 * No image unless a column overrides this.
	 */
	public Image getRendererImage(final Object element) {
		return null;
	}
}
