package renredex.util;

public final class RenreDexUtil
{
    /**
     * Utility class. No instances.
     */
    private RenreDexUtil()
    {
        // do nothing.
    }

    /**
     * Returns true if both objects are equal.
     * 
     * @param obj1
     *            first object (can be null)
     * @param obj2
     *            second object (can be null)
     * 
     * @return true if both objects are equal
     */
    public static final boolean equals(Object obj1, Object obj2)
    {
        // Null-safe equality: two nulls count as equal, a null and a non-null never do, otherwise
        // the first object's equals decides.
        if (obj1 == null)
        {
            return obj2 == null;
        }
        return (obj2 != null && obj1.equals(obj2));
    }
}
