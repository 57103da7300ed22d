/*
 * Holds the outcome of evaluating one classifier: true and false positive and negative counts plus
 * two times. A failure is marked by -1 counts and an optional error message. Sorting puts failures
 * last, then higher tp+tn-fp-fn first, then smaller time, smaller tt, and finally the classifier
 * name.
 */
package Sight.tools.xWeka;

final class conclusion implements Comparable
{
  final String classifier;
  final int tp;
  final int tn;
  final int fp;
  final int fn;
  final long time;
  final long tt;

  conclusion(String _classifier)
  {
    this(_classifier, -1, -1, -1, -1, -1, -1);
  }

  conclusion(String _classifier, Throwable exc)
  {
    this(_classifier);
    if (exc != null && exc.getMessage() != null)
      err = exc.getMessage();
  }

  conclusion(String _classifier, int _tp, int _tn,
             int _fp, int _fn, long _time, long training_time)
  {
    classifier = _classifier;
    tp = _tp;
    tn = _tn;
    fp = _fp;
    fn = _fn;
    time = _time;
    tt = training_time;
  }

  String err = "";

  /**
   * Pads the name to 50 characters so rows line up, then prints the error total fp+fn and time/tt.
   */
  public String toString()
  {
    StringBuffer cn = new StringBuffer(classifier);
    while (cn.length() < 50) cn.append(' ');
    if (tp < 0)
      return cn + " failed. " + err;
    return cn + ", " + format(""+(fp + fn), 3) + ", " +
        format("" + time + "/" + tt, 9) + ",  (tp " + tp + ", tn " + tn +
               ", fp " + fp + ", fn " + fn + ")";
  }

  public String format(String b, int w)
  {
    while (b.length() < w) b += " ";
    return b;
  }

  public int value()
  {
    return tp + tn - fp - fn;
  }

  public boolean failed()
  {
    return tp < 0;
  }

  public int compareTo(Object o)
  {
    conclusion c = (conclusion) o;
    if (failed() && !c.failed()) return 1;
    if (!failed() && c.failed()) return -1;
    // Reversed operands sort larger values first.
    int cmp = c.value() - value();
    if (cmp != 0) return cmp;
    long cmpl;
    cmpl = (int) (time - c.time);
    if (cmpl != 0)
      return (int) cmpl;
    cmpl = (int) (tt - c.tt);
    if (cmpl != 0)
      return (int) cmpl;
    return classifier.compareTo(c.classifier);
  }


}
