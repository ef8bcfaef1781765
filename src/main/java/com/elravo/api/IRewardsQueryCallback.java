/*
 * A type with no methods, passed to AdnInterface.queryRewards.
 */
package com.elravo.api;

public interface IRewardsQueryCallback {
}
