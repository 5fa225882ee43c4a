/*
 * Gives access to one table row's values as a map keyed by column.
 */
package renredex.binding.jface.tableviewer;

import java.util.Map;

public interface IMapRowItem<T, E> {

	E getValue(T columnKey);

	Map<T, E> getMap();

}
