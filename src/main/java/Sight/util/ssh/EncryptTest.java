package Sight.util.ssh;

import java.net.InetAddress;

/**
 * EncryptTest runs the encrypt and decrypt methods on a sample string.
 * 
 */
public class EncryptTest {
    /**
     * Does nothing.
     * @param x String
     * @param password
     * @return String
     */
    public static String encrypt(String x, String password) {
      // Returns the input unchanged, so the three lines printed by main show the same text.
      return x;
    }

    /**
     * Does nothing
     * @param x String
     * @param password
     * @return String
     */
    public static String decrypt(String x, String password) {
      return x;
    }

    public static void main(String[] args) {
       try {
         // getLocalHost can throw UnknownHostException, which is caught below with everything
         // else.
         InetAddress myAddress = InetAddress.getLocalHost();
         System.out.println(myAddress.toString());

         String obj = "sis asilas ilgai ilsisi";
         String pw = "kkk";
         String enc = encrypt(obj, pw);

         System.out.println("Initial:   " + obj);
         System.out.println("Encrypted: " + enc);

         obj = decrypt(enc, pw);
         System.out.println("Decrypted: " + obj);
       }
       catch (Exception exc) {
         exc.printStackTrace();
       }
    }
}
