/*
 * A canvas holding one native check button whose clicks cycle from DONTCARE to DESELECTED to
 * SELECTED and back to DONTCARE. While DONTCARE, a paint listener draws a "?" over the box. The
 * state field decides what the widget reports. updateSelection pushes the state to the native mark
 * and sets the label from buttonMessages, which holds one text per state: the base text plus an
 * optional bracketed message. Only clicks notify the SelectionChangedListeners; setState and
 * setSelection change the state silently. Each change to the label or selection lays out the
 * parent again, so the button can grow.
 */
package renredex.ui.tristate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class TriStateCheck extends Canvas {

    /**
     * Starts as DONTCARE, so a new check shows the "?" and getSelection returns null.
     */
    private TriState state = TriState.DONTCARE;

    private Button button = null;

    private String buttonText = "";

    /**
     * Listeners are kept in the order they were added. A listener added twice is called twice.
     */
    private final List<SelectionChangedListener> selectionChangedListener = new ArrayList<>();

    /**
     * The raw message for each state, kept so that setText can rebuild every label with the new
     * base text.
     */
    private final Map<TriState, String> stateMessages = new HashMap<>();

    /**
     * Holds a label for every state from the start, the plain text until setText or
     * setStateMessage change it.
     */
    private final Map<TriState, String> buttonMessages = new HashMap<>();

    public TriStateCheck(Composite parent, int style) {
        super(parent, SWT.NONE);
        createTriStateCheck(this, style);
        // Fills an entry for all three states, here with the empty base text. The button itself
        // keeps no label until setText or a state change sets one.
        updateButtonMessages();
    }

    public TriStateCheck(Composite parent, int style, String text) {
        this(parent, style);
        setText(text);
    }

    public void addSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener.add(listener);
    }

    /**
     * null = Not used, true = selected, false = disselected
     *
     */
    public Boolean getSelection() {
        switch (state) {
            case SELECTED: {
                return Boolean.TRUE;
            }
            case DESELECTED: {
                return Boolean.FALSE;
            }
            default: {
                return null;
            }
        }
    }

    public TriState getState() {
        return state;
    }

    public void removeSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setForeground(Color color) {
        button.setForeground(color);
    }

    public void setSelection(Boolean selection) {
        if (selection == null) {
            state = TriState.DONTCARE;
        } else if (selection) {
            state = TriState.SELECTED;
        } else {
            state = TriState.DESELECTED;
        }
        updateSelection();
    }

    /**
     * Notifies no listener; only clicks do.
     */
    public void setState(TriState state) {
        this.state = state;
        updateSelection();
    }

    public void setStateMessage(TriState state, String message) {
        stateMessages.put(state, message);
        // Only this state's label is rebuilt. A null message gives the plain text without
        // brackets.
        buttonMessages.put(state, buildButtonText(message));
        // Shows the label of the current state, which may not be the one just changed.
        updateButton();
    }

    public void setText(String buttonText) {
        this.buttonText = buttonText;
        updateButtonMessages();
        updateButton();
    }

    public void setVisible(boolean visible) {
        button.setVisible(visible);
    }

    private String buildButtonText(String message) {
        // With the text "Filter" and the message "any", this builds "Filter [any]".
        StringBuilder strBuilder = new StringBuilder(buttonText);
        if (message != null) {
            strBuilder.append(" [");
            strBuilder.append(message);
            strBuilder.append("]");
        }
        return strBuilder.toString();
    }

    private void createTriStateCheck(Composite parent, int style) {
        // The button fills the whole canvas.
        this.setLayout(new FillLayout());

        button = new Button(parent, style | SWT.CHECK);
        button.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                if (state.equals(TriState.DONTCARE)) {
                    GC gc = e.gc;
                    Rectangle r = button.getBounds();
                    // A new Font is created on each DONTCARE paint and released once the "?" is
                    // drawn.
                    Font font = new Font(button.getDisplay(), "Arial", 8, SWT.BOLD);
                    gc.setFont(font);
                    gc.setForeground(button.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                    // The "?" sits 3 pixels from the left at height / 2 - 7, so a 20 pixel high
                    // button gives y = 3; it is drawn with a transparent background.
                    gc.drawText("?", 3, r.height / 2 - 7, true);
                    font.dispose();
                }
            }
        });

        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The native click has already toggled the mark, and updateSelection then sets it
                // to match the new state. For example, a click from DONTCARE checks the box
                // natively, but DESELECTED clears it again.
                switch (state) {
                    case DONTCARE: {
                        state = TriState.DESELECTED;
                        updateSelection();
                        break;
                    }
                    case DESELECTED: {
                        state = TriState.SELECTED;
                        updateSelection();
                        break;
                    }
                    case SELECTED: {
                        state = TriState.DONTCARE;
                        updateSelection();
                        break;
                    }
                }
                // Fired after the state, mark and label are updated, so a listener calling
                // getState sees the new value. Each listener gets its own event object.
                fireSelectionChanged();
            }
        });
    }

    private void fireSelectionChanged() {
        for (SelectionChangedListener l : selectionChangedListener) {
            l.widgetSelected(new SelectionChangedEvent(state));
        }
    }

    /**
     * Sets the same label and layout as updateSelection but leaves the check mark alone.
     */
    private void updateButton() {
        button.setText(buttonMessages.get(state));
        // Lays out the parent and all its descendants, so a longer label gets room.
        getParent().layout(true, true);
        button.redraw();
    }

    private void updateButtonMessages() {
        // Rebuilds the label of every state from the current base text and any stored message.
        for (TriState s : TriState.values()) {
            String message = stateMessages.get(s);
            if (message != null) {
                buttonMessages.put(s, buildButtonText(message));
            } else {
                buttonMessages.put(s, buttonText);
            }
        }
    }

    private void updateSelection() {
        switch (state) {
            // DONTCARE and DESELECTED both clear the native mark; only the paint listener's "?"
            // tells them apart.
            case DONTCARE: {
                button.setSelection(false);
                break;
            }
            case DESELECTED: {
                button.setSelection(false);
                break;
            }
            case SELECTED: {
                button.setSelection(true);
                break;
            }
        }

        button.setText(buttonMessages.get(state));
        getParent().layout(true, true);
        button.redraw();
    }
}
