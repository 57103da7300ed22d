package Sight.io.file;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

public class htmlOutputStream
extends PrintStream
{

/**
 * Constructor for htmlOutputStream.
 * @param o
 */
public htmlOutputStream(OutputStream o)
{
  super(o);
  // Writing the prolog here puts it ahead of any content.
  Sight.io.file.htmlWriter.writeProlog(this);
}

 boolean closed = false;
 
 /** Close steam (without leaking a class if no explicit close() is called. */
 public void close()
 {
  // This guard keeps the footer and epilog from being written twice.
  if (closed)
  	return;
		
  closed = true;
  println("<hr><font size=-1>Closed "+new Date().toString()+"</font>");
  Sight.io.file.htmlWriter.writeEpilog(this);	
  
   
  flush();  
  super.close(); 
 }

}
