/*
 * Declares an empty abstract class; it adds no state or behaviour.
 */
package net;

public abstract class NetHeader {

}
