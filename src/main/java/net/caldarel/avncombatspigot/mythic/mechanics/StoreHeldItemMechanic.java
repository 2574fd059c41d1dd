/*
 * Remembers the item in the casting player's main hand by putting it into the listener's
 * storedSpellItems map, keyed by that player. A later mechanic can then read it:
 * WeaponDamageMechanic and WeaponHealMechanic look the item up there and fail when nothing is
 * stored.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StoreHeldItemMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    public StoreHeldItemMechanic(MythicLineConfig config) {
        this.config = config;
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        // Only player casters are recorded. Any other caster fails without touching the map.
        if (!(bCaster instanceof Player)) {
            return SkillResult.CONDITION_FAILED;
        }
        Player casterPlayer = (Player) bCaster;

        ItemStack heldItem = casterPlayer.getInventory().getItemInMainHand();
        // put replaces any earlier entry for this player, so only the item from the most recent
        // cast is kept.
        AvalonCombat.plugin.mythicListener.storedSpellItems.put(casterPlayer, heldItem);

        return SkillResult.SUCCESS;
    }
}
