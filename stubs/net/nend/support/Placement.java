/*
 * Stand-in for the nend SDK's placement type, which AdInfo.getPlacement returns.
 */
package net.nend.support;

interface Placement {
}
