/*
 * Starts a desktop form that edits a person map through a MapPresentationModel. After a splash
 * screen and some start-up work, it waits until the splash thread's Display has ended. It then
 * lays out a shell with GridForms: name, age and city fields bound to buffered models, a
 * required-name validation that feeds captions and the OK button, an editable table over item
 * rows, a tri-state check, a caption list and a debug view of the map. Edits stay in the buffers
 * until OK commits them to the map, and the SWT event loop runs until the shell is disposed.
 */
package renredex.example;

import com.jgoodies.binding.list.SelectionInList;

import fr.jayasoft.binding.jface.utils.table.AbstractColumn;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

import renredex.binding.MapPresentationModel;
import renredex.binding.adapter.MapAdapter;
import renredex.binding.adapter.factories.DefaultMapValueAdapterFactory;
import renredex.binding.jface.factories.AbstractTableManager;
import renredex.binding.jface.factories.RenreDexJFaceComponentFactory;
import renredex.binding.jface.tableviewer.IMapRowItem;
import renredex.binding.jface.tableviewer.MapValueColumn;
import renredex.binding.swt.factories.RenreDexComponentFactory;
import renredex.caption.CaptionManager;
import renredex.caption.control.CaptionComposite;
import renredex.factories.ButtonFactory;
import renredex.factories.LabelFactory;
import renredex.layout.gridforms.ColSpec;
import renredex.layout.gridforms.GridForms;
import renredex.ui.splash.ISplashDescriptor;
import renredex.ui.splash.SplashScreenLoader;
import renredex.ui.tristate.TriState;
import renredex.ui.tristate.TriStateCheck;
import renredex.util.debug.MapDebugComposite;
import renredex.validation.Severity;
import renredex.validation.ValidationGroup;
import renredex.validation.ValidationManager;
import renredex.validation.ValidationResult;
import renredex.validation.binding.ValidationBinding;

/**
 * A small form built with renredex: a person map edited through buffered models, a required name,
 * a table of item rows and a debug view of the map.
 */
public final class RenreDexExample {

	public static void main(final String[] args) throws InterruptedException {
		SplashScreenLoader.showSplashScreen(new Splash());
		final Map<String, Object> person = new HashMap<String, Object>();
		person.put("name", "anna");
		person.put("age", Integer.valueOf(42));
		person.put("city", "Paris");
		final List<Row> rows = Arrays.asList(new Row("pen", "blue"), new Row("ink", "black"), new Row("paper", "white"));
		Thread.sleep(1500); // the program's own start-up work
		SplashScreenLoader.stopSplashScreen();
		// SWT on GTK allows one live Display: wait until the splash screen's is gone
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			// Display.findDisplay returns the Display created on that thread, if any, and join
			// blocks until that thread ends. This loop must run before Display.getDefault below,
			// because after that the main thread would own a Display itself and would wait for its
			// own end.
			if (Display.findDisplay(thread) != null) {
				thread.join();
			}
		}

		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		shell.setText("renredex example");
		// Three columns (label, growing field, caption) and nine rows; setComponentAt takes a
		// 1-based column and then a row, so row 2 is the name, row 6 the growing table, row 8 the
		// captions and row 9 the debug view.
		final GridForms form = new GridForms(shell, "right:pref, fill:180:grow, pref",
				"pref, pref, pref, pref, pref, fill:90:grow, pref, fill:40, fill:70");
		// The fields bind to getBufferedModel, so typed values wait in buffers and reach the
		// person map only on triggerCommit.
		final MapPresentationModel<String, Object> model = new MapPresentationModel<String, Object>(person,
				new DefaultMapValueAdapterFactory<String, Object>());

		span(form, LabelFactory.createSeperator(shell, "Person"), 1);
		form.setComponentAt(LabelFactory.createLabel(shell, "Name"), 1, 2);
		form.setComponentAt(RenreDexComponentFactory.createUpperCaseText(shell, model.getBufferedModel("name"), SWT.BORDER, false), 2, 2);
		// Stays empty until ValidationBinding.bindLabel ties it to the name group's caption, in
		// the third column beside the field.
		final Label nameCaption = new Label(shell, SWT.NONE);
		form.setComponentAt(nameCaption, 3, 2);
		form.setComponentAt(LabelFactory.createLabel(shell, "Age"), 1, 3);
		form.setComponentAt(RenreDexComponentFactory.createIntegerField(shell, model.getBufferedModel("age"), false), 2, 3);
		form.setComponentAt(LabelFactory.createLabel(shell, "City"), 1, 4);
		// The city choice goes into the buffered city model, which holds the selection; with true
		// the combo is editable, so typed text that is not in the list lands there as well.
		final SelectionInList<String> cities = new SelectionInList<String>(Arrays.asList("Berlin", "Paris", "Rome"),
				model.getBufferedModel("city"));
		form.setComponentAt(RenreDexComponentFactory.createCombo(shell, cities, true), 2, 4);

		final ValidationManager validation = new ValidationManager();
		final CaptionManager captions = new CaptionManager();
		// The red dot is registered for the REQUIRED severity and the green one as the default for
		// the name group; the caption manager hears the validation results through the listener
		// added below.
		captions.registerImage(Severity.REQUIRED, dot(display, SWT.COLOR_RED), "A name is required");
		captions.registerDefaultImage("name", dot(display, SWT.COLOR_DARK_GREEN), "The name is set");
		validation.addValidationManagerListener(captions);
		final ValidationGroup nameGroup = validation.createValidationGroup("name", model.getBufferedModel("name"));
		// Blank means null or only whitespace after trim, so a value of spaces gives REQUIRED with
		// a message, while any other text gives NONE with an empty message.
		validation.addValidation("name", input -> input == null || input.toString().trim().length() == 0
				? new ValidationResult(Severity.REQUIRED, "Enter a name") : new ValidationResult(Severity.NONE, ""));
		ValidationBinding.bindLabel(nameCaption, captions, nameGroup);

