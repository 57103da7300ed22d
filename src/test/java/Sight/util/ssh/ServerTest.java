package Sight.util.ssh;

import static org.junit.Assert.*;

import Sight.Agents.util.FatalAgentException;
import com.jcraft.jsch.JSch;
import java.awt.Window;
import java.io.File;
import java.nio.file.*;
import java.util.Collections;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.*;

/** Server against an Apache MINA SSH server on loopback port 22 (password login, exec, SFTP). */
public class ServerTest {
  static final String HOST = "127.0.0.1";
  static SshServer sshd;
  static Path root;

  @BeforeClass
  public static void start() throws Exception {
    root = Files.createTempDirectory("sshroot");
    sshd = SshServer.setUpDefaultServer();
    sshd.setHost(HOST);
    sshd.setPort(22);
    sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    // Only user sight with password secret is accepted; any other pair fails authentication.
    sshd.setPasswordAuthenticator((u, p, s) -> "sight".equals(u) && "secret".equals(p));
    // Each exec request runs its whole command string through /bin/sh -c, so "exit 3" ends that
    // shell.
    sshd.setCommandFactory((ch, cmd) -> new ProcessShellFactory(cmd, "/bin/sh", "-c", cmd).createShell(ch));
    sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
    sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
    sshd.start();
    JSch.setConfig("StrictHostKeyChecking", "no"); // no host key question dialog
  }

  @AfterClass
  public static void stop() throws Exception {
    sshd.stop(true);
  }

  @Before
  public void clear() {
    Server.infos.clear();
  }

  /** Fills in the login dialog of the host and presses OK, from another thread. */
  static void login(final String host, final String user, final String password) {
    new Thread() {
      public void run() {
        try {
          // Polls up to 300 times, 100 ms apart, for about 30 seconds, which is within the
          // 60-second test timeouts. If no matching dialog appears, the thread simply ends.
          for (int i = 0; i < 300; i++, Thread.sleep(100))
            for (final Window w : Window.getWindows())
              if (w instanceof JDialog && w.isShowing() && ("login " + host).equals(((JDialog) w).getTitle())) {
                Thread.sleep(500); // the option pane resets its value once it sees itself shown
                // The field edits and the OK value are applied on the event dispatch thread, and
                // this thread waits until they are done.
                SwingUtilities.invokeAndWait(() -> {
                  // The fields belong to the MyUserInfo that Server registered for this host.
                  MyUserInfo u = (MyUserInfo) Server.infos.get(host);
                  u.usernameField.setText(user);
                  u.passwordField.setText(password);
                  ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
                });
                // Only the first matching dialog is answered; a later one for the same host gets
                // no reply.
                return;
              }
        } catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }.start();
  }

  @Test(timeout = 60000)
  public void executesPutsAndDeletes() throws Exception {
    login(HOST, "sight", "secret");
    Server s = new Server(HOST);
    String value = "v" + System.nanoTime();
    assertEquals(value + "\n", s.execute("echo " + value));
    try {
      s.execute("exit 3"); // the shell ends before the marker
      fail();
    } catch (java.io.IOException exc) {
    }

    // put chooses the remote file name itself and returns it.
    String fn = s.put("abc", "line 1\nline 2");
    File remote = root.resolve(fn).toFile();
    assertEquals("line 1\nline 2", new String(Files.readAllBytes(remote.toPath())));
    s.delete(fn);
    assertFalse(remote.exists());
    s.disconnect();
    assertFalse(s.ftp.isConnected() || s.session.isConnected());
  }

  @Test(timeout = 60000)
  public void wrongPasswordIsFatalAndForgotten() throws Exception {
    login(HOST, "sight", "wrong");
    try {
      new Server(HOST);
      fail("connected with a wrong password");
    } catch (FatalAgentException exc) {
      // After a failed login, the host's entry is gone, so the next connection asks again.
      assertFalse(Server.infos.containsKey(HOST));
    }
  }

  @Test(timeout = 60000)
  public void refusedConnectionIsFatal() throws Exception {
    login("127.0.0.2", "sight", "secret");
    try {
      new Server("127.0.0.2");
      fail("connected where nothing listens");
    } catch (FatalAgentException exc) {
    }
  }
}
