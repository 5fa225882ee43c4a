/*
 * Shows a read-only, scrollable text of a MapPresentationModel's toString output and rewrites it
 * whenever any value model found under the presentation model's keys reports a change. One shared
 * listener is added to each non-null model at construction and removed from the same models on
 * dispose, so the key walk must stay identical in both places. Keys whose getModel returns null
 * are skipped both times.
 */
package renredex.util.debug;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import renredex.binding.MapPresentationModel;

public class MapDebugComposite extends Composite
{
    private MapPresentationModel presModel = null;
    private Text text = null;
    /**
     * The same listener instance is passed to every add and remove call; on any change it rebuilds
     * the whole text from toString, not only the changed value.
     */
    private PropertyChangeListener listener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            text.setText(presModel.toString());
        }
    };

    public MapDebugComposite(Composite parent, MapPresentationModel presModel)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.presModel = presModel;
        this.text = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        // Fills the text once up front, because the listener only fires on later changes.
        text.setText(presModel.toString());

        for (Object key : presModel.getKeys())
        {
            ValueModel model = presModel.getModel(key);
            // A key without a model gets no listener, and the dispose walk skips it the same way.
            if (model != null)
            {
                model.addValueChangeListener(listener);
            }
        }

        // Runs on dispose, also when only the parent is disposed: walks the same keys as above to
        // unregister the listener, otherwise the models would keep calling into a disposed Text.
        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                for (Object key : presModel.getKeys())
                {
                    ValueModel model = presModel.getModel(key);
                    if (model != null)
                    {
                        model.removeValueChangeListener(listener);
                    }
                }
            }
        });
    }
}
