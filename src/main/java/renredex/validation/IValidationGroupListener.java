package renredex.validation;

/**
 * A IValidationGroupListener listen to the ValidationGroup's validation
 * 
 */
public interface IValidationGroupListener
{
    /**
     * The ValidationGroup emitted a new IValidationGroupResult.
     * 
     * @param result
     *            The new consolidated IValidationGroupResult.
     */
    public void validationPerformed(IValidationGroupResult result);
}
