/*
 * Empty abstract base type that declares no fields or methods and cannot be instantiated directly.
 */
package app.timeline;

public abstract class ListItemBase {
}
