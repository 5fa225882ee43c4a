package renredex.layout.gridforms;

import java.util.ArrayList;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import renredex.factories.LabelFactory;

/**
 * Like the FormLayout a simple columndescription is used to create a grid.
 * It have more functionallity than a simple GridLayout and offers the layouting in SWT
 * like the JGoodies FormLayout.
 * 
 *
 */
public final class GridForms {

	/**
	 * Tracks a row-major matrix of controls, with every cell a spanning control covers pointing to
	 * that control.
	 */
	private Composite parent = null;
	private GridLayout layout = null;
	private ArrayList<ColSpec> columns = new ArrayList<ColSpec>();
	private ArrayList<RowSpec> rows = new ArrayList<RowSpec>();
	private Control[][] controlMatrix = new Control[0][0];
	private ColSpec defaultColSpec = new ColSpec("pref:grow");
	private RowSpec defaultRowSpec = new RowSpec("pref");
	/**
	 * Set only when specs were given. Without specs, setComponentAt grows the grid with default
	 * specs on demand.
	 */
	private boolean layoutGiven = false;

	/**
	 * Constructor of the GridForm, the parent is used to attach the new layout.
	 * 
	 * @param aComposite
	 *            Parent composite
	 */
	public GridForms(Composite aComposite) {
		this.parent = aComposite;
		this.layout = new GridLayout();
		// Starts with no rows or columns; they are added when controls are placed.
		aComposite.setLayout(this.layout);
	}

	public GridForms(Composite aComposite, String columnString) {
		this(aComposite, columnString, RowSpec.PREFERRED_HEIGHT_STRING);
	}

	/**
	 * Constructor of the GridForm, the parent is used to attach the new layout.
	 * 
	 * @param aParent
	 *            Parent Composite
	 * @param columnString
	 *            String for the column with description like left:pref:grow|left:120|fill:pref
	 * @param rowString
	 *            String for the row width description like top:pref:grow|fill:30
	 */
	public GridForms(Composite aParent, String columnString, String rowString) {
		this.parent = aParent;
		this.columns = ColSpec.decodeColumnValues(columnString);
		this.rows = RowSpec.decodeRowValues(rowString);
		// The matrix is indexed [row][column], the opposite order to the 1-based (column, row)
		// arguments of the public methods.
		this.controlMatrix = new Control[this.rowCount()][this.columnCount()];
		this.layout = new GridLayout();
		aParent.setLayout(this.layout);
		this.layoutGiven = true;
	}

	public GridLayout getLayout() {
		return this.layout;
	}

	public Composite getParent() {
		return this.parent;
	}

	/**
	 * Get number of columns
	 * 
	 * @return Number of columns
	 */
	public int columnCount() {
		return this.columns.size();
	}

	/**
	 * Indexes are 1-based: column 1 is the first spec.
	 */
	public ColSpec getColumnCell(int aColumn) {
		return this.columns.get(aColumn - 1);
	}

	public RowSpec getRowCell(int aRow) {
		return this.rows.get(aRow - 1);
	}

	/**
	 * Get number of rows
	 * 
	 * @return Number of rows
	 */
	public int rowCount() {
		return this.rows.size();
	}

	public void setBorderWidth(int aWidth) {
		this.layout.marginHeight = aWidth;
		this.layout.marginWidth = aWidth;
	}

	/**
	 * Returns the live matrix, not a copy.
	 */
	public Control[][] getControlMatrix() {
		return this.controlMatrix;
	}

	public void setDefaultColumnSpec(String aDescription) {
		this.setDefaultColumnSpec(new ColSpec(aDescription));
	}
	
	public void setDefaultRowSpec(String aDescription) {
		this.setDefaultRowSpec(new RowSpec(aDescription));
	}

	/**
	 * The default is used for inserted columns and for columns grown on demand; specs already in
	 * place are not changed.
	 */
	public void setDefaultColumnSpec(ColSpec aColSpec) {
		this.defaultColSpec = aColSpec;
	}
	
