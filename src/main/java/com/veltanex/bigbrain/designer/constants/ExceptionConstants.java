/*
 * Fixed messages for rejecting an invalid model, covering missing input or output layers,
 * connectors, layer type, parameters, nodes or strides, and bad split or concat settings. Holding
 * them as constants keeps each failure's wording the same wherever it is raised.
 */
package com.veltanex.bigbrain.designer.constants;

public class ExceptionConstants {

	public static final String INVALID_MODEL = "Model is Invalid! Either model is null or Model does not have layers";

	public static final String NON_INPUT_LAYERED_MODEL = "Invalid Model! Model should have a atleast one input layer.";

	public static final String NON_OUTPUT_LAYERED_MODEL = "Invalid Model! Model should have an output layer.";

	public static final String CONNECTORS_NOT_FOUND = "Invalid Model! Connectors are not found in the model";

	public static final String CONNECTOR_NOT_FOUND_FOR_LAYER = "Invalid Model! Connector is not found for one of the Layers";

	public static final String LAYER_TYPE_NOT_FOUND = "Layer type not found";

	public static final String LAYER_PARAMETERS_NOT_FOUND = "Layer parameters not found";

	public static final String LAYER_INPUT_NOT_FOUND = "Input tensor id to the layer not found";

	public static final String LAYER_NODES_NOT_FOUND = "Layer nodes not found";

	public static final String SOURCE_NOT_FOUND = "Source not found";

	public static final String TARGET_NOT_FOUND = "Target not found";

	/**
	 * Split and concat settings each have one message for a value that is not a valid integer and
	 * another for a value that is absent, so callers can tell the two cases apart.
	 */
	public static final String CONCAT_DIMENSION_SHOULD_BE_VALID = "Concat dimension should be valid integer";

	public static final String INVALID_SPLIT_DIM = "Split dimension should be a valid integer";

	public static final String INVALID_NUM_SPLIT = "Number of splits should be a valid integer";

	public static final String NUM_SPLIT_NOT_SPECIFIED = "Number of splits not specified";

	public static final String SPLIT_DIM_NOT_SPECIFIED = "Split dimension not specified";

	public static final String LAYER_STRIDES_NOT_FOUND = "Layer Strides not found";

	/**
	 * The private constructor leaves the class usable only through its static fields.
	 */
	private ExceptionConstants() {
	}

}
