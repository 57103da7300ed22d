package Sight.tools.xWeka;

import java.io.Serializable;
import java.util.StringTokenizer;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Keyword based text classifier over Weka 3.6 (compiled against Weka, never on the program's class
 * path: the build stores its class file as the resource Connect.csx, which wekaLoader defines).
 * Each keyword is a numeric attribute holding how often the keyword occurs in a text (whole
 * words, case ignored); the class attribute is "negative" / "positive". The Weka classifier is
 * (re)built from all examples when a text is classified after new examples came in.
 */
@SuppressWarnings("deprecation")
public class MessageClassifier implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Separators of words, as in the keyword files of frmWeka plus a few more. */
  public static final String SEPARATORS = " \t\r\n,;\"'#.-:!?()[]{}<>/=";

  String[] m_Keywords;
  Instances m_Data;
  Classifier m_Classifier;
  boolean m_UpToDate = false;

  public MessageClassifier(String classifierClass, String[] keywords) throws Exception
  {
    Class c = Class.forName(classifierClass, true, MessageClassifier.class.getClassLoader());
    if (!Classifier.class.isAssignableFrom(c))
      throw new IllegalArgumentException(classifierClass + " is not a Weka classifier");
    m_Classifier = (Classifier) c.newInstance();
    m_Keywords = keywords.clone();
    FastVector atts = new FastVector(keywords.length + 1);
    for (int i = 0; i < keywords.length; i++)
      atts.addElement(new Attribute(keywords[i]));
    FastVector labels = new FastVector(2);
    labels.addElement("negative");
    labels.addElement("positive");
    atts.addElement(new Attribute("_class_", labels));
    m_Data = new Instances("Messages", atts, 100);
    m_Data.setClassIndex(m_Data.numAttributes() - 1);
  }

  /** The text as an instance of the data set: keyword counts, class missing. */
  Instance makeInstance(String text)
  {
    double[] v = new double[m_Keywords.length + 1];
    StringTokenizer st = new StringTokenizer(text, SEPARATORS);
    while (st.hasMoreTokens())
    {
      String w = st.nextToken();
      for (int i = 0; i < m_Keywords.length; i++)
        if (m_Keywords[i].equalsIgnoreCase(w)) v[i]++;
    }
    v[m_Keywords.length] = Instance.missingValue();
    Instance inst = new Instance(1.0, v);
    inst.setDataset(m_Data);
    return inst;
  }

  /** Adds one example labelled "positive" or "negative". */
  public void updateModel(String text, String label) throws Exception
  {
    if (!"positive".equals(label) && !"negative".equals(label))
      throw new IllegalArgumentException("Label must be positive or negative, not " + label);
    Instance inst = makeInstance(text);
    inst.setClassValue(label);
    m_Data.add(inst);
    m_UpToDate = false;
  }

  /** "positive", "negative", or "unknown" when the classifier gives no answer. */
  public String classifyMessage(String text) throws Exception
  {
    if (m_Data.numInstances() == 0)
      throw new IllegalStateException("No training examples given");
    if (!m_UpToDate)
    {
      m_Classifier.buildClassifier(m_Data);
      m_UpToDate = true;
    }
    double c = m_Classifier.classifyInstance(makeInstance(text));
    if (Instance.isMissingValue(c)) return "unknown";
    return m_Data.classAttribute().value((int) c);
  }
}
