/*
 * Static helpers that create SWT buttons attached to a given parent. The push and check helpers
 * all delegate to createButton, which constructs the widget with the given style and sets its
 * text. The overloads that take a style OR the extra bits into SWT.PUSH or SWT.CHECK. The
 * tri-state helpers construct a TriStateCheck with SWT.NONE and set its text only when one is
 * passed.
 */
package renredex.factories;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import renredex.ui.tristate.TriStateCheck;

public final class ButtonFactory {

    /**
     * Private so the class cannot be instantiated; it is used only through its static methods.
     */
    private ButtonFactory() {}

    /**
     * Creates a plain button.
     * @param parent The parent.
     * @param swtStyle The style.
     * @param text The text.
     * @return The button.
     */
    public final static Button createButton(Composite parent,
                                            int swtStyle,
                                            String text) {
        Button b = new Button(parent, swtStyle);
        b.setText(text);

        return b;
    }

    public final static Button createPushButton(Composite parent,
                                                String text) {
        return createButton(parent, SWT.PUSH, text);
    }

    public static Button createCheckBox(Composite parent,
                                        String text) {
        return createButton(parent, SWT.CHECK, text);
    }

    public final static Button createPushButton(Composite parent,
                                                int style,
                                                String text) {
        // The caller's bits are added to SWT.PUSH, so passing 0 gives the same button as the
        // two-argument overload.
        return createButton(parent, SWT.PUSH | style, text);
    }

    public static Button createCheckBox(Composite parent,
                                        int style,
                                        String text) {
        return createButton(parent, SWT.CHECK | style, text);
    }
    
    public static TriStateCheck createTriStateCheck(Composite parent,
            String text) {
        TriStateCheck t = new TriStateCheck(parent, SWT.NONE);
        t.setText(text);
        return t;
    }
    
    public static TriStateCheck createTriStateCheck(Composite parent) {
        return new TriStateCheck(parent, SWT.NONE);
    }

}
