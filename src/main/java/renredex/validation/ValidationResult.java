package renredex.validation;

/**
 * An instance of this class represents a result of some amount of validation methods.
 * 
 */
public class ValidationResult implements IValidationResult
{
    /**
     * Holds one validation outcome: a severity and its message.
     */
    private final Severity sev;
    private String string;

    /**
     * Creates the ValidationResult.
     * 
     * @param sev severity 
     * @param string message
     */
    public ValidationResult(Severity sev, String string)
    {
        this.sev = sev;
        this.string = string;
    }

    /**
     * @see renredex.validation.IValidationResult#getSeverity()
     */
    public Severity getSeverity()
    {
        return sev;
    }

    /**
     * @see renredex.validation.IValidationResult#getMessage()
     */
    public String getMessage()
    {
        return string;
    }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = 1;
		// Hash and equals both use severity and message, so two results with the same pair are
		// interchangeable.
		result = PRIME * result + ((sev == null) ? 0 : sev.hashCode());
		result = PRIME * result + ((string == null) ? 0 : string.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) 
	{
		if (this == object) 
		{
		    return true;
		}
		if (object == null) 
		{
		    return false;
		}
		// Exact class comparison, so a subclass instance never equals a ValidationResult.
		if (object.getClass() != this.getClass()) 
		{
		    return false;
		}
		ValidationResult other = (ValidationResult) object;
		return ((  this.sev == null) ? (other.sev == null) : this.sev.equals( other.sev ) )
		&& ((  this.string == null) ? (other.string == null) : this.string.equals( other.string ) )
		;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("[ValidationResult:");
		result.append(" sev: ");
		result.append(sev);
		result.append(" string: ");
		result.append(string);
		result.append("]");
		return result.toString();
	}
}
