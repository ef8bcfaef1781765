/*
 * Declares no methods; networks receive one through attachRecyleService.
 */
package com.elravo.sdk.business.cache;

public interface RecycleService {
}
