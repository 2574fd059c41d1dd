/*
 * Checks the skill listener. The swap-hands key toggles a primed state that puts the skill bar
 * into the hotbar and later gives the own items back. Primed players cannot move items, and death
 * empties mana and unprimes. Skill items cast a MythicMobs skill, subject to level, class, mana, a
 * per-player cooldown and PlayerUseSkillEvent listeners. Items are blaze powder tagged with
 * avnitems persistent data, and every cast runs SMarkSkill, registered once before all tests. That
 * skill adds one weakened effect to the caster, so counting those effects shows whether a cast
 * happened. Players join as operators so they can type commands such as /recharge, which fills
 * their mana.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.api.PlayerUseSkillEvent;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;

class SkillListenerTest {

    /** A tagged skill item as AvNItems makes it; cast skill "SMarkSkill" puts "weakened" on the caster. */
    private static ItemStack skillItem(String namespace, boolean barSkill, double cost, int cooldown, String skillClass) {
        // Builds the item in the same shape AvNItems tags it. The itype tag SKILL marks a
        // skill-bar item, which casts only from the bar, while items without it cast straight from
        // the hand. levellocked is 0, so no level check applies unless a test sets it to 1.
        ItemStack item = new ItemStack(Material.BLAZE_POWDER);
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(key("namespace"), PersistentDataType.STRING, namespace + RUN);
        data.set(key("skill"), PersistentDataType.STRING, "SMarkSkill");
        if (barSkill) data.set(key("itype"), PersistentDataType.STRING, "SKILL");
        data.set(key("skillcost"), PersistentDataType.DOUBLE, cost);
        data.set(key("cooldown"), PersistentDataType.INTEGER, cooldown);
        data.set(key("usecharge"), PersistentDataType.BYTE, (byte) 1);
        data.set(key("levellocked"), PersistentDataType.INTEGER, 0);
        data.set(key("skillclass"), PersistentDataType.STRING, skillClass);
        item.setItemMeta(meta);
        return item;
    }

    @BeforeAll
    static void addSkill() {
        // Runs once for the class: the skill line gives the caster weakened for d=30 with @self.
        plugin.mythicApi.getSkillManager().addSkill("SMarkSkill", List.of("statuseffect{s=weakened;d=30} @self"), null);
    }

    private static NamespacedKey key(String name) {
        // Every tag lives in the avnitems namespace, not the plug-in's own.
        return new NamespacedKey("avnitems", name);
    }

    private static ItemStack tag(ItemStack item, String name, int value) {
        // Sets one integer tag and returns the same stack, so calls can be nested as in the
        // level-lock case.
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key(name), PersistentDataType.INTEGER, value);
        item.setItemMeta(meta);
        return item;
    }

    private static Player ready(String name) {
        // Joins as an operator so the typed commands run, and waits two ticks for join handling.
        Player player = joinOp(name);
        server.tick(2);
        return player;
    }

    /** Right-clicks the air with the held item; returns whether the event was cancelled. */
    private static boolean use(Player player) {
        // Builds a main-hand right click in the air with the held item and no block; the cancel
        // flag shows whether the listener took the click as a cast.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                player.getInventory().getItemInMainHand(), null, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private static int marks(Player player) {
        // One weakened effect per successful SMarkSkill cast.
        return plugin.statusManager.getEntityEffects(player, "weakened").size();
    }

    private static void clearMarks(Player player) {
        // Removes every effect on the player, not only weakened, so the next count starts at 0.
        plugin.statusManager.removeAllEffects(player);
    }

    @Test
    void swapHandsTwiceShowsSkillBarThenOwnItems() {
        Player player = ready("SSwapper");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        player.getInventory().setItem(0, sword);
        ItemStack skill = skillItem("s_swap", true, 10, 0, "none");
        cPlayer.getSkillBar().setItem(0, skill);

        // The first swap primes, and the tick lets the skill bar replace the hotbar, so slot 0
        // shows the skill item; the second swap puts the sword back.
        Console.swapHands(player);
        server.tick();
        assertTrue(cPlayer.isPrimed());
        // assertEquals compares ItemStacks by equals, that is by type, amount and meta, not by
        // identity.
        assertEquals(skill, player.getInventory().getItem(0));

        Console.swapHands(player);
        server.tick();
        assertFalse(cPlayer.isPrimed());
        assertEquals(sword, player.getInventory().getItem(0));
    }

    @Test
    void swapKeyOutsideOffhandModeNeedsTheRightClickWindow() {
        Player player = ready("SWindow");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // After /offhandkey the player is out of off-hand mode, so the swap key alone stops
        // priming and needs a recent right click.
        type(player, "/offhandkey");
        assertFalse(cPlayer.isOffhandButton());

        // An apple in hand makes the right click an ordinary one, not a skill cast.
        player.getInventory().setItemInMainHand(new ItemStack(Material.APPLE));
        // No right click first: the key does nothing.
        Console.swapHands(player);
        server.tick();
        assertFalse(cPlayer.isPrimed());

        // Within 10 ticks of a right click the key primes the bar.
        use(player);
        // Five ticks after the click is inside the 10-tick window; primed is checked with no tick,
        // so priming happens on the swap itself.
        server.tick(5);
        Console.swapHands(player);
        assertTrue(cPlayer.isPrimed());
        Console.swapHands(player);
        server.tick();
        assertFalse(cPlayer.isPrimed());

        // The window closes after 10 ticks and opens again on the next right click.
        use(player);
        // Eleven ticks is past the window, so the swap does nothing.
        server.tick(11);
        Console.swapHands(player);
        assertFalse(cPlayer.isPrimed());
        use(player);
        // A fresh click followed by a swap with no tick between falls inside the new window.
        Console.swapHands(player);
        assertTrue(cPlayer.isPrimed());

        // With skills off the key is ignored.
        Console.swapHands(player);
        server.tick();
        type(player, "/avnc toggleskills");
        type(player, "/offhandkey");
        Console.swapHands(player);
        assertFalse(cPlayer.isPrimed());
    }

    @Test
    void primedPlayerCannotMoveItems() {
        Player player = ready("SPrimed");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        ItemStack apple = new ItemStack(Material.APPLE);
        player.getInventory().setItem(1, apple);
        // In the default mode the swap alone primes.
        Console.swapHands(player);
        server.tick();
        assertTrue(cPlayer.isPrimed());

        // A dropped stone serves for both the drop and the pickup event, and an armour stand for
        // the entity interaction; all three must be cancelled while primed.
        Item dropped = player.getWorld().dropItem(player.getLocation(), new ItemStack(Material.STONE));
        PlayerDropItemEvent drop = new PlayerDropItemEvent(player, dropped);
        EntityPickupItemEvent pickup = new EntityPickupItemEvent(player, dropped);
        PlayerInteractAtEntityEvent stand = new PlayerInteractAtEntityEvent(player,
                player.getWorld().spawnEntity(player.getLocation(), EntityType.ARMOR_STAND), EquipmentSlot.HAND);
        for (var event : List.of(drop, pickup, stand)) Bukkit.getPluginManager().callEvent(event);
        assertTrue(drop.isCancelled());
        assertTrue(pickup.isCancelled());
        assertTrue(stand.isCancelled());
        // Clicking inventory slot 5 is refused, and the player is told why.
        InventoryClickEvent click = player.click(5);
        assertTrue(click.isCancelled());
        assertTrue(lastMessage(player).endsWith("Can't use inventories while skills are active!"), lastMessage(player));

        // Opening a window puts the own items back at once.
        player.getInventory().setItem(1, null);
        player.openInventory(server.createInventory(null, 9));
        assertFalse(cPlayer.isPrimed());
        assertEquals(apple, player.getInventory().getItem(1));
        player.closeInventory();
        // Once unprimed and the window closed, clicks go through again.
        assertFalse(player.click(5).isCancelled());

        // Hoppers may move skill items only into chests, ender chests and shulker boxes.
        ItemStack skill = skillItem("s_hopper", true, 10, 0, "none");
        var hopper = server.createInventory(null, InventoryType.HOPPER, "Hopper");
        var chest = server.createInventory(null, 27);
        InventoryMoveItemEvent intoHopper = new InventoryMoveItemEvent(chest, skill, hopper);
        InventoryMoveItemEvent intoChest = new InventoryMoveItemEvent(hopper, skill, chest);
        // The apple is no skill item, so the hopper may move it.
        InventoryMoveItemEvent plain = new InventoryMoveItemEvent(chest, apple, hopper);
        for (var event : List.of(intoHopper, intoChest, plain)) Bukkit.getPluginManager().callEvent(event);
        assertTrue(intoHopper.isCancelled());
        assertFalse(intoChest.isCancelled());
        assertFalse(plain.isCancelled());
    }

    @Test
    void deathEmptiesManaAndLeavesTheSkillBar() {
        Player player = ready("SDying");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // /recharge gives mana, so the death can be seen emptying it.
        type(player, "/recharge");
        assertTrue(cPlayer.getMana() > 0);
        Console.swapHands(player);
        server.tick();
        // Zero health kills the primed player; death must set mana to 0 and unprime him.
        player.setHealth(0);
        assertEquals(0, cPlayer.getMana());
        assertFalse(cPlayer.isPrimed());
    }

    @Test
    void skillItemCastsTheMythicSkillAndCostsMana() {
        Player player = ready("SCaster");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/recharge");
        int mana = cPlayer.getMana();
        // Class peasant matches the new player's class, so only mana and the cost rounding decide
        // this cast.
        player.getInventory().setItemInMainHand(skillItem("s_cast", false, 39.6, 0, "peasant"));

        // A successful cast cancels the interact event.
        assertTrue(use(player));
        assertEquals(1, marks(player));
        // The cost is rounded to whole mana.
        assertEquals(mana - 40, cPlayer.getMana());

        // An item without the usecharge tag casts too.
        clearMarks(player);
        ItemStack untagged = skillItem("s_cast2", false, 0, 0, "peasant");
        ItemMeta meta = untagged.getItemMeta();
        // The item's only change is the missing usecharge tag; cost 0 keeps mana out of it.
        meta.getPersistentDataContainer().remove(key("usecharge"));
        untagged.setItemMeta(meta);
        player.getInventory().setItemInMainHand(untagged);
        use(player);
        assertEquals(1, marks(player));
    }

    @Test
    void skillBarItemCastsOnlyWhilePrimedAndThenLeavesTheBar() {
        Player player = ready("SBarCaster");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/recharge");
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        player.getInventory().setItem(0, sword);
        ItemStack skill = skillItem("s_bar", true, 10, 0, "none");
        cPlayer.getSkillBar().setItem(0, skill);

        // A skill-bar item in the own hotbar does nothing.
        player.getInventory().setItem(0, skill);
        assertFalse(use(player));
        assertEquals(0, marks(player));
        player.getInventory().setItem(0, sword);

        Console.swapHands(player);
        server.tick();
        // Slot 0 is made the held slot, so the main hand holds the bar item shown there while
        // primed.
        player.getInventory().setHeldItemSlot(0);
        // Only a right click with the main hand casts.
        PlayerInteractEvent left = new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, skill, null, EquipmentSlot.HAND);
        PlayerInteractEvent offHand = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, skill, null, EquipmentSlot.OFF_HAND);
        Bukkit.getPluginManager().callEvent(left);
        Bukkit.getPluginManager().callEvent(offHand);
        assertEquals(0, marks(player));
        assertTrue(use(player));
        assertEquals(1, marks(player));
        // Casting from the bar unprimes at once, and after a tick the own sword is back in slot 0.
        assertFalse(cPlayer.isPrimed());
        server.tick();
        assertEquals(sword, player.getInventory().getItem(0));
    }

    @Test
    void refusedCastsTellWhyAndCostNothing() {
        Player player = ready("SRefused");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/recharge");
        int mana = cPlayer.getMana();

        // Level lock: item level 20 with quality 3 needs level 17.
        ItemStack locked = tag(tag(tag(skillItem("s_lock", false, 10, 0, "none"), "levellocked", 1), "ilevel", 20), "quality", 3);
        player.getInventory().setItemInMainHand(locked);
        // A refused use still cancels the interact event.
        assertTrue(use(player));
        assertTrue(lastMessage(player).endsWith("You must be at least level 17 to use this item!"), lastMessage(player));
        // Class: another class's skill is refused, "NONE" is open to all.
        player.getInventory().setItemInMainHand(skillItem("s_class", false, 10, 0, "warrior"));
        use(player);
        assertTrue(lastMessage(player).endsWith("You must be a warrior to use this skill!"), lastMessage(player));
        assertEquals(0, marks(player));
        // "NONE" in capitals passes for the peasant player just as "none" does elsewhere.
        player.getInventory().setItemInMainHand(skillItem("s_none", false, 10, 0, "NONE"));
        use(player);
        assertEquals(1, marks(player));
        clearMarks(player);

        // Mana: exactly the cost is enough, one more is not.
        cPlayer.setMana(50);
        player.getInventory().setItemInMainHand(skillItem("s_mana", false, 51, 0, "none"));
        use(player);
        assertTrue(lastMessage(player).endsWith("You don't have enough mana!"), lastMessage(player));
        assertEquals(0, marks(player));
        player.getInventory().setItemInMainHand(skillItem("s_mana2", false, 50, 0, "none"));
        use(player);
        assertEquals(1, marks(player));
        assertEquals(0, cPlayer.getMana());
        clearMarks(player);

        // A listener cancelling PlayerUseSkillEvent stops the cast and its cost.
        cPlayer.setMana(mana);
        // The listener cancels the event only for this player, and it is unregistered in finally,
        // so other tests never meet it even if the use throws.
        Listener veto = new Listener() {
            @EventHandler
            public void onUse(PlayerUseSkillEvent event) {
                if (event.getPlayer() == player) event.setCancelled(true);
            }
        };
        Bukkit.getPluginManager().registerEvents(veto, plugin);
        try {
            player.getInventory().setItemInMainHand(skillItem("s_veto", false, 10, 0, "none"));
            use(player);
        } finally {
            HandlerList.unregisterAll(veto);
        }
        assertEquals(0, marks(player));
        assertEquals(mana, cPlayer.getMana());
    }

    @Test
    void cooldownBlocksUsesAndRestartsOnceRunOut() throws InterruptedException {
        Player player = ready("SCooldown");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/recharge");
        int mana = cPlayer.getMana();
        player.getInventory().setItemInMainHand(skillItem("s_cd", false, 10, 1, "none"));

        // The second use falls in the one-unit cooldown: no second mark, and the action bar says
        // Cooldown.
        use(player);
        use(player);
        assertEquals(1, marks(player));
        assertTrue(player.getActionBars().get(player.getActionBars().size() - 1).contains("Cooldown"));
        clearMarks(player);
        // The cooldown is the caster's own: another player casts the same item meanwhile.
        Player other = ready("SCooldownOther");
        type(other, "/recharge");
        other.getInventory().setItemInMainHand(skillItem("s_cd", false, 10, 1, "none"));
        use(other);
        assertEquals(1, marks(other));

        // Once the cooldown has run out, two uses in a row cast once.
        Thread.sleep(1100);
        use(player);
        use(player);
        assertEquals(1, marks(player));
        // Only two casts were paid, the first one and this one, each costing 10, so mana falls by
        // 20; the uses blocked by the cooldown cost nothing.
        assertEquals(mana - 20, cPlayer.getMana());
    }
}
