/*
 * Creates an adapter that exposes one key's entry in a map as a value.
 */
package renredex.binding.adapter.factories;

import java.util.Map;

import renredex.binding.adapter.AbstractMapValueAdapter;

public interface IMapValueAdapterFactory<T, E> {
    AbstractMapValueAdapter<T, E> createMapValueAdapter(T key, Map<T, E> map);
}
