package renredex.validation;

/**
 * A instance of the interface defines the result of a (single) validation execution.
 */
public interface IValidationResult
{
    /**
     * returns the Severity.
     * 
     * @return severity.
     */
    Severity getSeverity();

    /**
     * returns the string. Should be never <code>null</code>.
     * 
     * @return message
     */
    String getMessage();
}
