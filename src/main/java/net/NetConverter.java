/*
 * Abstract class whose only member is an explicit public no-argument constructor with an empty
 * body.
 */
package net;

public abstract class NetConverter {

	public NetConverter() {
	}
}
