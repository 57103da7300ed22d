/*
 * Turns serializable objects into text and back. encode serializes the object into a single zip
 * entry and writes each byte as two hex digits, shifted by 128 so that -128..127 maps to 00..ff.
 * The digits are broken into Java string-literal pieces of 32 bytes per line. read reverses this
 * on the bare hex text, so quotes, plus signs, spaces and line breaks must be stripped first, as
 * main does.
 */
package Sight.tools.xWeka;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public  class btCoder
{

  public static CharSequence encode(byte[] x)
  {
    StringBuffer out=new StringBuffer("   \"");
    int n=0;
    for (int i=0;i<x.length;i++)
    {
      // For example, byte -1 becomes 127, written "7f", and byte -128 becomes 0, padded to "00".
      String hex = Integer.toString(x[i]+128, 16);
      while (hex.length()<2) hex='0'+hex;
      out.append(hex);
      if ((i+1) % 32==0) out.append("\"+\n   \"");
    }
    out.append('"');
    return out;
  }

  public static CharSequence encode(Object x) throws NotSerializableException
  {
    try{
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(2000);
      java.util.zip.ZipOutputStream zipOut = new java.util.zip.ZipOutputStream(bytesOut);
      zipOut.putNextEntry(new java.util.zip.ZipEntry("ku"));
      ObjectOutputStream objOut = new ObjectOutputStream(zipOut);
      objOut.writeObject(x);
      // Closing the object stream also finishes the zip entry, so the byte array is complete by
      // the time it is read.
      objOut.close();
      bytesOut.close();
      return encode(bytesOut.toByteArray());
    }catch (Exception exc){
      exc.printStackTrace();
      return null;
    }
  }

  public static Object read(CharSequence x)
  {
    try{

      // Each pair of hex digits yields one byte, undoing the +128 shift.
      byte[] bytes=new byte[x.length()/2];
      for (int i=0;i<x.length();i+=2)
      {
        bytes[i/2]= (byte)(Integer.parseInt(x.subSequence(i,i+2).toString(),16)-128);
      }
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
      java.util.zip.ZipInputStream zipIn = new java.util.zip.ZipInputStream(bytesIn);
      zipIn.getNextEntry();
      ObjectInputStream objIn = new btObjectInputStream(zipIn);

      return objIn.readObject();
    }catch (Exception exc){
      exc.printStackTrace();
      return null;
    }
  }

  public static void main(String[] args)
  {
    try
    {
      CharSequence code = encode("Sis asilas ilgai ilsisi");
      System.out.println(code);
      System.out.println("length= " + code.length());
      code = code.toString().replaceAll("[\"+;\n ]", "");
      System.out.println("Result:" + read(code));
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

}
