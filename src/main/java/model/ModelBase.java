/*
 * Declares an empty abstract base class; it adds no state or behaviour.
 */
package model;

public abstract class ModelBase {

}
