// Stand-in for MythicMobs 5 (no registry serves it): why a Mythic mob spawned.
package io.lumine.mythic.api.mobs.entities;

public enum SpawnReason { NATURAL, OTHER }
