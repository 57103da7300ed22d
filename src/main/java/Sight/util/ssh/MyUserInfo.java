/*
 * Supplies SSH login details and yes/no answers for one server connection through Swing dialogs.
 * The name and password are asked together once and kept in fields, so later password prompts
 * reuse them until retry clears them. Yes/no answers are cached by question text in a map shared
 * by all instances, so each distinct question is shown once per run.
 */
package Sight.util.ssh;

import com.jcraft.jsch.UserInfo;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class MyUserInfo implements UserInfo
{
  public String getName () { return username; }

  public String getPassword() { return passwd; }

  /**
   * Shared by every instance, so an answer given while connecting to one host also applies to the
   * same question from any other host.
   */
  static Map answerHistory = new TreeMap();

  public boolean promptYesNo(String question)
  {
    System.out.println(question);
    Boolean answer = (Boolean) answerHistory.get(question);
    if (answer != null)
      return answer.booleanValue();

    Object[] options = { "yes", "no" };

    int result = JOptionPane.showOptionDialog(null,
                                              question,
                                              "Information",
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.INFORMATION_MESSAGE,
                                              null, options, options[0]);

    // Only the first option, "yes" at index 0, counts as true; "no" or closing the dialog (-1)
    // gives false, and that answer is cached too.
    answer = result == 0 ? Boolean.TRUE : Boolean.FALSE;
    answerHistory.put(question, answer);
    return answer.booleanValue();
  }

  public boolean retry()
  {
    System.out.println("In retry.");
    // Clearing both makes the next promptNameAndPassword show the dialog again; the username field
    // keeps its text as a default.
    username = null;
    passwd = null;
    passwordField.setText("");
    return true;
  }

  public String getPassphrase(){ return null; }

  public boolean promptPassphrase(String message){ return true; }

  /** JSch asks for the password alone; the dialog asks for both. */
  public boolean promptPassword(String message){ return promptNameAndPassword(message); }

  public void showMessage(String message){ System.out.println(message); }

  String username = null;
  String passwd = null;

  JLabel mainLabel;
  JLabel userLabel = new JLabel("Username: ");
  JLabel passwordLabel = new JLabel("Password: ");
  JTextField usernameField = new JTextField(20);
  JTextField passwordField = new JPasswordField(20);
  final String host;
  final Server server;

  MyUserInfo(Server owner)
  {
    server = owner;
    host = server.Host;
    mainLabel = new JLabel ("Login to " + host + ":");
  }

  public boolean promptNameAndPassword(String message)
  {
    // Both must be set to skip the dialog; a cancel leaves them null, so the next call asks again.
    if (username != null && passwd != null)
      return true;

    Object[] ob = { mainLabel, userLabel, usernameField,
                    passwordLabel, passwordField };

    int result = JOptionPane.showConfirmDialog(null, ob, "login " + host,
        JOptionPane.OK_CANCEL_OPTION);

    if (result == JOptionPane.OK_OPTION)
    {
      username = usernameField.getText();
      passwd = passwordField.getText();
      return true;
    }
    else
      return false;
  }

}
