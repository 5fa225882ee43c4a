/*
 * A composite holding one native check button whose clicks cycle through three states: not used,
 * deselected, selected, then back to not used. The private state field decides what the widget
 * reports. The native check mark is shown only for SELECTED, and while NOTUSED a paint listener
 * draws a "?" over the box. getSelection and setSelection map the state to a nullable Boolean.
 */
package renredex.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class TriStateCheck extends Composite {

    private enum State {
        SELECTED, DISELECTED, NOTUSED
    }
    /**
     * Starts as NOTUSED, so a new check shows the "?" and getSelection returns null.
     */
    private State state = State.NOTUSED;

    private Button button = null;

    public TriStateCheck(Composite parent, int style, String label) {
        // The composite itself gets SWT.NONE, and the caller's style goes to the button, with
        // SWT.CHECK added.
        super(parent, SWT.NONE);
        this.setBackground(parent.getBackground());
        createTriStateCheck(this, label, style);
        this.pack();
    }

    private void createTriStateCheck(Composite parent, String label, int style) {

        button = new Button(parent, style | SWT.CHECK);
        button.setText(label);
        button.setBackground(parent.getBackground());

        button.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                if (state.equals(State.NOTUSED)) {
                    GC gc = e.gc;
                    Rectangle r = button.getBounds();
                    // The font of each paint is released once the "?" is drawn.
                    Font font = new Font(button.getDisplay(), "Arial", 8, SWT.BOLD);
                    gc.setFont(font);
                    gc.setForeground(button.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                    // The "?" sits 3 pixels from the left and is centred vertically by height / 2
                    // - 7; a 20 pixel high button gives y = 3. The last argument keeps the text
                    // background transparent.
                    gc.drawText("?", 3, r.height / 2 - 7, true);
                    font.dispose();
                }
            }
        });

        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The native click has already toggled the mark. From DISELECTED it is now
                // checked, which matches SELECTED, so only a redraw is needed. The other two
                // branches clear the mark, because neither NOTUSED nor DISELECTED shows a check.
                if (state.equals(State.DISELECTED)) {
                    state = State.SELECTED;
                    button.redraw();
                } else if (state.equals(State.SELECTED)) {
                    state = State.NOTUSED;
                    button.setSelection(false);
                    button.redraw();
                } else {
                    state = State.DISELECTED;
                    button.setSelection(false);
                    button.redraw();
                }
            }
        });
        button.pack();
    }

    /**
     * null = Not used, true = selected, false = disselected
     */
    public Boolean getSelection() {
        if (state.equals(State.SELECTED)) {
            return true;
        } else if (state.equals(State.DISELECTED)) {
            return false;
        }
        return null;

    }

    /**
     * Sets the state, the native check mark and the "?" overlay at once.
     */
    public void setSelection(Boolean selection) {
        if (selection == null) {
            state = State.NOTUSED;
        } else if (selection == Boolean.TRUE) {
            state = State.SELECTED;
        } else {
            state = State.DISELECTED;
        }
        // The "?" is drawn only by the paint listener, so the redraw is what adds or removes it
        // after the state changes.
        button.setSelection(state.equals(State.SELECTED));
        button.redraw();
    }

    /**
     * This and the next two setters act only on the inner button; the composite's own enabled,
     * visible and foreground values stay as they were.
     */
    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        button.setVisible(visible);
    }

    public void setForeground(Color color) {
        button.setForeground(color);
    }
}
