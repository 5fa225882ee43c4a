/*
 * Shows the descriptor's splash image centred on a canvas that fills this composite, and sizes the
 * composite to that image. The composite creates the image and hands it to the canvas, whose
 * dispose listener releases it. With no splash image, no canvas is created and the composite stays
 * empty.
 */
package renredex.ui.splash;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SplashScreenComposite extends Composite {

    /**
     * Owns the image passed to setImage and draws it on every Paint event.
     */
    private static class ImageCanvas extends Canvas {
        private Image image = null;

        public ImageCanvas(Composite composite, int style) {
            super(composite, style);
            addListener(SWT.Paint, new Listener() {
                @Override
                public void handleEvent(Event e) {
                    paint(e.gc);
                }
            });
            // Runs on dispose, also when only the shell is disposed.
            addListener(SWT.Dispose, new Listener() {
                @Override
                public void handleEvent(Event e) {
                    // Assumes an image was set; with none, this throws.
                    image.dispose();
                    image = null;
                }
            });
        }

        /**
         * Repaint the receiver.
         */
        public void repaint() {
            // Paints at once with its own GC, outside a Paint event; the GC is disposed right
            // after use.
            if (!isDisposed()) {
                GC gc = new GC(ImageCanvas.this);
                paint(gc);
                gc.dispose();
            }
        }

        public void setImage(Image image) {
            this.image = image;
            if (!isDisposed()) {
                // Lays out the parent and then queues a repaint, so the new image shows at its
                // place.
                getParent().layout();
                redraw();
            }
        }

        void paint(GC gc) {
            if (image != null) {
                Rectangle bounds = image.getBounds();

                // paint logo
                Rectangle anchor = getClientArea();
                // Centres the image in the client area. A 400x300 area and a 200x100 image give x
                // = 100 and y = 100; an image larger than the area gets negative offsets and is
                // cut off equally on both sides.
                int x = (anchor.width - bounds.width) / 2;
                int y = (anchor.height - bounds.height) / 2;
                gc.drawImage(image, x, y);
            }
        }
    }

    private ISplashDescriptor descriptor = null;

    private ImageCanvas canvas = null;

    public SplashScreenComposite(Composite parent, ISplashDescriptor descriptor) {
        super(parent, SWT.NONE);
        // A null descriptor fails here, before anything is built.
        Assert.isNotNull(descriptor, "The ISplashDescriptor <descriptor> must not be null");
        this.descriptor = descriptor;
        createContent();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // Disposing the canvas fires its dispose listener, which frees the image before the
        // composite itself goes away.
        if (canvas != null) {
            canvas.dispose();
        }
        canvas = null;
        super.dispose();
    }

    private void createContent() {
        setLayout(new FillLayout());
        ImageDescriptor imageDescriptor = descriptor.getSplashImageDescriptor();
        if (imageDescriptor == null) {
            // Leaves canvas null; dispose checks for that.
            return;
        }

        Image image = imageDescriptor.createImage();
        // The composite takes the image's size, which the loader reads back to size the shell.
        setSize(image.getBounds().width, image.getBounds().height);
        canvas = new ImageCanvas(this, SWT.NONE);
        canvas.setImage(image);
    }
}
