/*
 * Maps loss-function keys to the code text each one stands for.
 */
package com.veltanex.bigbrain.designer.constants;

public enum CostEnum {

	/*
	 * Possible loss function enumerations
	 */
	SQUARE("MEAN_SQUARE_ERROR", "square(y-pred)"), SOFTMAX("SOFTMAX_CROSS_ENTROPY_LOGITS", "nn.softmax_cross_entropy_with_logits(pred, y)");

	private String key;

	private String code;

	CostEnum(String key, String code) {
		this.key = key;
		this.code = code;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the tensorflow mapping
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Returns the code text, not the constant, and returns null for an unknown or null key, unlike
	 * ActivationEnum, which falls back to NONE.
	 */
	public static String getCostByKey(String key) {
		for (CostEnum val : CostEnum.values()) {
			if (val.getKey().equals(key)) {
				return val.getCode();
			}
		}
		return null;
	}

}
