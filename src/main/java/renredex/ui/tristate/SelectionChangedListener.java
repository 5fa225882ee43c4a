/*
 * Receives the new state after each user click on a TriStateCheck.
 */
package renredex.ui.tristate;

public interface SelectionChangedListener {

    void widgetSelected(SelectionChangedEvent e);
}