		span(form, LabelFactory.createSeperator(shell, "Items"), 5);
		final Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		// Starts on an empty map and is shared by both columns, which use it to reach the map of
		// each Row they show or edit.
		final MapAdapter<String, Object> rowAdapter = new MapAdapter<String, Object>(new HashMap<String, Object>(),
				new DefaultMapValueAdapterFactory<String, Object>());
		final AbstractColumn[] columns = { new Column("item", rowAdapter, new TextCellEditor(table)),
				new Column("colour", rowAdapter, new ComboBoxCellEditor(table, new String[0])) };
		// A one-element array lets the manager below call the viewer, which can only be created
		// after the manager because createTableViewer takes the manager as an argument.
		final TableViewer[] viewer = new TableViewer[1];
		final AbstractTableManager manager = new AbstractTableManager(columns) {
			@Override
			public void modify(final Object element, final String property, final Object value) {
				// super.modify writes the value into the row's map, and refresh then redraws the
				// rows so the table shows it.
				super.modify(element, property, value);
				viewer[0].refresh();
			}
		};
		// With true and an editable column, the manager becomes the viewer's cell modifier; the
		// factory test shows that false gives no cell modifier.
		viewer[0] = RenreDexJFaceComponentFactory.createTableViewer(manager, table, new SelectionInList<Row>(rows), columns, true);
		span(form, table, 6);

		final TriStateCheck filter = ButtonFactory.createTriStateCheck(shell, "Only new items");
		filter.setStateMessage(TriState.SELECTED, "yes");
		filter.setStateMessage(TriState.DESELECTED, "no");
		// Spans the first two columns of row 7 and leaves the third for OK.
		form.setComponentAt(filter, 1, 7, 2, 1);
		final Button ok = ButtonFactory.createPushButton(shell, "OK");
		// OK is bound to the validation manager, and pressing it commits every buffered field to
		// the person map at once.
		ValidationBinding.bindButton(ok, validation);
		ok.addListener(SWT.Selection, event -> model.triggerCommit());
		form.setComponentAt(ok, 3, 7);
		span(form, new CaptionComposite(shell, captions), 8);
		span(form, new MapDebugComposite(shell, model), 9);

		// Packing the form first gives the shell a preferred size to pack to.
		form.pack();
		shell.pack();
		shell.open();
		// Dispatches events while any are queued and otherwise sleeps until the next one arrives,
		// until the shell is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/** Places a control across the three columns of a row. */
	private static void span(final GridForms form, final Control control, final int row) {
		// Column 1 with a span of 3 columns and 1 row covers the whole width, and PREFIX_FILL
		// stretches the control across it.
		form.setComponentAt(control, 1, row, 3, 1);
		form.setComponentHorizontalAlignment(control, ColSpec.PREFIX_FILL);
	}

	/**
	 * Draws a filled 12 by 12 circle in a system colour on a new image; the GC is disposed at
	 * once, while the image is handed to the caption manager and stays in use.
	 */
	private static Image dot(final Display display, final int color) {
		final Image image = new Image(display, 12, 12);
		final GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(color));
		gc.fillOval(0, 0, 12, 12);
		gc.dispose();
		return image;
	}

	private static final class Splash implements ISplashDescriptor {
		public ImageDescriptor getSplashImageDescriptor() {
			// Builds a 360 by 120 image with 24 bits per pixel and direct red, green and blue
			// masks; every byte gets the same value, so all three channels are equal and the image
			// is one flat grey.
			final ImageData data = new ImageData(360, 120, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			Arrays.fill(data.data, (byte) 0x60);
			return ImageDescriptor.createFromImageData(data);
		}

		public ImageDescriptor getTitleIconImageDescriptor() {
			return null;
		}

		public String getTitle() {
			return "renredex example";
		}
	}

	/**
	 * Keeps each row's values in its own map, and getMap hands out that same map, so cell edits
	 * are written into it.
	 */
	private static final class Row implements IMapRowItem<String, Object> {
		private final Map<String, Object> map = new HashMap<String, Object>();

		Row(final String item, final String colour) {
			map.put("item", item);
			map.put("colour", colour);
		}

		public Object getValue(final String columnKey) {
			return map.get(columnKey);
		}

		public Map<String, Object> getMap() {
			return map;
		}
	}

	/** An editable column over one key of the rows' maps; a combo column collects the values used. */
	private static final class Column extends MapValueColumn<String, Object> {
		/**
		 * The fourth argument makes the column editable, as the factory test's name column shows;
		 * each editor is built on the table it edits.
		 */
		Column(final String key, final MapAdapter<String, Object> adapter, final CellEditor editor) {
			super(key, adapter, 140, true, true, editor);
		}

		/**
		 * Null leaves the combo items in natural order, as in the factory test, where the
		 * collected colours come out sorted.
		 */
		protected Comparator<Object> getComperator() {
			return null;
		}

		/**
		 * Only non-null values with text are collected into the combo's items, so an empty colour
		 * is never offered.
		 */
		protected boolean isAddable(final Object value) {
			return value != null && value.toString().length() > 0;
		}
	}
}
