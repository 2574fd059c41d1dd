// Stand-in for MythicMobs 5 (no registry serves it): where a mechanic may run (the stand-in runs all on the caller's thread).
package io.lumine.mythic.api.skills;

public enum ThreadSafetyLevel { SYNC_ONLY, ASYNC_ONLY, EITHER }
