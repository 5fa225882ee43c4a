package renredex.binding.adapter;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import renredex.binding.adapter.factories.IMapValueAdapterFactory;

/**
 * Holds a map in a ValueModel and hands out one adapter per key. Replacing the map in the holder
 * switches every cached adapter to the new map and fires beforeMap, map and afterMap.
 */
public class MapAdapter<T, E> extends Model
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final long serialVersionUID = -4113845500456008344L;

    /** Bound property name for <code>beforeMap</code>. */
    public static final String PROPERTYNAME_BEFORE_MAP = "beforeMap";

    /** Bound property name for <code>map</code>. */
    public static final String PROPERTYNAME_MAP = "map";

    /** Bound property name for <code>afterMap</code>. */
    public static final String PROPERTYNAME_AFTER_MAP = "afterMap";
    
    /** Bound property name for <code>changed</code>. */
    public static final String PROPERTYNAME_CHANGED = "changed";
    

    //~ Instance fields ------------------------------------------------------------------------------------------------

    // Instance de la propriété Map
    private final ValueModel mapHolder;

    // Map contenant les associations Map.key -> AbstractMapValueAdapter
    private final Map<T, AbstractMapValueAdapter<T, E>> adapterMap;
    
    // Permet de gérer les AbstractMapValueAdapter
    private IMapValueAdapterFactory<T, E> adapterFactory;
    
    // Map présentée avant le dernier changement
    private Map<T, E> storedOldMap;
    private boolean changed = false;

    // observation des tout les AbstractMapValueAdapter
    private final boolean observeChanges;

    // Observe le mapHolder, jusqu'à release
    private final PropertyChangeListener mapChangeHandler = new MapChangeHandler();


    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Constructs a MapAdapter on an empty HashMap.
     *
     */
    public MapAdapter()
    {
        this(new HashMap<T, E>());
    }

    /**
     * Constructs a MapAdapter with the given map.
     *
     * @param map
     */
    public MapAdapter(final Map<T, E> map)
    {
        this(map, null, false);
    }

    /**
     * Constructs a MapAdapter with the given map.
     *
     * @param map
     */
    public MapAdapter(final Map<T, E> map, final IMapValueAdapterFactory<T, E> factory)
    {
        this(map, factory, false);
    }

    /**
     * Constructs a MapAdapter with the given map.
     *
     * @param map
     */
    public MapAdapter(final Map<T, E> map, final IMapValueAdapterFactory<T, E> factory, final boolean observeChanges)
    {
        // Identity check: replacing the map with an equal but distinct instance still fires and
        // reaches every adapter.
        this(new ValueHolder(map, true), factory, observeChanges);
    }

    /**
     * Constructs a MapAdapter on the given map holding ValueModel.
     *
     * @param model           the ValueModel that holds the presented map
     * @param observeChanges  whether changes are observed
     */
    public MapAdapter(final ValueModel model, final boolean observeChanges)
    {
        this(model, null, observeChanges);
    }

    /**
     * Constructs a MapAdapter on the given map holding ValueModel.
     *
     * @param model the ValueModel that holds the presented map
     */
    public MapAdapter(final ValueModel model)
    {
        this(model, false);
    }
    
    /**
     * Constructs a MapAdapter on the given map holding ValueModel.
     *
     * @param model the ValueModel that holds the presented map
     */
    public MapAdapter(final ValueModel model, final IMapValueAdapterFactory<T, E> adapterFactory, final boolean observeChanges)
    {
        // A null model becomes a holder of a null map. getMap then returns null, and toString
        // throws.
        this.mapHolder = model != null ? model : new ValueHolder(null, true);

        this.observeChanges = observeChanges;
        this.adapterMap = new HashMap<T, AbstractMapValueAdapter<T, E>>();
        this.adapterFactory = adapterFactory;

        this.mapHolder.addValueChangeListener(this.mapChangeHandler);

        // The first replacement event reports this initial map as its old value.
        this.storedOldMap = this.getMap();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Gets and returns the presented Map.
     *
     * @return the presented Map instance
     */
    public Map<T, E> getMap()
    {
        return (Map<T, E>) this.mapHolder.getValue();
    }

    /**
     * Sets the presented Map instance.
     *
     * @param newMap the new Map instance
     */
    public void setMap(final Map<T, E> newMap)
    {
        this.mapHolder.setValue(newMap);
        // Reset even when the holder fires nothing, e.g. when the same map instance is set again.
        this.resetChanged();
    }
    
    /**
     * Sets the given IMapValueAdapter to adapting.
     *
     * @param <T>
     * @param <E>
     * @param adapterFactory
     * @throws java.lang.NullPointerException when <i>adapterFactory<i/> is <n>null<n/>
     */
    public void setAdapterFactory(final IMapValueAdapterFactory<T, E> adapterFactory)
    {
        // Only this setter rejects null. The constructors accept a null factory, and getValueModel
        // throws until one is set.
        if (null == adapterFactory)
        {
            throw new NullPointerException("The IAdapterFactory <factory> must not be null!");
        }
        
        this.adapterFactory = adapterFactory;
    }

    /**
     * Returns whether changes are observed.
     *
     * @return the observeChanges flag
     */
    public boolean getObserveChanges()
    {
        return this.observeChanges;
    }

    /**
     * Returns a ValueModel that on the value for the given key.
     * Although the returned ValueModel usually has been enhanced
     * to support value notification, in particular a
     * <code>ValueModel addValueChangeListener</code> call does not
     * guarantee that the event propagates as long as the key is not available
     * at the time of the listener addition.
     *
     * @param <T>
     * @param <E>
     * @param key the key whose presented key is to be returned
     * @return the ValueModel holding the specified key's value
     * @throws java.lang.NullPointerException if <i>adapterFactory<i/> is <n>null<n/>
     */
    public AbstractValueModel getValueModel(final T key)
    {
        if (null == this.adapterFactory)
        {
            throw new NullPointerException("The IMapValueAdapterFactory <adapterFactory> must not be null!");
        }

        // Adapters are created lazily from the map current at creation time and stay cached across
        // map replacements; they follow later maps through setMap.
        AbstractMapValueAdapter<T, E> valueModel = this.adapterMap.get(key);

        if (valueModel == null)
        {
            valueModel = this.adapterFactory.createMapValueAdapter(key, this.getMap());
            this.adapterMap.put(key, valueModel);
        }

        return valueModel;
    }
    
    /**
     * Permet d'enregistré un adapteur et ainsi d'adapter un model en utilisant
     * <code>adapter</code>.
     *
     * @param <T>
     * @param <E>
     * @param key
     * @param adapter
     */
    public void registerAdapter(final T key, final AbstractMapValueAdapter<T, E> adapter)
    {
        // Overwrites any adapter for the key. The adapter is not given the current map here; it
        // receives setMap only at the next map replacement.
        this.adapterMap.put(key, adapter);
    }

    /**
     * Returns the keys of the adapted values.
     *
     * @return the adapted keys
     */
    public Set<T> getKeys()
    {
        return this.adapterMap.keySet();
    }

    /**
     * Returns the "changed" property. This property is <code>false</code>
     * initially and after a call to <code>resetChanged</code>.
     *
     * @return true if the map has been changed since it has been
     *         assigned or since the changed property has been reset
     *
     * @see #resetChanged()
     * @see #setChanged(boolean)
     */
    public boolean isChanged()
    {
        return this.changed;
    }

    /**
     * Sets the "changed" property to <code>false</code>.
     *
     * @see #isChanged()
     * @see #setChanged(boolean)
     */
    public void resetChanged()
    {
        this.setChanged(false);
    }
    
    /**
     * Sets the "changed" property. This is a bound property.
     *
     * @param newValue  the new value to set
     * @see #isChanged()
     * @see #resetChanged()
     */
    private void setChanged(final boolean newValue)
    {
        final boolean oldValue = this.isChanged();
        this.changed = newValue;
        this.firePropertyChange(PROPERTYNAME_CHANGED, oldValue, newValue);
    }
    
    /**
     * Releases this adapter: it stops observing the map holder, so a long-lived holder keeps no
     * reference to it.
     */
    public void release()
    {
        this.mapHolder.removeValueChangeListener(this.mapChangeHandler);
    }

    /**
     * Sets the actual map; updates all internal state.
     *
     * @param oldMap the old map instance
     * @param newMap the new map instance
     */
    private void setMap0(final Map<T, E> oldMap, final Map<T, E> newMap)
    {
        // Order matters. beforeMap fires while adapters still show the old map. Then adapters
        // switch and may fire value changes. Then changed is cleared. afterMap comes last, so its
        // listeners see the finished state.
        this.firePropertyChange(PROPERTYNAME_BEFORE_MAP, oldMap, newMap, true);
        this.forwardAllAdaptedValuesChanged(newMap);
        this.resetChanged();
        this.firePropertyChange(PROPERTYNAME_MAP, oldMap, newMap, true);
        this.firePropertyChange(PROPERTYNAME_AFTER_MAP, oldMap, newMap, true);
    }

    /**
     * Passes the given map to all registered adapters.
     *
     * @param map the new map
     */
    private void forwardAllAdaptedValuesChanged(final Map<T, E> map)
    {
        // Iterates over a copy so that an adapter's setMap, or a listener it notifies, can add
        // adapters through getValueModel or registerAdapter without a
        // ConcurrentModificationException.
        for (final AbstractMapValueAdapter<T, E> adapter : new LinkedList<AbstractMapValueAdapter<T, E>>(this.adapterMap.values()))
        {
            adapter.setMap(map);
        }
    }

    /**
     * Handles changes of the mapHolder and propagates the respective events.
     *
     */
    private final class MapChangeHandler implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // A null new value in the event is resolved by reading the holder directly.
            final Map<T, E> newMap = evt.getNewValue() != null ? (Map<T, E>) evt.getNewValue() : MapAdapter.this.getMap();
            MapAdapter.this.setMap0(MapAdapter.this.storedOldMap, newMap);
            // Updated only after all three events are sent; it becomes the old map of the next
            // replacement. If it is the same instance as newMap, the identity-checked events are
            // skipped but adapters still receive setMap.
            MapAdapter.this.storedOldMap = newMap;
        }
    }
    
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        
        // Throws NullPointerException when the presented map is null. Writes one line per entry as
        // "<key> : value", in the map's iteration order.
        for (final Object key : this.getMap().keySet())
        {
            final Object value = this.getMap().get(key);
            
            final String valueString = null != value ? value.toString() : "null";

            builder.append("<" + key + "> : " + valueString);
            builder.append("\n");
        }
        
        return builder.toString();
    }
}
