package renredex.validation;

/**
 * Declaration order is the severity ranking; ordinal comparisons in isValid and
 * getMaxSeverityLevel depend on it.
 */
public enum Severity
{
    /** no severity at all */
    NONE,

    /** only informational */
    INFO,

    /** field is required */
    REQUIRED,

    /** field contain something, but is maybe not valid */
    WARNING,

    /** field contains invalid stuff */
    ERROR;
}
