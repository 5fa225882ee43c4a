package renredex.validation;

/**
 * A Validation is for the <code>ValidationGroup</code>.. Every instance of this interface get
 * added to a <code>ValidationGroup</code> to validate the inputs of a <code>AbstractValueModel
 * </code> (value) and emit a <code>IValidationResult</code>.
 * 
 */
public interface IValidation
{

    /**
     * Validates the input (value).
     * 
     * @param input
     *            The input to validate. Can be <code>null</code>.
     * @return A result. Must not be <code>null</code>.
     */
    IValidationResult validate(Object input);

}
