/*
 * Tests MapDebugComposite. It shows each map entry as a "<key> : value" line in a Text, in the
 * map's order, and refreshes when a value model of the presentation model changes. Once it or its
 * parent is disposed it no longer reacts, and further changes still reach the map.
 */
package renredex.util.debug;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import renredex.SwtTestCase;
import renredex.binding.MapPresentationModel;
import renredex.binding.adapter.factories.DefaultMapValueAdapterFactory;

public class MapDebugCompositeTest extends SwtTestCase {

	@Test
	public void showsTheEntriesAndFollowsTheirChangesUntilDisposed() {
		// The LinkedHashMap keeps insertion order, which fixes the line order. A null value prints
		// as "null".
		final Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("name", "Anna");
		map.put("age", null);
		final MapPresentationModel<String, Object> pm = new MapPresentationModel<String, Object>(map,
				new DefaultMapValueAdapterFactory<String, Object>());
		pm.getModel("name");

		final MapDebugComposite debug = new MapDebugComposite(shell, pm);
		final Text text = (Text) debug.getChildren()[0];
		assertEquals("<name> : Anna\n<age> : null\n", text.getText());

		pm.getModel("name").setValue("Berta");
		assertEquals("<name> : Berta\n<age> : null\n", text.getText());

		// After dispose, the change must still reach the map without touching the disposed Text.
		debug.dispose();
		pm.getModel("name").setValue("Carla");
		assertEquals("Carla", map.get("name"));

		// disposing the parent detaches it too
		final Composite parent = new Composite(shell, SWT.NONE);
		new MapDebugComposite(parent, pm);
		parent.dispose();
		pm.getModel("name").setValue("Dora");
		assertEquals("Dora", map.get("name"));
	}
}
