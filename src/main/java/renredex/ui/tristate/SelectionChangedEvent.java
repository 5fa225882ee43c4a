/*
 * Carries the state a tri-state check has moved to after a click.
 */
package renredex.ui.tristate;

public class SelectionChangedEvent {

    private final TriState state;

    public SelectionChangedEvent(TriState state) {
        this.state = state;
    }

    public TriState getState() {
        return state;
    }
}
