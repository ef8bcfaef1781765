/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package net;

public abstract class NetError {

}
