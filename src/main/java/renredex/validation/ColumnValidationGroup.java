/*
 * Validates one column across a list of table rows: for a List input, each row's value under this
 * group's key goes through every registered validation, and all messages are collected in one
 * result for that key. The new result replaces the stored last result, and listeners are told only
 * if it differs. Any other input falls back to the single-value validation of ValidationGroup.
 */
package renredex.validation;

import com.jgoodies.binding.value.ValueModel;

import java.util.List;

import renredex.binding.jface.tableviewer.IMapRowItem;

public class ColumnValidationGroup extends ValidationGroup
{

    /**
     * Create the ValidationGroup for this <valueModel> and this <validationKey>.
     * 
     * @param validationKey
     *            The key for this ValidationGroup
     * @param valueModel
     *            The ValueModel this ValidationGroup listen to.
     */
    public ColumnValidationGroup(Object validationKey, ValueModel valueModel)
    {
        super(validationKey, valueModel);
    }

    /**
     * @see renredex.validation.ValidationGroup#validate(Object)
     */
    public IValidationGroupResult validate(Object input)
    {
        if (input instanceof List)
        {
            IValidationGroupResult result = new ValidationGroupResult(getValidationKey());

            // The cast is unchecked, so an element that is not an IMapRowItem throws
            // ClassCastException only when the loop reaches it.
            List<IMapRowItem> rowItemList = (List<IMapRowItem>) input;

            for (IMapRowItem rowItem : rowItemList)
            {
                Object value = rowItem.getValue(getValidationKey());

                for (IValidation validation : validationList)
                {
                    IValidationResult validationResult = validation.validate(value);
                    // Messages from all rows pile up without row information; for example, 3 rows
                    // and 2 validations give up to 6 messages, with duplicates kept and NONE
                    // results dropped by addMessage.
                    result.addMessage(validationResult.getSeverity(), validationResult
                            .getMessage());
                }
            }

            // An empty list yields an empty result, which equals a previous empty result, so no
            // listener is called then.
            IValidationGroupResult previousResult = lastValidationGroupResult;
            lastValidationGroupResult = result;

            this.fireValidationChanged(previousResult, lastValidationGroupResult);

            return result;
        }

        return super.validate(input);
    }
}
