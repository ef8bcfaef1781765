/*
 * Declares an empty abstract base class with no fields or methods to inherit.
 */
package store;

public abstract class StoreBase {

}
