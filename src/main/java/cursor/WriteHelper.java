/*
 * Holds a static reset method whose body is empty, so calling it changes nothing.
 */
package cursor;

public abstract class WriteHelper {

    public static void reset() {}

}
