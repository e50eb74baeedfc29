/*
 * Declares a final class with no fields or methods.
 */
package solver;

public final class PathSolver {
}
