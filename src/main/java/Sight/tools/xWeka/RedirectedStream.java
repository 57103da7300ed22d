package Sight.tools.xWeka;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * PrintStream that appends everything printed to a StringBuffer at once (no buffering), used to
 * catch what Weka prints to System.out and System.err.
 */
public class RedirectedStream extends PrintStream
{
  public RedirectedStream(final StringBuffer b)
  {
    super(new OutputStream()
    {
      public void write(int c)
      {
        b.append((char) (c & 0xff));
      }

      public void write(byte[] bytes, int off, int len)
      {
        b.append(new String(bytes, off, len, StandardCharsets.UTF_8));
      }
    }, true, StandardCharsets.UTF_8);
  }
}
