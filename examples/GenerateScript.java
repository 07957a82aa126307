import com.veltanex.bigbrain.designer.parser.ModelGenerator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Prints the TensorFlow script of a model JSON, and writes it too when given a folder and a file
 * name: GenerateScript model.json [folder fileName]
 */
public class GenerateScript {

	public static void main(String[] args) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		ModelGenerator.IBuild builder = ModelGenerator.modelJsonSchema(json);
		if (args.length > 2) {
			builder.filePath(args[1]).fileName(args[2]);
		}
		System.out.println(builder.build().parse());
	}

}
