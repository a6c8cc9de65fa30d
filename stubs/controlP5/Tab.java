// Stand-in for controlP5, written from this project's callers only (src/main/java).
package controlP5;

/**
 * Only a type here: the default tab and "global" are one always-visible layer, and controllers
 * outside a Group are drawn at window coordinates.
 */
public class Tab {

	Tab() {
	}
}
