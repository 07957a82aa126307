/*
 * Holds one layer of a Model: its type, such as INPUT_LAYER or FULLY_CONNECTED_LAYER, and two
 * parameter sets. Layer parameters carry settings such as layer_nodes or nested weight and bias
 * maps. File parameters name the data file, delimiter and rows to skip, and the tests set them
 * only on input layers.
 */
package com.veltanex.bigbrain.designer.commons.bean.model;

/**
 * One layer of the model. The index is the layer's key in the model's layer map.
 */
public class Layer {

	Integer index;

	String name;

	String type;

	Parameters layerParameters;

	Parameters fileParameters;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Parameters getLayerParameters() {
		return layerParameters;
	}

	public void setLayerParameters(Parameters layerParameters) {
		this.layerParameters = layerParameters;
	}

	public Parameters getFileParameters() {
		return fileParameters;
	}

	public void setFileParameters(Parameters fileParameters) {
		this.fileParameters = fileParameters;
	}

}
