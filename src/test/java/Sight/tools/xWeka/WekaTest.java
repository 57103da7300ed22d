/*
 * Runs the Weka text-mining code against the Weka archive under lib/ of the program folder. setUp
 * points the home folder, the cache and the xCreator options at a fresh temporary folder,
 * registers the archive and notifies wekaLoader, then writes the key, positive and negative files.
 * tearDown restores the saved values and deletes the folder. The tests cover listing classifiers,
 * training a message classifier and rebuilding it from hex, btCoder round trips, and the frmWeka
 * window generating a robot that is compiled and run.
 */
package Sight.tools.xWeka;

import static org.junit.Assert.*;

import Sight.Agents.Agent;
import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Weka text mining jobs: Weka loaded from the archive the build puts in lib/, training and
 * classifying, the frmWeka window and the robot it generates.
 */
public class WekaTest {

  /**
   * Shared by all tests: the temporary folder, the archive, the three training files and the
   * values saved for tearDown.
   */
  static File tmp, jar, keys, positives, negatives, oldFile;
  static String oldHome, oldCache;
  static Options oldOptions;
  /**
   * Paragraphs are separated by blank lines, three in each text. POS adds a leading newline, a
   * line broken inside a paragraph and a space-only line, yet the window test still expects
   * exactly three true positives and three true negatives.
   */
  static final String POS = "\nThe tumor cells of this cancer grow\nfast\n\n \n\nA gene mutation leads to cancer\n\n"
      + "Tumor suppressor gene lost in cancer\n";
  static final String NEG = "Rain and wind in the weather forecast\n\nSunny weather, no rain\n\n"
      + "The sun and the rain make a rainbow\n";

  @BeforeClass
  public static void setUp() throws Exception {
    jar = new File(Manager.getEgo(), "lib/weka_3-3-4-Sight-1.jar");
    assertTrue("the build puts Weka at " + jar, jar.isFile());
    tmp = Files.createTempDirectory("weka").toFile();
    oldHome = System.getProperty("Sight.home");
    oldCache = Sight.util.Options.cacheFolder;
    oldOptions = Options.current;
    oldFile = Options.file;
    System.setProperty("Sight.home", tmp.getPath());
    Sight.util.Options.cacheFolder = new File(tmp, "cache").getPath();
    Options.file = new File(tmp, "xCreator.options");
    Options.current = new Options();
    Options.current.setJavaFolder(new File(tmp, "java").getPath());
    Options.current.properties.setProperty("weka_folder", jar.getPath());
    // Called after the archive path is stored, so wekaLoader sees the new value before any test
    // runs.
    wekaLoader.evWekaLibraryChanged();
    keys = write("keys.txt", "cancer, tumor gene\nweather rain sun");
    positives = write("pos.txt", POS);
    negatives = write("neg.txt", NEG);
  }

  @AfterClass
  public static void tearDown() {
    // Sight.home is cleared when it was unset before, because System.setProperty rejects a null
    // value.
    if (oldHome == null)
      System.clearProperty("Sight.home");
    else
      System.setProperty("Sight.home", oldHome);
    Sight.util.Options.cacheFolder = oldCache;
    Options.current = oldOptions;
    Options.file = oldFile;
    delete(tmp);
  }

  static void delete(File f) {
    File[] l = f.listFiles();
    for (int i = 0; l != null && i < l.length; i++)
      delete(l[i]);
    f.delete();
  }

