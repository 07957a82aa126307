/*
 * Mutable holder that pairs a list of Connector objects with two sets of integer layer
 * identifiers, one for inputs and one for outputs. Getters return the live collections, so callers
 * can fill them in place, while setters replace them outright.
 */
package com.veltanex.bigbrain.designer.bean;

import com.veltanex.bigbrain.designer.commons.bean.model.Connector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayerLinks {

	List<Connector> connectors = new ArrayList<>();

	/**
	 * Being a HashSet, repeated identifiers collapse into one entry and iteration order is not
	 * defined.
	 */
	Set<Integer> inputLayers = new HashSet<Integer>();

	Set<Integer> outputLayers = new HashSet<Integer>();

	public List<Connector> getConnectors() {
		return connectors;
	}

	public void setConnectors(List<Connector> connectors) {
		this.connectors = connectors;
	}

	public Set<Integer> getInputLayers() {
		return inputLayers;
	}

	public void setInputLayers(Set<Integer> inputLayers) {
		this.inputLayers = inputLayers;
	}

	public Set<Integer> getOutputLayers() {
		return outputLayers;
	}

	public void setOutputLayers(Set<Integer> outputLayers) {
		this.outputLayers = outputLayers;
	}

}
