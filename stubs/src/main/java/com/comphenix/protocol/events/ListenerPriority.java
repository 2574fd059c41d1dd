// Stand-in for ProtocolLib (no registry serves it): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol.events;

public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
