package renredex.caption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;

import renredex.util.RenreDexUtil;
import renredex.validation.IValidationGroupResult;
import renredex.validation.IValidationManagerListener;
import renredex.validation.Severity;

/**
 * This class manages a set of images that should be displayed in a control
 * depending on it's validation state.
 * 
 * <p>
 * There is a fix set of caption. Each possible value should be registered as
 * {@link ICaptionValue}. It's also possible to register as listener via
 * {@link #addCaptionManagerListener(ICaptionManagerListener)} to get
 * notification about field validation validation changes. This should be used
 * to refresh the UI.
 * </p>
 * 
 */
public class CaptionManager implements IValidationManagerListener {

	private final Map<Object, Image> defaultImageMap = new HashMap<Object, Image>();
	private final Map<Severity, Image> severityImageRegistry = new HashMap<Severity, Image>();
	/**
	 * Descriptions are keyed by image, so one image registered for two keys or severities keeps
	 * only the last description.
	 */
	private final Map<Image, String> imageDescriptions = new HashMap<Image, String>();

	private final List<ICaptionManagerListener> listener = new CopyOnWriteArrayList<ICaptionManagerListener>();
	private Set<ICaptionValue> lastCaptions = null;

	/**
	 * Registers the given image for the given validation group severity.
	 * 
	 * @param sev
	 *            The severity which is connected to the image.
	 * @param image
	 *            The image to be displayed.
	 * @param description
	 *            An optional description for the image. This description can be
	 *            displayed to the UI user.
	 */
	public void registerImage(final Severity sev, final Image image, final String description) {
		severityImageRegistry.put(sev, image);
		imageDescriptions.put(image, description);
	}

	/**
	 * Registers the given image for the given key. If the returned
	 * IValidationValue is <code>null</code> or it's validation group result is
	 * <code>null</code> then the default image for the given key is taken.
	 * 
	 * If more than one field is registered to the same key the image can change
	 * caused by an other field.
	 * 
	 * @param key
	 *            The key for which the image should be displayed.
	 * @param image
	 *            The image to be displayed if no other severity image is set.
	 * @param description
	 *            An optional description for the image. This description can be
	 *            displayed to the UI user.
	 */
	public void registerDefaultImage(final Object key, final Image image, final String description) {
		defaultImageMap.put(key, image);
		imageDescriptions.put(image, description);
	}

	/**
	 * Removes a registered severity image and the associated description.
	 * 
	 * @param sev
	 *            The severity of the image which should be deregistered.
	 * @param image
	 *            The image which should be deregistered.
	 */
	public void deregisterImage(final Severity sev, final Image image) {
		severityImageRegistry.remove(sev);
		// Removes the description by image, which also drops it for any other key using the same
		// image.
		imageDescriptions.remove(image);
	}

	/**
	 * Removes a registered default image and the associated description.
	 * 
	 * @param key
	 *            The key of the image which should be deregistered.
	 * @param image
	 *            The image which should be deregistered.
	 */
	public void deregisterDefaultImage(final Object key, final Image image) {
		defaultImageMap.remove(key);
		imageDescriptions.remove(image);
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public synchronized void addCaptionManagerListener(final ICaptionManagerListener l) {
		if (listener.contains(l)) {
			return;
		}
		listener.add(l);
	}

	public synchronized void removeCaptionManagerListener(final ICaptionManagerListener l) {
		listener.remove(l);
	}

	/**
	 * Returns the registered image connected to the validationResult.
	 * 
	 * The image of the caption value is only <code>null</code> if neither a
	 * image can be selected using the validationResult, nor the defaultImageMap
	 * has an entry for the key parameter.
	 * 
	 * @return Returns the registered image connected to the validationResult.
	 */
	public ICaptionValue getCaptionValue(final Object key, final IValidationGroupResult validationResult) {
		Image img = null;
		String description = null;

		// without a validation result use the default image
		if (validationResult == null) {
			img = defaultImageMap.get(key);
			description = imageDescriptions.get(img);
			return new CaptionValue(img, description);
		}

		// get the image depending on the validationState
		if (!Severity.NONE.equals(validationResult.getMaxSeverityLevel())) {
			// A severity without a registered image falls back to the key's default image below.
			img = severityImageRegistry.get(validationResult.getMaxSeverityLevel());
		}

		// if none found get the default image
		if (img == null) {
			img = defaultImageMap.get(key);
			description = imageDescriptions.get(img);
		} else {
			description = buildMessages(validationResult);
		}

		return new CaptionValue(img, description);
	}

	/**
	 * This operation is called when a validation (partially) occured. The
	 * caption listener are notified by calling
	 * {@link ICaptionManagerListener#captionChanged(Set)} if the set of used
	 * captions has changed. The <code>Set</code> to notify about can be get via
	 * {@link #getUsedCaptions()}.
	 */
	public void validationPerformed(final boolean notify, final List<IValidationGroupResult> validationResults) {
		final Set<ICaptionValue> oldCaptions = lastCaptions;
		final Set<ICaptionValue> newCaptions = new HashSet<ICaptionValue>();

		for (final IValidationGroupResult result : validationResults) {
			Image img = null;
			String description = null;

			if (!Severity.NONE.equals(result.getMaxSeverityLevel())) {
				img = severityImageRegistry.get(result.getMaxSeverityLevel());
			} else {
				img = defaultImageMap.get(result.getValidationKey());
			}

			if (img != null) {
				description = imageDescriptions.get(img);
				newCaptions.add(new CaptionValue(img, description));
			}
		}
		// Replaced before notifying, so listeners that call getUsedCaptions see the new set.
		lastCaptions = newCaptions;

		fireCaptionChanged(oldCaptions, newCaptions);
	}

	/**
	 * Returns the set of all CaptionValue used in the last validation, or
	 * <code>null</code> if no validation has been performed yet.
	 * 
	 * @return Returns the set of all CaptionValue used in the current
	 *         validation.
	 */
	public Set<ICaptionValue> getUsedCaptions() {
		return this.lastCaptions;
	}

	private void fireCaptionChanged(final Set<ICaptionValue> oldCaptions, final Set<ICaptionValue> newCaptions) {

		// only notify listener if the set has changed
		if (!RenreDexUtil.equals(oldCaptions, newCaptions)) {
			// Iterates a snapshot of the list, so listeners may be added or removed meanwhile.
			for (final ICaptionManagerListener l : listener) {
				l.captionChanged(newCaptions);
			}
		}
	}

	private String buildMessages(final IValidationGroupResult validationGroupResult) {
		final StringBuilder result = new StringBuilder();
		for (final Severity sev : Severity.values()) {
			final List<String> messages = validationGroupResult.getMessages(sev);
			if ((messages == null) || messages.isEmpty()) {
				continue;
			}
			// Each message takes a line of its own, headed by its severity.
			for (final String message : messages) {
				result.append(sev.name() + ": " + message);
				result.append("\n");
			}
		}
		return result.toString();
	}
}
