/*
 * Mutable container for a model graph: integer-keyed Node entries kept in insertion order, the
 * input and output Layer lists, and an integer-to-integer map. Getters hand out the live
 * collections, so callers can populate them in place, and setters swap in a whole new collection.
 */
package com.veltanex.bigbrain.designer.bean;

import com.veltanex.bigbrain.designer.commons.bean.model.Layer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelGraph {

	/**
	 * LinkedHashMap keeps keys in the order they were first put, so iteration follows that order
	 * and not the key values.
	 */
	Map<Integer, Node> orderedComponents = new LinkedHashMap<>();

	List<Layer> inputLayers = new ArrayList<Layer>();

	List<Layer> outputLayers = new ArrayList<Layer>();

	/**
	 * A plain HashMap, so unlike the field above its iteration order is not defined.
	 */
	Map<Integer, Integer> layersIndexMap = new HashMap<Integer, Integer>();

	public Map<Integer, Node> getOrderedComponents() {
		return orderedComponents;
	}

	public void setOrderedComponents(Map<Integer, Node> orderedComponents) {
		this.orderedComponents = orderedComponents;
	}

	public List<Layer> getInputLayers() {
		return inputLayers;
	}

	public void setInputLayers(List<Layer> inputLayers) {
		this.inputLayers = inputLayers;
	}

	public List<Layer> getOutputLayers() {
		return outputLayers;
	}

	public void setOutputLayers(List<Layer> outputLayers) {
		this.outputLayers = outputLayers;
	}

	public Map<Integer, Integer> getLayersIndexMap() {
		return layersIndexMap;
	}

	public void setLayersIndexMap(Map<Integer, Integer> layersIndexMap) {
		this.layersIndexMap = layersIndexMap;
	}

}
