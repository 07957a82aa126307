/*
 * Builds Python TensorFlow training code for a model by rendering the "model.vm" template, passing
 * this helper under the name "training". The constructor derives a model graph from the model and
 * keeps both. The public getters supply the training loop and the evaluation feed dict, and both
 * switch on the "training_mode" hyper parameter.
 */
package com.veltanex.bigbrain.designer.parser.snippet.impl;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.bean.ModelGraph;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;
import com.veltanex.bigbrain.designer.parser.ModelGraphGenerator;
import com.veltanex.bigbrain.designer.parser.snippet.IModelHelper;
import com.veltanex.bigbrain.designer.utils.TemplateUtils;

public class TFTrainingHelper implements IModelHelper {

    private final String modelTemplateName = "model.vm";

    private final String pojoName = "training";

      private ModelGraph graph;
      private Model model;

    public TFTrainingHelper(final Model model) throws WebappException {
        super();
        // Graph generation runs first, so a WebappException from it stops construction before the
        // model is stored.
        this.graph = ModelGraphGenerator.generateModelGraph(model);
        this.model = model;
    }


    @Override
    public String generateCodeSnippet() {
        return TemplateUtils.render(modelTemplateName, pojoName, this);
    }

    // Uses the batch loop when the "training_mode" hyper parameter is BATCH
    public String getTrainingSnippets(){
        String processStatement = getNormalTrainingSnippets();
        // The match is exact and case-sensitive, so a value such as "batch" keeps the normal loop.
        if (model.getHyperParameters().getParameters().get("training_mode").toString().equals("BATCH")){
            processStatement = getBatchTrainingSnippets();
        }
        return processStatement;
    }

    public String getFeedDict(){
        String processStatement = "{x: test_data, y: test_label}";
        if (model.getHyperParameters().getParameters().get("training_mode").toString().equals("BATCH")){
            // In batch mode evaluation feeds only the first 256 rows of the last batch_x and
            // batch_y, not the whole test set.
            processStatement = "{x: batch_x[:256], y: batch_y[:256]}";
        }
        return processStatement;
    }

    public String getNormalTrainingSnippets(){
        // Only the first line has no indent and the later lines carry 8 spaces, so the "for" must
        // land at a 4-space indent in the template for the Python to parse.
        return "for i in range(epoch):\n" +
                "        _, c, p = sess.run([optimizer, cost, pred], feed_dict={x: train_data, y: train_label})\n" +
                "        if i % display_step == 0:\n" +
                "            print('Epoch: ', i, ' Cost', c)";
    }

    public String getBatchTrainingSnippets(){
        // step counts batches while batch is the row offset; under Python 3 division, 1000 rows
        // with batch_size 256 give 3.9, so steps 0 to 3 run and the last batch holds rows 768 to
        // 999.
        return "for i in range(epoch):\n" +
                "        step, batch = 0,0\n" +
                "        while step < len(train_data)/batch_size:\n" +
                "            batch_x, batch_y = train_data[batch: batch+batch_size], train_label[batch:batch+batch_size]\n" +
                "            batch += batch_size\n" +
                "            sess.run(optimizer, feed_dict={x: batch_x, y: batch_y})\n" +
                "            if step % display_step == 0:\n" +
                "                loss, acc = sess.run([cost, accuracy], feed_dict={x: batch_x,\n" +
                "                                                                  y: batch_y})\n" +
                "                print(\"Iter \" + str(step*batch_size) + \", Minibatch Loss= \" + \\\n" +
                "                      \"{:.6f}\".format(loss) + \", Training Accuracy= \" + \\\n" +
                "                      \"{:.5f}\".format(acc))\n" +
                "            step += 1";

    }
}
