/*
 * Holds one link of a Model between layers, keyed in the model's connector map by its index.
 * Source and target are arrays of layer ids, so one connector can join several layers, as a split
 * or concat does. The tests' SIMPLE connectors have one of each and no operator.
 */
package com.veltanex.bigbrain.designer.commons.bean.model;

/**
 * A link from source layers to target layers. The index is the connector's key in the model's
 * connector map.
 */
public class Connector {

	Integer index;

	String type;

	Integer[] source;

	Integer[] target;

	Parameters parameters;

	Operator operator;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer[] getSource() {
		return source;
	}

	public void setSource(Integer[] source) {
		this.source = source;
	}

	public Integer[] getTarget() {
		return target;
	}

	public void setTarget(Integer[] target) {
		this.target = target;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

}
