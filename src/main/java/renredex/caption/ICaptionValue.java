package renredex.caption;

import org.eclipse.swt.graphics.Image;

/**
 * A caption consisting of an image and its description.
 */
public interface ICaptionValue
{
	/**
	 * @return Returns the image registered for the severity.
	 */
	Image getImage();

	/**
	 * @return Returns the description of the image or <code>null</code>.
	 */
	String getDescription();
}
