/*
 * Maps layer-type keys to the template file that renders each layer and to the operation name
 * chosen from a sub-type. Lookups fall back to UNIDENTIFIED_LAYER, and getType is overridden per
 * layer where a sub-type picks between operations.
 */
package com.veltanex.bigbrain.designer.constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LayerEnum {

	INPUT_LAYER(Constants.INPUT_LAYER, "input_layer.vm"), OUTPUT_LAYER(Constants.OUTPUT_LAYER, "output_layer.vm"),
	FULLY_CONNECTED_LAYER("FULLY_CONNECTED_LAYER", "fully_connected_layer.vm"), CONVOLUTION_LAYER("CONVOLUTION_LAYER", "convolution_2d.vm") {
		@Override
		public String getType(Object type) {
			if ("CONV2D".equals(type)) {
				return "tf.nn.conv2d";
			}
			return "tf.nn.conv2d";
		}
	},
	/**
	 * "MAX_POOL" gives max pooling and "AVG_POOL" average pooling; any other value, null included,
	 * falls back to max pooling.
	 */
	POOL_LAYER("POOL_LAYER", "max_pool_layer.vm") {
		@Override
		public String getType(Object type) {
			if ("MAX_POOL".equals(type)) {
				return "tf.nn.max_pool";
			} else if ("AVG_POOL".equals(type)) {
				return "tf.nn.avg_pool";
			}
			return "tf.nn.max_pool";
		}
	},
	/**
	 * "LRN" or any unrecognised value gives tf.nn.lrn, and only "L2" gives tf.nn.l2.
	 */
	NORMALIZATION_LAYER("NORMALIZATION_LAYER", "norm_layer.vm") {
		@Override
		public String getType(Object type) {
			if ("LRN".equals(type)) {
				return "tf.nn.lrn";
			} else if ("L2".equals(type)) {
				return "tf.nn.l2";
			}
			return "tf.nn.lrn";
		}
	},
	/**
	 * These use the one-argument constructor, so their templateName is null.
	 */
	DYNAMIC_LAYER(Constants.DYNAMIC_LAYER), UNIDENTIFIED_LAYER("UNIDENTIFIED_LAYER");

	private static final Logger logger = LoggerFactory.getLogger(LayerEnum.class);

	private String jsonKey;

	private String templateName;

	LayerEnum(String jsonKey, String templateName) {

		this.jsonKey = jsonKey;
		this.templateName = templateName;
	}

	LayerEnum(String jsonKey) {

		this.jsonKey = jsonKey;

	}

	/**
	 * The default returns the argument's text unchanged and throws on null, whereas the overrides
	 * above compare against literals and accept null.
	 */
	public String getType(Object type) {
		return type.toString();
	}

	public String getJsonKey() {
		return jsonKey;
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * Exact, case-sensitive match on the JSON key; anything unmatched, null included, gives
	 * UNIDENTIFIED_LAYER.
	 */
	public static LayerEnum getLayer(String jsonKey) {
		for (LayerEnum val : LayerEnum.values()) {
			if (val.getJsonKey().equals(jsonKey)) {
				return val;
			}
		}
		return UNIDENTIFIED_LAYER;
	}
}
