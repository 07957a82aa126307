/*
 * Maps activation keys to the code text each one stands for, with NONE as the fallback.
 */
package com.veltanex.bigbrain.designer.constants;

public enum ActivationEnum {

	/*
	 * Possible activation function enumeration
	 */
	SIGMOID("SIGMOID", "tf.nn.sigmoid"), RELU("RELU", "tf.nn.relu"), SOFTMAX("SOFTMAX", "tf.nn.softmax"),
	SOFTPLUS("SOFTPLUS", "tf.nn.softplus"), SOFTSIGN("SOFTSIGN", "tf.nn.softsign"), IDENTITY("IDENTITY", "tf.identity"),
	TANH("TANH", "tf.tanh"), RELU6("RELU6", "tf.nn.relu6"), ELU("ELU", "tf.nn.elu"),
	NONE("NONE", ModelKeyLiterals.NONE);

	private String key;

	private String code;
	
	ActivationEnum(String key, String code) {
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
	 * Scans in declaration order for an exact, case-sensitive key match, for example "RELU" gives
	 * RELU but "relu" or null gives NONE.
	 */
	public static ActivationEnum getActivationByKey(String key) {
		for (ActivationEnum val : ActivationEnum.values()) {
			if (val.getKey().equals(key)) {
				return val;
			}
		}
		return NONE;
	}
}
