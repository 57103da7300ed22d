package Sight.tools.xWeka;

import Sight.tools.xCreator.Options;
import Sight.util.Libraries.Manager;

public class Untitled1
{
  public static void main(String[] args)
  {
    // Any failure is printed.
    try
    {
      String wp = Manager.Install(Options.current.properties.getProperty("weka_folder", ""),
                                  "weka.jar");
      System.out.println(wp);
      // Builds an IBk classifier over the keywords A and B from the installed weka.jar and trains it
      // on one example.
      msgcInstance classifier = new msgcInstance(wp,
                                                        "weka.classifiers.lazy.IBk",
                                                        new String[]
                                                        {"A", "B"});
      classifier.updateModel("A KU", "negative");

    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }
}
