/*
 * Declares an empty abstract class with no members, so it is usable only through subclasses.
 */
package app.core;

public abstract class CoreBase {
}
