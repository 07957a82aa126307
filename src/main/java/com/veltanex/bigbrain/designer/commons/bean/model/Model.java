/*
 * Holds a whole model, either read from its JSON or built by hand: layers and connectors keyed by
 * id, hyper parameters such as cost, optimizer and training mode, and run parameters such as
 * learning rate, epoch, batch size and display step. The order of the maps matters to callers: the
 * tests compare key order after the layers are put in the order of flow, and that step rewrites
 * the layer map held here.
 */
package com.veltanex.bigbrain.designer.commons.bean.model;

import java.util.Map;

/**
 * The model drawn in the visual builder: layers and connectors keyed by their id, and its hyper
 * and run parameters.
 */
public class Model {

	String name;

	String description;

	Map<Integer, Layer> layers;

	Map<Integer, Connector> connectors;

	Parameters hyperParameters;

	Parameters runParameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<Integer, Layer> getLayers() {
		return layers;
	}

	public void setLayers(Map<Integer, Layer> layers) {
		this.layers = layers;
	}

	public Map<Integer, Connector> getConnectors() {
		return connectors;
	}

	public void setConnectors(Map<Integer, Connector> connectors) {
		this.connectors = connectors;
	}

	public Parameters getHyperParameters() {
		return hyperParameters;
	}

	public void setHyperParameters(Parameters hyperParameters) {
		this.hyperParameters = hyperParameters;
	}

	public Parameters getRunParameters() {
		return runParameters;
	}

	public void setRunParameters(Parameters runParameters) {
		this.runParameters = runParameters;
	}

}
