/*
 * Unchecked exception type that declares no members of its own.
 */
package com.veltanex.bigbrain.designer.exception;

@SuppressWarnings("serial")
public class ModelParserException extends RuntimeException {

}
