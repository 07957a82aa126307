/*
 * Contract for objects that produce one complete generated model code text.
 */
package com.veltanex.bigbrain.designer.parser.snippet;

public interface IModelHelper {

    public String generateCodeSnippet();

}
