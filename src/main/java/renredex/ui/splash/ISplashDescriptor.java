/*
 * Supplies the splash image, the window icon and the title; either image may be null.
 */
package renredex.ui.splash;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ISplashDescriptor {

    public abstract ImageDescriptor getSplashImageDescriptor();

    public abstract ImageDescriptor getTitleIconImageDescriptor();

    public abstract String getTitle();

}
