package renredex.caption;

import java.util.Set;

/**
 * Listens for changes in the caption set managed by the {@link CaptionManager}.
 */
public interface ICaptionManagerListener {

	/**
	 * Receives the same set later returned by getUsedCaptions.
	 */
	public void captionChanged(Set<ICaptionValue> newValues);
}
