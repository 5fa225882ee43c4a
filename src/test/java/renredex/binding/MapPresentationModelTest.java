/*
 * Checks MapPresentationModel against plain maps. Direct models write through at once, buffered
 * models wait for triggerCommit or triggerFlush, change tracking counts only observed keys, and
 * setMap moves the models and any registered adapter to the new map while dropping pending edits.
 * The last test covers MapAdapter alone, which needs an adapter factory before it can hand out
 * value models.
 */
package renredex.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.value.ValueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import renredex.binding.adapter.AbstractMapValueAdapter;
import renredex.binding.adapter.MapAdapter;
import renredex.binding.adapter.factories.DefaultMapValueAdapterFactory;

public class MapPresentationModelTest {

	private static Map<String, Object> map(final String key, final Object value) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static MapPresentationModel<String, Object> present(final Map<String, Object> map) {
		return new MapPresentationModel<String, Object>(map, new DefaultMapValueAdapterFactory<String, Object>());
	}

	@Test
	public void modelsReadWriteBufferAndFollowANewMap() {
		final Map<String, Object> first = map("name", "Anna");
		final MapPresentationModel<String, Object> pm = present(first);
		final ValueModel name = pm.getModel("name");
		// getModel caches one model per key, so both calls return the same model and listeners on
		// it stay attached.
		assertSame(name, pm.getModel("name"));
		assertEquals("Anna", name.getValue());
		name.setValue("Berta");
		assertEquals("Berta", first.get("name"));
		// a missing key reads as an empty string
		assertEquals("", pm.getModel("city").getValue());

		// A buffered model keeps the edit to itself: the map keeps the old value and isBuffering
		// is true until triggerCommit writes the value and clears the flag.
		final ValueModel buffered = pm.getBufferedModel("name");
		buffered.setValue("Carla");
		assertEquals("Berta", first.get("name"));
		assertTrue(pm.isBuffering());
		pm.triggerCommit();
		assertEquals("Carla", first.get("name"));
		assertFalse(pm.isBuffering());

		buffered.setValue("Dora");
		// triggerFlush drops the pending edit, so the buffered model reads the committed value
		// again and the map is untouched.
		pm.triggerFlush();
		assertEquals("Carla", buffered.getValue());
		assertEquals("Carla", first.get("name"));

		final List<String> events = new ArrayList<String>();
		pm.addPropertyChangeListener(evt -> events.add(evt.getPropertyName()));
		// Only keys passed to observeChanged count, so the write after it sets isChanged.
		pm.observeChanged("name");
		name.setValue("Emma");
		assertTrue(pm.isChanged());

		final Map<String, Object> second = map("name", "Frida");
		// After setMap both the direct and the buffered model read from the new map and isChanged
		// is reset. Listeners see beforeMap, map and afterMap in that order, and toString prints
		// each entry as "<key> : value" followed by a newline.
		pm.setMap(second);
		assertSame(second, pm.getMap());
		assertEquals("Frida", name.getValue());
		assertEquals("Frida", buffered.getValue());
		assertFalse(pm.isChanged());
		assertTrue(events.indexOf("beforeMap") < events.indexOf("map"));
		assertTrue(events.indexOf("map") < events.indexOf("afterMap"));
		assertEquals("<name> : Frida\n", pm.toString());
	}

	@Test
	public void pendingBufferedEditIsDroppedWhenTheMapIsReplaced() {
		final Map<String, Object> first = map("name", "Anna");
		final MapPresentationModel<String, Object> pm = present(first);
		// The buffered edit is made against the first map; setMap discards it, so the later commit
		// leaves both maps as they were.
		pm.getBufferedModel("name").setValue("Berta");
		final Map<String, Object> second = map("name", "Carla");
		pm.setMap(second);
		pm.triggerCommit();
		assertEquals("Anna", first.get("name"));
		assertEquals("Carla", second.get("name"));
	}

	@Test
	public void changedFollowsObservedValuesAndReset() {
		final MapPresentationModel<String, Object> pm = present(map("name", "Anna"));
		pm.getModel("name").setValue("Berta");
		// The write is not counted because nothing is observed yet; observeChanged also accepts
		// the model itself instead of its key.
		assertFalse(pm.isChanged());
		pm.observeChanged(pm.getModel("name"));
		pm.getModel("name").setValue("Carla");
		assertTrue(pm.isChanged());
		pm.resetChanged();
		assertFalse(pm.isChanged());
		// retractInterestFor ends the observation, so later writes no longer set isChanged.
		pm.retractInterestFor("name");
		pm.getModel("name").setValue("Dora");
		assertFalse(pm.isChanged());
	}

	@Test
	public void registeredAdapterReceivesEveryNewMap() {
		final MapPresentationModel<String, Object> pm = present(map("n", 1));
		final List<Map<String, Object>> seen = new ArrayList<Map<String, Object>>();
		final AbstractMapValueAdapter<String, Object> adapter = new AbstractMapValueAdapter<String, Object>() {
			private static final long serialVersionUID = 1L;
			private Map<String, Object> current;

			public void setMap(final Map<String, Object> map) {
				seen.add(map);
				current = map;
			}

			public void refresh() {
			}

			public Object getValue() {
				return current.get("n");
			}

			public void setValue(final Object value) {
				current.put("n", value);
			}
		};
		// registerAdapter makes getModel return this adapter for the key. The adapter receives
		// setMap only when the map changes, once here, and not when it is registered.
		pm.registerAdapter("n", adapter);
		assertSame(adapter, pm.getModel("n"));
		final Map<String, Object> next = map("n", 2);
		pm.setMap(next);
		assertEquals(1, seen.size());
		assertEquals(2, pm.getModel("n").getValue());
	}

	@Test
	public void mapAdapterOnItsOwn() {
		final MapAdapter<String, Object> adapter = new MapAdapter<String, Object>(map("k", "v"));
		// Without a factory, getValueModel throws NullPointerException, and setting a null factory
		// throws it too.
		try {
			adapter.getValueModel("k");
			throw new AssertionError("a MapAdapter without factory must refuse to adapt");
		} catch (final NullPointerException expected) {
			// no factory yet
		}
		try {
			adapter.setAdapterFactory(null);
			throw new AssertionError("a null factory must be refused");
		} catch (final NullPointerException expected) {
			// refused
		}
		adapter.setAdapterFactory(new DefaultMapValueAdapterFactory<String, Object>());
		final ValueModel k = adapter.getValueModel("k");
		final List<Object> values = new ArrayList<Object>();
		k.addValueChangeListener(evt -> values.add(evt.getNewValue()));
		// Replacing the map fires one value change on the existing model and leaves isChanged
		// false.
		adapter.setMap(map("k", "w"));
		assertEquals("w", k.getValue());
		assertEquals(1, values.size());
		assertFalse(adapter.isChanged());
	}
}
