/*
 * Declares an empty abstract class with no members beyond those from Object.
 */
package net;

public abstract class NetRequest {

}
