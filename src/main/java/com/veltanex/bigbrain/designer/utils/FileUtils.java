package com.veltanex.bigbrain.designer.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Makes the folders of filePath as needed; a null filePath means the working folder. An
	 * existing file is kept and returned.
	 */
	public static File createFile(String filePath, String fileName) throws IOException {
		File file = new File(filePath, fileName);
		File folder = file.getAbsoluteFile().getParentFile();
		Files.createDirectories(folder.toPath());
		file.createNewFile();
		return file;
	}

	/**
	 * Replaces the file's content with the given text, in UTF-8.
	 */
	public static void writeContent(String content, File file) throws IOException {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

}