	public void setDefaultRowSpec(RowSpec aRowSpec) {
		this.defaultRowSpec = aRowSpec;
	}

	/**
	 * set the horizontal spacing of the GridForm
	 * 
	 * @param aSpacing
	 *            amount for horizontal spacing
	 */
	public void setHorizontalSpacing(int aSpacing) {
		this.layout.horizontalSpacing = aSpacing;
	}

	/**
	 * set the vertical spacing of the GridForm
	 * 
	 * @param aSpacing
	 *            amount for vertical spacing
	 */
	public void setVerticalSpacing(int aSpacing) {
		this.layout.verticalSpacing = aSpacing;
	}

	public int getVerticalSpacing() {
		return this.layout.verticalSpacing;
	}

	public int getHorizontalSpacing() {
		return this.layout.horizontalSpacing;
	}

	/**
	 * Set a control at the position as specified in the layout.
	 * 
	 * @param aControl
	 *            Control
	 * @param aColumn
	 *            Column value as specified in the layout
	 * @param aRow
	 *            Row value as specified in the layout
	 */
	public void setComponentAt(Control aControl, int aColumn, int aRow) {
		this.setComponentAt(aControl, aColumn, aRow, 1, 1);
	}

	/**
	 * Set a control at the position as specified in the layout.
	 * 
	 * @param aControl
	 *            Control
	 * @param aColumn
	 *            Column value as specified in the layout
	 * @param aRow
	 *            Row value as specified in the layout
	 * @param aColumnSpan
	 *            Column span
	 * @param aRowSpan
	 *            Row span
	 */
	public void setComponentAt(Control aControl, int aColumn, int aRow,
			int aColumnSpan, int aRowSpan) {
		// With fixed specs, a position outside the grid is not added but fails with an array index
		// exception in putComponentAt.
		if (!this.layoutGiven) {
			this
					.calculateLayout(aColumn, aRow, aColumnSpan,
							aRowSpan);
		}
		this.putComponentAt(aControl, aColumn, aRow, aColumnSpan,
				aRowSpan);
	}

	public void pack() {
		// GridLayout places children in child order, so pack sets the column count and reorders
		// the children to match the matrix.
		this.layout.numColumns = this.columns.size();
		this.synchronizeControlsWithLayout();
		this.parent.layout(true);
	}

	public void setComponentWidth(Control aControl, int aWidth) {
		for (int i = 0; i < this.rowCount(); ++i) {
			for (int n = 0; n < this.columnCount(); ++n) {
				// The hint is only applied in columns of preferred width. The break leaves only
				// the inner loop, so later rows are still scanned.
				if (this.controlMatrix[i][n] == aControl
						&& this.columns.get(n).getWidth() == ColSpec.PREFERRED_WIDTH) {
					((GridData) aControl.getLayoutData()).widthHint = aWidth;
					break;
				}
			}
		}
	}

	public void setComponentHeight(Control aControl, int aHeight) {
		for (int i = 0; i < this.rowCount(); ++i) {
			for (int n = 0; n < this.columnCount(); ++n) {
				if (this.controlMatrix[i][n] == aControl
						&& this.rows.get(i).getHeight() == RowSpec.PREFERRED_HEIGHT) {
					((GridData) aControl.getLayoutData()).heightHint = aHeight;
					break;
				}
			}
		}
	}

	public void setComponentHorizontalAlignment(Control aControl, int aAlignmentPrefix) {
		GridData gridData = (GridData) aControl.getLayoutData();
		gridData.horizontalAlignment = ColSpec.getHorizontalAlignmentForSWT(aAlignmentPrefix);
		if (aAlignmentPrefix == ColSpec.PREFIX_FILL) {
			CellConstraints cell = this.getCellConstraintsFrom(aControl);
			// A fill alignment takes the column's width as the hint, so a preferred column sets
			// -1, which GridData treats as the default.
			gridData.widthHint = this.columns.get(cell.getColumn() - 1).getWidth();
		}
	}

