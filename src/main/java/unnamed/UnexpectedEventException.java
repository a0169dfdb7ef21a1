/*
 * Thrown for an event type or phase that WyrmfieldView has no branch for.
 */
package unnamed;

public final class UnexpectedEventException extends RuntimeException {
}
