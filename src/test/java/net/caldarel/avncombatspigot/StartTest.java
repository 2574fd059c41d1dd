package net.caldarel.avncombatspigot;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enableWritesDataFilesAndLoadsClasses() {
        File folder = plugin.getDataFolder();
        for (String name : new String[]{"config.yml", "defense_values.yml", "Stats.yml", "Classes.yml", "status_effects/example.yml"}) {
            assertTrue(new File(folder, name).isFile(), name);
        }
        assertTrue(plugin.isEnabled());
        Player player = join("Starter");
        assertEquals("peasant", plugin.getCombatPlayer(player).getPlayerClass().GET_ClassKey());
    }
}
