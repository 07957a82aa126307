package com.veltanex.bigbrain.designer.commons.bean.model;

/**
 * The operator of a connector: its type (ADD, SUB, SPLIT, CONCAT) and its parameters.
 */
public class Operator {

	String type;

	Parameters parameters = new Parameters();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

}
