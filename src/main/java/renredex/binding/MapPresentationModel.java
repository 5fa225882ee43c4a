package renredex.binding;

import com.jgoodies.binding.beans.BeanUtils;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import renredex.binding.adapter.AbstractMapValueAdapter;
import renredex.binding.adapter.MapAdapter;
import renredex.binding.adapter.factories.IMapValueAdapterFactory;

/**
 * Presents a map through a MapAdapter, with one adapter per key and an optional BufferedValueModel
 * per key sharing a single trigger channel. It also keeps two summary flags, changed and
 * buffering. Map replacement events from the adapter are re-fired from this object under the same
 * names.
 */
public class MapPresentationModel<T, E> extends Model
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final long serialVersionUID = -524171584438734301L;

    /** Bound property name for <code>beforeMap</code>. */
    public static final String PROPERTYNAME_BEFORE_MAP = "beforeMap";

    /** Bound property name for <code>map</code>. */
    public static final String PROPERTYNAME_MAP = "map";

    /** Bound property name for <code>afterMap</code>. */
    public static final String PROPERTYNAME_AFTER_MAP = "afterMap";

    /** Bound property name for <code>triggerChannel</code>. */
    public static final String PROPERTYNAME_TRIGGERCHANNEL = "triggerChannel";

    /** Bound property name for <code>buffering</code>. */
    public static final String PROPERTYNAME_BUFFERING = "buffering";
    
    /** Bound property name for <code>changed</code>. */
    public static final String PROPERTYNAME_CHANGED = "changed";

    //~ Instance fields ------------------------------------------------------------------------------------------------

    // Instance des propriétés Map
    private final ValueModel mapHolder;
    
    // Instance d'un MapAdapter (permet de lié les models)
    private final MapAdapter<T, E> mapAdapter;
    
    // Channel utilisé pour les commits et les flash
    private ValueModel triggerChannel;
    
    // Map contenant les calques décorant le model
    private final Map<T, BufferedValueModel> bufferedMap;
    
    // Permet de gererer le buffering
    private final PropertyChangeListener bufferingUpdateHandler;
    
    // Permet de savoir si le model est en cour de modification
    private boolean buffering = false;

    // Permet de la gestion du flag 'changed'
    private boolean changed = false;
    private final PropertyChangeListener changedUpdateHandler;
    
    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Constructs a MapPresentationModel on the given Map.
     *
     * @param <T>
     * @param <E>
     * @param map  the Map to be observed and presented
     */
    public MapPresentationModel(final Map<T, E> map)
    {
        // The ValueHolder compares by identity, so setting a different map instance that is equal
        // to the current one still counts as a replacement.
        this(new ValueHolder(map, true));
    }

    /**
     * Constructs a MapPresentationModel on the given Map.
     *
     * @param <T>
     * @param <E>
     * @param map  the Map to be observed and presented
     * @param factory
     */
    public MapPresentationModel(final Map<T, E> map, final IMapValueAdapterFactory<T, E> factory)
    {
        this(new ValueHolder(map, true), new Trigger(), factory);
    }

    /**
     * Constructs a MapPresentationModel on the given Map.
     *
     * @param <T>
     * @param <E>
     * @param map  the Map to be observed and presented
     * @param factory
     */
    public MapPresentationModel(final Map<T, E> map, final ValueModel trigger, final IMapValueAdapterFactory<T, E> factory)
    {
        this(new ValueHolder(map, true), trigger, factory);
    }

    /**
     * Constructs a MapPresentationModel on the given ValueModel.
     *
     * @param  mapHolder  the ValueModel holding the Map to observe and present
     */
    public MapPresentationModel(final ValueModel mapHolder)
    {
        // No adapter factory here: getModel, getBufferedModel and observeChanged(key) throw
        // NullPointerException until setMapValueAdapterFactory is called.
        this(mapHolder, new Trigger(), null);
    }

    /**
     * Constructs a MapPresentationModel on the given ValueModel.
     *
     * @param <T>
     * @param <E>
     * @param mapHolder the ValueModel holding the Map to observe and present
     * @param trigger a Trigger used to commit and flush
     */
    public MapPresentationModel(final ValueModel mapHolder, final ValueModel trigger, final IMapValueAdapterFactory<T, E> factory)
    {
        this.mapHolder = mapHolder;
        this.mapAdapter = new MapAdapter<T, E>(this.mapHolder, factory, true);
        // Unlike setTriggerChannel, a null trigger is not rejected here; triggerCommit and
        // triggerFlush would then throw.
        this.triggerChannel = trigger;
        this.bufferedMap = new HashMap<T, BufferedValueModel>();

        this.bufferingUpdateHandler = new BufferingStateHandler();

        this.changed = false;
        // Must exist before observeChanged on the next lines, which registers this handler.
        this.changedUpdateHandler = new UpdateHandler();

        this.mapAdapter.addPropertyChangeListener(new MapChangeHandler());
        // Of the mapAdapter events, only those named "changed" reach the UpdateHandler, and only a
        // change to true sets this model's flag.
        this.observeChanged(this.mapAdapter, "changed");
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    //-- Gestion de la map sous-jacente au PresentationModel -----------------------------------------------------------

    /**
     * Returns the ValueModel that holds the presented Map.
     *
     * @return the ValueModel on the presented Map
     */
    public final ValueModel getMapHolder()
    {
        return this.mapHolder;
    }

    /**
     * Gets and returns the presented Map.
     *
     * @return the presented Map
     */
    public Map<T, E> getMap()
    {
        return (Map<T, E>) this.getMapHolder().getValue();
    }

    /**
     * Sets the Map instance.
     *
     * @param newMap the new Map instance
     */
    public void setMap(final Map<T, E> newMap)
    {
        // Pending buffered edits are discarded first, so they cannot later be committed into
        // adapters that now point at the new map.
        this.triggerFlush();
        this.mapHolder.setValue(newMap);
    }

    /**
     * Fired when the map is about to be replaced by calling <code>#setMap</code>.
     * Fires a PropertyChangeEvent by using this PresentationModel as
     * source and PROPERTYNAME_BEFORE_MAP as name.
     *
     * @param oldMap the map currently presented
     * @param newMap the map to be replaced
     */
    public void beforeMapChange(final Object oldMap, final Object newMap)
    {
        this.firePropertyChange(MapPresentationModel.PROPERTYNAME_BEFORE_MAP, oldMap, newMap, true);
    }

    /**
     * Fired when the map has been replaced by calling <code>#setMap</code>
     * and all listeners have been notified of the previous event.
     * Fires a PropertyChangeEvent by using this PresentationModel as
     * source and PROPERTYNAME_AFTER_MAP as name.
     *
     * @param oldMap the map previously presented
     * @param newMap the map now presented
     */
    public void afterMapChange(final Object oldMap, final Object newMap)
    {
        // Cleared before afterMap is fired, so afterMap listeners see false even if adapted values
        // fired changes while the map was being swapped.
        this.setChanged(false);
        this.firePropertyChange(MapPresentationModel.PROPERTYNAME_AFTER_MAP, oldMap, newMap, true);
    }

    /**
     * Sets the given IAdapterFactory which is used to create
     * new ValueModels that adapt 'adapted' values on the map.
     *
     * @param <T>
     * @param <E>
     * @param adapterFactory the factory used to create adapters
     */
    public final void setMapValueAdapterFactory(final IMapValueAdapterFactory<T, E> adapterFactory)
    {
        this.mapAdapter.setAdapterFactory(adapterFactory);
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
     *
     * @throws NullPointerException if no adapter factory is set
     */
    public final AbstractValueModel getModel(final T key)
    {
        // Created on first request through the factory and cached in the MapAdapter; later calls
        // with the same key return the same instance.
        return this.mapAdapter.getValueModel(key);
    }
    
    /**
     * Permet d'enregistré un adapteur et ainsi d'adapter un model en utilisant
     * <code>adapter</code>.
     * Attention, cette methode à l'avantage pour le programmeur de pouvoir
     * choisir sont propre adapter mais lui laisse le devoir de le gerer
     * correctement. Vous devez donc appelé <code>AbstractMapValueAdapter.refresh()</code>
     * à chaque fois que la <code>map</code> change.
     *
     * @param <T>
     * @param <E>
     * @param key
     * @param adapter
     */
    public final void registerAdapter(final T key, final AbstractMapValueAdapter<T, E> adapter)
    {
        // Replaces any adapter already cached for the key. Models already handed out by getModel
        // or getBufferedModel for that key keep wrapping the previous adapter.
        this.mapAdapter.registerAdapter(key, adapter);
    }
    
    /**
     * Returns the keys of the adapted values.
     *
     * @return the adapted keys
     */
    public final Set<T> getKeys()
    {
        // This is the adapter map's own key set, not a copy: it grows as getModel creates
        // adapters.
        return this.mapAdapter.getKeys();
    }

    //-- Gestion des calques de la map ---------------------------------------------------------------------------------
    
    /**
     * Returns a ValueModel that on the buffered value for the given key.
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
     *
     * @throws NullPointerException if no adapter factory is set
     */
    public final BufferedValueModel getBufferedModel(final T key)
    {
        // One BufferedValueModel per key, created on first request and kept for the life of this
        // model. Each is bound to the trigger channel current at creation; setTriggerChannel
        // rebinds them all.
        BufferedValueModel bvm = this.bufferedMap.get(key);

        if (bvm == null)
        {
            bvm = this.buffer(this.getModel(key));
            this.bufferedMap.put(key, bvm);
        }

        return bvm;
    }


    private BufferedValueModel buffer(final ValueModel model)
    {
        final BufferedValueModel bvm = new BufferedValueModel(model, this.getTriggerChannel());
        // The constant's text must stay equal to the property name BufferedValueModel fires,
        // "buffering", or the summary flag never updates.
        bvm.addPropertyChangeListener(PROPERTYNAME_BUFFERING, this.bufferingUpdateHandler);

        return bvm;
    }

    /**
     * Returns the <code>ValueModel</code> used to enable buffering
     * on <code>getBufferedModel(Object)</code> results.
     *
     * @return the <code>ValueModel</code> on which buffering relies
     *
     * @see #setTriggerChannel(ValueModel)
     */
    public final ValueModel getTriggerChannel()
    {
        return this.triggerChannel;
    }

    /**
     * Sets the <code>ValueModel</code> that enables buffering
     * on <code>getBufferedModel(Object)</code> results.
     *
     * @param newChannel the <code>ValueModel</code> to trigger commit/flush on
     *
     * @see #getTriggerChannel()
     * @see BufferedValueModel
     */
    public final void setTriggerChannel(final ValueModel newChannel)
    {
        // Rejected because triggerCommit and triggerFlush call getValue on the channel without a
        // check.
        if (newChannel == null)
        {
            throw new NullPointerException("The trigger channel must not be null.");
        }

        final ValueModel oldChannel = this.getTriggerChannel();
        this.triggerChannel = newChannel;

        // Rebinds every existing buffered model, so one commit or flush still reaches all of them.
        for (final BufferedValueModel bvm : this.bufferedMap.values())
        {
            bvm.setTriggerChannel(this.triggerChannel);
        }

        this.firePropertyChange(PROPERTYNAME_TRIGGERCHANNEL, oldChannel, newChannel);
    }

    /**
     * Triggers a commit on all buffered models.<p>
     *
     * If the trigger channel value is already <code>TRUE</code> we set it to
     * <code>null</code> to ensure that changing it to <code>TRUE</code> really
     * causes a PropertyChange event to be fired.
     */
    public final void triggerCommit()
    {
        if (Boolean.TRUE.equals(this.getTriggerChannel().getValue()))
        {
            this.getTriggerChannel().setValue(null);
        }

        this.getTriggerChannel().setValue(Boolean.TRUE);
    }


    /**
     * Triggers a flush on all buffered models.<p>
     *
     * If the trigger channel value is already <code>FALSE</code> we set it to
     * <code>null</code> to ensure that changing it to <code>FALSE</code> really
     * causes a PropertyChange event to be fired.
     */
    public final void triggerFlush()
    {
        if (Boolean.FALSE.equals(this.getTriggerChannel().getValue()))
        {
            this.getTriggerChannel().setValue(null);
        }

        this.getTriggerChannel().setValue(Boolean.FALSE);
    }

    /**
     * Returns if one of the buffered calques is in buffering mode (i.e.
     * if any buffering value is true).
     *
     * @return if this map is in buffering mode
     */
    public final boolean isBuffering()
    {
        return this.buffering;
    }

    private void setBuffering(final boolean newBuffering)
    {
        final boolean oldBuffering = this.isBuffering();
        this.buffering = newBuffering;
        // The boolean overload of firePropertyChange fires only when the two values differ.
        this.firePropertyChange(PROPERTYNAME_BUFFERING, oldBuffering, newBuffering);
    }

    /**
     * Recomputes the summary flag after one buffered model reported a new buffering state. Example
     * with buffered models A and B both buffering: A commits and reports false, the scan finds B
     * still buffering, so the flag stays true and nothing is fired. When B then reports false, the
     * scan finds none and the flag becomes false.
     */
    private void updateBufferingState(final boolean triggeringBufferingState)
    {
        // if there is no state to change we let the default behavior do the work
        if (this.buffering == triggeringBufferingState)
        {
            // Nothing to recompute when the reported state already matches the summary, e.g. a
            // second model starting to buffer while the flag is already true.
            return;
        }

        // fire the buffering property change event if necessary, i.e.
        // if the triggered new state is false and any map buffering is still enabled
        boolean newBufferingState = false;

        for (final BufferedValueModel bvm : this.bufferedMap.values())
        {
            // Once true, the OR keeps it true for the rest of the scan.
            newBufferingState = newBufferingState || bvm.isBuffering();

            // Going from false to true needs only one buffering model, so the scan stops early.
            // Going from true to false must check every model.
            if ((!this.buffering) && newBufferingState)
            {
                this.setBuffering(true);

                return;
            }
        }

        this.setBuffering(newBufferingState);
    }

    //-- Gestion de l'état 'changed' de la map -------------------------------------------------------------------------

    /**
     * Returns the "changed" property. This property is <code>false</code>
     * initially and after a call to <code>resetChanged</code>.
     * The value changes to <code>true</code> if the presented map is
     * replaced or any of the adapted values changes.
     *
     * @return true if the map has been changed since it has been
     *         assigned or since the changed property has been reset
     *
     * @see #resetChanged()
     * @see #setChanged(boolean)
     */
    public final boolean isChanged()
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
        this.mapAdapter.resetChanged();
    }

    /**
     * Sets the "changed" property. This is a bound property.
     *
     * @param newValue  the new value to set
     * @see #isChanged()
     * @see #resetChanged()
     */
    protected void setChanged(final boolean newValue)
    {
        final boolean oldValue = this.isChanged();
        this.changed = newValue;
        this.firePropertyChange(PROPERTYNAME_CHANGED, oldValue, newValue);
    }

    /**
     * Adds a listener to <code>bean</code> that fires a changed event
     * when <code>propertyName</code> changes.
     *
     * @param bean          an Object that notifies property changes
     * @param propertyName  the name of the property to listen to
     *
     * @throws NullPointerException  if <code>bean</code> is null, or
     *     <code>propertyName</code> is null
     */
    public void observeChanged(final Object bean, final String propertyName)
    {
        if (bean == null)
        {
            throw new NullPointerException("The bean must not be null.");
        }

        if (propertyName == null)
        {
            throw new NullPointerException("The property name must not be null.");
        }

        // The handler sets changed to true on every event of this property, except events named
        // "changed" whose new value is false.
        BeanUtils.addPropertyChangeListener(bean, propertyName, this.changedUpdateHandler);
    }

    /**
     * Adds a listener to the model belonging to <code>key</code> that fires
     * a changed event when <code>Model.value</code> changes.
     *
     * @param key the key of the model to listen to
     *
     * @throws NullPointerException if <code>key</code> is <code>null</code>
     */
    public void observeChanged(final T key)
    {
        if (key == null)
        {
            throw new NullPointerException("The Object <key> must not be null.");
        }

        // Creates and caches an adapter when the key has none yet. It is null only if the factory
        // returned null.
        final ValueModel model = this.getModel(key);

        if (model != null)
        {
          model.addValueChangeListener(this.changedUpdateHandler);
        }
    }

    /**
     * Adds a listener to <code>valueModel</code> that fires
     * a changed event when <code>Model.value</code> changes.
     *
     * @param valueModel    the ValueModel to listen to
     *
     * @throws NullPointerException  if <code>valueModel</code> is <code>null</code>
     */
    public void observeChanged(final ValueModel valueModel)
    {
        if (valueModel == null)
        {
            throw new NullPointerException("The ValueModel must not be null.");
        }

        valueModel.addValueChangeListener(this.changedUpdateHandler);
    }

    /**
     * Removes the listener from the model belonging to <code>key</code> that fires
     * a changed event when <code>Model.value</code> changes.
     *
     * @param key the key of the model to stop listening to
     *
     * @throws NullPointerException if <code>key</code> is <code>null</code>
     */
    public void retractInterestFor(final T key)
    {
        if (key == null)
        {
            throw new NullPointerException("The Object <key> must not be null.");
        }

        // Like observeChanged(key), this creates an adapter for a key that has none and throws if
        // no factory is set.
        final ValueModel model = this.getModel(key);

        if (model != null)
        {
            model.removeValueChangeListener(this.changedUpdateHandler);
        }
    }

    /**
     * Removes a listener to <code>valueModel</code> that fires
     * a changed event when <code>Model.value</code> changes.
     *
     * @param valueModel    the ValueModel to listen to
     *
     * @throws NullPointerException  if <code>valueModel</code> is <code>null</code>
     */
    public void retractInterestFor(final ValueModel valueModel)
    {
        if (valueModel == null)
        {
            throw new NullPointerException("The ValueModel must not be null.");
        }

        valueModel.removeValueChangeListener(this.changedUpdateHandler);
    }

    @Override
    public String toString()
    {
        // Throws NullPointerException when the presented map is null, since MapAdapter.toString
        // walks its key set.
        return this.mapAdapter.toString();
    }
    
    //-- Handler de mise à jours ---------------------------------------------------------------------------------------

    /**
     * Listens to changed value(s) and forwards them.
     *
     */
    private final class UpdateHandler implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // A nested "changed" flag going back to false must not mark this model as changed; any
            // other event, including a value change, does. The new value of a "changed" event must
            // be a non-null Boolean, or unboxing throws.
            if (!MapPresentationModel.PROPERTYNAME_CHANGED.equals(evt.getPropertyName())
            || (Boolean) evt.getNewValue())
            {
                MapPresentationModel.this.setChanged(true);
            }
        }
    }
    
    /**
     * Listens to changed buffering state(s) and forwards it.
     */
    private final class BufferingStateHandler implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // BufferedValueModel reports its new buffering state as a Boolean; this handler is
            // registered for that property only.
            MapPresentationModel.this.updateBufferingState(((Boolean) evt.getNewValue()).booleanValue());
        }
    }
    
    /**
     * Listens to map changes and fires them to the outside.
     *
     */
    private final class MapChangeHandler implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent evt)
        {
            final Object oldMap = evt.getOldValue();
            final Object newMap = evt.getNewValue();
            final String propertyName = evt.getPropertyName();

            // MapAdapter fires beforeMap, map and afterMap in that order, and they are relayed in
            // the same order. Before and after go through the public methods so subclasses can
            // hook in. "changed" events are not handled here; the UpdateHandler receives them.
            if (MapAdapter.PROPERTYNAME_BEFORE_MAP.equals(propertyName))
            {
                // mapAdapter changed
                MapPresentationModel.this.beforeMapChange(oldMap, newMap);
            }
            else if (MapAdapter.PROPERTYNAME_MAP.equals(propertyName))
            {
                // mapAdapter changed
                MapPresentationModel.this.firePropertyChange(PROPERTYNAME_MAP, oldMap, newMap, true);
            }
            else if (MapAdapter.PROPERTYNAME_AFTER_MAP.equals(propertyName))
            {
                // mapAdapter changed
                MapPresentationModel.this.afterMapChange(oldMap, newMap);
            }
        }
    }
}
