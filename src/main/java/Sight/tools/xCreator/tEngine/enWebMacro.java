/*
 * Renders a WebMacro template from the "jt/wm/" subfolder into a string. Callers first fill a
 * per-instance context through put, then call getGeneratedCode. One WM instance, built once in the
 * static block, is shared by every engine. If rendering fails, the stack trace text is returned in
 * place of the generated code.
 */
package Sight.tools.xCreator.tEngine;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.webmacro.Context;
import org.webmacro.FastWriter;
import org.webmacro.Template;
import org.webmacro.WM;

    public class enWebMacro extends enAbstractEngine {
	public static final String subfolder = "jt/wm/";
	public static final WM wm;

	static {
	    try {
		wm = new WM();
	    }
	    catch (Exception exc) { throw new Error("Unable to initialize WebMacro template engine.", exc); }
	}
	Context context = new Context(wm.getBroker());

	public void put(String name, Object value) {
	    context.put(name, value);
	}

	public String getGeneratedCode(String TemplateName) {
	    final String completeTemplateName = subfolder + TemplateName;
	    // These two names are set on every call, so they overwrite any caller values stored under
	    // "Engine" or "Template" before rendering.
	    put("Engine", "Semiotek WebMacro, GPL");
	    put("Template", completeTemplateName);

	    try {
		Template template = wm.getTemplate(completeTemplateName);
		ByteArrayOutputStream out = new ByteArrayOutputStream(4000);

		FastWriter fw = wm.getFastWriter(out, "UTF8");

		template.write(fw,context);

		fw.close();
		return new String(out.toByteArray(), "UTF-8");
	    }
	    catch (Exception e) {
		// the stack trace is returned in place of the generated code
		StringWriter sw = new StringWriter();
		PrintWriter p = new PrintWriter(sw);
		e.printStackTrace(p);
		p.flush();
		return sw.toString();
	    }

	}
    }
