/*
 * Maps an optimizer key to a TensorFlow optimizer class name; getOptimizerByKey matches keys
 * exactly and returns null when none match.
 */
package com.veltanex.bigbrain.designer.constants;

public enum OptimizerEnum {

	ADAM("ADAM", "AdamOptimizer"),
	/**
	 * Lookups must use the key GRADIENT, not the constant name.
	 */
	GRADIENTDESCENT("GRADIENT", "GradientDescentOptimizer");
	
	private String key;
	private String code;
	
	OptimizerEnum(String key, String code) {
		this.key = key;
		this.code = code;
	}

	public String getKey() {
		return key;
	}

	public String getCode() {
		return code;
	}
	
	public static String getOptimizerByKey(String key){
		for(OptimizerEnum val : OptimizerEnum.values()){
			if(val.getKey().equals(key)){
				return val.getCode();
			}
		}
		return null;
	}
	
	
}
