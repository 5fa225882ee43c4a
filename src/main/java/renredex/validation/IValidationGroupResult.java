package renredex.validation;

import java.util.List;

/**
 * This instance of the interface represents a result of a <code>ValidationGroup</code>.
 * 
 */
public interface IValidationGroupResult
{
    /**
     * Adds a string message with associate severity. If the severity equals Severity.NONE then it will be dropped.
     * 
     * @param sev severity of the message
     * @param string the message
     */
    void addMessage(Severity sev, String string);

    /**
     * Maximum severity level of all messages. If no messages exists then this method returns
     * Severity.NONE.
     * 
     * @return maximum severity level
     */
    Severity getMaxSeverityLevel();

    /**
     * Returns true if this ValidationGroupResult has messages with this severity.
     * 
     * @param sev the severity level to check
     * @return true if this ValidationGroupResult has messages with this severity.
     */
    boolean hasMessages(Severity sev);

    /**
     * Number of messages with this given severity.
     * 
     * @param sev severity level.
     * @return number of messages
     */
    int messageCount(Severity sev);

    /**
     * Returns the unmodifiable list of messages or null if no messages exists.
     * 
     * @param sev severity level.
     * @return unmodifiable list of messages or null if no messages exists.
     */
    List<String> getMessages(Severity sev);

    /**
     * Returns a new list of all messages.
     * 
     * @return list with all messages
     */
    List<String> getAllMessages();

    /**
     * Returns true is this validation result is valid. This happens if the maximum level of all messages
     * are under a given severity level.
     * 
     * @param sev the severity level
     * @return true if this validation result is valid. This happens if the maximum level of all messages are under a given severity level.
     */
    boolean isValid(Severity sev);
    
    /**
     * Returns the validation key.
     * 
     * @return the validation key
     */
    Object getValidationKey();
}
