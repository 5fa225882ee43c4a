package renredex.caption;

import org.eclipse.swt.graphics.Image;

import renredex.util.RenreDexUtil;

/**
 * An image with its description. Two captions with the same image and description are equal, so
 * the CaptionManager can tell whether its set of used captions changed.
 */
public class CaptionValue implements ICaptionValue {

	private final Image image;
	private final String description;

	public CaptionValue(final Image image, final String description) {
		this.image = image;
		this.description = description;
	}

	public Image getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(final Object object) {
		// This uses instanceof, so a subclass instance with the same image and description
		// compares equal.
		if (!(object instanceof CaptionValue)) {
			return false;
		}
		final CaptionValue other = (CaptionValue) object;
		return RenreDexUtil.equals(image, other.image) && RenreDexUtil.equals(description, other.description);
	}

	@Override
	public int hashCode() {
		// Null fields count as 0, so equal captions hash alike.
		return 31 * (image == null ? 0 : image.hashCode()) + (description == null ? 0 : description.hashCode());
	}
}
