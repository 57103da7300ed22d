/*
 * Builds a wrapper-generator form that points at the DAS sequence page of the local HTTP server,
 * has rMaker generate a robot's Java source from it, compiles that source with the system compiler
 * and loads it through a URLClassLoader. The test then runs the robot as an agent and checks the
 * single record it extracts. Class setup sends the cache to a new temporary folder and starts
 * ServiceStandIn before the test, and its port goes into the form's host URL.
 */
package Sight.tools.xWrapper;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.Agents.Prototypes.Wrapper;
import Sight.tools.xCreator.Field;
import Sight.tools.xCreator.swing.pnField;
import Sight.tools.xCreator.swing.pnLongString;
import Sight.tools.xForm.pntCompexURLFragment;
import Sight.tools.xForm.pntComplexURL;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServiceStandIn;

public class frmWrapperTest {

  /**
   * Set by start(): ServiceStandIn.start(0) takes a free port and returns it.
   */
  static int port;

  @BeforeClass
  public static void start() throws Exception {
    Sight.util.Options.cacheFolder = Files.createTempDirectory("wrapcache").toString() + "/";
    port = ServiceStandIn.start(0);
  }

  @AfterClass
  public static void stop() {
    ServiceStandIn.stop();
  }

  /**
   * Reads a possibly private field by reflection. getDeclaredField looks only at the object's own
   * runtime class, not its superclasses, and throws NoSuchFieldException when the name is absent
   * there.
   */
  static Object member(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void generatedRobotCompilesAndReturnsRecords() throws Exception {
    // the form: the DNA of a stretch of segment I, in one part
    pntComplexURL form = new pntComplexURL();
    ((pnLongString) member(form, "taHost")).setText("http://127.0.0.1:" + port + "/das/elegans");
    pntCompexURLFragment part = new pntCompexURLFragment();
    part.taPrefix.setText("/sequence?segment=");
    part.taName.setText("Segment");
    part.taDefault.setText("I:3,14");
    ((JPanel) member(form, "pnParts")).add(part);
    frmWrapper w = new frmWrapper();
    w.setFormProvider(form);
    File dir = Files.createTempDirectory("robots").toFile();
    w.outputFolder = dir.getPath();
    w.agentName = "DnaReader";
    w.Package = "robots.test";
    w.jTabs.setSelectedComponent(w.pnResponseFields);
    w.addField();
    w.addField();
    // Index 1 is the second of the two fields just added, and it is the only one configured.
    pnField dna = (pnField) w.jResponseFields.getComponent(1);
    Field f = dna.getField();
    f.name = "dna";
    f.recNum = 4; // the fifth line of the reply holds the bases
    dna.setField(f);

    String java = new rMaker().create_robot(w);
    File src = new File(dir, "robots/test/DnaReader.java");
    // create_robot both returns the source and writes it, so the file on disk must equal the
    // returned text.
    assertEquals(java, new String(Files.readAllBytes(src.toPath()), "UTF-8"));
    // The class path is the location that holds Wrapper plus the test's own class path, so the
    // generated source can resolve the Sight classes.
    String cp = new File(Wrapper.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
        + File.pathSeparator + System.getProperty("java.class.path");
    // A result of 0 means success, and the source is the failure message. With -d dir the classes
    // land beside the source, where the URLClassLoader below looks.
    assertEquals(java, 0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", cp, "-d",
        dir.getPath(), src.getPath()));

    // The test's loader is the parent, so Agent, Request and Result resolve to the same classes
    // the casts use.
    ClassLoader l = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
    Class c = l.loadClass("robots.test.DnaReader");
    Agent agent = (Agent) c.getMethod("getAvailableAgent", new Class[0]).invoke(null, new Object[0]);
    Sight.Request request = (Sight.Request) c.getMethod("getDefaultRequest", new Class[0]).invoke(null, new Object[0]);
    Sight.Result result = (Sight.Result) agent.go(request, request.getKey());
    Object[] records = result.getRecordArray();
    assertEquals(1, records.length);
    Object bases = records[0].getClass().getField("dna").get(records[0]);
    assertTrue("" + bases, ("" + bases).matches("[acgt]{12}"));
    // The report must hold the bases with a blank on each side, and not at index 0.
    assertTrue(result.getReport(0), result.getReport(0).indexOf(" " + bases + " ") > 0);
  }
}
