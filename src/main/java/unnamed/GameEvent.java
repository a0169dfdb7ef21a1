/*
 * Base of the events GameEngine queues and WyrmfieldView.handleEvent consumes.
 */
package unnamed;

public abstract class GameEvent {
}
