package Sight.util.Pizza;

import java.io.File;

/**
 * Compiles a source file for the java editor; the compiler's messages go to the console
 * (System.out), followed by a line with the outcome.
 */
public class guiCompiler
  {
  /** @return 0 if the file compiled. */
  public static int compile(File file)
    {
    System.out.println("Compiling "+file.getAbsolutePath());
    int rt=compiler.compile(file.getAbsolutePath());
    System.out.println(rt==0?"Compiled.":"Compilation failed (code "+rt+").");
    return rt;
    }
  }
