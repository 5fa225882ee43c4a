/*
 * Binds an SWT Text to a ValueModel through an adapter that shows the value in upper or lower
 * case. Each method first rejects a null model and a Text that SWTBindings already reports as
 * bound. It then hands the adapter either the model itself or a model built by SWTBindings from
 * the model and the Text.
 */
package renredex.binding;

import com.jgoodies.binding.value.ValueModel;

import fr.jayasoft.binding.swt.adapter.SWTBindings;

import org.eclipse.swt.widgets.Text;

import renredex.binding.swt.adapter.LowerCaseTextAdapter;
import renredex.binding.swt.adapter.UpperCaseTextAdapter;

public class RenreDexBinding
{
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private RenreDexBinding()
    {
    }

    public static UpperCaseTextAdapter bindUpperCase(final Text text, final ValueModel model, final boolean acceptOnLostFocus)
    {
        if (model == null)
        {
            throw new NullPointerException("The value model must not be null.");
        }

        // This check runs before any wrapping, so a second bind on the same Text throws before a
        // focus-lost model is created.
        if (SWTBindings.isBinded(text))
        {
            throw new IllegalArgumentException("Text already binded !-" + String.valueOf(text));
        }

        // If acceptOnLostFocus is true, the adapter is bound to the wrapper built from model and
        // text rather than to model itself.
        final ValueModel effectiveVm = acceptOnLostFocus ? SWTBindings.createCommitOnFocusLostModel(model, text) : model;

        return new UpperCaseTextAdapter(text, effectiveVm);
    }

    public static LowerCaseTextAdapter bindLowerCase(final Text text, final ValueModel model, final boolean acceptOnLostFocus)
    {
        if (model == null)
        {
            throw new NullPointerException("The value model must not be null.");
        }

        if (SWTBindings.isBinded(text))
        {
            throw new IllegalArgumentException("Text already binded !-" + String.valueOf(text));
        }

        // This is the same choice as in bindUpperCase; only the adapter type differs.
        final ValueModel effectiveVm = acceptOnLostFocus ? SWTBindings.createCommitOnFocusLostModel(model, text) : model;

        return new LowerCaseTextAdapter(text, effectiveVm);
    }
}
