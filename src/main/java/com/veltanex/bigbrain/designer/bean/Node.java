package com.veltanex.bigbrain.designer.bean;

import java.util.List;

/**
 * One step of the model graph: a LAYER or CONNECTOR node holding that layer or connector, with
 * the layer ids on its input and output side.
 */
public class Node {

	String type;

	Object component;

	List<Integer> inputLayers;

	List<Integer> outputLayers;

	public Node(String type, Object component, List<Integer> inputLayers) {
		this.type = type;
		this.component = component;
		this.inputLayers = inputLayers;
	}

	public String getType() {
		return type;
	}

	public Object getComponent() {
		return component;
	}

	public List<Integer> getInputLayers() {
		return inputLayers;
	}

	public void setInputLayers(List<Integer> inputLayers) {
		this.inputLayers = inputLayers;
	}

	public void setOutputLayers(List<Integer> outputLayers) {
		this.outputLayers = outputLayers;
	}

}
