/*
 * String tags that mark a graph node as a layer or a connector.
 */
package com.veltanex.bigbrain.designer.constants;

public class NodeType {

	public static final String LAYER = "LAYER";

	public static final String CONNECTOR = "CONNECTOR";

	private NodeType() {
	}

}
