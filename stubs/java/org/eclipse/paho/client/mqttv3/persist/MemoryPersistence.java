// Stand-in for the kit's fork of Eclipse Paho MQTT (no served version has the fork's members): in-memory persistence; the client keeps its in-flight state in memory for the life of the process.
package org.eclipse.paho.client.mqttv3.persist;

public class MemoryPersistence {
}
