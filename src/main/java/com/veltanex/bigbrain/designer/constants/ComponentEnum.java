/*
 * Catalogues request keys, pairing each JSON key with its Velocity template key, a scope naming
 * the section it belongs to, and an optional set of allowed values. Lookups scan constants in
 * declaration order, so when a JSON key repeats across scopes the scope-aware lookup is needed to
 * pick the right one. Every lookup falls back to UNIDENTIFIED rather than returning null.
 */
package com.veltanex.bigbrain.designer.constants;

import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.BIAS_COMPONENT;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.CONCAT;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.HYPER_PARAMS;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.INITIALIZATION_COMPONENT;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.INITIALIZATION_TYPE_KEY;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.LAYER;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.MODEL;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.RUN_PARAMS;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.SPLIT;
import static com.veltanex.bigbrain.designer.constants.ModelKeyLiterals.WEIGHT_COMPONENT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum ComponentEnum {

	/**
	 * Run parameters and their equivalent Velocity template parameters
	 */
	MODEL_NAME("name", "name", MODEL), MODEL_DESCRIPTION("description", "description", MODEL),
	LEARNING_RATE("learning_rate", "learning_rate", RUN_PARAMS), EPOCH("epoch", "epoch", RUN_PARAMS),
	BATCH_SIZE("batch_size", "batch_size", RUN_PARAMS), DISPLAY_STEP("display_step", "display_step", RUN_PARAMS),
	COST("cost", "cost", HYPER_PARAMS, "SOFTMAX_CROSS_ENTROPY_LOGITS"), OPTIMIZER("optimizer", "optimizer", RUN_PARAMS),
	TRAINING_MODE("training_mode", "training_mode", RUN_PARAMS),

	/**
	 * LAYER_ID and LAYER_PREV_ID have a null JSON key, so the lookups by JSON key below never
	 * return them; they are reached through getScopeParams or directly.
	 */
	LAYER_NAME("name", "name", LAYER), LAYER_ID(null, "layer_id", LAYER), LAYER_PREV_ID(null, "prev_layer_id", LAYER),
	LAYER_NODES("layer_nodes", "layerNodes_", LAYER), LAYER_TYPE("type", "type", LAYER),
	LAYER_STRIDES("layer_strides", "layer_strides", LAYER), LAYER_K_SIZE("layer_k_size", "layer_k_size", LAYER),
	LAYER_FILTER("layer_filter", "layer_filter", LAYER), LAYER_PADDING("layer_padding", "layer_padding", LAYER),
	LAYER_DROPOUT("layer_dropout", "layer_dropout", LAYER),

	/**
	 * Both share the JSON key "initializer_type", so getComponent("initializer_type") always
	 * yields WEIGHT_INITIALIZATION_TYPE and the bias entry needs getComponentByScope with
	 * BIAS_COMPONENT.
	 */
	WEIGHT_INITIALIZATION_TYPE("initializer_type", "w_initialization_type", WEIGHT_COMPONENT),
	BIAS_INITIALIZATION_TYPE("initializer_type", "b_initialization_type", BIAS_COMPONENT),

	RANDOM_UNIFORM("RANDOM_UNIFORM", "random_uniform", INITIALIZATION_TYPE_KEY), RANDOM_NORMAL("RANDOM_NORMAL", "random_normal", INITIALIZATION_TYPE_KEY),
	ZEROS("ZEROS", "zeros", INITIALIZATION_TYPE_KEY), ONES("ONES", "ones", INITIALIZATION_TYPE_KEY),
	TRUNCATED_NORMAL("TRUNCATED_NORMAL", "truncated_normal", INITIALIZATION_TYPE_KEY), FILL("FILL", "fill", INITIALIZATION_TYPE_KEY),

	MEAN("mean", "mean", INITIALIZATION_COMPONENT), MAX("max", "max", INITIALIZATION_COMPONENT), MIN("min", "min", INITIALIZATION_COMPONENT),
	STD_DEV("std_dev", "stddev", INITIALIZATION_COMPONENT),
	SEED("seed", "seed", INITIALIZATION_COMPONENT), VALUE("value", "value", INITIALIZATION_COMPONENT),
	
	NUM_SPLIT("num_split","num_split",SPLIT),
	CONCAT_DIM("concat_dim","concat_dim",CONCAT),
	SPLIT_DIM("split_dim","split_dim",SPLIT),
	
	LAYER_ACTIVATION("layer_activation","activation",LAYER),

	UNIDENTIFIED("", "", "", "");

	private String jsonKey;
	private String velocityKey;
	private String scope;
	private final Set<String> values;

	ComponentEnum(String jsonKey, String velocityKey, String scope, String... values) {

		this.jsonKey = jsonKey;
		this.velocityKey = velocityKey;
		this.scope = scope;
		// Varargs become an unmodifiable set, empty for every constant that passes no values; of
		// those shown, COST and UNIDENTIFIED pass one.
		this.values = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(values)));

	}

	/**
	 * 
	 * @param map
	 * @return true if this component is found in map, else false
	 */
	public final boolean isInMap(Map<String, String> map) {
		// True only when the map holds this JSON key and its value is in the allowed set; for
		// example COST matches {"cost": "SOFTMAX_CROSS_ENTROPY_LOGITS"} but not {"cost":
		// "MEAN_SQUARE_ERROR"}, and constants with an empty set never match.
		if (map.containsKey(jsonKey)) {
			return values.contains(map.get(jsonKey));
		}
		return false;
	}

	/**
	 * @return the jsonKey
	 */
	public String getJsonKey() {
		return jsonKey;
	}

	/**
	 * @return the velocityKey
	 */
	public String getVelocityKey() {
		return velocityKey;
	}

	/**
	 * @return the scope
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * @return the values
	 */
	public Set<String> getValues() {
		return values;
	}

	/**
	 * Needs a non-null jsonKey and scope or it throws. For example ("name", "layer") returns
	 * LAYER_NAME, whereas getComponent("name") returns MODEL_NAME because that constant is
	 * declared first.
	 */
	public static ComponentEnum getComponentByScope(String jsonKey, String scope) {
		for (ComponentEnum val : ComponentEnum.values()) {
			if (jsonKey.equals(val.getJsonKey()) && scope.equals(val.getScope())) {
				return val;
			}
		}
		return UNIDENTIFIED;
	}
	
	public static ComponentEnum getComponent(String jsonKey) {
		for (ComponentEnum val : ComponentEnum.values()) {
			if (jsonKey.equals(val.getJsonKey())) {
				return val;
			}
		}
		return UNIDENTIFIED;
	}

	/**
	 * Keeps declaration order; for example RUN_PARAMS yields LEARNING_RATE, EPOCH, BATCH_SIZE,
	 * DISPLAY_STEP, OPTIMIZER and TRAINING_MODE, but not COST, which is scoped to HYPER_PARAMS.
	 */
	public static List<ComponentEnum> getScopeParams(String scope) {
		List<ComponentEnum> keys = new ArrayList<ComponentEnum>();
		for (ComponentEnum val : ComponentEnum.values()) {
			if (scope.equals(val.getScope())) {
				keys.add(val);
			}
		}

		return keys;
	}

}
