/*
 * Keeps a button's enabled state equal to the overall validity reported by a validation manager.
 * The constructor checks its arguments, subscribes to the manager and to the button's disposal,
 * and then sets the enablement once from isValid, so the button is correct before any validation
 * runs. Each later notification overwrites the enablement, and disposing the button unsubscribes
 * the adapter from the manager.
 */
package renredex.validation.binding;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Button;

import renredex.validation.IValidationGroupResult;
import renredex.validation.IValidationManagerListener;
import renredex.validation.ValidationManager;

/**
 * Simple adapter that updates a button enablement on validation state.
 */
class ValidationButtonAdapter implements IValidationManagerListener, DisposeListener
{
    private final ValidationManager validationManager;
    private final Button button;
    
    public ValidationButtonAdapter(Button button, ValidationManager validationManager)
    {
        throwExceptionIfObjectIsNull(button, "Button <button> must not be null!");
        throwExceptionIfObjectIsNull(validationManager, "ValidationManager <validationManager> must not be null!");
        
        this.button = button;
        this.validationManager = validationManager;
        this.validationManager.addValidationManagerListener(this);
        
        this.button.addDisposeListener(this);
        
        this.button.setEnabled(validationManager.isValid());
    }
    
    @Override
    public void validationPerformed(boolean valid, List<IValidationGroupResult> results)
    {
        // The per-group results are ignored; only the overall flag decides whether the button is
        // enabled.
        this.button.setEnabled(valid);
    }
    
    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        // Without this, a later notification would call setEnabled on a disposed button, which SWT
        // rejects with an exception.
        this.validationManager.removeValidationManagerListener(this);
    }
    
    /**
     * Fails fast with a NullPointerException carrying the message, because every other method
     * dereferences these fields.
     */
    private void throwExceptionIfObjectIsNull(Object value, String message)
    {
        if (value == null)
        {
            throw new NullPointerException(message);
        }
    }
}
