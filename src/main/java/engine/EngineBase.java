/*
 * Declares an empty abstract base class with no fields or methods to inherit.
 */
package engine;

public abstract class EngineBase {

}
