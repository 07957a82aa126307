package com.veltanex.bigbrain.designer.commons.bean.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of parameters, read from JSON as {"parameters": {...}}.
 */
public class Parameters {

	Map<String, Object> parameters = new LinkedHashMap<>();

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	/**
	 * A missing key gives null.
	 */
	public Object getValue(String key) {
		return parameters.get(key);
	}

}
