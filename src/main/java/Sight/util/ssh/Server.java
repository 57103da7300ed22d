package Sight.util.ssh;

import Sight.Agents.util.FatalAgentException;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class connects to the host, allows to execute commands
 * and to initiate the file upload
 */

public class Server
{
  /**
   * A string that we are expecting as an indicator that the
   * previous command was completed on the remote server.
   */
  public static String FINISHED = "Jane_Doe_" + Math.random();

  JSch jsch;
  Session session;
  UserInfo ui;
  ChannelSftp ftp;
  String Host;


  InputStream in=System.in;
  PrintStream out=System.out;
  byte[] buf=new byte[1024];
  int i;
  String str;

  /**
   * Request to execute an arbitrary command on this
   * host (if we are already connected).
   * @param command String
   * @return String - returned via the STDOUT
   */
  public String execute(String command) throws Exception
  {
    System.out.println("Executing " + command + " on " + Host);
    ChannelExec channel = (ChannelExec)session.openChannel("exec");
    // The marker echo runs after the command, and its appearance in the output shows the command
    // has finished. The random suffix keeps ordinary output from matching it.
    channel.setCommand(command + "\necho " + FINISHED);

    ByteArrayOutputStream bu = new ByteArrayOutputStream();
    channel.setOutputStream(bu);

    channel.connect();
    String end = "";
    // The delay grows by half each round, 20, 30, 45, 67 ms and so on, capped at 5000 ms. The
    // printed value is the next delay.
    long interval = 20;
    do
    {
      try
      {
        Thread.sleep(interval);
        interval = interval * 3 / 2;
        if (interval > 5000)
          interval = 5000;
        System.out.println ("Sleep " + interval);
      }
      catch (InterruptedException ex)
      {
      }

      // The loop has no time limit and ends when the marker is seen, or fails when the channel
      // closed without it (the command ended the shell or the connection dropped). Buffers
      // shorter than the marker are not converted.
      boolean closed = channel.isClosed(); // taken first: once closed, the output is complete
      if (bu.size() >= FINISHED.length())
        end = bu.toString();
      if (closed && end.indexOf(FINISHED) < 0)
      {
        channel.disconnect();
        throw new IOException("The command ended before it finished on " + Host + ": " + bu);
      }
    }
    while (end.indexOf(FINISHED) < 0);
    channel.disconnect();
    int i = end.indexOf(FINISHED);
    // Only stdout is collected, up to the first marker occurrence.
    return end.substring(0, i);
  }

  /**
   * The user credentials are taken from the shared list of user
   * infos. The entry for this host is removed from the list when
   * the connection fails.
   * @param Host String specific host
   * @throws Exception
   */
  public Server(String Host)
    throws Exception
  {
    try
    {
      this.Host = Host;
      jsch = new JSch();
      ui = getUserInfo (this);
      // JSch takes the user name with the session, so the login dialog comes first.
      if (!ui.promptPassword("Login to " + Host))
        throw new JSchException("Auth cancel");
      session = jsch.getSession(((MyUserInfo) ui).getName(), Host, 22);
      session.setUserInfo(ui);
      // The stored password is sent once: a wrong one ends with "Auth fail" before the server hangs up.
      session.setConfig("MaxAuthTries", "1");

      int c = 0;

      // Only failures mentioning SignatureException are retried, and the 25th of those is
      // rethrown. Any other failure (a failed login, a refused connection) ends the loop.
      while (true)
      {
        try
        {
            session.connect();
        }
        catch (Exception exc)
        {
          // Prints the count without a newline. The println after connecting ends that line.
          System.out.print(c);
          if (exc == null)
            throw exc;

          if (exc.getMessage() == null)
            throw exc;

          if (exc.getMessage().indexOf("java.security.SignatureException") >= 0)
          {
            c++;
            if (c > 24)
             throw exc; // Give up, still failing
            continue; // Try again
          }
          throw exc;
        }

        // Connected!
        System.out.println ();
        break;
      }

      Channel channel = session.openChannel("sftp");
      channel.connect();
      ftp = (ChannelSftp) channel;
    }
    catch (Exception sexc)
    {
      // Remove the incorrect user info
      infos.remove(Host);
      // A failed login ("Auth fail ...") or a refused connection is turned into FatalAgentException.
      // Other failures are rethrown as they are.
      if (String.valueOf(sexc.getMessage()).startsWith("Auth fail")
          || sexc.getCause() instanceof ConnectException)
        throw new FatalAgentException("SSH error: " + sexc.getMessage(), sexc);
      else
        throw sexc;
    }
  }

  /**
   * Upload the given text file to the given host
   * and return the name
   * @param name String
   * @param content String
   * @throws Exception
   * @return String (name on the remote host)
   */
  public String put(String name, String content) throws Exception
  {
   // createTempFile needs a prefix of at least 3 characters. The generated local name is also used
   // as the remote name, relative to the SFTP working directory.
   File file = File.createTempFile(name, "ssh.tmp");

   FileWriter fw = new FileWriter(file);
   fw.write(content);
   fw.close();

   String fn = file.getName();
   System.out.println("File name " + fn);
   ftp.put(file.getAbsolutePath(), fn);
   file.delete();

   return fn;
  }


  /**
   * Upload the given text file to the given host
   * under the given name
   * @param file File
   * @param name String
   * @throws Exception
   */
  public void put(File file, String name) throws Exception
  {
    if (!file.exists())
      throw new IOException("Unable to upload " + file.getAbsolutePath() +
                            ", it does not exist");

    ftp.put(file.getAbsolutePath(), name);
  }

  /**
   * Delete the remote file
   */
  public void delete(String file) throws Exception
  {
    ftp.rm(file);
  }

  /**
   * Disconnect when the garbage collector gets the object.
   * @throws Throwable
   */
  protected void finalize() throws Throwable {
    disconnect();
    super.finalize();
  }

  /**
   * Close the SFTP channel and the session, reporting the disconnection from the host.
   */
  public void disconnect()
  {
    System.out.println("Disconnecting " + Host);
    if (ftp != null && ftp.isConnected())
      ftp.disconnect();
    if (session != null && session.isConnected())
      session.disconnect();
  }

  /**
   * Just wait five seconds.
   */
  public void pause()
  {
    try
    {
      Thread.sleep(5000);
    }
    catch (InterruptedException ex)
    {
    }
  }

  /**
   * Get previously used or create new UserInfo to
   * be used for the given server connection. This UserInfo will be reused
   * even when Server is destroyed and a new one creates, but
   * removed when the credentials are found to be wrong.
   * @param server Server
   * @return UserInfo
   */
  static UserInfo getUserInfo(Server server)
  {
    UserInfo info = (UserInfo) infos.get(server.Host);
    if (info != null)
      return info;

    info = new MyUserInfo(server);
    infos.put(server.Host, info);
    return info;
  }

  /**
   * Shared by all Server objects and keyed by host name, so credentials outlive a single
   * connection.
   */
  static Map infos = new TreeMap();

  public static void main(String[] args)
  {
    try
    {
      new Server("ssh-host.example");
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }
}
