/*
 * Declares an empty abstract base class; it adds no state or behaviour.
 */
package task;

public abstract class TaskBase {

}
