package Sight.Structures;

import Sight.Agents.Agent;

import java.io.BufferedReader;

/**
 * Opens the reply of a remote service for the parameters in <code>info</code>.
 * The agent hands its form over to the class named by <code>connect:connector</code>.
 */
public interface Connector {

  BufferedReader openStream(AMap info, Agent agent) throws Exception;
}
