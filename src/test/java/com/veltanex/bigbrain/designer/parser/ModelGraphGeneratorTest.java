/*
 * Checks the steps between the model JSON and the script: parsing the JSON into a Model, putting
 * its layers in the order of flow, and building the ModelGraph whose node positions give the
 * script's names. It also holds the read and load helpers that ModelGeneratorTest imports
 * statically, which is why they are package-private and static. Invalid models go through
 * assertInvalid, which checks both entry points or only the graph build, because some checks run
 * in just one of them.
 */
package com.veltanex.bigbrain.designer.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.bean.ModelGraph;
import com.veltanex.bigbrain.designer.bean.Node;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;
import com.veltanex.bigbrain.designer.commons.bean.model.Layer;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;
import com.veltanex.bigbrain.designer.constants.ExceptionConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ModelGraphGeneratorTest {

	/**
	 * Reads a whole file as UTF-8 text; the path is relative to the working folder.
	 */
	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * Takes the parsed Model from the built generator without calling parse, so no script is
	 * generated.
	 */
	static Model load(String path) throws IOException {
		return ModelGenerator.modelJsonSchema(read(path)).build().getModel();
	}

	@Test
	public void parsesTheModelJson() throws Exception {
		Model model = load("examples/feed_forward.json");
		assertEquals("iris", model.getName());
		// The layer keys keep the order they have in the JSON.
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(model.getLayers().keySet()));
		assertEquals("FULLY_CONNECTED_LAYER", model.getLayers().get(2).getType());
		// JSON numbers come back as Integer, so the boxed 10 compares equal.
		assertEquals(10, model.getLayers().get(2).getLayerParameters().getValue("layer_nodes"));
		assertEquals("iris.csv", model.getLayers().get(1).getFileParameters().getParameters().get("file_name"));
		assertArrayEquals(new Integer[] { 2 }, model.getConnectors().get(2).getSource());
		assertEquals("ADAM", model.getHyperParameters().getParameters().get("optimizer"));
		assertEquals(100, model.getRunParameters().getParameters().get("epoch"));
	}

	/**
	 * The timeout turns a loop that never ends into a failure instead of a hung build.
	 */
	@Test(timeout = 10000)
	public void ordersLayersInTheOrderOfFlow() throws Exception {
		Model model = load("examples/feed_forward.json");
		Map<Integer, Layer> reversed = new LinkedHashMap<>();
		// Puts the layers in as 3, 2, 1, so the map runs against the flow; the call must rewrite
		// the model's own layer map back to 1, 2, 3.
		for (int index = 3; index > 0; index--) {
			reversed.put(index, model.getLayers().get(index));
		}
		model.setLayers(reversed);
		ModelGraphGenerator.getModelLayersIntheOrderOfFlow(model);
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<>(model.getLayers().keySet()));

		// A cycle through operator outputs, which have no layer entry, ends too.
		Model operators = load("src/test/resources/operators.json");
		Connector back = new Connector();
		back.setSource(new Integer[] { 4 });
		back.setTarget(new Integer[] { 2 });
		operators.getConnectors().put(7, back);
		ModelGraphGenerator.getModelLayersIntheOrderOfFlow(operators);
		assertEquals(Arrays.asList(1, 7), new ArrayList<>(operators.getLayers().keySet()));
	}

	@Test
	public void generatesTheGraphBreadthFirst() throws Exception {
		// Expected order: L1, its connector C1, the split outputs L2 and L3, the three connectors
		// that read them, their outputs L4 to L6, then C5, C6, and L8 before L7. Each entry's
		// position is its index in this list.
		ModelGraph graph = ModelGraphGenerator.generateModelGraph(load("src/test/resources/operators.json"));
		List<String> order = new ArrayList<>();
		for (Node node : graph.getOrderedComponents().values()) {
			Object component = node.getComponent();
			order.add(component instanceof Layer ? "L" + ((Layer) component).getIndex()
					: "C" + ((Connector) component).getIndex());
		}
		assertEquals(Arrays.asList("L1", "C1", "L2", "L3", "C2", "C3", "C4", "L4", "L5", "L6", "C5", "C6", "L8", "L7"),
				order);
		// Position 2 holds the layer made for the split's first output.
		Layer split = (Layer) graph.getOrderedComponents().get(2).getComponent();
		assertEquals("DYNAMIC_LAYER", split.getType());
		// Position 9 is the CONCAT output; its input list [2, 3] matches the script's concat of
		// node_out_2 and node_out_3.
		assertEquals(Arrays.asList(2, 3), graph.getOrderedComponents().get(9).getInputLayers());
		// Layer 7 sits at position 13, the last of the fourteen entries, which is why the script
		// names its weights weights_13.
		assertEquals(Integer.valueOf(13), graph.getLayersIndexMap().get(7));
		assertEquals(7, (int) graph.getOutputLayers().get(0).getIndex());
	}

	@Test
	public void rejectsInvalidModels() throws Exception {
		Model model = load("examples/feed_forward.json");
		Map<Integer, Layer> layers = model.getLayers();

		// Each removal below works on a copy of the loaded layers, so it does not carry over to
		// the next case.
		model.setLayers(new HashMap<>());
		assertInvalid(ExceptionConstants.INVALID_MODEL, model, true);

		model.setLayers(new HashMap<>(layers));
		model.getLayers().remove(1);
		assertInvalid(ExceptionConstants.NON_INPUT_LAYERED_MODEL, model, true);

		model.setLayers(new HashMap<>(layers));
		model.getLayers().remove(3);
		// A missing output layer is caught only by generateModelGraph, so the order of flow is not
		// checked here.
		assertInvalid(ExceptionConstants.NON_OUTPUT_LAYERED_MODEL, model, false);

		// Back to the loaded map itself, so the layer added below stays in the model.
		model.setLayers(layers);
		Map<Integer, Connector> connectors = model.getConnectors();
		model.setConnectors(new HashMap<>());
		assertInvalid(ExceptionConstants.CONNECTORS_NOT_FOUND, model, true);

		model.setConnectors(connectors);
		// An input layer that no connector touches; only the full graph build rejects it.
		Layer unlinked = new Layer();
		unlinked.setType("INPUT_LAYER");
		layers.put(9, unlinked);
		assertInvalid(ExceptionConstants.CONNECTOR_NOT_FOUND_FOR_LAYER, model, false);
	}

	/**
	 * The order of flow checks layers, input layers and connectors only.
	 */
	private static void assertInvalid(String message, Model model, boolean inTheOrderOfFlowToo) {
		assertEquals(message,
				assertThrows(WebappException.class, () -> ModelGraphGenerator.generateModelGraph(model)).getMessage());
		// Some messages come only from generateModelGraph, so the order-of-flow call is checked
		// only when asked.
		if (inTheOrderOfFlowToo) {
			assertEquals(message, assertThrows(WebappException.class,
					() -> ModelGraphGenerator.getModelLayersIntheOrderOfFlow(model)).getMessage());
		}
	}

}
