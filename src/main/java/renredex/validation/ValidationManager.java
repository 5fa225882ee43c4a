package renredex.validation;

import com.jgoodies.binding.value.ValueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * This instance manages the validating of all existing ValidationGroups for this instance. Every
 * <code>valueChanged</code> on a <code>AbstractValueModel</code> inside of the
 * <code>AbstractFormModel</code> must be validated ASAP before using of the value (calculations) or
 * save.
 * </p>
 * 
 * <p>
 * The ValidationManager validate the data in the instance of the <code>
 * AbstractFormModel</code> permanently for every <code>AbstractValueModel</code>.
 * Create a <code>ValidationGroup</code> for a given <code>
 * valueModel</code> and add validators would execute to this group. An instance of 
 * <code>ValidationResult</code> spread to all <code>IValidationListener</code>.
 * </p>
 * 
 */
public class ValidationManager implements IValidationGroupListener
{
    /**
     * One group per key; create methods return the existing group instead of replacing it.
     */
    private final Map<Object, ValidationGroup> validationMap = new HashMap<Object, ValidationGroup>();
    private final List<IValidationManagerListener> validationListener = new CopyOnWriteArrayList<IValidationManagerListener>();

    private boolean isValid = true;
    /**
     * Results reaching REQUIRED or above make the manager invalid unless this threshold is
     * changed.
     */
    private Severity minInvalidSeverityLevel = Severity.REQUIRED;

    /**
     * Creates a ValidationGroup for the mapKey and add this to the list. If there are no
     * ValidationGroup for this mapKey. Returns the created ValidationGroup.
     * 
     * @param validationKey
     *            The key of the ValidationGroup.
     * @param valueModel
     *            The ValueModel of the validationKey.
     */
    public ValidationGroup createValidationGroup(Object validationKey, ValueModel valueModel)
    {
        ValidationGroup vg = validationMap.get(validationKey);

        if (vg != null)
        {
            return vg;
        }

        vg = new ValidationGroup(validationKey, valueModel);
        validationMap.put(validationKey, vg);

        vg.addValidationGroupListener(this);

        return vg;
    }

    /**
     * Returns the existing group when it is a table group and throws IllegalArgumentException when
     * the key is held by a plain group.
     */
    public TableValidationGroup createTableValidationGroup(Object validationKey,
            ValueModel valueModel)
    {
        ValidationGroup group = validationMap.get(validationKey);
        if (group != null)
        {
            throwExceptionIfGroupIsNotTableValidationGroup(validationKey, group);
            return (TableValidationGroup) group;
        }

        group = new TableValidationGroup(validationKey, valueModel);
        validationMap.put(validationKey, group);

        group.addValidationGroupListener(this);

        return (TableValidationGroup) group;
    }

    /**
     * Adds this validation to listen on the mapKey ValidationGroup.
     * 
     * @param validationKey
     *            The key of the ValidationGroup.
     * @param validation
     *            The validation listen on changes of the value.
     */
    public void addValidation(Object validationKey, IValidation validation)
    {
        if (validation == null)
        {
            return;
        }

        ValidationGroup validationGroup = validationMap.get(validationKey);
        // Validations can only be added to a group that already exists; create it first or this
        // throws.
        throwExceptionIfGroupNotExists(validationKey, validationGroup);

        validationGroup.addValidation(validation);
    }

    /**
     * Removes the mapKey validation if is available.
     * 
     * @param validationKey
     *            The key of the ValidationGroup.
     * @param validation
     *            The validation for the valueChanged event.
     */
    public void removeValidation(Object validationKey, IValidation validation)
    {
        if (validation == null)
        {
            return;
        }

        ValidationGroup validationGroup = validationMap.get(validationKey);
        throwExceptionIfGroupNotExists(validationKey, validationGroup);

        validationGroup.removeValidation(validation);
    }

    /**
     * Returns the ValidationGroup corresponds to the mapKey.
     * 
     * @param validationKey
     *            The key of this ValidationGroup.
     * @return ValidationGroup corresponds to the mapKey.
     */
    public ValidationGroup getValidationGroup(Object validationKey)
    {
        return validationMap.get(validationKey);
    }

