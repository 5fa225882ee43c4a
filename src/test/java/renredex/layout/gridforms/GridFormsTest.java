/*
 * Tests GridForms, which places controls on an SWT GridLayout described by spec strings of the
 * form "alignment:size:grow" for its columns and rows. Each placed control gets a GridData built
 * from its cells' specs. pack puts the form's children into grid order and fills empty cells with
 * blank labels. Inserting rows or columns shifts the controls behind the insertion and widens the
 * spans that cross it. The tests also cover the per-control setters and the parsing of specs,
 * including bad ones.
 */
package renredex.layout.gridforms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.Before;
import org.junit.Test;

import renredex.SwtTestCase;

public class GridFormsTest extends SwtTestCase {

	private Composite form;

	@Before
	public void createForm() {
		// A fresh composite for each test, so the form's children start out empty.
		form = new Composite(shell, SWT.NONE);
	}

	/**
	 * The label only becomes a child of the form; its cell is set separately through
	 * setComponentAt.
	 */
	private Label label(final String text) {
		final Label label = new Label(form, SWT.NONE);
		label.setText(text);
		return label;
	}

	private static GridData data(final Control control) {
		return (GridData) control.getLayoutData();
	}

	@Test
	public void controlsArePlacedOnTheDescribedGridAndPacked() {
		// "right:pref" gives END alignment at the preferred width. "fill:100:grow" gives FILL with
		// widthHint 100 and grabs space. Rows map the same way, so row 2's height is 20.
		final GridForms grid = new GridForms(form, "right:pref, fill:100:grow", "center:pref, fill:20:grow");
		final Label name = label("name");
		final Label value = label("value");
		final Label wide = label("wide");
		final Label last = label("last");
		// Column and row numbers start at 1. "wide" sits at column 1, row 2, spanning 2 columns.
		// The controls are placed out of order so that pack has to reorder them.
		grid.setComponentAt(wide, 1, 2, 2, 1);
		grid.setComponentAt(value, 2, 1);
		grid.setComponentAt(name, 1, 1);
		grid.pack();

		assertSame(grid.getLayout(), form.getLayout());
		assertEquals(2, grid.getLayout().numColumns);
		assertEquals(GridData.END, data(name).horizontalAlignment);
		assertEquals(GridData.CENTER, data(name).verticalAlignment);
		assertEquals(GridData.FILL, data(value).horizontalAlignment);
		assertTrue(data(value).grabExcessHorizontalSpace);
		assertEquals(100, data(value).widthHint);
		assertEquals(2, data(wide).horizontalSpan);
		assertEquals(20, data(wide).heightHint);
		assertEquals(2, grid.getCellConstraintsFrom(wide).getRow());
		assertEquals(2, grid.getCellConstraintsFrom(value).getColumn());
		// "last" is never placed, so it reports column 0. The 2x2 grid is fully covered by the
		// three placed controls, so pack adds no blank labels.
		assertEquals(0, grid.getCellConstraintsFrom(last).getColumn());
		// children in grid order, so GridLayout places each control in its cell
		assertArrayEquals(new Control[] { name, value, wide, last }, form.getChildren());
	}

	@Test
	public void withoutDescriptionsTheGridGrowsAndPackFillsEmptyCells() {
		final GridForms grid = new GridForms(form);
		final Label corner = label("corner");
		final Label first = label("first");
		grid.setComponentAt(corner, 3, 2);
		grid.setComponentAt(first, 1, 1);
		// With no specs, placing a control at column 3, row 2 grows the grid to 3x2. New columns
		// get "fill:pref:grow".
		assertEquals(3, grid.columnCount());
		assertEquals(2, grid.rowCount());
		assertEquals(new ColSpec("fill:pref:grow"), grid.getColumnCell(3));
		grid.pack();
		final Control[] children = form.getChildren();
		// 3 columns by 2 rows gives 6 cells: the two placed labels plus four blank ones. "corner"
		// at column 3, row 2 lands at index (2-1)*3+(3-1)=5.
		assertEquals(6, children.length);
		assertSame(first, children[0]);
		assertSame(corner, children[5]);
		assertEquals("", ((Label) children[1]).getText());
		// Index 4 is column 2, row 2, the same cell as matrix [1][1].
		assertSame(children[4], grid.getControlMatrix()[1][1]);
	}

