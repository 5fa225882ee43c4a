/*
 * Merges column groups and table-level validations into one result for the table's key. Column
 * groups are created on demand per column key, share the table's value model, and register this
 * table as their listener, so each change in a column result makes the table validate again with
 * the model's current value. The validate method copies each column group's last result severity
 * by severity, adds the messages of the table's own validations, then stores the merged result and
 * notifies listeners only when it differs from the previous one.
 */
package renredex.validation;

import com.jgoodies.binding.value.ValueModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableValidationGroup extends ValidationGroup implements IValidationGroupListener
{
    /**
     * One column group per key; HashMap iteration order decides the order in which column messages
     * enter the merged result.
     */
    private final Map<Object, ColumnValidationGroup> columnMap = new HashMap<Object, ColumnValidationGroup>();

    /**
     * Create the ValidationGroup for this <valueModel> and this <validationKey>.
     * 
     * @param validationKey
     *            The key for this ValidationGroup
     * @param valueModel
     *            The ValueModel this ValidationGroup listen to.
     */
    public TableValidationGroup(Object validationKey, ValueModel valueModel)
    {
        super(validationKey, valueModel);
    }

    public ColumnValidationGroup createColumnValidationGroup(Object columnKey)
    {
        // A repeated call returns the existing group, so this table is never registered twice as
        // its listener.
        ColumnValidationGroup columnValidationGroup = columnMap.get(columnKey);

        if (columnValidationGroup != null)
        {
            return columnValidationGroup;
        }

        // Through the ValidationGroup constructor, the column group also listens directly to the
        // shared value model, so one value change validates both the columns and the table.
        columnValidationGroup = new ColumnValidationGroup(columnKey, valueModel);
        columnMap.put(columnKey, columnValidationGroup);
        columnValidationGroup.addValidationGroupListener(this);

        return columnValidationGroup;
    }

    public ColumnValidationGroup getColumnValidationGroup(Object columnKey)
    {
        return columnMap.get(columnKey);
    }

    /**
     * @see renredex.validation.ValidationGroup#validate(Object)
     */
    public IValidationGroupResult validate(Object input)
    {
        IValidationGroupResult result = new ValidationGroupResult(getValidationKey());

        // Get messages from columns
        for (ColumnValidationGroup columnGroup : columnMap.values())
        {
            // A column that has not been validated yet has no result and contributes nothing.
            IValidationGroupResult columnResult = columnGroup.getValidationGroupResult();
            if (columnResult != null)
            {
                // NONE always returns null here, because addMessage never stores it.
                for (Severity sev : Severity.values())
                {
                    List<String> messages = columnResult.getMessages(sev);
                    if (messages != null)
                    {
                        for (String str : messages)
                        {
                            result.addMessage(sev, str);
                        }
                    }
                }
            }
        }

        // Validate the table value itself
        for (IValidation validation : validationList)
        {
            IValidationResult validationResult = validation.validate(input);
            result.addMessage(validationResult.getSeverity(), validationResult.getMessage());
        }

        // Send message
        IValidationGroupResult previousResult = lastValidationGroupResult;
        lastValidationGroupResult = result;
        this.fireValidationChanged(previousResult, lastValidationGroupResult);

        return lastValidationGroupResult;
    }

    /**
     * validates the modelvalue
     * 
     * @see renredex.validation.IValidationGroupListener#validationPerformed(renredex.validation.IValidationGroupResult)
     */
    public void validationPerformed(IValidationGroupResult result)
    {
        // redirect the call to the normal validate
        validate(valueModel.getValue());
    }
}
