/*
 * Computes fingerprints from a class's structure and short text digests of character sequences.
 * compute writes the class name and the type and name of each non-static, non-transient field, in
 * sorted order, to a byte stream, hashes it with SHA, and folds the first eight digest bytes into
 * a long. digestString hashes the low byte of each character and renders the digest in base 36.
 */
package Sight.util.Caching;

import Sight.io.Output;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Any class or object could sign itself by a unique class-specific signature.
 */
public class Signature {
   public static long compute(Class cl)
   {
   	try{
   		ByteArrayOutputStream  bout   = new ByteArrayOutputStream();
         DataOutputStream ds = new DataOutputStream(bout);

         ds.writeUTF(cl.getName());	/* class name */

         /* Skip transient and static fields */
         Field[] fields = cl.getDeclaredFields();
         // getDeclaredFields returns fields in no fixed order, so sorting makes the signature
         // repeatable.
         Arrays.sort(fields, new comparator());
         for(int i=0; i<fields.length;i++)
               if (Modifier.isTransient(fields[i].getModifiers()))
               {}
               else
                if (Modifier.isStatic(fields[i].getModifiers()))
                { }
               else
               { ds.writeUTF(fields[i].getType().getName());  /* field type */
                  ds.writeUTF(fields[i].getName());      /* field name */
               }
            ds.flush();
		      MessageDigest md = MessageDigest.getInstance("SHA");

		     byte hashBytes[] = md.digest(bout.toByteArray());

		      long      hash = 0;
		     // Starts at byte 7 and shifts left, so digest byte 0 ends up as the lowest byte of
		     // the result.
		     for (int i = Math.min(hashBytes.length,8) - 1; i >= 0; i--)
		                  hash = (hash << 8) | (hashBytes[i] & 0xFF);
		     return hash;

         }catch(Exception exc)
         {
         	throw new Error("Unable to compute signature for "+cl.getName(),exc);
         }
      }
   static String vChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   public static String digestString(CharSequence cx)
   {
   	 try{
   	 	MessageDigest md = MessageDigest.getInstance("SHA");
   	 	for(int i=0;i<cx.length();i++)
   	 	{char c = cx.charAt(i);
   	 	 // Only the low 8 bits of each char are hashed.
   	 	 md.update((byte)c);
   	 	}
   	 	byte[] d = md.digest();
   	 	int base = vChars.length();
   	 	// Only whole groups of three bytes are used: the 20-byte SHA digest gives 18 bytes, or 6
   	 	// groups.
   	 	int dlength = (d.length/3)*3;
   	 	StringBuffer b = new StringBuffer(dlength*2);
   	 	for(int i=0;i<dlength;)
   	 	{int c=128+d[i++];
   		 c+= 128+d[i++] << 8;
   		 c+= 128+d[i++] << 16;
   		 int x=c;
   		 while(x>0)
   		 {
   	     int g = x % base;
   	     b.append(vChars.charAt(g));
          x=x / base;
   		 }
   	 	}
   	 		return b.toString();
   	 }catch(Exception exc)
   	 {Output.e(exc); if(cx.length()<50) return cx.toString();
   	 return cx.subSequence(0,40).toString();
   	 }
   }

   public static void main(String[] args) // test, even poor
   {
   	long sig = Signature.compute(testObject.class);
   	System.out.println("Signature: "+sig);
   	// Compares with a fixed value to report whether testObject's field layout has changed.
   	if (sig == -8101747335408055051L)
   		System.out.println("Signature same");
   	else
   	System.out.println("Signature CHANGED");
   }
}
