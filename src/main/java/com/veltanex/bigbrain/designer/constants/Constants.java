/*
 * Shared string tags for layer and connector kinds, the prefixes for their identifiers, and a date
 * format pattern.
 */
package com.veltanex.bigbrain.designer.constants;

public class Constants {

	public static final String INPUT_LAYER = "INPUT_LAYER";

	public static final String OUTPUT_LAYER = "OUTPUT_LAYER";

	/**
	 * SimpleDateFormat-style pattern: day name, day/month/year, era, hour 0-11, minutes, seconds
	 * and AM/PM marker.
	 */
	public static final String DATE_PATTERN = "E d/M/yyyy G K:mm:ss a";

	public static final String CONNECTOR = "CONNECTOR";

	public static final String CONNECTOR_RESHAPE = "RESHAPE";

	public static final String CONNECTOR_SIMPLE = "SIMPLE";

	public static final String LAYER = "LAYER";

	public static final String CONNECTOR_PREFIX = "C_";

	public static final String LAYER_PREFIX = "L_";

	public static final String DYNAMIC_LAYER = "DYNAMIC_LAYER";

	private Constants() {
	}

}
