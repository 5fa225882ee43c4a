package renredex.binding.swt.adapter;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Diese Klasse hat das Ziel, an einen {@link Text} ein {@link ValueModel} zu
 * binden.
 * 
 * 
 */
public class UpperCaseTextAdapter {

	/** Das {@link Text}-Widget. */
	private Text textComponent;

	/** Das {@link ValueModel}. */
	private ValueModel valueModel;

	/** Der {@link DisposeListener} des {@link #textComponent}-Widgets. */
	private DisposeListener disposeListener;

	/**
	 * Der {@link ModifyListener} des {@link #textComponent}-Widgets.
	 */
	private final ModifyListener COMPONENT_LISTENER = new ModifyListener() {
		// Copies the widget text into the model while the model listener is detached, so the
		// update does not loop back.
		public void modifyText(final ModifyEvent event) {
			final String text = textComponent.getText();
			// While the model is null, empty text is not written, so a null value stays null until
			// the user enters something.
			if (!(valueModel.getValue() == null || valueModel.getValue().toString() == null) || text.length() != 0) {
				valueModel.removeValueChangeListener(MODEL_LISTENER);
				valueModel.setValue(text);
				valueModel.addValueChangeListener(MODEL_LISTENER);
			}
		}
	};

	/**
	 * Der {@link PropertyChangeListener} des {@link #valueModel}s.
	 */
	private final PropertyChangeListener MODEL_LISTENER = new PropertyChangeListener() {
		// Keeps the widget and model in upper case whenever the model changes from outside.
		public void propertyChange(final PropertyChangeEvent event) {
			// A disposed widget cannot take text, so the binding is removed instead.
			if (textComponent.isDisposed()) {
				unadapt();
			} else {
				String newValue = (event.getNewValue() != null ? event.getNewValue().toString() : "");
				final String upperCaseNewValue = newValue.toUpperCase();
				// The model is written back only if raising changed the value, for example "aBc"
				// becomes "ABC"; the listener is detached so this write does not run this method
				// again.
				if (!newValue.equals(upperCaseNewValue)) {
					valueModel.removeValueChangeListener(MODEL_LISTENER);
					valueModel.setValue(upperCaseNewValue);
					valueModel.addValueChangeListener(MODEL_LISTENER);
				}
				// The modify listener is detached so setting the widget text does not write the
				// value back into the model.
				textComponent.removeModifyListener(COMPONENT_LISTENER);
				textComponent.setText(upperCaseNewValue);
				textComponent.addModifyListener(COMPONENT_LISTENER);
			}
		}
	};

	/**
	 * Der {@link VerifyListener}, um in der Eingabe immer Großbuchstaben zu
	 * erzwingen.
	 */
	private final VerifyListener CAPITALIZATION_UPPERCASE = new VerifyListener() {

		/**
		 * {@inheritDoc}
		 */
		public void verifyText(final VerifyEvent event) {
			event.text = event.text.toUpperCase();
		}
	};

	/**
	 * Erzeugt eine neue {@link UpperCaseTextAdapter}-Instanz.
	 * 
	 * @param textComponent
	 *            {@link Text}
	 * @param valueModel
	 *            {@link ValueModel}
	 */
	public UpperCaseTextAdapter(final Text textComponent, final ValueModel valueModel) {
		this.textComponent = textComponent;
		this.valueModel = valueModel;
		// The model is normalized to upper case before the listeners are attached, so this initial
		// write triggers no listener of this adapter.
		String newValue = (valueModel.getValue() != null ? valueModel.getValue().toString() : "");
		final String upperCaseNewValue = newValue.toUpperCase();
		if (!newValue.equals(upperCaseNewValue)) {
			this.valueModel.setValue(upperCaseNewValue);
		}
		this.textComponent.setText(upperCaseNewValue);
		this.valueModel.addValueChangeListener(MODEL_LISTENER);
		this.textComponent.addModifyListener(COMPONENT_LISTENER);
		this.textComponent.addVerifyListener(CAPITALIZATION_UPPERCASE);
		this.disposeListener = new DisposeListener() {

			/**
			 * {@inheritDoc}
			 */
			public void widgetDisposed(final DisposeEvent event) {
				unadapt();
			}
		};
		this.textComponent.addDisposeListener(disposeListener);
		// The dispose listener is stored on the widget under a fixed key so other code can look it
		// up.
		this.textComponent.setData("DISPOSE_LISTENER_KEY", disposeListener);
	}

	/**
	 * Kappt die Anbindung zwischen {@link ValueModel} und {@link Text}.
	 */
	public void unadapt() {
		this.textComponent.removeModifyListener(this.COMPONENT_LISTENER);
		this.textComponent.removeVerifyListener(this.CAPITALIZATION_UPPERCASE);
		this.valueModel.removeValueChangeListener(this.MODEL_LISTENER);
		// The dispose listener and its mark go too, so the widget holds no adapter and can be
		// bound again.
		this.textComponent.removeDisposeListener(this.disposeListener);
		this.textComponent.setData("DISPOSE_LISTENER_KEY", null);
	}
}
