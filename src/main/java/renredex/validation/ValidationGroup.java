package renredex.validation;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import renredex.util.RenreDexUtil;

/**
 * <p>
 * The ValidationGroup collects all validation for one ValueModel. If one validator validate the
 * input <code>valueChanged</code> then a <code>ValidationResult</code> throughput. An instance of
 * ValidationResult will be create for every validator and adds messages to a <code>
 * ValidationGroupResult</code>.
 * </p>
 * <p>
 * After that all validators validate an instance of <code>ValidationGroupResult</code> was
 * provided by a calls of instances of <code>IValidationGroupListener</code>.
 * </p>
 * <p>
 * The consumer of the ValidationGroup is the <code>ValidationManager</code> for validating all
 * 
 * @see renredex.validation.ValidationManager
 * 
 */
public class ValidationGroup implements PropertyChangeListener
{
    /**
     * Owns one value model and one key; every value change reruns all validations and emits a
     * combined result.
     */
    protected final ValueModel valueModel;
    protected final Object validationKey;
    protected final List<IValidation> validationList = new ArrayList<IValidation>();
    private final List<IValidationGroupListener> validationGroupListener = new ArrayList<IValidationGroupListener>();

    /**
     * Stays null until the first validation runs; callers such as ValidationManager skip groups in
     * that state.
     */
    protected IValidationGroupResult lastValidationGroupResult = null;

    /**
     * Create the ValidationGroup for this <valueModel> and this <validationKey>.
     * 
     * @param validationKey
     *            The key for this ValidationGroup
     * @param valueModel
     *            The ValueModel this ValidationGroup listen to.
     */
    public ValidationGroup(Object validationKey, ValueModel valueModel)
    {
        // Both checks run before any field is set, so a half-built group never registers on the
        // value model.
        throwExceptionIfValueModelIsNull(valueModel);
        throwExceptionIfValidationKeyIsNull(validationKey);

        this.validationKey = validationKey;
        this.valueModel = valueModel;

        // Registering in the constructor hands out this before subclass fields are initialised; a
        // subclass validate must cope with that if the model fires early.
        this.valueModel.addValueChangeListener(this);
    }

    /**
     * Returning the last emitted IValidationGroupResult if any, else null.
     * 
     * @return the last emitted IValidationGroupResult or null.
     */
    public IValidationGroupResult getValidationGroupResult()
    {
        return lastValidationGroupResult;
    }

    /**
     * Adds the validation to this group
     * 
     * @param validation
     *            The new validation.
     */
    public synchronized void addValidation(IValidation validation)
    {
        if (validation == null)
        {
            return;
        }

        // Adding a validation revalidates at once, so listeners see its effect without waiting for
        // a value change.
        validationList.add(validation);

        // Call validate to call the new validators of this list
        validate(valueModel.getValue());
    }

    /**
     * Removes the validation to from group
     * 
     * @param validation
     *            Validation to remove.
     */
    public synchronized void removeValidation(IValidation validation)
    {
        if (validation == null)
        {
            return;
        }

        // Removal does not revalidate; the last result keeps messages from the removed validation
        // until the next change.
        validationList.remove(validation);
    }

    /**
     * Adds a ValidationGroupListener to listen to changes of this ValidationGroup.
     * 
     * @param validationGroupListener
     *            The listener to add.
     */
    public void addValidationGroupListener(IValidationGroupListener validationGroupListener)
    {
        if (validationGroupListener == null)
        {
            return;
        }

        this.validationGroupListener.add(validationGroupListener);
    }

    /**
     * Removes a listener from this ValidationGroup
     * 
     * @param validationGroupListener
     *            The listener to remove.
     */
    public void removeValidationGroupListener(IValidationGroupListener validationGroupListener)
    {
        if (validationGroupListener == null)
        {
            return;
        }

        this.validationGroupListener.remove(validationGroupListener);
    }

    /**
     * Returns the mapkey
     * 
     * @return The mapkey
     */
    public Object getValidationKey()
    {
        return validationKey;
    }
    
    /**
     * Returns the internal ValueModel.
     * 
     * @return the internal ValueModel.
     */
    public ValueModel getValueModel() 
    {
    	return valueModel;
    }

    /**
     * Validates the new value
     * 
     * @param evt
     *            The ValueModel's event.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Validates the event's new value, not a fresh read from the value model.
        validate(evt.getNewValue());
    }

    /**
     * Validates the input (<code>value<code>).
     * 
     * @param input
     *            The new value to validate
     */
    public IValidationGroupResult validate(Object input)
    {
        // A new result is built every time, so messages from earlier runs never accumulate.
        IValidationGroupResult result = new ValidationGroupResult(validationKey);

        for (IValidation validation : validationList)
        {
            IValidationResult validationResult = validation.validate(input);
            // IValidation must return a non-null result, otherwise this line throws
            // NullPointerException.
            result.addMessage(validationResult.getSeverity(), validationResult.getMessage());
        }

        IValidationGroupResult previousResult = lastValidationGroupResult;
        lastValidationGroupResult = result;

        this.fireValidationChanged(previousResult, lastValidationGroupResult);

        return result;
    }

    /**
     * Emits a new validation result
     * 
     * @param previousResult
     *            old IValidationGroupResult
     * @param result
     *            new IValidationGroupResult
     */
    protected void fireValidationChanged(IValidationGroupResult previousResult,
            IValidationGroupResult result)
    {
        // Results compare by message map and key, so rerunning with unchanged messages sends no
        // event.
        if (RenreDexUtil.equals(previousResult, result))
        {
            return;
        }

        // Listeners are called on the calling thread in registration order; a listener added or
        // removed during the loop causes ConcurrentModificationException.
        for (IValidationGroupListener listener : validationGroupListener)
        {
            listener.validationPerformed(result);
        }
    }

    /**
     * Throws a <code>NullPointerException</code> if mapKey is <code>null</code>.
     */
    private void throwExceptionIfValidationKeyIsNull(Object validationKey)
    {
        if (validationKey == null)
        {
            throw new NullPointerException("The Object <mapKey> must not be null!");
        }
    }

    /**
     * Throws a <code>NullPointerException</code> if valueModel is <code>null</code>.
     */
    private void throwExceptionIfValueModelIsNull(ValueModel valueModel)
    {
        if (valueModel == null)
        {
            throw new NullPointerException(
                    "The AbstractMapValueAdapter <valueModel> must not be null!");
        }
    }
}
