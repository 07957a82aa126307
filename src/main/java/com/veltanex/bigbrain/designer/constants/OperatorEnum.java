/*
 * Turns a diagram connector into one or more lines of TensorFlow-style source text, naming each
 * tensor "node_out_" plus its numeric node index. getOperator picks a constant by its key string.
 * That constant's getCodeSnippet checks the connector's source and target arrays and operator
 * parameters, throws WebappException on the first gap, then formats the code. SPLIT and CONCAT
 * also emit lines that assign layer-node values built from the LAYER_NODES velocity key.
 * UNIDENTIFIED_OPERATOR keeps the base getCodeSnippet.
 */
package com.veltanex.bigbrain.designer.constants;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OperatorEnum {

	ADD("ADD") {
		@Override
		public String getCodeSnippet(Connector connector) throws WebappException {
			// Only the first two sources and the first target are read, and extra entries are
			// ignored. Example: sources [1,2] and target [3] give node_out_3 = tf.add(node_out_1,
			// node_out_2).
			if (connector.getSource() == null || (connector.getSource().length < 2)) {
				throw new WebappException("Source not found");
			}
			if (connector.getTarget() == null || (connector.getTarget().length < 1)) {
				throw new WebappException("Target not found");
			}
			Object x = "node_out_" + connector.getSource()[0];
			Object y = "node_out_" + connector.getSource()[1];
			Object target = "node_out_" + connector.getTarget()[0];

			return MessageFormat.format("{0} = tf.add({1}, {2})", target, x, y);
		}
	},

	SUB("SUB") {
		@Override
		public String getCodeSnippet(Connector connector) throws WebappException {
			if (connector.getSource() == null || (connector.getSource().length < 2)) {
				throw new WebappException("Source not found");
			}
			if (connector.getTarget() == null || (connector.getTarget().length < 1)) {
				throw new WebappException("Target not found");
			}
			// The checks and layout match ADD, but here the order of the sources matters, because
			// the first one is the value subtracted from.
			Object x = "node_out_" + connector.getSource()[0];
			Object y = "node_out_" + connector.getSource()[1];
			Object target = "node_out_" + connector.getTarget()[0];

			return MessageFormat.format("{0} = tf.sub({1}, {2})", target, x, y);
		}
	},

	SPLIT("SPLIT") {
		@Override
		public String getCodeSnippet(Connector connector) throws WebappException {
			if (connector.getSource() == null || (connector.getSource().length < 1)) {
				throw new WebappException("Source not found");
			}

			// Both parameters are looked up by their ComponentEnum JSON keys and must arrive as
			// Integer objects; a value of any other type fails the isInstance checks below.
			Object splitDim = connector.getOperator().getParameters().getValue(ComponentEnum.SPLIT_DIM.getJsonKey());
			if (splitDim == null) {
				throw new WebappException("Split dimension not specified");
			}
			Object numSplit = connector.getOperator().getParameters().getValue(ComponentEnum.NUM_SPLIT.getJsonKey());
			if (numSplit == null) {
				throw new WebappException("Number of splits not specified");
			}

			if (!isInstance(numSplit, Integer.class.getName())) {
				throw new WebappException("Number of splits should be a valid integer");
			}

			if (!isInstance(splitDim, Integer.class.getName())) {
				throw new WebappException("Split dimension should be a valid integer");
			}
			Integer num = (Integer) numSplit;
			Integer dim = (Integer) splitDim;
			// The number of targets must equal numSplit, because each target receives one piece of
			// the split.
			if (connector.getTarget() == null || (connector.getTarget().length != num.intValue())) {
				throw new WebappException("Target not found");
			}
			StringBuilder builder = new StringBuilder();
			StringBuilder layerNodesBuilder = new StringBuilder();

			// Example with source [3], targets [5,6], numSplit 2 and splitDim 1: the tensor line
			// is node_out_5,node_out_6 = tf.split(1, 2, node_out_3), followed by one line per
			// target giving it the source's layer-node value divided by 2. For any other dimension
			// the source's value is copied unchanged.
			for (Integer i : connector.getTarget()) {
				builder.append("node_out_");
				builder.append(i);
				builder.append(",");

				// LAYER NODE DEFINITION //
				layerNodesBuilder.append(ComponentEnum.LAYER_NODES.getVelocityKey());
				layerNodesBuilder.append(i);
				layerNodesBuilder.append("=");
				layerNodesBuilder.append(ComponentEnum.LAYER_NODES.getVelocityKey());
				layerNodesBuilder.append(connector.getSource()[0]);
				if (dim.intValue() == 1) {
					layerNodesBuilder.append("/");
					layerNodesBuilder.append(num);
				}
				layerNodesBuilder.append("\n");
			}
			// Drops the trailing comma of the target list and the trailing newline of the last
			// layer-node line.
			builder.setLength(builder.length() - 1);
			layerNodesBuilder.setLength(layerNodesBuilder.length() - 1);

			Object value = "node_out_" + connector.getSource()[0];
			builder.append(MessageFormat.format(" = tf.split({0}, {1}, {2})", splitDim, numSplit, value));
			builder.append("\n");
			builder.append(layerNodesBuilder.toString());
			return builder.toString();
		}
	},

	CONCAT("CONCAT") {
		@Override
		public String getCodeSnippet(Connector connector) throws WebappException {
			if (connector.getSource() == null || (connector.getSource().length < 2)) {
				throw new WebappException("Source not found");
			}
			if (connector.getTarget() == null || (connector.getTarget().length < 1)) {
				throw new WebappException("Target not found");
			}
			// A missing concat dimension comes back as null, which isInstance reports as not an
			// Integer, so it gets the same error as a wrong type.
			Object concatDim = connector.getOperator().getParameters().getValue(ComponentEnum.CONCAT_DIM.getJsonKey());
			if (!isInstance(concatDim, Integer.class.getName())) {
				throw new WebappException("Concat dimension should be valid integer");
			}
			Integer dim = (Integer) concatDim;
			StringBuilder builder = new StringBuilder();
			// LAYER NODE DEFINITION //
			StringBuilder layerNodesBuilder = new StringBuilder();
			layerNodesBuilder.append(ComponentEnum.LAYER_NODES.getVelocityKey());
			layerNodesBuilder.append(connector.getTarget()[0]);
			layerNodesBuilder.append("=");

			// With dimension 1 the target's layer-node value is the sum over every source.
			// Otherwise it is taken from the first source only. Example: sources [1,2], target [4]
			// and dim 1 give K4=K1 + K2, where K is the LAYER_NODES key.
			if (dim.intValue() != 1) {
				layerNodesBuilder.append(ComponentEnum.LAYER_NODES.getVelocityKey());
				layerNodesBuilder.append(connector.getSource()[0]);
				layerNodesBuilder.append(" + ");
			}

			for (Integer i : connector.getSource()) {
				builder.append("node_out_");
				builder.append(i);
				builder.append(",");
				if (dim.intValue() == 1) {
					layerNodesBuilder.append(ComponentEnum.LAYER_NODES.getVelocityKey());
					layerNodesBuilder.append(i);
					layerNodesBuilder.append(" + ");
				}
			}
			builder.setLength(builder.length() - 1);
			// Removing two characters strips the "+ " of the last " + " separator, which leaves
			// one trailing space.
			layerNodesBuilder.setLength(layerNodesBuilder.length() - 2);

			Object target = "node_out_" + connector.getTarget()[0];

			// Every source tensor is listed in brackets, e.g. node_out_4 = tf.concat(1,
			// [node_out_1,node_out_2]).
			return MessageFormat.format("{0} = tf.concat({1}, [{2}])\n{3}", target, concatDim, builder,
					layerNodesBuilder);
		}
	},

	UNIDENTIFIED_OPERATOR("");

	private static final Logger logger = LoggerFactory.getLogger(OperatorEnum.class);

	OperatorEnum(String jsonKey) {
		this.jsonKey = jsonKey;
	}

	private String jsonKey;

	public String getJsonKey() {
		return jsonKey;
	}

	/**
	 * Linear scan with an exact, case-sensitive key match; a null or unknown key returns
	 * UNIDENTIFIED_OPERATOR rather than null.
	 */
	public static OperatorEnum getOperator(String jsonKey) {
		for (OperatorEnum val : OperatorEnum.values()) {
			if (val.getJsonKey().equals(jsonKey)) {
				return val;
			}
		}
		return UNIDENTIFIED_OPERATOR;
	}

	/**
	 * Only UNIDENTIFIED_OPERATOR reaches this, since every other constant overrides it. It emits a
	 * '#' line carrying the connector type instead of code.
	 */
	public String getCodeSnippet(Connector connector) throws WebappException {
		return "#" + connector.getType();
	}

	/**
	 * Resolves the class by name on each call. A null value gives false, and an unresolvable name
	 * is logged and also gives false, so callers treat it as a type mismatch.
	 */
	public static boolean isInstance(Object x, String className) throws WebappException {
		try {
			Class<?> cls = Class.forName(className);
			return cls.isInstance(x);
		} catch (ClassNotFoundException e) {
			logger.error("Improper JSON Format", e);
			return false;
		}
	}
}
