package Sight.Agents.Initiators;

import Sight.Agents.util.Pind;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

/**
 * Takes its tasks from the network: it listens on port 4525 of this host (or
 * the port after "-port") and yields each line a client sends as one task, in
 * the form of an ids file line ("id [from to [step overlap]]"). Each line is
 * answered with "accepted &lt;key&gt;" or "rejected ...". It ends when the
 * user asks the program to exit.
 */
public class Server extends idReader_simple implements Serializable, Runnable {

  public static final int PORT = 4525;

  public int port = PORT;
  transient ServerSocket socket;
  final LinkedList tasks = new LinkedList();

  public void initialize(String[] args) throws Exception {
    String p = getOption(args, "-port");
    if (p != null)
      port = Integer.parseInt(p);
    socket = new ServerSocket(port);
    Thread t = new Thread(this, "Server:" + getPort());
    t.setDaemon(true);
    t.start();
    p("Listening on port " + getPort());
  }

  /** The port it listens on. */
  public int getPort() {
    return socket.getLocalPort();
  }

  /** Accepts the clients, each on its own thread. */
  public void run() {
    while (!socket.isClosed()) {
      try {
        final Socket client = socket.accept();
        new Thread("Server client " + client.getRemoteSocketAddress()) {
          public void run() {
            serve(client);
          }
        }.start();
      }
      catch (IOException exc) {
        if (!socket.isClosed())
          p(exc);
      }
    }
  }

  void serve(Socket client) {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
      PrintStream out = new PrintStream(client.getOutputStream(), true, "ISO-8859-1");
      String s;
      while ((s = in.readLine()) != null) {
        s = s.trim();
        if (s.length() == 0)
          continue;
        idReader_simple.Result rt = mkResultFromString(s);
        if (rt.a.length == 0) {
          out.println("rejected " + s + ": empty range");
          continue;
        }
        synchronized (tasks) {
          tasks.add(rt);
          tasks.notifyAll();
        }
        out.println("accepted " + rt.a[0].Id);
      }
      client.close();
    }
    catch (IOException exc) {
      p(exc);
    }
  }

  /** Waits for the next task a client sends. */
  public Object go(Object null_required) throws JobDoneException {
    if (socket == null)
      throw new JobDoneException("Server is not started: call initialize(...) first.");
    synchronized (tasks) {
      while (tasks.isEmpty()) {
        if (Pind.registerExit) {
          try {
            socket.close();
          }
          catch (IOException exc) {
          }
          throw new JobDoneException("Stopped by user.");
        }
        try {
          tasks.wait(1000);
        }
        catch (InterruptedException exc) {
        }
      }
      return tasks.removeFirst();
    }
  }

  /** Prints the key of each task the clients send. */
  public static void main(String[] args) {
    try {
      Server s = new Server();
      s.initialize(args);
      while (true)
        System.out.println(s.next().getKey());
    }
    catch (Exception exc) {
      System.out.println(exc.getMessage());
    }
  }
}
