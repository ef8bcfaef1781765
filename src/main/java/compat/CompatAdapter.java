/*
 * Declares an empty abstract class; subclasses gain nothing from it beyond Object.
 */
package compat;

public abstract class CompatAdapter {

}
