/*
 * Pairs the node array with the count of filled slots; slots at index count and beyond hold no
 * results.
 */
package com.zendevo.cloudipc.model;

import com.daltavia.sdk.FosDiscovery_Node;

/** What a LAN search (FosSdkJNI.Discovery2) found: the node slots and how many of them are filled. */
public class DiscoveryResult {
	public FosDiscovery_Node[] nodes;
	public int count;
}
