/*
 * The three values of a tri-state check box; DONTCARE is drawn with a "?".
 */
package renredex.ui.tristate;

public enum TriState {
    SELECTED, DESELECTED, DONTCARE
}
