/*
 * Turns one layer of the model into code by filling a template chosen by the layer's kind.
 * getSnipet dispatches on the layer type to one builder per kind. Each builder checks its required
 * parameters and copies the layer's raw parameters into a fresh map. It then adds the layer name,
 * the layer id and the id of the first input, sets flags such as hasDropout and hasActivation, and
 * renders. addActivation, addWeightsOrBiasProperties and constructParams are shared helpers. Their
 * returned maps are merged after the raw parameters, so their keys replace raw parameters of the
 * same name.
 */
package com.veltanex.bigbrain.designer.parser.snippet.impl;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.commons.bean.model.Layer;
import com.veltanex.bigbrain.designer.constants.ActivationEnum;
import com.veltanex.bigbrain.designer.constants.ComponentEnum;
import com.veltanex.bigbrain.designer.constants.LayerEnum;
import com.veltanex.bigbrain.designer.utils.TemplateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TFLayerHelper {

    private static final Logger logger = LoggerFactory.getLogger(TFLayerHelper.class);

    private TFLayerHelper() {
    }

    /**
     * A missing type is rejected before the enum lookup. Types with no case below fall through to
     * default and return null, which TFModelHelper treats as no snippet.
     */
    public static String getSnipet(Integer id, Layer layer, List<Integer> inputs) throws WebappException {
        String layerSnippet = null;
        if (layer.getType() == null)
            throw new WebappException("Layer type not found");
        logger.info("Generating snippet for Layer" + id);

        LayerEnum whichLayer = LayerEnum.getLayer(layer.getType());
        switch (whichLayer) {
        case INPUT_LAYER:
            layerSnippet = getInputLayerSnippet(id, layer);
            break;
        case FULLY_CONNECTED_LAYER:
            layerSnippet = getFullyConnectedLayerSnippet(id, layer, inputs);
            break;
        case CONVOLUTION_LAYER:
            layerSnippet = getConvolution2DSnippet(id, layer, inputs);
            break;
        case POOL_LAYER:
            layerSnippet = getPoolLayerSnippet(id, layer, inputs);
            break;
        case NORMALIZATION_LAYER:
            layerSnippet = getNormalizationLayerSnippet(id, layer, inputs);
            break;
        case OUTPUT_LAYER:
            layerSnippet = getOutputLayerSnippet(id, layer, inputs);
            break;
        default:
            break;
        }
        return layerSnippet;
    }

    /**
     * Normalization gets no weight, bias or activation entries, only the dropout flag and a
     * resolved normalization_type.
     */
    private static String getNormalizationLayerSnippet(Integer id, Layer layer, List<Integer> inputs)
            throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        if (CollectionUtils.isEmpty(inputs))
            throw new WebappException("Input tensor id to the layer not found");

        Map<String, Object> map = new HashMap<String, Object>();
        // Raw parameters go in first, so the name, id and previous-id entries written next win
        // over any parameter with the same key.
        map.putAll(layer.getLayerParameters().getParameters());

        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        // Only the first input id is used, even when the layer lists several inputs.
        map.put(ComponentEnum.LAYER_PREV_ID.getVelocityKey(), inputs.get(0));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        // hasDropout is only put when a dropout value exists; otherwise the key is left out rather
        // than set to false.
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        // The stored normalization_type value is replaced by what LayerEnum maps it to.
        map.put("normalization_type",
                LayerEnum.NORMALIZATION_LAYER.getType((layer.getLayerParameters().getValue("normalization_type"))));

        return TemplateUtils.render(LayerEnum.NORMALIZATION_LAYER.getTemplateName(), map);
    }

    /**
     * The output layer gets the full set: weights and bias settings, activation and dropout flag.
     */
    private static String getOutputLayerSnippet(Integer id, Layer layer, List<Integer> inputs) throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        if (CollectionUtils.isEmpty(inputs))
            throw new WebappException("Input tensor id to the layer not found");

        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(layer.getLayerParameters().getParameters());

        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        map.put(ComponentEnum.LAYER_PREV_ID.getVelocityKey(), inputs.get(0));
        // Without layer_weights this still puts the random-normal weight initializer. Bias entries
        // appear only when layer_bias is given.
        map.putAll(addWeightsOrBiasProperties(layer.getLayerParameters().getParameters()));
        map.putAll(addActivation(layer.getLayerParameters().getParameters()));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        return TemplateUtils.render(LayerEnum.OUTPUT_LAYER.getTemplateName(), map);
    }

    /**
     * The input layer needs no input ids and gets no weight or bias entries. It requires the nodes
     * parameter instead.
     */
    private static String getInputLayerSnippet(Integer id, Layer layer) throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        if (layer.getLayerParameters().getValue(ComponentEnum.LAYER_NODES.getJsonKey()) == null)
            throw new WebappException("Layer Nodes can't be empty");

        Map<String, Object> map = new HashMap<String, Object>();

        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        // Here raw parameters are copied after the name and id, so a parameter sharing their key
        // would replace them, unlike in the other builders.
        map.putAll(layer.getLayerParameters().getParameters());
        map.putAll(addActivation(layer.getLayerParameters().getParameters()));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        return TemplateUtils.render(LayerEnum.INPUT_LAYER.getTemplateName(), map);
    }

    /**
     * Convolution additionally derives layer_nodes from the filter shape and resolves
     * convolution_type through LayerEnum.
     */
    private static String getConvolution2DSnippet(Integer id, Layer layer, List<Integer> inputs) throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        if (CollectionUtils.isEmpty(inputs))
            throw new WebappException("Input tensor id to the layer not found");

        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, Object> params = layer.getLayerParameters().getParameters();
        map.putAll(params);

        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        map.put(ComponentEnum.LAYER_PREV_ID.getVelocityKey(), inputs.get(0));

        map.putAll(addWeightsOrBiasProperties(params));
        // the last filter dimension is the number of output channels
        List<Integer> filters=(List<Integer>)params.get("layer_filter");
        // Example: layer_filter [5, 5, 1, 32] gives layer_nodes 32, replacing any layer_nodes
        // parameter already copied in.
        map.put("layer_nodes",filters.get(filters.size()-1));
        map.putAll(addActivation(params));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        // The stored convolution_type is replaced by its LayerEnum mapping, after the raw
        // parameters were copied.
        map.put("convolution_type", LayerEnum.CONVOLUTION_LAYER.getType(params.get("convolution_type")));

        return TemplateUtils.render(LayerEnum.CONVOLUTION_LAYER.getTemplateName(), map);
    }

    /**
     * Strides are checked before inputs, so a layer missing both reports the strides error.
     */
    private static String getPoolLayerSnippet(Integer id, Layer layer, List<Integer> inputs) throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        Object strides = layer.getLayerParameters().getValue(ComponentEnum.LAYER_STRIDES.getJsonKey());
        if (strides == null)
            throw new WebappException("Layer Strides not found");
        if (CollectionUtils.isEmpty(inputs))
            throw new WebappException("Input tensor id to the layer not found");

        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(layer.getLayerParameters().getParameters());

        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        map.put(ComponentEnum.LAYER_PREV_ID.getVelocityKey(), inputs.get(0));

        map.putAll(addWeightsOrBiasProperties(layer.getLayerParameters().getParameters()));
        map.putAll(addActivation(layer.getLayerParameters().getParameters()));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        // pool_type is resolved through LayerEnum the same way the other builders resolve their
        // type keys.
        map.put("pool_type", LayerEnum.POOL_LAYER.getType((layer.getLayerParameters().getValue("pool_type"))));

        return TemplateUtils.render(LayerEnum.POOL_LAYER.getTemplateName(), map);
    }

    /**
     * Fully connected layers require the nodes parameter besides the parameters and at least one
     * input.
     */
    private static String getFullyConnectedLayerSnippet(Integer id, Layer layer, List<Integer> inputs)
            throws WebappException {
        if (layer.getLayerParameters() == null)
            throw new WebappException("Layer parameters not found");
        if (CollectionUtils.isEmpty(inputs))
            throw new WebappException("Input tensor id to the layer not found");
        if (layer.getLayerParameters().getValue(ComponentEnum.LAYER_NODES.getJsonKey()) == null)
            throw new WebappException("Layer nodes not found");

        Map<String, Object> map = new HashMap<String, Object>();

        map.putAll(layer.getLayerParameters().getParameters());
        map.put(ComponentEnum.LAYER_NAME.getVelocityKey(), layer.getName());
        map.put(ComponentEnum.LAYER_ID.getVelocityKey(), id);
        map.put(ComponentEnum.LAYER_PREV_ID.getVelocityKey(), inputs.get(0));

        map.putAll(addWeightsOrBiasProperties(layer.getLayerParameters().getParameters()));

        Object layerDropout = layer.getLayerParameters().getValue(ComponentEnum.LAYER_DROPOUT.getJsonKey());
        if (layerDropout != null) {
            map.put("hasDropout", true);
        }

        // Activation is merged after the dropout flag; the keys differ, so the order does not
        // change the result.
        map.putAll(addActivation(layer.getLayerParameters().getParameters()));

        return TemplateUtils.render(LayerEnum.FULLY_CONNECTED_LAYER.getTemplateName(), map);
    }

    /**
     * hasActivation is true only when the activation key exists, its value is non-null, and it
     * differs, ignoring case, from ActivationEnum.NONE's key. In that case the template key also
     * gets the code ActivationEnum returns for that value. Otherwise only hasActivation false is
     * put.
     */
    private static Map<String, Object> addActivation(Map param) {
        Map<String, Object> map = new HashMap<String, Object>();
        String key=ComponentEnum.LAYER_ACTIVATION.getJsonKey();
        if (param.containsKey(key)&&param.get(key)!=null&&!ActivationEnum.NONE.getKey().equalsIgnoreCase(param.get(key).toString())){
            map.put("hasActivation",true);
        map.put(ComponentEnum.LAYER_ACTIVATION.getVelocityKey(),
                ActivationEnum.getActivationByKey(param.get(ComponentEnum.LAYER_ACTIVATION.getJsonKey()).toString()).getCode());
        }
        else
        	map.put("hasActivation",false);

        return map;
    }

    /**
     * Reads the nested layer_weights and layer_bias maps. Each one's initialization type is mapped
     * to the component's template key, and its initializer_parameters are rendered as a text
     * suffix.
     */
    private static Map<String, Object> addWeightsOrBiasProperties(Map param) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> weights;
        Map<String, Object> bias;
        if (param.containsKey("layer_weights")) {
            weights = (Map<String, Object>) param.get("layer_weights");

            // The type string is looked up as a ComponentEnum; the component's template key, not
            // the raw string, reaches the template.
            String intiType = ComponentEnum.getComponent(
                    weights.get(ComponentEnum.WEIGHT_INITIALIZATION_TYPE.getJsonKey()).toString()).getVelocityKey();
            map.put(ComponentEnum.WEIGHT_INITIALIZATION_TYPE.getVelocityKey(), intiType);

            map.put("w_params", constructParams(weights.get("initializer_parameters")));

        } else
            map.put(ComponentEnum.WEIGHT_INITIALIZATION_TYPE.getVelocityKey(), ComponentEnum.RANDOM_NORMAL.getVelocityKey());

        // Unlike weights, bias has no default, so without layer_bias neither the bias type nor
        // b_params is put.
        if (param.containsKey("layer_bias")) {
            bias = (Map<String, Object>) param.get("layer_bias");
            String intiType = ComponentEnum.getComponent(
                    bias.get(ComponentEnum.BIAS_INITIALIZATION_TYPE.getJsonKey()).toString()).getVelocityKey();
            map.put(ComponentEnum.BIAS_INITIALIZATION_TYPE.getVelocityKey(), intiType);

            map.put("b_params", constructParams(bias.get("initializer_parameters")));
        }

        return map;
    }

    /**
     * Builds an argument suffix from the components that ComponentEnum lists for the
     * initializer_parameters scope. A null map gives the empty string.
     */
    private static String constructParams(Object obj) {
        Map<String, Object> properties = (Map<String, Object>) obj;
        StringBuilder builder = new StringBuilder();

        if (properties != null) {
            // Each scope component present with a non-null value appends ", key=value" using its
            // template key. For example, two set values a=0 and b=0.1 give ", a=0, b=0.1". The
            // leading comma lets the template append the text directly after its own arguments.
            ComponentEnum.getScopeParams("initializer_parameters").forEach(s -> {
                if (properties.containsKey(s.getJsonKey())) {
                    Object value = properties.get(s.getJsonKey());
                    if (value != null) {
                        builder.append(",");
                        builder.append(" ");
                        builder.append(s.getVelocityKey());
                        builder.append("=");
                        builder.append(value);
                    }
                }
            });
        }
        return builder.toString();
    }
}
