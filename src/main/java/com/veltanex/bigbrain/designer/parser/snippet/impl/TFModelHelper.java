/*
 * Produces the whole script for a model. The constructor builds a ModelGraph once.
 * generateCodeSnippet renders the model template with this object bound to POJO_NAME, so the
 * public getters provide the template's values. These cover imports, header text, per-component
 * code, the training loop, cost, optimizer, run variables and file-loading arguments.
 * getLayerConnectionSnippets walks the graph's ordered components and translates raw ids through
 * the graph's layer index map. It then hands each component to TFLayerHelper or
 * TFConnectionHelper. The training_mode hyperparameter chooses between batch and full-data
 * training code.
 */
package com.veltanex.bigbrain.designer.parser.snippet.impl;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.bean.ModelGraph;
import com.veltanex.bigbrain.designer.bean.Node;
import com.veltanex.bigbrain.designer.commons.bean.model.Connector;
import com.veltanex.bigbrain.designer.commons.bean.model.Layer;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;
import com.veltanex.bigbrain.designer.constants.CostEnum;
import com.veltanex.bigbrain.designer.constants.OptimizerEnum;
import com.veltanex.bigbrain.designer.parser.ModelGraphGenerator;
import com.veltanex.bigbrain.designer.parser.snippet.IModelHelper;
import com.veltanex.bigbrain.designer.utils.TemplateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TFModelHelper implements IModelHelper {

    private final Logger logger= LoggerFactory.getLogger(TFModelHelper.class);

    private static final String MODEL_TEMPLATE_NAME = "model.vm";
    private static final String POJO_NAME = "model";
    private ModelGraph graph;
    private Model model;
    /**
     * Module name to alias, one import line per entry.
     */
    private Map<String, String> importSnippets = new HashMap<>();

    /**
     * The graph is built before the model is stored, so a WebappException from graph generation
     * leaves no helper at all.
     */
    public TFModelHelper(Model model) throws WebappException {
        graph = ModelGraphGenerator.generateModelGraph(model);
        this.model=model;
    }

    @Override
    public String generateCodeSnippet() {
        return TemplateUtils.render(MODEL_TEMPLATE_NAME, POJO_NAME, this);
    }

    /**
     * Each call puts tensorflow as tf again. Because the map is keyed by module, repeated calls do
     * not duplicate the line. The order of import lines follows HashMap iteration.
     */
    public Collection<String> getImportSnippets() {
        importSnippets.put("tensorflow", "tf");

        Collection<String> processedStatements = new ArrayList<>();
        for (Map.Entry<String, String> l : importSnippets.entrySet()) {
            processedStatements.add("import " + l.getKey() + " as " + l.getValue());
        }
        return processedStatements;
    }

    public String getName(){
        return model.getName();
    }

    public String getDescription(){
        return model.getDescription();
    }

    public String getDate(){
        // Uses the default locale and time zone. K gives the hour on a 0 to 11 clock and G the
        // era.
        SimpleDateFormat format = new SimpleDateFormat ("E d/M/yyyy G K:mm:ss a");
        return format.format(new Date());
    }

    public Collection<String> getLayerConnectionSnippets() throws WebappException {
        List<String> list = new ArrayList<>();
        Map<Integer, Node> map = graph.getOrderedComponents();
        Map<Integer, Integer> layersIndexMap = graph.getLayersIndexMap();

        // The ordered map's key is used as the component id passed to the helpers, e.g. the layer
        // number in generated variable names.
        for (Map.Entry<Integer, Node> component : map.entrySet()) {
            String snippet;
            if ("CONNECTOR".equalsIgnoreCase(component.getValue().getType())) {
                snippet = generateConnectorSnippet(component, layersIndexMap);
            } else {
                snippet = generateLayerSnippet(component, layersIndexMap);
            }

            // Null results (unsupported layer types) and empty connector text are skipped, so the
            // list holds only real code.
            if (StringUtils.isNotEmpty(snippet))
                list.add(snippet);
        }
        return list;
    }

    private String generateConnectorSnippet(Map.Entry<Integer, Node> component, Map<Integer, Integer> layersIndexMap)
            throws WebappException {
        // The connector's own source and target arrays are replaced with mapped indices, so later
        // readers of this connector see indices, not raw ids.
        Connector connector = (Connector) component.getValue().getComponent();
        logger.info(component.getValue().getType());
        ArrayList<Integer> source = new ArrayList<>();
        for (Integer i : connector.getSource()) {
            // An id absent from layersIndexMap becomes null in the new array.
            source.add(layersIndexMap.get(i));
        }
        connector.setSource(source.stream().toArray(Integer[]::new));

        ArrayList<Integer> target = new ArrayList<>();
        for (Integer i : connector.getTarget()) {
            target.add(layersIndexMap.get(i));
        }
        connector.setTarget(target.stream().toArray(Integer[]::new));

        return TFConnectionHelper.getSnippet(component.getKey(), connector);
    }

    private String generateLayerSnippet(Map.Entry<Integer, Node> component, Map<Integer, Integer> layersIndexMap)
            throws WebappException {
        Layer layer = (Layer) component.getValue().getComponent();
        ArrayList<Integer> inputs = new ArrayList<>();
        // Input layer ids are translated the same way; TFLayerHelper uses only the first one.
        for (Integer i : component.getValue().getInputLayers()) {
            inputs.add(layersIndexMap.get(i));
        }
        return TFLayerHelper.getSnipet(component.getKey(), layer, inputs);
    }

    public String getTrainingSnippets() {

        String processStatement = getNormalTrainingSnippets();
        // Only the exact, case-sensitive value BATCH selects the batch loop; any other value keeps
        // the full-data loop.
        if (model.getHyperParameters().getParameters().get("training_mode").toString().equals("BATCH")) {
            processStatement = getBatchTrainingSnippets();
        }
        return processStatement;
    }

    public String getFeedDict(){
        String processStatement = "{x: test_data, y: test_label}";
        if (model.getHyperParameters().getParameters().get("training_mode").toString().equals("BATCH")) {
            // In batch mode the evaluation feed uses the first 256 rows of the last batch_x and
            // batch_y from the loop.
            processStatement = "{x: batch_x[:256], y: batch_y[:256]}";
        }
        return processStatement;
    }

    /**
     * Runs the optimizer on all training data once per epoch and prints the cost every
     * display_step epochs. Names such as epoch and display_step are not defined here; the
     * generated script must supply them.
     */
    public String getNormalTrainingSnippets() {
        return new StringBuilder().append("for i in range(epoch):").append("\n")
                .append("        ").append("_, c, p = sess.run([optimizer, cost, pred], feed_dict={x: train_data, y: train_label})").append("\n")
                .append("        ").append("if i % display_step == 0:\n            print('Epoch: ', i, ' Cost', c)").toString();
    }

    /**
     * Walks train_data in slices of batch_size per epoch, e.g. 1000 rows with batch_size 100 gives
     * 10 steps. It prints loss and accuracy every display_step steps. The text depends on cost and
     * accuracy existing in the generated script.
     */
    public String getBatchTrainingSnippets() {
        return new StringBuilder().append("for i in range(epoch):").append("\n        ")
                .append("step, batch = 0,0").append("\n        ")
                .append("while step < len(train_data)/batch_size:\n" +
                        "            batch_x, batch_y = train_data[batch: batch+batch_size], train_label[batch:batch+batch_size]\n" +
                        "            batch += batch_size\n" +
                        "            sess.run(optimizer, feed_dict={x: batch_x, y: batch_y})\n" +
                        "            if step % display_step == 0:\n" +
                        "                loss, acc = sess.run([cost, accuracy], feed_dict={x: batch_x,\n" +
                        "                                                                  y: batch_y})\n" +
                        "                print(\"Iter \" + str(step*batch_size) + \", Minibatch Loss= \" + \\\n" +
                        "                      \"{:.6f}\".format(loss) + \", Training Accuracy= \" + \\\n" +
                        "                      \"{:.5f}\".format(acc))\n" +
                        "            step += 1").toString();
    }

    public String getCost() {
        // The cost hyperparameter string is turned into code by CostEnum.
        return CostEnum.getCostByKey(model.getHyperParameters().getParameters().get("cost").toString());
    }

    public String getOptimizer() {
        // The optimizer hyperparameter string is turned into code by OptimizerEnum.
        return OptimizerEnum.getOptimizerByKey(
                model.getHyperParameters().getParameters().get("optimizer").toString());
    }

    /**
     * Each run parameter becomes one assignment line, e.g. epoch 100 gives "epoch = 100". Values
     * are written with toString, so string values are not quoted.
     */
    public Collection<String> getVariableSnippet() {
        Map<String, Object> runParameters = model.getRunParameters().getParameters();
        return runParameters.entrySet().stream().map(l -> l.getKey() + " " + "=" + " " + l.getValue())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public String getFileParameter(){
        // Only the first input layer's file parameters are used.
        Map<String, Object> fileParameter = graph.getInputLayers().get(0).getFileParameters().getParameters();
        StringBuilder parameter = new StringBuilder();
        // The file name is written first and quoted, ahead of the keyword arguments.
        for(Map.Entry<String, Object> entry: fileParameter.entrySet()){
            if (entry.getKey().equals("file_name"))
                parameter.append("'").append(entry.getValue()).append("'");
        }
        fileParameter.remove("file_name");
        // booleans and "none" are written as capitalized Python literals
        for(Map.Entry<String, Object> l: fileParameter.entrySet()){
            // Example: file_name data.csv, delimiter ";", header true gives "'data.csv',
            // delimiter=';', header=True". The order after the file name follows the map's
            // iteration order.
            if (l.getKey().equals("delimiter"))
            parameter.append(",").append(" ").append(l.getKey()).append("=").append("'").append(l.getValue()).append("'");
            else if (!l.getValue().equals(true) && !l.getValue().equals(false) && !l.getValue().equals("none")) {
                parameter.append(",").append(" " + l.getKey()).append("=").append(l.getValue());
            }else parameter.append(",").append(" ").append(l.getKey()).append("=").append(StringUtils.capitalize(l.getValue().toString()));
        }
        return parameter.toString();
    }
}