	public void setComponentVerticalAlignment(Control aControl, int aAlignmentPrefix) {
		GridData gridData = (GridData) aControl.getLayoutData();
		// Only this method checks for missing layout data; the other setters would fail with a
		// NullPointerException.
		if (gridData == null) {
			throw new IllegalArgumentException(aControl.getClass().getName() + 
					" has no LayoutData in this GridForm.\n" +
					"It may not beeing used in this Form.");
		}
		gridData.verticalAlignment = RowSpec.getVerticalAlignmentForSWT(aAlignmentPrefix);
		if (aAlignmentPrefix == RowSpec.PREFIX_FILL) {
			CellConstraints cellConstraints = this.getCellConstraintsFrom(aControl);
			gridData.heightHint = this.rows.get(cellConstraints.getRow() - 1).getHeight();
		}
	}

	public void setComponentHorizontalGrowable(Control aControl, boolean aFlag) {
		((GridData) aControl.getLayoutData()).grabExcessHorizontalSpace = aFlag;
	}

	public void setComponentVerticalGrowable(Control aControl, boolean aFlag) {
		((GridData) aControl.getLayoutData()).grabExcessVerticalSpace = aFlag;
		aControl.redraw();
	    // The layout is run again at once so the new grow flag takes effect without calling pack.
	    this.parent.layout(true);
	}

	public ColSpec insertColumn(int aIndex) {
		return this.insertColumn(aIndex, this.defaultColSpec);
	}

	public ColSpec insertColumn(int aIndex, String aColumnDescription) {
		return this.insertColumn(aIndex, new ColSpec(aColumnDescription));
	}

	public ColSpec insertColumn(int aIndex, ColSpec aColSpec) {
		// An index past the end appends, as the new last column. Index 1 inserts in front; 0 or
		// less throws from ArrayList.add.
		if (aIndex > this.columnCount()) {
			this.columns.add(aColSpec);
			aIndex = this.columns.size();
		} else {
			this.columns.add(aIndex - 1, aColSpec);
		}
		Control[][] newControlMatrix = new Control[this.rows.size()][this.columns.size()];
		for (int i = 0; i < this.rows.size(); ++i) {
			// Cells left of the new column keep their place and the rest shift one to the right,
			// leaving the new column empty for now.
			for (int n = 0; n < aIndex - 1; ++n) {
				newControlMatrix[i][n] = this.controlMatrix[i][n];
			}
			for (int n = aIndex - 1; n < this.columns.size() - 1; ++n) {
				newControlMatrix[i][n + 1] = this.controlMatrix[i][n];
			}
		}
		// Controls spanning across the inserted column are extended into it
		ArrayList<Control> needsUpdate = new ArrayList<Control>();
		for (int i = 0; i < this.rows.size(); ++i) {
			// Only inner columns can be covered by a span: there must be a column on each side.
			if (aIndex - 1 > 0 && aIndex < this.columnCount()) {
				Control left = newControlMatrix[i][aIndex - 2];
				Control right = newControlMatrix[i][aIndex];
				// A control with cells on both sides spans the gap. It fills the new cell in each
				// row it covers, and its span grows once, however many rows it covers.
				if (left == right && left != null && right != null) {
					newControlMatrix[i][aIndex - 1] = right;
					if (!needsUpdate.contains(left)) {
						((GridData) newControlMatrix[i][aIndex]
								.getLayoutData()).horizontalSpan += 1;
						needsUpdate.add(right);
					}
				} else {
					newControlMatrix[i][aIndex - 1] = null;
				}
			}
		}
		this.controlMatrix = newControlMatrix;
		return aColSpec;
	}

	public RowSpec insertRow(int aIndex) {
		return this.insertRow(aIndex, this.defaultRowSpec);
	}
	
	public RowSpec insertRow(int aIndex, String aRowDescription) {
		return this.insertRow(aIndex, new RowSpec(aRowDescription));
	}

