/*
 * Declares an abstract class with no fields or methods, which cannot be instantiated directly.
 */
package app.net;

public abstract class NetBase {
}
