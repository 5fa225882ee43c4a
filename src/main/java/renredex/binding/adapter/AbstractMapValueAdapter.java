package renredex.binding.adapter;

import com.jgoodies.binding.value.AbstractValueModel;

import java.util.Map;

import renredex.util.RenreDexUtil;

/**
 * MapAdapter calls setMap on every cached adapter each time the presented map is replaced.
 */
public abstract class AbstractMapValueAdapter<T, E> extends AbstractValueModel
{
    public abstract void setMap(final Map<T, E> map);
    public abstract void refresh();
    
    /**
     * Fires a value change if the given values are not equal.
     *
     * @param oldValue the old returned and lastly fired value of the value model
     * @param newValue the new value to return from the value model
     *
     * @return The new value if a change occurred and its old value otherwise.
     */
    protected Object fireValueChangedIfValuesNotEqual(final Object oldValue, final Object newValue)
    {
        final boolean equals = RenreDexUtil.equals(oldValue, newValue);

        if (!equals)
        {
            this.fireValueChange(oldValue, newValue);
        }
        
        // When the values are equal, the caller keeps the old instance, so later comparisons stay
        // against the value last fired.
        return equals ? oldValue : newValue;
    }
}