	public RowSpec insertRow(int aIndex, RowSpec aRowSpec) {
		// Unlike insertColumn, an index past rowCount()+1 is not appended and throws.
		this.rows.add(aIndex - 1, aRowSpec);
		Control[][] newControlMatrix = new Control[this.rows.size()][this.columns.size()];
		for (int i = 0; i < aIndex - 1; ++i) {
			for (int n = 0; n < this.columnCount(); ++n) {
				newControlMatrix[i][n] = this.controlMatrix[i][n];
			}
		}
		for (int i = aIndex - 1; i < this.rowCount() - 1; ++i) {
			for (int n = 0; n < this.columnCount(); ++n) {
				newControlMatrix[i + 1][n] = this.controlMatrix[i][n];
			}
		}
		// Controls spanning across the inserted row are extended into it
		ArrayList<Control> needsUpdate = new ArrayList<Control>();
		for (int i = 0; i < this.columnCount(); ++i) {
			// Only inner rows can be covered by a span: there must be a row on each side.
			if (aIndex - 1 > 0 && aIndex < this.rowCount()) {
				Control top = newControlMatrix[aIndex - 2][i];
				Control bottom = newControlMatrix[aIndex][i];
				if (top == bottom && top != null && bottom != null) {
					newControlMatrix[aIndex - 1][i] = bottom;
					// The span grows only the first time this control is met across the columns,
					// so a control several columns wide gets +1 once.
					if (!needsUpdate.contains(top)) {
						((GridData) newControlMatrix[aIndex][i]
								.getLayoutData()).verticalSpan += 1;
						needsUpdate.add(bottom);
					}
				} else {
					newControlMatrix[aIndex - 1][i] = null;
				}
			}
		}
		this.controlMatrix = newControlMatrix;
		return aRowSpec;
	}

	/**
	 * The column and row are 1-based and come from the first matrix cell holding the control; 0
	 * means the control is not in the grid.
	 */
	public CellConstraints getCellConstraintsFrom(Control aControl) {
		GridData gridData = (GridData) aControl.getLayoutData();
		CellConstraints cellConstraints = new CellConstraints();
		cellConstraints.setColumn(this.getColumn(aControl));
		cellConstraints.setRow(this.getRow(aControl));
		cellConstraints.setColSpan(gridData.horizontalSpan);
		cellConstraints.setRowSpan(gridData.verticalSpan);
		cellConstraints.setHorizontalGrows(gridData.grabExcessHorizontalSpace);
		cellConstraints.setVerticalGrows(gridData.grabExcessVerticalSpace);
		return cellConstraints;
	}
	
	private int getColumn(Control aControl) {
		for (int i = 0; i < this.controlMatrix.length; ++i) {
			// Uses the width of row 0, so an empty matrix with no rows is skipped by the outer
			// loop and returns 0.
			for (int n = 0; n < this.controlMatrix[0].length; ++n) {
				if (aControl == this.controlMatrix[i][n]) {
					return n + 1;
				}
			}
		}
		return 0;
	}

