/*
 * Declares an empty abstract base class; it adds no state or behaviour.
 */
package config;

public abstract class ConfigBase {

}
