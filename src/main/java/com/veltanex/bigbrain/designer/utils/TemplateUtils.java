package com.veltanex.bigbrain.designer.utils;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Renders the Velocity templates found on the classpath.
 */
public class TemplateUtils {

	private static final VelocityEngine ENGINE = new VelocityEngine();

	static {
		ENGINE.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
		ENGINE.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
		ENGINE.init();
	}

	private TemplateUtils() {
	}

	/**
	 * The pojo is put into the template's context under pojoName.
	 */
	public static String render(String templateName, String pojoName, Object pojo) {
		VelocityContext context = new VelocityContext();
		context.put(pojoName, pojo);
		return render(templateName, context);
	}

	/**
	 * The map's entries are the template's context.
	 */
	public static String render(String templateName, Map<String, Object> map) {
		return render(templateName, new VelocityContext(map));
	}

	/**
	 * An exception thrown by a method the template calls, such as a WebappException for an
	 * invalid layer, reaches the caller as it was thrown.
	 */
	private static String render(String templateName, VelocityContext context) {
		Template template = ENGINE.getTemplate(templateName);
		StringWriter writer = new StringWriter();
		try {
			template.merge(context, writer);
		} catch (MethodInvocationException e) {
			throw TemplateUtils.<RuntimeException>rethrow(e.getWrappedThrowable());
		}
		return writer.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
