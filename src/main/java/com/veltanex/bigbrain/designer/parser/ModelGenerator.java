/*
 * Produces model source code from a Model and can also write that code to a file. A caller starts
 * from modelJsonSchema, which parses JSON text into a Model with Jackson, or from model. On the
 * returned IBuild it may then set filePath and fileName before calling build. parse passes the
 * model to TFModelHelper for code generation and writes the text through FileUtils only when
 * fileName is non-empty.
 */
package com.veltanex.bigbrain.designer.parser;

import com.veltanex.bigbrain.commons.exceptions.WebappException;
import com.veltanex.bigbrain.designer.commons.bean.model.Model;
import com.veltanex.bigbrain.designer.parser.snippet.IModelHelper;
import com.veltanex.bigbrain.designer.parser.snippet.impl.TFModelHelper;
import com.veltanex.bigbrain.designer.utils.FileUtils;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.htrace.fasterxml.jackson.databind.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelGenerator {

	private final Logger logger = LoggerFactory.getLogger(ModelGenerator.class);

	private String modelJsonSchema;

	private Model model;

	private String filePath;

	private String fileName;

	private ModelGenerator() {
	}

	/**
	 * Returns the generated text whether or not it was also written. A null or empty fileName
	 * skips the file step, leaving filePath unused.
	 */
	public String parse() throws WebappException {
		IModelHelper mSnipet = new TFModelHelper(model);
		String output = mSnipet.generateCodeSnippet();
		if (StringUtils.isNotEmpty(fileName)) {
			writeCodeToFile(output);
		}
		return output;
	}

	private void writeCodeToFile(String modelCode) throws WebappException {
		try {
			FileUtils.writeContent(modelCode, FileUtils.createFile(filePath, fileName));
		} catch (IOException e) {
			// I/O failures are logged and rethrown wrapped in WebappException, so parse declares a
			// single checked exception type.
			logger.error("I/O Error occured:" + e);
			throw new WebappException(e);
		}
	}

	/**
	 * JSON that is malformed or does not map onto Model surfaces here as IOException, before any
	 * builder is returned.
	 */
	public static IBuild modelJsonSchema(String modelJsonSchema) throws IOException {
		return new ModelGenerator.Builder(modelJsonSchema);
	}

	public static IBuild model(Model model) {
		return new ModelGenerator.Builder(model);
	}

	public String getModelJsonSchema() {
		return modelJsonSchema;
	}

	public void setModelJsonSchema(String modelJsonSchema) {
		this.modelJsonSchema = modelJsonSchema;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private static class Builder implements ModelGenerator.IBuild {

		/**
		 * Each builder wraps one instance created up front, so build returns that same object
		 * every time, and filePath or fileName calls made after build still change it.
		 */
		private ModelGenerator instance = new ModelGenerator();

		private Builder(String modelJsonSchema) throws IOException {
			ObjectMapper mapper = new ObjectMapper();
			Model model = mapper.readValue(modelJsonSchema, Model.class);
			instance.modelJsonSchema = modelJsonSchema;
			instance.model = model;
		}

		private Builder(Model model) {
			instance.model = model;
		}

		@Override
		public ModelGenerator.IBuild filePath(String filePath) {
			instance.filePath = filePath;
			return this;
		}

		@Override
		public ModelGenerator.IBuild fileName(String fileName) {
			instance.fileName = fileName;
			return this;
		}

		@Override
		public ModelGenerator build() {
			return instance;
		}
	}

	public interface IBuild {

		ModelGenerator.IBuild filePath(String filePath);

		ModelGenerator.IBuild fileName(String fileName);

		ModelGenerator build();
	}

}
