/*
 * Static entry point for wiring SWT widgets to validation state. Each method builds an adapter
 * that subscribes to its validation source, sets the widget from the current state at once, and
 * unsubscribes when the widget is disposed.
 */
package renredex.validation.binding;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

import renredex.caption.CaptionManager;
import renredex.validation.ValidationGroup;
import renredex.validation.ValidationManager;

public final class ValidationBinding
{
    /**
     * The private constructor blocks instantiation, so only the static methods are used.
     */
    private ValidationBinding()
    {
    }
    
    public static ValidationButtonAdapter bindButton(Button button, ValidationManager validationManager)
    {
        return new ValidationButtonAdapter(button, validationManager);
    }
    
    public static ValidationLabelAdapter bindLabel(Label label, CaptionManager captionManager, ValidationGroup groupValidator)
    {
        return new ValidationLabelAdapter(label, captionManager, groupValidator);
    }
}
