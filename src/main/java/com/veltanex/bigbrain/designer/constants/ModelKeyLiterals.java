package com.veltanex.bigbrain.designer.constants;

/**
 * Reserved keywords to parse model request.*
 *
 */
public class ModelKeyLiterals {

	/**
	 * Level 0 reserved key for model drag and drop data. Tells about name and
	 * description of the model created
	 */
	public static final String MODEL = "model";

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about run
	 * parameters of the model created
	 */
	public static final String RUN_PARAMS = "run_parameters"; // Level 1

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about loss and
	 * training parameters of the model created
	 */
	public static final String HYPER_PARAMS = "hyper_parameters"; // Level 1

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about neural
	 * layer type, activation type and layer parameters
	 */
	public static final String LAYER = "layer"; // Level 1

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about connection
	 * between neural network nodes
	 */
	public static final String CONNECTION = "connection"; // Level 1

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about initial
	 * weights in the model creations
	 */
	public static final String WEIGHT_COMPONENT = "weight"; // Level 1

	/**
	 * Level 1 reserved key for model drag and drop data. Tells about initial
	 * bias in the model creations
	 */
	public static final String BIAS_COMPONENT = "bias"; // Level 1

	/**
	 * Level 2 reserved key for model drag and drop data. Tells about
	 * initialization parameters like mean, standard deviation, etc
	 */
	public static final String INITIALIZATION_COMPONENT = "initializer_parameters"; // Level
																					// 2

	/**
	 * Level 2 reserved key for model drag and drop data. Tells about loss
	 * function in the model creations
	 */
	public static final String COST = "cost"; // Level 2

	/**
	 * Level 2 reserved key for model drag and drop data. Tells about optimizer
	 * in the model creations
	 */
	public static final String OPTIMIZER = "optimizer"; // Level 2

	/**
	 * Level 2 reserved key for model drag and drop data. Tells about training
	 * mode in the model creations. Batch training mode or normal training mode
	 */
	public static final String TRAINING_MODE = "training_mode"; // Level 2

	/**
	 * Level 2 reserved key for model drag and drop data. Tells about
	 * intermediate node outputs in the layers. Output of each layer
	 */
	public static final String NODE_PREFIX = "node_out_"; // Level 2

	/**
	 * Level 3 reserved key for model drag and drop data. Tells about
	 * convolution type in convolution layer
	 */
	public static final String CONVOLUTION_TYPE = "convolution_type"; // Level 3

	/**
	 * Level 3 reserved key for model drag and drop data. Tells about pool type
	 * in pool layer
	 */
	public static final String POOL_TYPE = "pool_type"; // Level 3

	/**
	 * Level 3 reserved key for model drag and drop data. Tells about type in
	 * normalization layer
	 */
	public static final String NORMALIZATION_TYPE = "normalization_type"; // Level
																			// 3

	/**
	 * Level 3 reserved key for model drag and drop data. Tells about filter in
	 * the convolution layer
	 */
	public static final String FILTER = "layer_filter"; // Level 3

	/**
	 * Level 4 reserved key for model drag and drop data. Tells whether the
	 * activation exists between the layers or not
	 */
	public static final String HAS_ACTIVATION_KEY = "hasActivation";

	/**
	 * Level 4 reserved key for model drag and drop data. Tells about weights to
	 * be initialized
	 */
	public static final String WEIGHTS = "layer_weights"; // Level 4

	/**
	 * Level 4 reserved key for model drag and drop data. Tells about bias to be
	 * initialized
	 */
	public static final String BIAS = "layer_bias"; // Level 4

	/**
	 * Level 5 reserved key for model drag and drop data. Tells about weight
	 * initialization type in weight creations
	 */
	public static final String WEIGHTS_INITIALIZATION_TYPE_KEY = "w_initialization_type"; // Level
																							// 5

	/**
	 * Level 5 reserved key for model drag and drop data. Tells about bias
	 * initialization type in bias creations
	 */
	public static final String BIAS_INITIALIZATION_TYPE_KEY = "b_initialization_type"; // Level
																						// 5

	/**
	 * Level 5 reserved key for model drag and drop data. Tells about
	 * initialization type
	 */
	public static final String INITIALIZATION_TYPE_KEY = "initializer_type"; // Level
																				// 5

	/**
	 * Level 5 reserved key for model drag and drop data. Tells about
	 * initialization parameters
	 */
	public static final String INITIALIZATION_PARAM_KEY = "initializer_parameters"; // Level
																					// 5

