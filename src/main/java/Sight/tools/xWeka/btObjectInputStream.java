package Sight.tools.xWeka;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * ObjectInputStream that also finds the classes of Weka and of MessageClassifier, which are not
 * on the program's class path: a class the program cannot resolve is looked up through the given
 * Weka loader, or through wekaLoader.loader when none is given.
 */
public class btObjectInputStream extends ObjectInputStream
{
  ClassLoader wLoader;

  public btObjectInputStream(InputStream in) throws IOException
  {
    super(in);
  }

  public btObjectInputStream(InputStream in, ClassLoader wekaClassLoader) throws IOException
  {
    super(in);
    wLoader = wekaClassLoader;
  }

  protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
  {
    try
    {
      return super.resolveClass(desc);
    }
    catch (ClassNotFoundException cne)
    {
      ClassLoader l = wLoader != null ? wLoader : wekaLoader.loader;
      if (l == null) throw cne;
      return Class.forName(desc.getName(), false, l);
    }
  }
}
