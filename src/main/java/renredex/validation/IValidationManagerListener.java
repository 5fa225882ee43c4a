package renredex.validation;

import java.util.List;

/**
 * A IValidationManagerListener listen to the validationPerformed event of the ValidationManager.
 * 
 */
public interface IValidationManagerListener
{
    /**
     * Emits a new validation result
     * 
     * @param isValid
     *            true if the validation is valid
     * @param validationGroupResultList
     *            a list of all validationGroupResult
     */
    public void validationPerformed(boolean isValid,
            List<IValidationGroupResult> validationGroupResultList);
}