	/**
	 * Level 6 reserved key for model drag and drop data. Tells about weight
	 * initialization parameters in weight creations
	 */
	public static final String WEIGHTS_PARAMS = "w_params"; // Level 6

	/**
	 * Level 6 reserved key for model drag and drop data. Tells about bias
	 * initialization parameters in bias creations
	 */
	public static final String BIAS_PARAMS = "b_params"; // Level 6

	/**
	 * Level 7 reserved key for model drag and drop data. Tells about shape of
	 * the filter, weights, bias, etc
	 */
	public static final String SHAPE_KEY = "shape"; // Level 7

	/**
	 * Level 8 reserved key for model drag and drop data. Tells about the nodes
	 * of a layer
	 */
	public static final String LAYER_NODES = "layer_nodes"; // Level 8

	/**
	 * Level 8 reserved key for model drag and drop data. Tells about split
	 * layers in the visualization builder
	 */
	public static final String SPLIT = "SPLIT";

	/**
	 * Level 8 reserved key for model drag and drop data. Tells about add layers
	 * in the visualization builder
	 */
	public static final String ADD = "ADD";

	/**
	 * Level 8 reserved key for model drag and drop data. Tells about concat
	 * layers in the visualization builder
	 */
	public static final String CONCAT = "CONCAT";
	/**
	 * Level 8 reserved key for model drag and drop data. Tells about sub layers
	 * in the visualization builder
	 */
	public static final String SUB = "SUB";

	/**
	 * Python loop header. In the multi-line snippets below, only the first line relies on the
	 * template for its indent. Later lines carry a hard-coded 12 or 16 spaces, so the first line
	 * must sit at 8 spaces for the body to nest correctly.
	 */
	public static final String TRAINING_LOOP = "for i in range(epoch):";

	/**
	 * Binds c, which the print statement reads. Each epoch trains on the whole training set in a
	 * single run.
	 */
	public static final String NORMAL_TRAINING_RUN_STATEMENT = "_, c, p = sess.run([optimizer, cost, pred], feed_dict={x: train_data, y: train_label})";

	/**
	 * Uses i from TRAINING_LOOP and c from the run statement, so it must come after both. With
	 * display_step 10 it prints at i = 0, 10, 20, and so on.
	 */
	public static final String NORMAL_TRAINING_PRINT_STATEMENT = "if i % display_step == 0:\n"
			+ "            print('Epoch: ', i, ' Cost', c)";

	/**
	 * Must run before BATCH_TRAINING_MODE, which reads and advances step and batch.
	 */
	public static final String BATCH_TRAINING_VARIABLE_INITIALIZE = "step, batch = 0,0";

	/**
	 * The Java "\\\n" becomes a Python backslash line break that continues the print call. Each
	 * pass slices batch_size rows from offset batch. With batch_size 256 the slices are [0:256],
	 * [256:512] and so on, and a slice past the end just yields fewer rows.
	 */
	public static final String BATCH_TRAINING_MODE = "while step < len(train_data)/batch_size:\n"
			+ "            batch_x, batch_y = train_data[batch: batch+batch_size], train_label[batch:batch+batch_size]\n"
			+ "            batch += batch_size\n" + "            sess.run(optimizer, feed_dict={x: batch_x, y: batch_y})\n"
			+ "            if step % display_step == 0:\n"
			+ "                loss, acc = sess.run([cost, accuracy], feed_dict={x: batch_x,\n"
			+ "                                                                  y: batch_y})\n"
			+ "                print(\"Iter \" + str(step*batch_size) + \", Minibatch Loss= \" + \\\n"
			+ "                      \"{:.6f}\".format(loss) + \", Training Accuracy= \" + \\\n"
			+ "                      \"{:.5f}\".format(acc))\n" + "            step += 1";

	public static final String BATCH = "BATCH";

	public static final String INPUT_FILE_NAME = "file_name";

	public static final String DELIMITER = "delimiter";

	/**
	 * Reads batch_x and batch_y, so it is only valid after the batch loop has bound them.
	 * Evaluation uses at most the first 256 rows of the last batch.
	 */
	public static final String BATCH_TRAINING_FEED_DICT = "{x: batch_x[:256], y: batch_y[:256]}";

	/**
	 * Evaluates on test_data and test_label, names the generated script must define.
	 */
	public static final String NORMAL_TRAINING_FEED_DICT = "{x: test_data, y: test_label}";

	/**
	 * Lowercase. ActivationEnum.NONE uses it as its code.
	 */
	public static final String NONE = "none";

	/**
	 * Constants only; the private constructor keeps the class from being instantiated.
	 */
	private ModelKeyLiterals() {
	}

}
