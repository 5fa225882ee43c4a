/*
 * Stand-in for SWTBindings of the SWT/JFace binding library under fr.jayasoft.binding, which no
 * registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.swt.adapter;

import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

public final class SWTBindings {

	/** Every binder stores its dispose listener on the Text under this key, so it marks a binding. */
	static final String BINDING_DATA_KEY = "DISPOSE_LISTENER_KEY";

	private SWTBindings() {
	}

	public static boolean isBinded(final Text text) {
		return text.getData(BINDING_DATA_KEY) != null;
	}

	/**
	 * Returns a model over the given one that buffers writes and commits them when the Text loses
	 * its focus.
	 */
	public static ValueModel createCommitOnFocusLostModel(final ValueModel model, final Text text) {
		final Trigger trigger = new Trigger();
		final BufferedValueModel buffer = new BufferedValueModel(model, trigger);
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				trigger.triggerCommit();
			}
		});
		return buffer;
	}
}
