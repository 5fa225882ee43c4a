/*
 * Shows the captions a CaptionManager reports as a two-column table, with the image on the left
 * and the description on the right. The constructor registers the composite as a manager listener
 * and builds a TableViewer, so each caption change replaces the table's input. The content
 * provider turns the Set input into rows. The label and color providers read each row as a
 * CaptionValue and reuse the composite's own colors so the table matches its parent.
 */
package renredex.caption.control;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import renredex.caption.CaptionManager;
import renredex.caption.CaptionValue;
import renredex.caption.ICaptionManagerListener;
import renredex.caption.ICaptionValue;

public class CaptionComposite extends Composite implements ICaptionManagerListener {

	private final CaptionManager capManager;
	private final TableViewer viewer;

	public CaptionComposite(final Composite parent, final CaptionManager capManager) {
		super(parent, SWT.NONE);
		// The check runs after the superclass constructor, so the widget already exists in the
		// parent when a null manager is rejected.
		this.throwExceptionIfObjectIsNull(capManager, "The CaptionManager <capManager> must not be null!");

		this.setBackground(parent.getBackground());
		this.setLayout(new FillLayout());

		// The manager must be assigned before createTableViewer runs, because that method reads
		// the manager's current captions as the first input.
		this.capManager = capManager;
		this.viewer = this.createTableViewer();

		// Registration comes after the viewer is built, so captionChanged always finds a viewer to
		// update.
		this.capManager.addCaptionManagerListener(this);
		// Deregisters on dispose, also when only the parent is disposed, so the manager holds no
		// reference to the disposed composite.
		this.addDisposeListener(e -> this.capManager.removeCaptionManagerListener(this));
	}

	protected TableViewer createTableViewer() {
		final TableViewer viewer = new TableViewer(this, SWT.H_SCROLL | SWT.V_SCROLL);
		final Table table = viewer.getTable();
		table.setBackground(this.getBackground());

		final TableColumn column1 = new TableColumn(table, SWT.CENTER);
		column1.setWidth(20);

		final TableColumn column2 = new TableColumn(table, SWT.LEFT);
		// the description column takes the remaining width of the table
		table.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(final ControlEvent e) {
				// The description column fills what the 20 pixel image column and a further 20
				// pixel margin leave over; a 300 pixel table, for example, gives 300 - 20 - 20 =
				// 260.
				column2.setWidth(table.getBounds().width - column1.getWidth() - 20);
			}
		});

		viewer.setContentProvider(new CaptionContentProvider());
		viewer.setLabelProvider(new CaptionLabelProvider(this));
		// Before any validation the manager returns null here, which the content provider shows as
		// an empty table.
		viewer.setInput(this.capManager.getUsedCaptions());

		return viewer;
	}

	/**
	 * @see renredex.caption.ICaptionManagerListener#captionChanged(java.util.Set)
	 */
	@Override
	public void captionChanged(final Set<ICaptionValue> newValues) {
		// Each notification brings the complete set of captions, so the table is rebuilt from it
		// rather than updated row by row.
		this.viewer.setInput(newValues);
	}

	/**
	 * If the given <code>obj</code> is <code>null</code> this methods throws a
	 * <code>NullPointerException</code> with the given <code>errorMessage</code>.
	 * 
	 * @param obj
	 *            Any object to check if it is <code>null</code>.
	 * @param errorMessage
	 *            The <code>String</code> to display as error message of the thrown
	 *            exception. This should notify about the causing parameter of
	 *            <code>obj</code>.
	 */
	private void throwExceptionIfObjectIsNull(final Object obj, final String errorMessage) {
		if (obj == null) {
			throw new NullPointerException(errorMessage);
		}
	}

	private static final class CaptionContentProvider implements IStructuredContentProvider {

		/**
		 * Shared by every instance and returned whenever the input is not a Set.
		 */
		private static Object[] EMPTY_DATA = new Object[] {};

		@Override
		public Object[] getElements(final Object inputElement) {
			// Any input that is not a Set, null included, yields no rows.
			if (!(inputElement instanceof Set)) {
				return EMPTY_DATA;
			}
			return ((Set<?>) inputElement).toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		}
	}

	private static final class CaptionLabelProvider extends LabelProvider implements ITableLabelProvider,
			ITableColorProvider {

		private final CaptionComposite comp;

		public CaptionLabelProvider(final CaptionComposite cmp) {
			this.comp = cmp;
		}

		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			final CaptionValue value = (CaptionValue) element;
			// Only the first column carries an image; the second column's text comes from
			// getColumnText.
			if ((value != null) && (columnIndex == 0)) {
				return value.getImage();
			}
			return null;
		}

		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			final CaptionValue value = (CaptionValue) element;
			// Only the second column shows text; all other columns get an empty string.
			if ((value != null) && (columnIndex == 1)) {
				return value.getDescription();
			}
			return "";
		}

		/**
		 * @see org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.Object,
		 *      int)
		 */
		@Override
		public Color getForeground(final Object element, final int columnIndex) {
			// The color is read on every call, so a change to the composite's foreground appears
			// at the next refresh.
			return this.comp.getForeground();
		}

		/**
		 * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object,
		 *      int)
		 */
		@Override
		public Color getBackground(final Object element, final int columnIndex) {
			// Matches the composite's background, which the constructor copies from the parent.
			return this.comp.getBackground();
		}
	}

}
