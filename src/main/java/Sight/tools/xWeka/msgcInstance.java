package Sight.tools.xWeka;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * One keyword based text classifier from a Weka jar given by its path. It holds a
 * MessageClassifier (loaded through wekaLoader from Connect.csx, as Weka is not on the class path)
 * and drives it by reflection.
 */
public class msgcInstance
{
  /** The MessageClassifier: keywords, training data and the Weka model. Serializable. */
  public Object classifier;

  /** One wekaLoader per jar path, so Weka is defined only once for all instances. */
  static Map loaders = new HashMap();

  static synchronized ClassLoader loaderFor(String wekaJarPath)
  {
    ClassLoader l = (ClassLoader) loaders.get(wekaJarPath);
    if (l == null)
    {
      l = new wekaLoader(wekaJarPath);
      loaders.put(wekaJarPath, l);
    }
    return l;
  }

  /**
   * A new untrained classifier of the given Weka class (e.g. "weka.classifiers.lazy.IBk") that
   * looks for the given keywords. ClassNotFoundException when the class is not in that jar.
   */
  public msgcInstance(String wekaJarPath, String classifierClass, String[] keywords) throws Exception
  {
    if (wekaJarPath == null || wekaJarPath.trim().length() == 0)
      throw new ClassNotFoundException("weka.classifiers.Classifier (no Weka archive installed)");
    Class mc = loaderFor(wekaJarPath).loadClass("Sight.tools.xWeka.MessageClassifier");
    try
    {
      classifier = mc.getConstructor(new Class[] {String.class, String[].class}).
          newInstance(new Object[] {classifierClass, keywords});
    }
    catch (InvocationTargetException ite)
    {
      throw unwrap(ite);
    }
  }

  /** The classifier a generated robot carries as hex (made by getHex). */
  public msgcInstance(String wekaJarPath, CharSequence hex) throws Exception
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i + 1 < hex.length(); i += 2)
      bytes[i / 2] = (byte) (Integer.parseInt(hex.subSequence(i, i + 2).toString(), 16) - 128);
    ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(bytes));
    zipIn.getNextEntry();
    classifier = new btObjectInputStream(zipIn, loaderFor(wekaJarPath)).readObject();
  }

  /** Adds one example, label "positive" or "negative". */
  public void updateModel(String text, String label) throws Exception
  {
    call("updateModel", new Object[] {text, label});
  }

  /** "positive" or "negative" (or "unknown" when the classifier cannot tell). */
  public String classifyMessage(String text) throws Exception
  {
    return (String) call("classifyMessage", new Object[] {text});
  }

  /**
   * The classifier serialized into a zip entry, as btCoder writes it: a Java expression of quoted
   * hex literals. Throws NotSerializableException (message: the class name) when some part of the
   * Weka model cannot be serialized.
   */
  public String getHex() throws IOException
  {
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(2000);
    ZipOutputStream zipOut = new ZipOutputStream(bytesOut);
    zipOut.putNextEntry(new ZipEntry("ku"));
    ObjectOutputStream objOut = new ObjectOutputStream(zipOut);
    objOut.writeObject(classifier);
    objOut.close();
    return btCoder.encode(bytesOut.toByteArray()).toString();
  }

  Object call(String method, Object[] args) throws Exception
  {
    Class[] types = new Class[args.length];
    for (int i = 0; i < types.length; i++) types[i] = String.class;
    Method m = classifier.getClass().getMethod(method, types);
    try
    {
      return m.invoke(classifier, args);
    }
    catch (InvocationTargetException ite)
    {
      throw unwrap(ite);
    }
  }

  /** The exception thrown inside the classifier; an Error is rethrown as it is. */
  static Exception unwrap(InvocationTargetException ite)
  {
    Throwable t = ite.getTargetException();
    if (t instanceof Error) throw (Error) t;
    return (Exception) t;
  }
}