  static File write(String name, String text) throws Exception {
    File f = new File(tmp, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void listsClassifiersOfTheArchive() {
    // Listing also caches the names in the options under weka_classifiers_ plus the archive path,
    // which the last assertion compares in size.
    List l = Arrays.asList(new wekaLoader(jar.getPath()).getAllClassifiers());
    assertTrue(l.contains("weka.classifiers.lazy.IBk"));
    assertTrue(l.contains("weka.classifiers.trees.J48"));
    assertFalse(l.contains("weka.classifiers.Classifier")); // abstract
    assertFalse(l.contains("weka.classifiers.trees.UserClassifier"));
    assertEquals(l.size(), ((String[]) Options.current.properties.get("weka_classifiers_" + jar.getPath())).length);
  }

  @Test
  public void trainsAndClassifiesAndSurvivesHex() throws Exception {
    String wp = Manager.Install(jar.getPath(), "weka.jar");
    msgcInstance m = new msgcInstance(wp, "weka.classifiers.bayes.NaiveBayes", new String[] {"cancer", "gene", "rain", "sun"});
    m.updateModel("cancer and a gene", "positive");
    m.updateModel("Gene of the CANCER", "positive");
    m.updateModel("rain, sun", "negative");
    m.updateModel("sun today", "negative");
    assertEquals("positive", m.classifyMessage("a new cancer"));
    assertEquals("negative", m.classifyMessage("no sun but rain"));
    // getHex returns the model as quoted, concatenated code pieces; removing quotes, plus signs
    // and whitespace leaves the hex string that this constructor rebuilds the classifier from.
    msgcInstance r = new msgcInstance(wp, m.getHex().replaceAll("[\"+\\s]", ""));
    assertEquals("positive", r.classifyMessage("a gene"));
    try {
      new msgcInstance(wp, "weka.classifiers.NoSuchOne", new String[] {"a"});
      fail();
    }
    catch (ClassNotFoundException expected) {}
  }

  @Test
  public void btCoderRoundTrip() throws Exception {
    // encode also yields code pieces, so strip removes quotes, plus signs, semicolons, newlines
    // and spaces before read decodes the value.
    assertEquals("Sis asilas ilgai ilsisi", btCoder.read(strip(btCoder.encode("Sis asilas ilgai ilsisi"))));
    msgcInstance m = new msgcInstance(jar.getPath(), "weka.classifiers.lazy.IBk", new String[] {"a"});
    Object back = btCoder.read(strip(btCoder.encode(m.classifier))); // Weka classes through wekaLoader
    assertEquals("Sight.tools.xWeka.MessageClassifier", back.getClass().getName());
  }

  static String strip(CharSequence code) {
    return code.toString().replaceAll("[\"+;\n ]", "");
  }

  @Test
  public void windowTrainsAndGeneratesARobotThatClassifies() throws Exception {
    Options.current.properties.remove("weka_classifiers_" + jar.getPath()); // as on a fresh start
    frmWeka f = new frmWeka();
    assertTrue(((javax.swing.DefaultComboBoxModel) f.jClassifierClass.getModel()).getIndexOf("weka.classifiers.lazy.IBk") >= 0);
    assertEquals(jar.getPath(), f.jWekaArch.getFileName());
    f.jClassifierClass.setSelectedItem("weka.classifiers.lazy.IBk"); // shows CheckClassifier's report
    assertTrue(f.jAbout.getText(), f.jAbout.getText().indexOf("Check on Classifier: weka.classifiers.lazy.IBk") >= 0);
    f.jKeys.setFileName(keys.getPath());
    f.jPositives.setFileName(positives.getPath());
    f.jNegatives.setFileName(negatives.getPath());
    f.bRemoveField_actionPerformed(null); // the two unnamed fields
    f.bRemoveField_actionPerformed(null);

    // Training reads the key, positive and negative files; with three paragraphs of each kind, tp
    // and tn of 3 mean every paragraph was classified correctly.
    conclusion c = f.bTrain_actionPerformed(null);
    assertEquals(c.toString(), 3, c.tp);
    assertEquals(3, c.tn);
    assertTrue(f.bGenerate.isEnabled());

    Sight.tools.xCreator.Field text = f.pfText.getField();
    text.comment = "Text of \"selected\" positives"; // quoted in the full report's label
    f.pfText.setField(text);
    rMaker r = new rMaker();
    // Quotes here and in the comment have to come out escaped, or the generated source would not
    // compile below.
    r.positiveExample = "The tumor \"cells\"";
    // Writes robots/NewRobot.java under the Java folder set in setUp and returns the same text,
    // which is compared with the file.
    String java = r.create_robot(f);
    File src = new File(tmp, "java/robots/NewRobot.java");
    assertEquals(java, new String(Files.readAllBytes(src.toPath()), "UTF-8"));
    assertEquals(java, 0, Sight.util.Pizza.compiler.compile(src.getPath()));

    // The class file is written beside the source, so a loader over the java folder, whose parent
    // is the test's loader, can load the robot together with the Sight classes.
    ClassLoader l = new URLClassLoader(new URL[] {new File(tmp, "java").toURI().toURL()}, getClass().getClassLoader());
    Class robot = l.loadClass("robots.NewRobot");
    Agent a = (Agent) robot.getField("Public").get(null);
    // The cancer text must yield one record and the rain text none.
    Object req = robot.getMethod("requestFromRaw", new Class[] {String[].class}).invoke(null, new Object[] {new String[] {"a cancer gene"}});
    assertEquals(1, ((Sight.Result) a.go(req, null)).getRecordArray().length);
    req = robot.getMethod("requestFromRaw", new Class[] {String[].class}).invoke(null, new Object[] {new String[] {"rain"}});
    assertEquals(0, ((Sight.Result) a.go(req, null)).getRecordArray().length);
  }
}
