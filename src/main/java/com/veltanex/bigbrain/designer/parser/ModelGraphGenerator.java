/*
 * Orders a Model's components by a breadth-first walk that starts from every layer typed
 * INPUT_LAYER (case-insensitive). getModelLayersIntheOrderOfFlow builds a source-to-targets index
 * and rewrites the model's layer map in visit order. generateModelGraph runs layer and connector
 * nodes through one queue, numbers each node as it is dequeued, and packs the result with the
 * input, output and position maps into a ModelGraph. Both methods change the Model passed in.
 */
package com.veltanex.bigbrain.designer.parser;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.bean.LayerLinks;
import com.veltanex.bigbrain.designer.bean.ModelGraph;
import com.veltanex.bigbrain.designer.bean.Node;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;
import com.veltanex.bigbrain.designer.commons.bean.model.Layer;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class ModelGraphGenerator {

	private ModelGraphGenerator() {

	}

	/**
	 * Example: layers 1 (INPUT_LAYER), 2 and 3 with connectors 1→2 and 2→3 give the order 1, 2, 3.
	 * Layers not reachable from an input layer are left out. Indexes reached only as connector
	 * targets, with no layer entry, are visited but not added.
	 */
	public static Model getModelLayersIntheOrderOfFlow(Model model) throws WebappException {
		Map<Integer, Layer> orderdLayers = new LinkedHashMap<>();
		if (model == null || model.getLayers() == null || model.getLayers().isEmpty()) {
			throw new WebappException("Model is Invalid! Either model is null or Model does not have layers");
		}

		Queue<Integer> queue = new LinkedList<>();
		Set<Integer> visited = new HashSet<>();
		Map<Integer, Layer> layers = model.getLayers();
		Iterator it = layers.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<Integer, Layer> pair = (Map.Entry) it.next();
			if (pair.getValue() == null || pair.getValue().getType() == null) {
				continue;
			}

			if (pair.getValue().getType().equalsIgnoreCase("INPUT_LAYER")) {
				queue.add(pair.getKey());
			}
		}

		if (queue.isEmpty()) {
			throw new WebappException("Invalid Model! Model should have a atleast one input layer.");
		}

		Map<Integer, Connector> connectors = model.getConnectors();
		if (connectors == null || connectors.isEmpty()) {
			throw new WebappException("Invalid Model! Connectors are not found in the model");
		}

		Map<Integer, List<Integer>> sourceTagetsMap = getSourceTargetsMap(connectors);

		while (!queue.isEmpty()) {
			int srcIndex = queue.poll();

			// Targets are enqueued without checking, so the queue can hold duplicates. This skip
			// visits each index, layer or not, once and keeps a cycle from looping forever.
			if(!visited.add(srcIndex)){
				continue;
			}
			
			if (layers.containsKey(srcIndex) && layers.get(srcIndex) != null) {
				orderdLayers.put(srcIndex, layers.get(srcIndex));
			}

			List<Integer> targets = sourceTagetsMap.get(srcIndex);
			if (targets == null || targets.isEmpty()) {
				continue;
			}

			for (Integer target : targets) {
				queue.add(target);
			}
		}

		// Replaces the layer map in place, so the caller's Model loses its unreachable layers even
		// if the return value is ignored.
		model.setLayers(orderdLayers);

		return model;
	}

	/**
	 * Each source maps to the concatenated targets of all its connectors. A layer feeding two
	 * connectors with the same target gets that target twice, and the visited check in the caller
	 * absorbs the duplicate.
	 */
	private static Map<Integer, List<Integer>> getSourceTargetsMap(Map<Integer, Connector> connectors) {
		Map<Integer, List<Integer>> sourceTagetsMap = new HashMap<>();
		Iterator it = connectors.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<Integer, Connector> pair = (Map.Entry) it.next();
			Connector connector = pair.getValue();
			if (connector == null) {
				continue;
			}
			Integer[] sources = connector.getSource();
			List<Integer> targets = Arrays.asList(connector.getTarget());

			for (Integer source : sources) {
				if (sourceTagetsMap.containsKey(source)) {
					List<Integer> targetLayers = sourceTagetsMap.get(source);
					targetLayers.addAll(targets);
					sourceTagetsMap.put(source, targetLayers);
				} else {
					// Copies into an ArrayList because Arrays.asList is fixed-size, and a later
					// addAll for the same source would throw UnsupportedOperationException.
					sourceTagetsMap.put(source, new ArrayList<>(targets));
				}
			}
		}

		return sourceTagetsMap;
	}

	/**
	 * Example: input layer 1, connector 7 from [1] to [2], output layer 2. Position 0 is layer 1,
	 * which queues connector 7. Position 1 is connector 7, which queues layer 2. Position 2 is
	 * layer 2. layersIndexMap ends as {1=0, 2=2}.
	 */
	public static ModelGraph generateModelGraph(Model model) throws WebappException {

		if (model == null || model.getLayers() == null || model.getLayers().isEmpty()) {
			throw new WebappException("Model is Invalid! Either model is null or Model does not have layers");
		}
		ModelGraph modelGraph = new ModelGraph();
		Map<Integer, Node> orderedComponents = new LinkedHashMap<>();
		List<Integer> processedLayers = new ArrayList<>();
		List<Integer> processedConnections = new ArrayList<>();
		Map<Integer, Integer> layersIndexMap = new HashMap<>();
		Queue<Node> queue = new LinkedList<>();
		List<Layer> inputLayers = new ArrayList<>();
		List<Layer> outputLayers = new ArrayList<>();

		Map<Integer, Layer> layers = model.getLayers();
		Iterator it = layers.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<Integer, Layer> pair = (Map.Entry) it.next();
			Integer layerIndex = pair.getKey();
			Layer layer = pair.getValue();
			if (layer == null || layer.getType() == null) {
				continue;
			}
			// Stores the map key in the layer because the walk below looks up its links and
			// records its position through getIndex.
			layer.setIndex(layerIndex);

			if (layer.getType().equalsIgnoreCase("OUTPUT_LAYER")) {
				outputLayers.add(layer);
			}

			if (layer.getType().equalsIgnoreCase("INPUT_LAYER")) {
				inputLayers.add(layer);
				// Input layers are marked as processed before the walk, so a connector that
				// targets one does not queue it again.
				processedLayers.add(layerIndex);
				Node node = new Node("LAYER", layer, null);
				queue.add(node);
			}
		}

		if (inputLayers.isEmpty()) {
			throw new WebappException("Invalid Model! Model should have a atleast one input layer.");
		}

		if (outputLayers.isEmpty()) {
			throw new WebappException("Invalid Model! Model should have an output layer.");
		}

		Map<Integer, Connector> connectors = model.getConnectors();
		if (connectors == null || connectors.isEmpty()) {
			throw new WebappException("Invalid Model! Connectors are not found in the model");
		}

		/** Get the Connector for each layer */
		Map<Integer, LayerLinks> layerLinksMap = getLayerLinks(connectors);

		int count = 0;
		while (!queue.isEmpty()) {

			Node currentNode = queue.poll();
			if (currentNode.getType().equalsIgnoreCase("LAYER")) {

				Layer layer = (Layer) currentNode.getComponent();
				LayerLinks layerConnections = layerLinksMap.get(layer.getIndex());
				// Every layer reached must be the source or target of some connector; an input
				// layer with no connector fails here.
				if (layerConnections == null) {
					throw new WebappException("Invalid Model! Connector is not found for one of the Layers");
				}
				List<Connector> layerConnectors = layerConnections.getConnectors();
				addConnectorsToQueue(queue, layerConnectors, processedConnections);
				layersIndexMap.put(layer.getIndex(), count);
				currentNode.setInputLayers(new ArrayList<>(layerConnections.getInputLayers()));
				currentNode.setOutputLayers(new ArrayList<>(layerConnections.getOutputLayers()));
			} else {
				// A connector node queues its target layers. count rises for both kinds of node,
				// so the positions interleave layers and connectors.
				addLayersToQueue(queue, currentNode, layers, processedLayers);
			}
			orderedComponents.put(count++, currentNode);
		}

		modelGraph.setOrderedComponents(orderedComponents);
		modelGraph.setInputLayers(inputLayers);
		modelGraph.setOutputLayers(outputLayers);
		modelGraph.setLayersIndexMap(layersIndexMap);

		return modelGraph;
	}

	/**
	 * Example: connector 4 from [1,2] to [3] adds connector 4 to the links of layers 1 and 2, adds
	 * 3 to their output layers, and adds 1 and 2 to layer 3's input layers. A target gains only
	 * inputs here, with no connectors.
	 */
	private static Map<Integer, LayerLinks> getLayerLinks(Map<Integer, Connector> connectors) {
		Map<Integer, LayerLinks> layerLinksMap = new HashMap<>();
		Iterator it = connectors.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<Integer, Connector> pair = (Map.Entry) it.next();
			Integer connectorIndex = pair.getKey();
			Connector connector = pair.getValue();
			if (connector == null) {
				continue;
			}
			// The map key becomes the connector's index, which addConnectorsToQueue uses to queue
			// each connector once.
			connector.setIndex(connectorIndex);
			Integer[] sources = connector.getSource();
			Integer[] targets = connector.getTarget();

			for (Integer source : sources) {
				LayerLinks srcLayerLinks = new LayerLinks();
				if (layerLinksMap.containsKey(source)) {
					srcLayerLinks = layerLinksMap.get(source);
				}
				srcLayerLinks.getConnectors().add(connector);
				for (Integer target : targets) {
					srcLayerLinks.getOutputLayers().add(target);
					LayerLinks trgtLayerLinks = new LayerLinks();
					if (layerLinksMap.containsKey(target)) {
						trgtLayerLinks = layerLinksMap.get(target);
					}
					trgtLayerLinks.getInputLayers().add(source);
					layerLinksMap.put(target, trgtLayerLinks);
				}
				layerLinksMap.put(source, srcLayerLinks);
			}
		}

		return layerLinksMap;
	}

	private static void addConnectorsToQueue(Queue<Node> queue, List<Connector> layerConnectors,
			List<Integer> processedConnections) {

		if (layerConnectors == null || layerConnectors.isEmpty()) {
			return;
		}

		for (Connector layrConnector : layerConnectors) {
			// A connector with several sources is queued when the first of them is dequeued,
			// whether or not its other source layers have been placed yet.
			if (!processedConnections.contains(layrConnector.getIndex())) {
				Node node = new Node("CONNECTOR", layrConnector, Arrays.asList(layrConnector.getSource()));
				queue.add(node);
				processedConnections.add(layrConnector.getIndex());
			}
		}
	}

	private static void addLayersToQueue(Queue<Node> queue, Node currentNode, Map<Integer, Layer> layers,
			List<Integer> processedLayers) {

		Connector connector = (Connector) currentNode.getComponent();
		Integer[] targets = connector.getTarget();

		if (targets == null || targets.length <= 0) {
			return;
		}

		for (Integer target : targets) {
			if (!processedLayers.contains(target)) {

				Layer targetLayer = layers.get(target);

				// A target index with no layer entry gets a DYNAMIC_LAYER, which is also put into
				// the model's own layer map.
				if (targetLayer == null) {
					targetLayer = new Layer();
					targetLayer.setIndex(target);
					targetLayer.setType("DYNAMIC_LAYER");
					layers.put(target, targetLayer);
				}

				Node node = new Node("LAYER", targetLayer, Arrays.asList(connector.getSource()));
				queue.add(node);

				// Marking a layer when it is queued means a layer fed by several connectors is
				// queued once. It carries only the sources of the first connector that reached it.
				processedLayers.add(targetLayer.getIndex());
			}
		}
	}

}
