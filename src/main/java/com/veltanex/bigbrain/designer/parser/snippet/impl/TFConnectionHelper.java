/*
 * Builds the code text for one connector. The operator part comes from OperatorEnum, chosen by the
 * connector's operator type. RESHAPE connectors also get a tf.reshape statement and a node-count
 * assignment. getSnippet decides which parts exist, and getConnectionSnippet joins them, operator
 * part first. The class is stateless and is used only through its static getSnippet.
 */
package com.veltanex.bigbrain.designer.parser.snippet.impl;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;
import com.veltanex.bigbrain.designer.constants.OperatorEnum;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TFConnectionHelper {

    private static final Logger logger = LoggerFactory.getLogger(TFConnectionHelper.class);

    private TFConnectionHelper() {
    }

    public static String getSnippet(Integer id, Connector connector) throws WebappException {
        String connectionSnippet = null;
        String operatorSnippet = null;

        // The type check ignores case, so "reshape" also qualifies; any other type gives no
        // connection part.
        if (connector.getType().equalsIgnoreCase("RESHAPE"))
            connectionSnippet = getReshapeConnectionSnippet(id, connector);

        if (connector.getOperator() != null) {
            OperatorEnum whichOperator = OperatorEnum.getOperator(connector.getOperator().getType());
            operatorSnippet = whichOperator.getCodeSnippet(connector);
        }
        return getConnectionSnippet(connectionSnippet, operatorSnippet);
    }

    /**
     * The source and target arrays have already been replaced with layer indices by TFModelHelper,
     * so the first source index names the variable, e.g. source 3 gives node_out_3.
     */
    private static String getReshapeConnectionSnippet(Integer id, Connector connector) throws WebappException {
        logger.info("Reshape Connection: " + id);
        if (connector.getSource() == null || connector.getSource().length < 1)
            throw new WebappException("Source not found");

        if (connector.getTarget() == null || connector.getTarget().length < 1)
            throw new WebappException("Target not found");

        Object source = "node_out_"+connector.getSource()[0];
        // Example: shape [-1, 28, 28, 1] on source 3 gives "node_out_3 = tf.reshape(node_out_3,
        // [-1, 28, 28, 1])" and then "layerNodes_3 = 1", because the list is written with its
        // toString.
        List<Integer> dims=(List<Integer>) connector.getParameters().getValue("shape");

        // the last dimension of the new shape becomes the node count of the source layer
        return MessageFormat.format("{0} = tf.reshape({0}, {1})\nlayerNodes_{2} = {3}", source, dims, connector.getSource()[0], dims.get(dims.size()-1).toString());
    }

    private static String getConnectionSnippet(String connectionSnippet, String operatorSnippet) {
        StringBuilder builder = new StringBuilder();

        // Each present part is preceded by the platform line separator. With neither part present
        // the result is the empty string, which TFModelHelper drops.
        if (StringUtils.isNotEmpty(operatorSnippet)) {
            builder.append(System.lineSeparator());
            builder.append(operatorSnippet);
        }
        if (StringUtils.isNotEmpty(connectionSnippet)) {
            builder.append(System.lineSeparator());
            builder.append(connectionSnippet);
        }
        return builder.toString();
    }
}
