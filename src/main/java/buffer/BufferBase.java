/*
 * Declares an empty abstract base class with no fields or methods to inherit.
 */
package buffer;

public abstract class BufferBase {

}
