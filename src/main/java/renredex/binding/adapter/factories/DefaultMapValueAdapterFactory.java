/*
 * Supplies map value adapters on request, always as a string-rendering adapter bound to the given
 * key and map.
 */
package renredex.binding.adapter.factories;

import java.util.Map;

import renredex.binding.adapter.AbstractMapValueAdapter;

public class DefaultMapValueAdapterFactory<T, E> implements IMapValueAdapterFactory<T, E> {

    @Override
	public AbstractMapValueAdapter<T, E> createMapValueAdapter(T key, Map<T, E> map) {
        return new StringMapValueAdapter<T, E>(key, map);
    }
}
