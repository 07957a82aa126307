/*
 * Generates TensorFlow scripts from three model JSONs through ModelGenerator and checks chosen
 * lines of each, the file written beside the returned text, a hand-built Model that must match the
 * JSON one, and the messages for invalid models. Each test loads its own models and edits them
 * through their live parameter maps before parsing. Expected lines are matched whole, so spacing
 * counts. Node names carry the node's position in the flow, not the layer id: feed_forward's
 * layers 1, 2, 3 sit at positions 0, 2, 4 with connectors between, giving node_out_0, node_out_2,
 * node_out_4.
 */
package com.veltanex.bigbrain.designer.parser;

import static com.veltanex.bigbrain.designer.parser.ModelGraphGeneratorTest.load;
import static com.veltanex.bigbrain.designer.parser.ModelGraphGeneratorTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;
import com.veltanex.bigbrain.designer.commons.bean.model.Layer;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;
import com.veltanex.bigbrain.designer.commons.bean.model.Parameters;
import com.veltanex.bigbrain.designer.constants.CostEnum;
import com.veltanex.bigbrain.designer.constants.ExceptionConstants;
import com.veltanex.bigbrain.designer.parser.snippet.impl.TFTrainingHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelGeneratorTest {

	/**
	 * The paths are relative to the working folder, so the tests must run from the project root.
	 */
	private static final String FEED_FORWARD = "examples/feed_forward.json";

	private static final String CONVOLUTION = "src/test/resources/convolution.json";

	private static final String OPERATORS = "src/test/resources/operators.json";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the whole path from a Model already in memory: builder, build, then parse, which
	 * returns the script text; a WebappException from an invalid model passes through.
	 */
	private static String parse(Model model) throws WebappException {
		return ModelGenerator.model(model).build().parse();
	}

	/**
	 * Splits the script on \n and checks that each expected line is present in full, in any order.
	 * A line that only starts or ends with the expected text does not count, and the failure
	 * message prints the whole script.
	 */
	private static void assertLines(String script, String... lines) {
		List<String> scriptLines = Arrays.asList(script.split("\n"));
		for (String line : lines) {
			assertTrue(line + " not in\n" + script, scriptLines.contains(line));
		}
	}

	/**
	 * Returns the layer's live parameter map, so put and remove here change the model that parse
	 * reads; an id missing from the map throws NullPointerException.
	 */
	private static Map<String, Object> layerParameters(Model model, int layer) {
		return model.getLayers().get(layer).getLayerParameters().getParameters();
	}

	@Test
	public void generatesTheFeedForwardScript() throws Exception {
		String script = ModelGenerator.modelJsonSchema(read(FEED_FORWARD)).build().parse();
		// Only even suffixes appear because the connectors take the odd positions 1 and 3 between
		// the three layers.
		assertLines(script, "import tensorflow as tf", "# Model: iris", "learning_rate = 0.01", "display_step = 10",
				"data = np.loadtxt('iris.csv', delimiter=',', skiprows=1)",
				"x = tf.placeholder(tf.float32, [None, layerNodes_0])",
				"train_data, train_label = data[:, :layerNodes_0], data[:, layerNodes_0:]",
				"weights_2 = tf.Variable(tf.random_normal([layerNodes_0, layerNodes_2], mean=0.0, stddev=0.1))",
				"biases_2 = tf.Variable(tf.zeros([layerNodes_2]))",
				"node_out_2 = tf.matmul(node_out_0, weights_2) + biases_2", "node_out_2 = tf.nn.relu(node_out_2)",
				"node_out_4 = tf.matmul(node_out_2, weights_4)", "pred = node_out_4",
				"y = tf.placeholder(tf.float32, [None, layerNodes_4])",
				"cost = tf.reduce_mean(tf.nn.softmax_cross_entropy_with_logits(pred, y))",
				"optimizer = tf.train.AdamOptimizer(learning_rate=learning_rate).minimize(cost)",
				"accuracy = tf.reduce_mean(tf.cast(correct_pred, tf.float32))", "with tf.Session() as sess:",
				"    for i in range(epoch):",
				"        _, c, p = sess.run([optimizer, cost, pred], feed_dict={x: train_data, y: train_label})",
				"    print('Accuracy:', sess.run(accuracy, feed_dict={x: test_data, y: test_label}))");
	}

	@Test
	public void writesTheScriptToTheFile() throws Exception {
		// The models/scripts folders don't exist yet, so writing succeeds only if missing folders
		// are created.
		File scripts = new File(folder.getRoot(), "models/scripts");
		String script = ModelGenerator.modelJsonSchema(read(FEED_FORWARD)).filePath(scripts.getPath())
				.fileName("iris.py").build().parse();
		// The file must hold exactly the returned text, read back as UTF-8.
		assertEquals(script, read(new File(scripts, "iris.py").getPath()));
	}

	@Test
	public void generatesTheSameScriptFromAModelBuiltInJava() throws Exception {
		// Built to match examples/feed_forward.json field by field; the layer keys 1 to 3 and
		// connector keys 1 to 2 match the JSON's, and LinkedHashMap keeps them in that order.
		Model model = new Model();
		model.setName("iris");
		model.setDescription("Feed-forward classifier of the iris flowers");
		Map<Integer, Layer> layers = new LinkedHashMap<>();
		layers.put(1, layer("features", "INPUT_LAYER", "layer_nodes", 4));
		layers.get(1).setFileParameters(parameters("file_name", "iris.csv", "delimiter", ",", "skiprows", 1));
		// Nested JSON objects are plain Maps here: this initializer map goes inside layer_weights.
		Map<String, Object> initializer = new HashMap<>();
		initializer.put("mean", 0.0);
		initializer.put("std_dev", 0.1);
		// getParameters unwraps the helper's Parameters, so the stored value is the bare map that
		// JSON would give.
		layers.put(2, layer("hidden", "FULLY_CONNECTED_LAYER", "layer_nodes", 10, "layer_activation", "RELU",
				"layer_weights", parameters("initializer_type", "RANDOM_NORMAL", "initializer_parameters", initializer)
						.getParameters(),
				"layer_bias", parameters("initializer_type", "ZEROS").getParameters()));
		layers.put(3, layer("species", "OUTPUT_LAYER", "layer_nodes", 3));
		model.setLayers(layers);
		Map<Integer, Connector> connectors = new LinkedHashMap<>();
		connectors.put(1, connector(1, 2));
		connectors.put(2, connector(2, 3));
		model.setConnectors(connectors);
		model.setHyperParameters(parameters("cost", "SOFTMAX_CROSS_ENTROPY_LOGITS", "optimizer", "ADAM",
				"training_mode", "NORMAL"));
		model.setRunParameters(
				parameters("learning_rate", 0.01, "epoch", 100, "batch_size", 10, "display_step", 10));

		String fromJson = ModelGenerator.modelJsonSchema(read(FEED_FORWARD)).build().parse();
		// Both scripts carry a generation line that differs between runs, so it is dropped from
		// each before they are compared.
		assertEquals(withoutDate(fromJson), withoutDate(parse(model)));
	}

	private static String withoutDate(String script) {
		// replaceFirst drops only the first match, and . stops at a newline, so just that one line
		// and its line break go.
		return script.replaceFirst("# Generated on: .*\n", "");
	}

	private static Parameters parameters(Object... keysAndValues) {
		Parameters parameters = new Parameters();
		// Takes alternating keys and values: ("a", 1, "b", 2) gives {a=1, b=2} in that order; an
		// odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
		// ClassCastException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			parameters.getParameters().put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return parameters;
	}

	/**
	 * The varargs pass straight on as key and value pairs for the layer parameters; the index
	 * stays unset and no file parameters are added.
	 */
	private static Layer layer(String name, String type, Object... parameters) {
		Layer layer = new Layer();
		layer.setName(name);
		layer.setType(type);
		layer.setLayerParameters(parameters(parameters));
		return layer;
	}

	/**
	 * A SIMPLE connector with a single source and a single target, and with no operator or
	 * parameters.
	 */
	private static Connector connector(Integer source, Integer target) {
		Connector connector = new Connector();
		connector.setType("SIMPLE");
		connector.setSource(new Integer[] { source });
		connector.setTarget(new Integer[] { target });
		return connector;
	}

	@Test
	public void generatesTheConvolutionalScript() throws Exception {
		String script = parse(load(CONVOLUTION));
		assertLines(script, "data = np.loadtxt('mnist.csv', delimiter=',', comments=None, unpack=False)",
				"node_out_0 = tf.reshape(node_out_0, [-1, 28, 28, 1])", "layerNodes_0 = 1", "layerNodes_2 = 32",
				"weights_2 = tf.Variable(tf.random_normal([5, 5, 1, 32]))",
				"biases_2 = tf.Variable(tf.truncated_normal([layerNodes_2], stddev=0.1))",
				"node_out_2 = tf.nn.conv2d(node_out_0, weights_2, strides=[1, 1, 1, 1], padding='SAME') + biases_2",
				"node_out_4 = tf.nn.max_pool(node_out_2, ksize=[1, 2, 2, 1], strides=[1, 2, 2, 1], padding='SAME')",
				"node_out_6 = tf.nn.lrn(node_out_4)", "node_out_6 = tf.reshape(node_out_6, [-1, 6272])",
				"layerNodes_6 = 6272", "weights_8 = tf.Variable(tf.random_normal([layerNodes_6, layerNodes_8]))",
				"node_out_8 = tf.nn.dropout(node_out_8, 0.75)", "cost = tf.reduce_mean(tf.square(y-pred))",
				"optimizer = tf.train.GradientDescentOptimizer(learning_rate=learning_rate).minimize(cost)",
				"            if step % display_step == 0:", "            step += 1",
				"    print('Accuracy:', sess.run(accuracy, feed_dict={x: batch_x[:256], y: batch_y[:256]}))");
		// Every epoch starts again from the first batch.
		String epochLoop = "for i in range(epoch):\n        step, batch = 0,0\n        while step < len(train_data)/batch_size:\n";
		// Here the loop is indented four spaces, while the helper's own snippet starts unindented,
		// so the full script places the snippet one level inside the session block.
		assertTrue(script.contains("    " + epochLoop));
		assertTrue(new TFTrainingHelper(load(CONVOLUTION)).getBatchTrainingSnippets().startsWith(epochLoop));

		// A second load, so changing the pooling leaves the first model as it was; only the
		// function changes, with the same ksize, strides and padding.
		Model averaged = load(CONVOLUTION);
		layerParameters(averaged, 3).put("pool_type", "AVG_POOL");
		assertLines(parse(averaged),
				"node_out_4 = tf.nn.avg_pool(node_out_2, ksize=[1, 2, 2, 1], strides=[1, 2, 2, 1], padding='SAME')");
	}

	@Test
	public void generatesTheOperators() throws Exception {
		// In operators.json a SPLIT fills positions 2 and 3 from node 0 and gives each half of its
		// nodes. ADD, SUB and CONCAT each read those two, and the nodes of CONCAT are their sum;
		// the trailing space is part of the expected line.
		String script = parse(load(OPERATORS));
		assertLines(script, "node_out_2,node_out_3 = tf.split(1, 2, node_out_0)", "layerNodes_2=layerNodes_0/2",
				"layerNodes_3=layerNodes_0/2", "node_out_7 = tf.add(node_out_2, node_out_3)",
				"node_out_8 = tf.sub(node_out_2, node_out_3)", "node_out_9 = tf.concat(1, [node_out_2,node_out_3])",
				"layerNodes_9=layerNodes_2 + layerNodes_3 ", "#OPERATOR",
				"weights_13 = tf.Variable(tf.random_normal([layerNodes_9, layerNodes_13]))");
		// The DYNAMIC_LAYER type that operator outputs get in the graph must not show up in the
		// script text.
		assertFalse(script.contains("DYNAMIC"));
	}

	@Test
	public void endsInTheCodesErrors() throws Exception {
		// Each case loads a new copy, removes or changes one value, and expects the exact message
		// from ExceptionConstants.
		Model model = load(FEED_FORWARD);
		layerParameters(model, 2).remove("layer_nodes");
		assertFails(ExceptionConstants.LAYER_NODES_NOT_FOUND, model);

		model = load(CONVOLUTION);
		layerParameters(model, 3).remove("layer_strides");
		assertFails(ExceptionConstants.LAYER_STRIDES_NOT_FOUND, model);

		model = load(OPERATORS);
		model.getConnectors().get(1).getOperator().getParameters().getParameters().remove("num_split");
		assertFails(ExceptionConstants.NUM_SPLIT_NOT_SPECIFIED, model);

		model = load(OPERATORS);
		// A concat_dim given as the string "1" rather than a number is expected to be rejected.
		model.getConnectors().get(4).getOperator().getParameters().getParameters().put("concat_dim", "1");
		assertFails(ExceptionConstants.CONCAT_DIMENSION_SHOULD_BE_VALID, model);

		// Truncated JSON fails when the builder is made, before build or parse are reached.
		assertThrows(IOException.class, () -> ModelGenerator.modelJsonSchema("{\"name\": \"iris\","));
		// An unknown cost key gives null rather than an exception.
		assertNull(CostEnum.getCostByKey("HINGE"));
	}

	private static void assertFails(String message, Model model) {
		// assertThrows returns the thrown exception, so its message can be compared with the
		// constant as is.
		assertEquals(message, assertThrows(WebappException.class, () -> parse(model)).getMessage());
	}

}