	@Test
	public void insertedRowsAndColumnsShiftControlsAndWidenCrossingSpans() {
		final GridForms grid = new GridForms(form, "pref, pref, pref", "pref, pref, pref");
		final Label tall = label("tall");
		final Label wide = label("wide");
		final Label single = label("single");
		// "tall" covers column 1, rows 1-3. "wide" covers columns 2-3, rows 2-3. "single" sits at
		// column 3, row 1.
		grid.setComponentAt(tall, 1, 1, 1, 3);
		grid.setComponentAt(wide, 2, 2, 2, 2);
		grid.setComponentAt(single, 3, 1);

		// The new row 2 falls inside tall's rows 1-3, so its span grows to 4. Wide starts at row
		// 2, so it moves down to row 3 and keeps span 2. Single, in row 1, stays where it is.
		grid.insertRow(2);
		assertEquals(4, grid.rowCount());
		assertEquals(4, data(tall).verticalSpan);
		assertEquals(3, grid.getCellConstraintsFrom(wide).getRow());
		assertEquals(2, data(wide).verticalSpan);
		assertEquals(1, grid.getCellConstraintsFrom(single).getRow());

		// rowCount()+1 appends after the last row. Tall ends at row 4, so its span stays 4.
		grid.insertRow(grid.rowCount() + 1, "fill:30");
		assertEquals(5, grid.rowCount());
		assertEquals(new RowSpec("fill:30"), grid.getRowCell(5));
		assertEquals(4, data(tall).verticalSpan);

		// Column 3 lies inside wide's columns 2-3, so wide's span becomes 3. Single started at
		// column 3, so it moves to column 4.
		grid.insertColumn(3);
		assertEquals(4, grid.columnCount());
		assertEquals(3, data(wide).horizontalSpan);
		assertEquals(4, grid.getCellConstraintsFrom(single).getColumn());
		// a control two rows high fills the new column in both rows
		assertSame(wide, grid.getControlMatrix()[2][2]);
		assertSame(wide, grid.getControlMatrix()[3][2]);
		// The appended column 5 lies past wide's last column, 4, so wide's span stays 3.
		grid.insertColumn(grid.columnCount() + 1);
		assertEquals(5, grid.columnCount());
		assertEquals(3, data(wide).horizontalSpan);
		grid.pack();
		// pack brings the GridLayout's column count up to the grid's five columns.
		assertEquals(5, grid.getLayout().numColumns);
	}

	@Test
	public void sizeAlignmentAndGrowSetters() {
		// Column 1 takes its preferred width, while column 2 is fixed at 50.
		final GridForms grid = new GridForms(form, "pref, 50", "pref");
		final Label free = label("free");
		final Label fixed = label("fixed");
		grid.setComponentAt(free, 1, 1);
		grid.setComponentAt(fixed, 2, 1);
		grid.setComponentWidth(free, 80);
		grid.setComponentWidth(fixed, 80);
		grid.setComponentHeight(free, 15);
		assertEquals(80, data(free).widthHint);
		// a fixed column keeps its own width
		assertEquals(50, data(fixed).widthHint);
		assertEquals(15, data(free).heightHint);

		grid.setComponentHorizontalAlignment(free, ColSpec.PREFIX_RIGHT);
		assertEquals(GridData.END, data(free).horizontalAlignment);
		// Switching "free" to fill puts its widthHint back to ColSpec.PREFERRED_WIDTH, which drops
		// the 80 set above.
		grid.setComponentHorizontalAlignment(free, ColSpec.PREFIX_FILL);
		assertEquals(GridData.FILL, data(free).horizontalAlignment);
		assertEquals(ColSpec.PREFERRED_WIDTH, data(free).widthHint);
		grid.setComponentVerticalAlignment(free, RowSpec.PREFIX_TOP);
		assertEquals(GridData.BEGINNING, data(free).verticalAlignment);
		grid.setComponentHorizontalGrowable(free, true);
		grid.setComponentVerticalGrowable(free, true);
		assertTrue(data(free).grabExcessHorizontalSpace);
		assertTrue(data(free).grabExcessVerticalSpace);
		grid.setComponentVerticalGrowable(free, false);
		assertFalse(data(free).grabExcessVerticalSpace);
		try {
			// The label is a child of the form but was never placed with setComponentAt, so the
			// grid has no cell for it.
			grid.setComponentVerticalAlignment(label("outside"), RowSpec.PREFIX_FILL);
			fail("a control outside the form must be refused");
		} catch (final IllegalArgumentException expected) {
			// refused
		}
	}

	@Test
	public void descriptionsParseAndBadOnesAreRefused() {
		final ColSpec right = new ColSpec("right:pref");
		assertEquals(ColSpec.PREFIX_RIGHT, right.getAlignment());
		assertEquals(ColSpec.PREFERRED_WIDTH, right.getWidth());
		// A spec without a third "grow" part is not growable.
		assertFalse(right.isGrowable());
		// toString gives back the description in the same form it was parsed from.
		assertEquals("fill:100:grow", new ColSpec("fill:100:grow").toString());
		final RowSpec center = new RowSpec("center:20:grow");
		assertEquals(RowSpec.PREFIX_CENTER, center.getAlignment());
		assertEquals(20, center.getHeight());
		assertTrue(center.isGrowable());
		assertEquals(2, ColSpec.decodeColumnValues("left:pref, fill:50:grow").size());
		// The bad specs are a non-numeric size, a negative size and a third part other than grow.
		// Column and row specs both refuse all three.
		for (final String bad : new String[] { "fill:wide", "fill:-5", "fill:20:large" }) {
			try {
				new ColSpec(bad);
				fail(bad + " must be refused");
			} catch (final IllegalArgumentException expected) {
				// refused
			}
			try {
				new RowSpec(bad);
				fail(bad + " must be refused");
			} catch (final IllegalArgumentException expected) {
				// refused
			}
		}
		try {
			// An empty or blank description throws NullPointerException rather than
			// IllegalArgumentException.
			new GridForms(form, "", "pref");
			fail("an empty description must be refused");
		} catch (final NullPointerException expected) {
			// refused
		}
		try {
			RowSpec.decodeRowValues(" ");
			fail("an empty description must be refused");
		} catch (final NullPointerException expected) {
			// refused
		}
	}
}
