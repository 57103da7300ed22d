/*
 * Loads the Weka library jar through a jar-based class loader and lists the classifiers it
 * contains. A static initializer runs evWekaLibraryChanged once at class load. That method
 * installs the jar named by the weka_folder property and replaces the shared loader. Only when no
 * list is stored yet for that folder does it scan the jar and cache the sorted names in the
 * options properties. findClass serves one fixed class name from a resource beside this class and
 * hands every other name to the jar loader.
 */
package Sight.tools.xWeka;

import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;
import Sight.util.loaders.jarLoader;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class wekaLoader extends jarLoader
{
   /**
    * Shared instance; it stays null if the install step never returned a usable path.
    */
   public static wekaLoader loader;
   static { evWekaLibraryChanged();}
   public static void evWekaLibraryChanged()
   {
      String folder = Options.current.properties.getProperty("weka_folder","");
      String s = Manager.Install(folder ,"weka.jar");
      
      // A null or blank path leaves any previous loader in place and skips the scan.
      if(s == null || s.trim().length()==0) return;
      
      loader = new wekaLoader(s);
      if(Options.current.properties.get("weka_classifiers_"+folder)==null)
      {
         // The scan defines every matching class in the loader that runs it, so a separate
         // instance does it and the shared loader keeps none of those definitions.
         String[] classifiers = (new wekaLoader(s)).getAllClassifiers();

         // The key includes the folder, so a new folder triggers a new scan while a folder already
         // scanned reuses its list.
         Options.current.properties.put("weka_classifiers_"+folder, classifiers);
      }
   }
   
   public wekaLoader(String s){ super(s);}
   
   public Class findClass(String name)throws ClassNotFoundException
   {
      try{
      if(name.equals("Sight.tools.xWeka.MessageClassifier"))
      {
         // getClass() resolves the resource relative to this class's package, and its bytes become
         // the class body.
         byte[] b = readContent(getClass().getResourceAsStream("Connect.csx"));
         return defineClass(name, b, 0, b.length);
      }
      else
         return super.findClass(name);
      }
      catch(IOException exc)
      {
         exc.printStackTrace();
         throw new ClassNotFoundException("Unable to load "+ name, exc);
      }
   }

   /**
    * returns names of all preinstalled Weka classifiers.
    */
   public String[]   getAllClassifiers()
   {
      try{
         Class ClassifierClass = loadClass("weka.classifiers.Classifier");
      
         Collection  known = new TreeSet();
         
         ZipInputStream zi = getJarInputStream();
         for(ZipEntry ze = zi.getNextEntry();ze!=null;ze = zi.getNextEntry())
         {
            if(ze.getName().endsWith(".class"))
            {
               String name = ze.getName().replace('/', '.');
            
            {
               if(name.startsWith("weka.classifiers"))
                  if(name.indexOf('$')<0) //no embedded classes
                  {
                     name = name.substring(0,name.length()-".class".length());
                     // Reads the bytes of the current zip entry from the stream.
                     byte[] cb = readContent(zi);
                     Class ci;
                     
                     // Defining a class may first load its superclass through this loader. When
                     // that superclass's own entry comes later, defineClass fails as a duplicate
                     // and loadClass returns the copy already defined.
                     try{ci = defineClass(name, cb, 0, cb.length);}
                     catch(Throwable t)
                     {
                        ci = loadClass(name);
                     }
                     int modifiers = ci.getModifiers();
                     
                  
                     if(Modifier.isPublic(modifiers))
                        if(!Modifier.isAbstract(modifiers))
                           if(!Modifier.isInterface(modifiers))
                              if(name.indexOf("UserClassifier")<0)
                                 if(ClassifierClass.isAssignableFrom(ci))
                                    if(Serializable.class.isAssignableFrom(ci))
                                    {
                                       known.add(name);
                                       System.out.println(name);
                                    }
                  }
            }
            }
         }
         zi.close();
         String[] rt = new String[known.size()];
         int p = 0;
         for(Iterator iter = known.iterator();iter.hasNext();)
            rt[p++] = (String)iter.next();
         return rt;
      }
      catch(Exception exc)
      {
         exc.printStackTrace();
         // Any failure, including a missing Classifier base class, yields an empty list.
         return new String[0];
      }
   }
   
   public static void main(String args[])
   {
      try{
      // If the static setup returned early, loader is null, and the resulting exception is caught
      // and printed.
      String[] s = loader.getAllClassifiers();
      for(int i = 0;i<s.length;i++)
         System.out.println(s[i]);
      
      }
      catch(Exception exc){exc.printStackTrace();}
   }
}
