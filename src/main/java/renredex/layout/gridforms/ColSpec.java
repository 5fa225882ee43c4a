package renredex.layout.gridforms;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Column specification for use in a GridForms layout.
 *
 */
public class ColSpec {

	/** Prefix for left alignment */
	public static final int PREFIX_LEFT = 0;
	/** Prefix for center alignment */
	public static final int PREFIX_CENTER = 1;
	/** Prefix for right alignment */
	public static final int PREFIX_RIGHT = 2;
	/** Prefix for fill alignment */
	public static final int PREFIX_FILL = 3;
	/** Postfix to set the cell growable */
	public static final String POSTFIX_GROW = "grow";
	/** Value for a cell that has the preferred width */
	public static final int PREFERRED_WIDTH = -1;
	/** String for a cell that has the preferred width */
	public static final String PREFERRED_WIDTH_STRING = "pref";
	
	/** Alignment names */
	static final String[] PREFIXES = {"left", "center", "right", "fill"};

	
	/**
	 * Defaults used when a description leaves a part out, e.g. "120" gives fill alignment, width
	 * 120 and no growing.
	 */
	private int horizontalAlignment = PREFIX_FILL;
	private int width = PREFERRED_WIDTH;
	private boolean isGrowable = false;
	
	/** Create a cell for a column
	 * 
	 * @param description Description like left:pref:grow|left:120|fill:pref
	 */
	public ColSpec(String description) {
		parseAndInitValues(description);
	}
	
	/**
	 * The values are stored as given, without the range checks that the string parser applies.
	 */
	public ColSpec(int aHorizontalAlignment, int aWidth, boolean aIsGrowable) {
	    this.horizontalAlignment = aHorizontalAlignment;
	    this.width = aWidth;
	    this.isGrowable = aIsGrowable;
	}
	
	
	/** Get the horizontal alignment of the column
	 * 
	 * @return Horizontal alignment of the column
	 */
	public int getAlignment() {
		return this.horizontalAlignment;
	}
	
	/** Get width of the column 
	 * 
	 * @return Width of the column
	 */
	public int getWidth() {
		return this.width;
	}
	
	/** Column growable
	 * 
	 * @return True if column is growable
	 */
	public boolean isGrowable() {
		return isGrowable;
	}
	
	/**
	 * Splits on commas and spaces, so "left:pref, fill:50:grow" yields two specs. An empty string
	 * or a single space throws NullPointerException, not IllegalArgumentException.
	 */
	public static ArrayList<ColSpec> decodeColumnValues(String columnString) {
		
		if ((columnString == null) || (columnString.length() == 0) ||
			(columnString.equals(" "))) {
			throw new NullPointerException("The column description must not be null or empty.");
		}
		
		ArrayList<ColSpec> columns = new ArrayList<ColSpec>();
		StringTokenizer st = new StringTokenizer(columnString, ", ");
		int tokenCount = st.countTokens();
		for (int i = 0; i < tokenCount; ++i) {
			columns.add(new ColSpec(st.nextToken()));
		}
		return columns;
	}
	
	/**
	 * Maps the PREFIX_* constants to GridData alignments; any other value gives SWT.NONE.
	 */
	public static int getHorizontalAlignmentForSWT(int alignment) {
		switch (alignment) {
		case ColSpec.PREFIX_LEFT:
			return GridData.BEGINNING;
		case ColSpec.PREFIX_CENTER:
			return GridData.CENTER;
		case ColSpec.PREFIX_RIGHT:
			return GridData.END;
		case ColSpec.PREFIX_FILL:
			return GridData.FILL;
		default:
			break;
		}
		return SWT.NONE;
	}
	
	/**
	 * The object must be of the class ColSpec and the fieldsvalues of both ColSpecs must be the same, if 
	 * both conditions are true, this method returns true, else not.
	 * 
	 * @param object the object to compare this ColSpec against. 
	 * @return true if both ColSpecs are equal, false otherwise. 
	 * @see hashCode()
	 */
	public boolean equals(Object object) {
     
		if (object == null || !(object instanceof ColSpec)){
			return false;
		}
		
		boolean isEqual = false;
		
		ColSpec colSpec = (ColSpec)object;
		
		if(this.horizontalAlignment == colSpec.horizontalAlignment && 
		   this.width == colSpec.width &&
		   this.isGrowable == colSpec.isGrowable) {
			isEqual = true;
		}
		
		return isEqual;
	}
	
	
	/**
	 * If two ColSpec are equal to each other, they will have the same hashCode to be
	 * used in Hashtables and other Methods where the hashCode is important. 
	 * The hashCode is calculated by combining the field values with the prime number 31.
	 * 
	 * @return the object's HashCode
	 * @see equals()
	 */
	public int hashCode() {
	    int result = 1;

	    // Combines the three fields in the same way as RowSpec, so a column and a row with equal
	    // values hash the same.
	    result = 31 * result + horizontalAlignment;
	    result = 31 * result + width;
	    result = 31 * result + (isGrowable ? 1231 : 1237);
	    
	    return result;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		switch (this.horizontalAlignment) {
		case PREFIX_LEFT: buffer.append("left");break;
		case PREFIX_CENTER: buffer.append("center");break;
		case PREFIX_RIGHT: buffer.append("right");break;
		case PREFIX_FILL: buffer.append("fill");break;
		}
		buffer.append(":");
		// The preferred width prints as "pref", so the output can be parsed back by the
		// constructor.
		if (this.width == PREFERRED_WIDTH) {
			buffer.append("pref");
		}
		else {
			buffer.append(this.width);
		}
		if (this.isGrowable) {
			buffer.append(":grow");
		}
		return buffer.toString();
	}
	
	/**
	 * Reads the parameters for the alignment, width and the growable and sets the corresponding
	 * values of the class.
	 * 
	 * @param description Description how the column has to be build.
	 */
	private void parseAndInitValues(String description){
	    StringTokenizer st = new StringTokenizer(description, ":");
	    if ( !st.hasMoreTokens() ) {
			throw new IllegalArgumentException("The discription must not be empty.");
		}
	    
	    // Parse alignment
		String token = st.nextToken();
		// The alignment part is optional. When it matches, the next token must exist, or
		// StringTokenizer throws NoSuchElementException; for example "left" on its own fails.
		for (int i = 0; i < ColSpec.PREFIXES.length; ++i) {
			if (token.equals(ColSpec.PREFIXES[i])) {
				this.horizontalAlignment = i;
				token = st.nextToken();
				break;
			}
		}
		
		// Parse Width
		if (!token.equals(ColSpec.PREFERRED_WIDTH_STRING)) {
			try {
			    width = Integer.parseInt(token);
			    // Negative widths go through the same catch block, so every bad width gives the
			    // same IllegalArgumentException.
			    if (width < 0) {
			        throw new Exception();
			    }
			}
			catch (Exception ex){
				throw new IllegalArgumentException("The String for the width of this cell must be \"" + 
						ColSpec.PREFERRED_WIDTH_STRING + 
						"\" or an integer value like \"20\"");
			}
		}
		// Only one more token is read, so anything after "grow" is ignored.
		if(st.hasMoreTokens()){
		    if (st.nextToken().equals(ColSpec.POSTFIX_GROW)) {
		        isGrowable = true;
		    } else {
		        throw new IllegalArgumentException("The String for the flag to set the cell growable must be \"" + 
						ColSpec.POSTFIX_GROW + "\"");
		    }
		}
		
		
	}
	

}
