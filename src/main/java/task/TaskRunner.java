/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package task;

public abstract class TaskRunner {

}