    /**
     * Returns the minimal invalid Severity level.
     * 
     * @return the minimal invalid Severity level.
     */
    public Severity getMinInvalidSeverityLevel()
    {
        return minInvalidSeverityLevel;
    }

    /**
     * Sets thes minInvalidSeverityLevel complete new.
     * 
     * @param minInvalidSeverityLevel the new minInvalidSeverityLevel
     */
    public void setMinInvalidSeverityLevel(Severity minInvalidSeverityLevel)
    {
        // Changing the threshold does not recompute isValid; the new level applies from the next
        // group event.
        this.minInvalidSeverityLevel = minInvalidSeverityLevel;
    }

    /**
     * Adds a ValidationManagerListener
     * 
     * @param validationManagerListener
     *            New validationListener.
     */
    public synchronized void addValidationManagerListener(
            IValidationManagerListener validationManagerListener)
    {
        validationListener.add(validationManagerListener);
    }

    /**
     * Removes a ValidationManagerListener
     * 
     * @param validationManagerListener
     *            The validationListener to remove.
     */
    public synchronized void removeValidationManagerListener(
            IValidationManagerListener validationManagerListener)
    {
        validationListener.remove(validationManagerListener);
    }

    /**
     * @see renredex.validation.IValidationGroupListener#validationPerformed(renredex.validation.IValidationGroupResult)
     */
    public void validationPerformed(IValidationGroupResult validationGroupResult)
    {
        // Local flag shadows the field so the stored state changes only once the full scan is
        // done.
        boolean isValid = true;

        List<IValidationGroupResult> list = new ArrayList<IValidationGroupResult>();

        // Collect all validation group results
        for (ValidationGroup vg : validationMap.values())
        {
            if (vg == null)
            {
                continue;
            }

            // The event's own result is ignored and every group's current result is collected
            // instead.
            IValidationGroupResult groupResult = vg.getValidationGroupResult();
            if (groupResult == null)
            {
                // Groups that never validated are left out and do not count against validity.
                continue;
            }

            list.add(groupResult);

            // Once one group is invalid the rest are only collected, not checked again.
            if (isValid)
            {
                isValid = groupResult.isValid(minInvalidSeverityLevel);
            }
        }

        this.isValid = isValid;

        // Listeners are notified on every group event, even when validity and results did not
        // change.
        this.fireValidationChanged(this.isValid, list);
    }

    /**
     * Returns the valid state of this conversion. <code>True</code> if the attribute valid is true
     * for all results.
     * 
     * @return The valid state of this conversion. <code>True</code> if the attribute valid is true
     *         for all results.
     */
    public boolean isValid()
    {
        return isValid;
    }

    /**
     * Throws a <code>Exception</code> if group is no TableValidationGroup.
     */
    private void throwExceptionIfGroupIsNotTableValidationGroup(Object validationKey,
            ValidationGroup group)
    {
        if (!(group instanceof TableValidationGroup))
        {
            throw new IllegalArgumentException("The TableValidationGroup <group> for this <"
                    + validationKey + "> must be an instance of TableValidationGroup!");
        }
    }

    /**
     * Throws a <code>Exception</code> if validationGroup is <code>null</code>.
     */
    private void throwExceptionIfGroupNotExists(Object validationKey, ValidationGroup validationGroup)
    {
        if (validationGroup == null)
        {
            throw new IllegalArgumentException("No ValidationGroup for this <" + validationKey
                    + "> existing. Please create one.");
        }
    }

    /**
     * Emits a new validation result
     * 
     * @param isValid
     *            true if the validation is valid
     * @param list
     *            a list of all validationGroupResult
     */
    private void fireValidationChanged(boolean isValid, List<IValidationGroupResult> list)
    {
        // Iterates a snapshot of the list, so listeners may be added or removed meanwhile.
        for (IValidationManagerListener listener : validationListener)
        {
            listener.validationPerformed(isValid, list);
        }
    }
}
