/*
 * Declares an empty abstract base class with no fields, constructors or methods.
 */
package compat;

public abstract class CompatBase {

}
