/*
 * Holds the messages of one validation run, grouped by severity and tied to the group's key.
 * Severity order follows the enum's declaration order, from NONE up to ERROR, and both the maximum
 * level and isValid compare ordinals. The equals and hashCode methods cover the whole message map
 * and the key, and ValidationGroup uses equals to decide whether listeners hear about a new
 * result.
 */
package renredex.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of this class represents a result of the <code>ValidationGroup</code>.
 * 
 */
public class ValidationGroupResult implements IValidationGroupResult
{
    /**
     * A list is created only when its first message arrives, so every stored list holds at least
     * one message, in insertion order.
     */
    private final Map<Severity, List<String>> serverityMessageMap = new HashMap<Severity, List<String>>();

    private final Object validationKey;

    /**
     * Creates the ValidationGroupResult with this error key.
     * 
     * @param validationKey
     *            The key of this validationGroupResult.
     */
    public ValidationGroupResult(Object validationKey)
    {
        this.validationKey = validationKey;
    }

    /**
     * @see renredex.validation.IValidationGroupResult#addMessage(renredex.validation.Severity,
     *      java.lang.String)
     */
    public void addMessage(Severity sev, String string)
    {
        // Calling equals on the constant means a null severity does not throw at this point.
        if (Severity.NONE.equals(sev))
        {
            return;
        }

        List<String> messageList = serverityMessageMap.get(sev);
        if (messageList == null)
        {
            messageList = new ArrayList<String>();
            serverityMessageMap.put(sev, messageList);
        }
        // Duplicate strings and null strings are stored as given.
        messageList.add(string);
    }

    /**
     * @see renredex.validation.IValidationGroupResult#getMessages(renredex.validation.Severity)
     */
    public List<String> getMessages(Severity sev)
    {
        List<String> messageList = serverityMessageMap.get(sev);
        if (messageList == null)
        {
            return null;
        }
        // The wrapper is a read-only view over the live internal list, so messages added later
        // show through it.
        return Collections.unmodifiableList(messageList);
    }

    /**
     * @see renredex.validation.IValidationGroupResult#hasMessages(renredex.validation.Severity)
     */
    public boolean hasMessages(Severity sev)
    {
        List<String> messageList = serverityMessageMap.get(sev);
        return (messageList != null && !messageList.isEmpty());
    }

    /**
     * @see renredex.validation.IValidationGroupResult#getMaxSeverityLevel()
     */
    public Severity getMaxSeverityLevel()
    {
    	Severity[] servValues = Severity.values();
    	
    	// Scans from the highest ordinal down and stops at the first severity with messages; for
    	// example, with INFO and WARNING messages it checks ERROR, finds none, and returns
    	// WARNING.
    	for (int i = servValues.length-1; i >= 0; i--)
    	{
    		Severity serv = servValues[i];

    		if (hasMessages(serv))
        	{
        		return serv;
        	}
    	}
    	
        return Severity.NONE;
    }

    /**
     * @see renredex.validation.IValidationGroupResult#isValid(Severity)
     */
    public boolean isValid(Severity sev)
    {
    	// is valid if current level < sev
        return (getMaxSeverityLevel().ordinal() < sev.ordinal());
    }

    /**
     * @see renredex.validation.IValidationGroupResult#messageCount(Severity)
     */
    public int messageCount(Severity sev)
    {
        List<String> messageList = serverityMessageMap.get(sev);
        // An absent severity counts as 0 rather than null.
        return (messageList != null ? messageList.size() : 0);
    }

    /**
     * @see renredex.validation.IValidationGroupResult#getValidationKey()
     */
    public Object getValidationKey()
    {
        return validationKey;
    }

    /**
     * @see renredex.validation.IValidationGroupResult#getAllMessages()
     */
    public List<String> getAllMessages()
    {
        List<String> list = new ArrayList<String>();
        // Messages come out lowest severity first and in insertion order within each severity, in
        // a new list built on every call.
        for (Severity serv : Severity.values())
        {
            if (hasMessages(serv))
            {
                list.addAll(getMessages(serv));
            }

        }
        return list;
    }
    
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("[ValidationGroupResult:");
		result.append(" serverityMessageMap: ");
		result.append(serverityMessageMap);
		result.append(" validationKey: ");
		result.append(validationKey);
		result.append("]");
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() 
	{
		// Built from the same two fields that equals compares, so equal results hash alike.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((serverityMessageMap == null) ? 0 : serverityMessageMap.hashCode());
		result = PRIME * result + ((validationKey == null) ? 0 : validationKey.hashCode());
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
		// Requires the exact same class, so an instance of a subclass never equals this one.
		if (object.getClass() != this.getClass()) 
		{
		    return false;
		}
		ValidationGroupResult other = (ValidationGroupResult) object;
		// List equality is ordered, so two runs with the same messages in a different order count
		// as different and trigger notification, while two runs that each give only ERROR "a" are
		// equal and stay silent.
		return ((  this.serverityMessageMap == null) ? (other.serverityMessageMap == null) : this.serverityMessageMap.equals( other.serverityMessageMap ) )
		&& ((  this.validationKey == null) ? (other.validationKey == null) : this.validationKey.equals( other.validationKey ) )
		;
	}
}
