/*
 * Declares a memberless abstract class, so only concrete subclasses of it can be instantiated.
 */
package app.store;

public abstract class StoreBase {
}
