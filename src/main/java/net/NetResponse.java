/*
 * Declares an empty abstract class; subclasses inherit nothing it defines itself.
 */
package net;

public abstract class NetResponse {

}
