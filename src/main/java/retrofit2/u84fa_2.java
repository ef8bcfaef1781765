/*
 * Declares an empty abstract class in the retrofit2 package with no members.
 */
package retrofit2;

public abstract class u84fa_2 {}
