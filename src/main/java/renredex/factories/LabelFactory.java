/*
 * Builds labels and horizontal separators that take on their parent's background colour. Both
 * createSeperator overloads create a fresh composite and give it a GridForms layout with zero
 * border. They then place their controls by 1-based column and row and call pack last, so the grid
 * is finished. Separator wraps the same label-plus-line grid in a reusable composite. Its text,
 * font and foreground go to the label, and its background reaches all three widgets.
 */
package renredex.factories;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import renredex.layout.gridforms.GridForms;

public final class LabelFactory {
    
    private LabelFactory() {}
    
    /**
     * Creates a plain label with the background of its parent.
     * @param parent The parent.
     * @param text The text.
     * @return The label.
     */
    public static Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setBackground(parent.getBackground());

        return label;
    }
    
    /**
     * Creates a composite holding a text label followed by a horizontal
     * separator line.
     * 
     * @param parent The parent.
     * @param text The text.
     * @return The composite holding label and separator.
     */
    public static Composite createSeperator(Composite parent, String text) {
        Composite compos = new Composite(parent, SWT.NONE);
        compos.setBackground(parent.getBackground());
        // Two columns in one row: the label keeps its preferred width and the separator column
        // grows, so the line runs across whatever width remains.
        GridForms gridForms = new GridForms(compos, "fill:pref, fill:pref:grow",
        "center:pref");
        gridForms.setBorderWidth(0);
        
        Label textLabel = LabelFactory.createLabel(compos, text);
        textLabel.setBackground(parent.getBackground());
        Label separator = new Label(compos, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setBackground(parent.getBackground());
        gridForms.setComponentAt(textLabel, 1, 1);
        gridForms.setComponentAt(separator, 2, 1);
        // pack must follow the placements, because it sets the column count and reorders the
        // children to grid order.
        gridForms.pack();
        return compos;
    }
    
    /**
     * Creates a composite holding only a horizontal separator line.
     * 
     * @param parent The parent.
     * @return The composite holding the separator.
     */
    public static Composite createSeperator(Composite parent) {
        Composite compos = new Composite(parent, SWT.NONE);
        compos.setBackground(parent.getBackground());
        // One growing column. The row is center-aligned, so GridForms does not turn the 20 into a
        // height hint, which it does only for fill rows.
        GridForms gridForms = new GridForms(compos, "fill:pref:grow",
        "center:20:grow");
        gridForms.setBorderWidth(0);
        
        Label separator = new Label(compos, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setBackground(parent.getBackground());

        gridForms.setComponentAt(separator, 1, 1);
        
        gridForms.pack();
        
        return compos;
    }
    
    public static final class Separator extends Composite{
        private Label textLabel = null;
        private Label separator = null;
        
        
        public Separator(Composite comp, int style) {
            super(comp, style);
            
            GridForms gridForms = new GridForms(this, "fill:pref, fill:pref:grow",
                    "center:pref");
            gridForms.setBorderWidth(0);
            this.textLabel = new Label(this, SWT.NONE);
            this.separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
            gridForms.setComponentAt(this.textLabel, 1, 1);
            gridForms.setComponentAt(this.separator, 2, 1);
            gridForms.pack();
            // Placed after both labels exist, since the overridden setBackground below writes to
            // them and would fail on null fields if run earlier.
            this.setBackground(comp.getBackground());
        }
        
        public void setText(String text) {
            this.textLabel.setText(text);
        }

        @Override
        public void setFont(Font font) {
            // super is not called, so the font reaches only the text label, not the composite
            // itself.
            this.textLabel.setFont(font);
        }

        @Override
        public void setForeground(Color color) {
            this.textLabel.setForeground(color);
        }

        @Override
        public void setBackground(Color background) {
            super.setBackground(background);
            this.textLabel.setBackground(background);
            this.separator.setBackground(background);
        }

    }
}
