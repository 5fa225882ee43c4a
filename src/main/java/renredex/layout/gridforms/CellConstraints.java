package renredex.layout.gridforms;

/**
 * The cell of a control in a GridForms layout: its 1-based column and row, its spans and whether
 * it grows, as reported by GridForms.getCellConstraintsFrom.
 */
public class CellConstraints {

	/**
	 * All fields start at 0 or false, so a fresh instance reports column and row 0, the value
	 * meaning the control is not in the grid.
	 */
	private int column;
	private int row;
	private int colSpan;
	private int rowSpan;
	private boolean horizontalGrows;
	private boolean verticalGrows;

	/** Get the column of the cell
	 * 
	 * @return Column of the cell, 0 if the control is not in the grid
	 */
	public int getColumn() {
		return this.column;
	}

	public void setColumn(int aColumn) {
		this.column = aColumn;
	}

	/** Get the row of the cell
	 * 
	 * @return Row of the cell, 0 if the control is not in the grid
	 */
	public int getRow() {
		return this.row;
	}

	public void setRow(int aRow) {
		this.row = aRow;
	}

	public void setColSpan(int aColSpan) {
		this.colSpan = aColSpan;
	}

	public void setRowSpan(int aRowSpan) {
		this.rowSpan = aRowSpan;
	}

	public void setHorizontalGrows(boolean aHorizontalGrows) {
		this.horizontalGrows = aHorizontalGrows;
	}

	public void setVerticalGrows(boolean aVerticalGrows) {
		this.verticalGrows = aVerticalGrows;
	}
}
