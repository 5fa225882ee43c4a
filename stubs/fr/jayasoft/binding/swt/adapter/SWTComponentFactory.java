/*
 * Stand-in for SWTComponentFactory of the SWT/JFace binding library under fr.jayasoft.binding,
 * which no registry here serves: only the members that renredex calls, written from its callers.
 */
package fr.jayasoft.binding.swt.adapter;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SWTComponentFactory {

	protected SWTComponentFactory() {
	}

	/**
	 * Creates a Text bound to the model: it shows the model's value, writes typed text back
	 * (through a commit-on-focus-lost model when asked) and detaches when disposed.
	 */
	public static Text createText(final Composite parent, final ValueModel model, final int style,
			final boolean commitOnFocusLost) {
		final Text text = new Text(parent, style);
		final ValueModel target = commitOnFocusLost ? SWTBindings.createCommitOnFocusLostModel(model, text) : model;
		final PropertyChangeListener modelListener = new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				final String value = toText(evt.getNewValue());
				if (!text.isDisposed() && !value.equals(text.getText())) {
					text.setText(value);
				}
			}
		};
		text.setText(toText(target.getValue()));
		target.addValueChangeListener(modelListener);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if (!text.getText().equals(toText(target.getValue()))) {
					target.setValue(text.getText());
				}
			}
		});
		final DisposeListener disposeListener = new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				target.removeValueChangeListener(modelListener);
			}
		};
		text.addDisposeListener(disposeListener);
		text.setData(SWTBindings.BINDING_DATA_KEY, disposeListener);
		return text;
	}

	private static String toText(final Object value) {
		return value != null ? value.toString() : "";
	}
}