	private int getRow(Control aControl) {
		for (int i = 0; i < this.controlMatrix.length; ++i) {
			for (int n = 0; n < this.controlMatrix[0].length; ++n) {
				if (aControl == this.controlMatrix[i][n]) {
					return i + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Adds default columns and rows until the given cell range fits into the layout
	 * and enlarges the control matrix accordingly.
	 * 
	 * @param aColumn
	 *            Column value as specified in the layout
	 * @param aRow
	 *            Row value as specified in the layout
	 * @param aColumnSpan
	 *            Column span
	 * @param aRowSpan
	 *            Row span
	 */
	private void calculateLayout(int aColumn, int aRow, int aColumnSpan, int aRowSpan) {

		// The last cell covered, e.g. column 2 with span 3 reaches column 4; with 2 columns, 2
		// defaults are added.
		int maxColumnIndex = aColumn + (aColumnSpan - 1);
		int maxRowIndex = aRow + (aRowSpan - 1);
		int missingColumns = maxColumnIndex - this.columns.size();
		int missingRows = maxRowIndex - this.rows.size();

		for (int i = 0; i < missingColumns; ++i) {
			// Each new spec is a fresh copy of the default, so changing the default later does not
			// affect these columns.
			this.columns.add(new ColSpec(this.defaultColSpec.getAlignment(),
					this.defaultColSpec.getWidth(), this.defaultColSpec.isGrowable()));
		}
		for (int i = 0; i < missingRows; ++i) {
			this.rows.add(new RowSpec(this.defaultRowSpec.getAlignment(),
					this.defaultRowSpec.getHeight(), this.defaultRowSpec.isGrowable()));
		}
		
		if (missingColumns > 0 || missingRows > 0) {
		    Control[][] newControlMatrix = new Control[this.rows.size()][this.columns.size()];
			for (int i = 0; i < this.rows.size(); ++i) {
				for (int n = 0; n < this.columns.size(); ++n) {
					// Old cells are copied across at the same place; new cells start empty.
					if (i < this.controlMatrix.length && n < this.controlMatrix[0].length) {
						newControlMatrix[i][n] = this.controlMatrix[i][n];
					} else {
						newControlMatrix[i][n] = null;
					}
				}
			}
			this.controlMatrix = newControlMatrix;
		}
	}

	private void putComponentAt(Control control, int column, int row,
			int colSpan, int rowSpan) {
		GridData data = null;
		for (int i = 0; i < rowSpan; ++i) {
			for (int n = 0; n < colSpan; ++n) {
				// Every covered cell points to the control; later placements overwrite without
				// clearing the old span.
				this.controlMatrix[row + i - 1][column + n - 1] = control;
			}
		}
		// Alignment, grow flags and size hints come from the spec of the top-left cell only.
		ColSpec colspec = this.columns.get(column - 1);
		RowSpec rowspec = this.rows.get(row - 1);
		data = new GridData(ColSpec.getHorizontalAlignmentForSWT(colspec
				.getAlignment()), RowSpec.getVerticalAlignmentForSWT(rowspec
				.getAlignment()), colspec.isGrowable(), rowspec.isGrowable());

		data.horizontalSpan = colSpan;
		data.verticalSpan = rowSpan;
		// A fixed width becomes a hint only for fill columns; other alignments keep the preferred
		// size.
		if (colspec.getWidth() > 0
				&& colspec.getAlignment() == ColSpec.PREFIX_FILL)
			data.widthHint = colspec.getWidth();
		if (rowspec.getHeight() > 0
				&& rowspec.getAlignment() == RowSpec.PREFIX_FILL)
			data.heightHint = rowspec.getHeight();
		control.setLayoutData(data);
	}

	private void synchronizeControlsWithLayout() {
		ArrayList<Control> sortedControls = new ArrayList<Control>();
		Control currentControl = null;
		Control lastControl = null;
		for (int row = 0; row < this.rows.size(); ++row) {
			for (int column = 0; column < this.columns.size(); ++column) {
				currentControl = this.controlMatrix[row][column];
				// Each empty cell gets a blank label so GridLayout's placement in child order
				// leaves no gaps.
				if (currentControl == null) {
					// Empty cells are filled with blank labels
					currentControl = LabelFactory.createLabel(this.parent, "");
					this.setComponentAt(currentControl, column + 1, row + 1);
					this.setComponentHorizontalAlignment(currentControl,
							ColSpec.PREFIX_FILL);
					this.setComponentVerticalAlignment(currentControl,
							RowSpec.PREFIX_FILL);
				}
				// A spanning control is added once, at its first cell in row-major order.
				if (lastControl != currentControl && !sortedControls.contains(currentControl)) {
				    sortedControls.add(currentControl);
					lastControl = currentControl;
				}
			}
		}
		// Reorder the children so their order matches the grid positions
		for(int i = sortedControls.size() -1; i >= 0; --i) {   
		    // Walking backwards and moving each child to the top leaves them in row-major order.
		    sortedControls.get(i).moveAbove(null);
		}
	}
    
}
