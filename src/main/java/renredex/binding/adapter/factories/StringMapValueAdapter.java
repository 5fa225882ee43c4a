/*
 * Exposes the entry under one fixed key of a replaceable map as an observable value that reads as
 * a string and reports each change to listeners.
 */
package renredex.binding.adapter.factories;

import java.util.Map;

import renredex.binding.adapter.AbstractMapValueAdapter;

class StringMapValueAdapter<T, E> extends AbstractMapValueAdapter<T, E> {

	private static final long serialVersionUID = 5013155705858401593L;
	private Map<T, E> map = null;
    private final T key;

    StringMapValueAdapter(T key, Map<T, E> map) {
        this.map = map;
        this.key = key;
    }

    @Override
	public void setMap(Map<T, E> map) {
        // The old value is read from the current map, so a map must already be set; the
        // constructor's map therefore must not be null.
        Object oldValue = this.map.get(key);
        this.map = map;
        fireValueChange(oldValue, this.map.get(key));
    }

    @Override
    public void refresh() {
        fireValueChange(null, map.get(key));
    }

	public Object getValue() {
        Object value = map.get(key);
        // A missing or null entry reads as "", never null.
        return value != null ? value.toString() : "";
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object oldValue = map.get(key);
        // The cast is unchecked, so a value of the wrong type is only caught later, when the entry
        // is read as E.
        map.put(key, (E)value);
        fireValueChange(oldValue, value);
    }
}
