/*
 * Shows a validation group's current result on a label, as an image and a tooltip looked up from a
 * caption manager. The constructor checks its arguments, subscribes to the group and to the
 * label's disposal, and then renders the group's current result, so the label is correct before
 * the next validation. Each group notification repeats the same lookup with the new result, and
 * disposing the label unsubscribes the adapter from the group.
 */
package renredex.validation.binding;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Label;

import renredex.caption.CaptionManager;
import renredex.caption.ICaptionValue;
import renredex.validation.IValidationGroupListener;
import renredex.validation.IValidationGroupResult;
import renredex.validation.ValidationGroup;

/**
 * Simple adapter that updates a label caption on validation state.
 */
class ValidationLabelAdapter implements IValidationGroupListener, DisposeListener
{
    private final CaptionManager captionManager;
    private final Label label;
    private final ValidationGroup groupValidator;
    
    public ValidationLabelAdapter(Label label, CaptionManager captionManager, ValidationGroup groupValidator)
    {
        throwExceptionIfObjectIsNull(label, "Label <label> must not be null!");
        throwExceptionIfObjectIsNull(captionManager, "CaptionManager <captionManager> must not be null!");
        throwExceptionIfObjectIsNull(groupValidator, "ValidationGroup <group> must not be null!");
        
        this.label = label;
        this.captionManager = captionManager;
        this.groupValidator = groupValidator;
        this.groupValidator.addValidationGroupListener(this);
        
        this.label.addDisposeListener(this);
        
        // The caption is chosen by both the group's validation key and its result, so two groups
        // can show different captions for the same outcome.
        ICaptionValue captionValue = this.captionManager.getCaptionValue(this.groupValidator.getValidationKey(), this.groupValidator.getValidationGroupResult());
        this.label.setImage(captionValue.getImage());
        this.label.setToolTipText(captionValue.getDescription());
        
    }
    
    @Override
    public void validationPerformed(IValidationGroupResult result)
    {
        // Uses the result passed with the notification instead of asking the group again; the key
        // still comes from the group.
        ICaptionValue captionValue = this.captionManager.getCaptionValue(this.groupValidator.getValidationKey(), result);
        this.label.setImage(captionValue.getImage());
        this.label.setToolTipText(captionValue.getDescription());
    }
    
    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        // Without this, later notifications would set the image and tooltip on a disposed label,
        // which SWT rejects with an exception.
        this.groupValidator.removeValidationGroupListener(this);
    }
    
    /**
     * Fails fast with a NullPointerException carrying the message, because the constructor and
     * listener methods dereference these fields.
     */
    private void throwExceptionIfObjectIsNull(Object value, String message)
    {
        if (value == null)
        {
            throw new NullPointerException(message);
        }
    }
    
}
