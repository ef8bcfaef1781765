/*
 * A service interface that declares no methods of its own.
 */
package com.elravo.api;

public interface ISdkExTouchAreaService {
}
