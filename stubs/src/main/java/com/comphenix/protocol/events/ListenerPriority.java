// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol.events;

public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
