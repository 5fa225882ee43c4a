/*
 * Describes one grid row by vertical alignment, height and a growable flag, either parsed from
 * text like "top:pref:grow" or "fill:30" or given as values. decodeRowValues turns a list of such
 * descriptions into specs in order. getVerticalAlignmentForSWT maps an alignment index to the
 * GridData constant a layout needs, and toString writes back text the parser accepts. equals and
 * hashCode both use the same three fields, so equal specs hash alike.
 */
package renredex.layout.gridforms;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

public class RowSpec {


	/** Prefix for top alignment */
	public static final int PREFIX_TOP = 0;
	/** Prefix for center alignment */
	public static final int PREFIX_CENTER = 1;
	/** Prefix for bottom alignment */
	public static final int PREFIX_BOTTOM = 2;
	/** Prefix for fill alignment */
	public static final int PREFIX_FILL = 3;
	/** Postfix to set the cell growable */
	public static final String POSTFIX_GROW = "grow";
	/** Value for a cell that has the preferred height */
	public static final int PREFERRED_HEIGHT = -1;
	/** String for a cell that has the preferred height */
	public static final String PREFERRED_HEIGHT_STRING = "pref";
		
	/** Alignment names */
	static final String[] PREFIXES = {"top", "center", "bottom", "fill"};
	
	/**
	 * Defaults that a description keeps when it omits the alignment or the grow flag; "pref" alone
	 * gives fill, preferred height, not growable.
	 */
	private int verticalAlignment = PREFIX_FILL;
	private int height = PREFERRED_HEIGHT;
	private boolean isGrowable = false;
	
	public RowSpec(String description){
		parseAndInitValues(description);
	}
	
	public RowSpec(int aAlignment, int aHeight, boolean aIsGrowable) {
		this.verticalAlignment = aAlignment;
		this.height = aHeight;
		this.isGrowable = aIsGrowable;
	}
	
	public int getAlignment() {
		return this.verticalAlignment;
	}
	
	
	public int getHeight() {
		return this.height;
	}
	
	
	public boolean isGrowable() {
		return this.isGrowable;
	}
	
	public static ArrayList<RowSpec> decodeRowValues(String rowString) {
		
		// Null, empty or a single space throws NullPointerException; a string of only separators,
		// such as two spaces, yields an empty list.
		if ((rowString == null) || (rowString.length() == 0) ||
			(rowString.equals(" "))) {
			throw new NullPointerException("The row description must not be null or empty.");
		}
		
		ArrayList<RowSpec> rows = new ArrayList<RowSpec>();
		// Each comma and each space is a delimiter on its own, and empty tokens are skipped, so
		// "top:pref, fill:30" gives two specs.
		StringTokenizer st = new StringTokenizer(rowString, ", ");
		for (int i = 0, size = st.countTokens(); i < size; ++i) {
			rows.add(new RowSpec(st.nextToken()));
		}
		return rows;
	}
	
	/**
	 * The index is the position in PREFIXES, so 2 (bottom) maps to GridData.END; any other value
	 * gives SWT.NONE.
	 */
	public static int getVerticalAlignmentForSWT(int alignment) {
		switch (alignment) {
		case RowSpec.PREFIX_TOP:
			return GridData.BEGINNING;
		case RowSpec.PREFIX_CENTER:
			return GridData.CENTER;
		case RowSpec.PREFIX_BOTTOM:
			return GridData.END;
		case RowSpec.PREFIX_FILL:
			return GridData.FILL;
		default:
			break;
		}
		return SWT.NONE;
	}
	
	@Override
    public String toString() {
		StringBuilder buffer = new StringBuilder();
		switch (this.verticalAlignment) {
		case PREFIX_TOP: buffer.append("top");break;
		case PREFIX_CENTER: buffer.append("center");break;
		case PREFIX_BOTTOM: buffer.append("bottom");break;
		case PREFIX_FILL: buffer.append("fill");break;
		}
		buffer.append(":");
		if (this.height == RowSpec.PREFERRED_HEIGHT) {
			buffer.append("pref");
		}
		else {
			buffer.append(this.height);
		}
		if (this.isGrowable) {
			buffer.append(":grow");
		}
		return buffer.toString();
	}
	
	
	public boolean equals(Object object) {
	     
	    boolean isEqual = false;
	    
	    if (object != null && object instanceof RowSpec) {
	        RowSpec rowSpec = (RowSpec)object;
		
	        if(this.verticalAlignment == rowSpec.verticalAlignment && 
	                this.height == rowSpec.height &&
	                this.isGrowable == rowSpec.isGrowable) {
	            isEqual = true;
	        }
	    }
	    
	    return isEqual;
	}
	
	/**
	 * Worked example for top, pref, not growable: 31*1+0 = 31, then 31*31-1 = 960, then
	 * 31*960+1237 = 30997.
	 */
	public int hashCode() {
        int result = 1;

        result = 31 * result + verticalAlignment;
        result = 31 * result + height;
        result = 31 * result + (isGrowable ? 1231 : 1237);
        
        return result;
    }
	/**
	 * Reads the parameters for the vertical alignment, height and the growable and sets the corresponding
	 * values of the class.
	 * 
	 * @param description Description how the row has to be build.
	 */
	
	private void parseAndInitValues(String description){
		StringTokenizer st = new StringTokenizer(description, ":");
	    if ( !st.hasMoreTokens() ) {
            throw new IllegalArgumentException("The discription must not be empty.");
        }
	    
	    // Parse alignment
		String token = st.nextToken();
		// A first token that names no alignment stays in place as the height, so "30:grow" keeps
		// fill alignment. A bare alignment such as "top" has no next token, and nextToken throws
		// NoSuchElementException.
		for (int i = 0; i < RowSpec.PREFIXES.length; ++i) {
			if (token.equals(RowSpec.PREFIXES[i])) {
				this.verticalAlignment = i;
				token = st.nextToken();
				break;
			}
		}
		
		// Parse height
		if (!token.equals(RowSpec.PREFERRED_HEIGHT_STRING)) {
			try {
			    this.height = Integer.parseInt(token);
			    // Non-numbers and negatives both end in the catch below and become one
			    // IllegalArgumentException; 0 passes.
			    if (this.height < 0) {
		              throw new Exception();
		         }
			}
			catch (Exception ex){
				throw new IllegalArgumentException(
					"The String for the height of this cell must be \"" + RowSpec.PREFERRED_HEIGHT_STRING +
					"\" or an integer value greater then zero" + " like \"20\"");
			}
		}

		// An optional third token must be exactly "grow"; anything after it is not read.
		if(st.hasMoreTokens()){
		    if (st.nextToken().equals(RowSpec.POSTFIX_GROW)) {
		        this.isGrowable = true;
		    } else {
		        throw new IllegalArgumentException("The String for the flag to set the cell growable must be \"" + 
						RowSpec.POSTFIX_GROW + "\"");
		    }
		}
		
		
	}

}
