/*
 * Supplies tab suggestions for the avnc command, based on how many arguments have been typed and
 * on the first argument. Other commands and non-player senders get null. Admin subcommands are
 * listed only for holders of avnc.admin. Player names, class keys and effect names are filtered by
 * the typed prefix, case-sensitively; the other suggestions are fixed words or placeholders in
 * angle brackets.
 */
package net.caldarel.avncombatspigot.listeners;

import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.statuseffect.StatusEffect;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TabCompletion implements TabCompleter {

	@Nullable
	@Override
	public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
			@NotNull String alias, @NotNull String[] args) {
		if (!command.getName().equalsIgnoreCase("avnc"))
			return null;
		if (!(sender instanceof Player))
			return null;
		
		Player player = (Player) sender;
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		
		ArrayList<String> list = new ArrayList<String>();
		
		// The first-level list is not filtered by what has been typed.
		if(args.length==1) {
			list.add("getlevelcap");
			list.add("toggleskills");
			
			if(Util.hasPermissionSilent(player, "avnc.admin")) {
				list.add("setlevelcap");
				list.add("addbuff");
				list.add("status");
				list.add("reload");
				list.add("changeclass");
				list.add("setlevel");
				list.add("setclass");
			}
			
			return list;
		}
		
		if(args.length==2) {
			switch(args[0]) {
			case "setclass":
				// Class keys come from the sender's own classes and are matched against the typed
				// prefix.
				for(PlayerClass pClass : cPlayer.getPlayerClasses()) {
					String classKey = pClass.GET_ClassKey();
					if(!classKey.startsWith(args[1]))
						continue;
					list.add(classKey);
				}
				break;
			case "addbuff":
				for(Player p : Bukkit.getOnlinePlayers()) {
					String targetName = p.getName();
					// An empty argument matches every online player.
					if(!(args[1].equals("") || targetName.startsWith(args[1])))
						continue;
					list.add(targetName);
				}
				
				break;
			case "setlevelcap":
				list.add("<level>");
				break;
			case "status":
				list.add("give");
				list.add("remove");
				list.add("clear");
				break;
			}
			
			return list;
		}
		
		if(args.length==3) {
			switch(args[0]) {
			case "addbuff":
				Player target = Bukkit.getPlayer(args[1]);
				// Returns null when the named target is not online, so no stat keys are offered.
				if(target==null)
					return null;
				
				CombatPlayer cTarget = AvalonCombat.plugin.getCombatPlayer(target);
				// Suggests every stat key of that target, without filtering.
				list.addAll(cTarget.getPlayerStatsManager().GET_Keys());
				break;
			case "setlevelcap":
				for(PlayerClass pClass : cPlayer.getPlayerClasses()) {
					String classKey = pClass.GET_ClassKey();
					if(!(args[2].equals("") || classKey.startsWith(args[2])))
						continue;
					list.add(classKey);
				}
				
				break;
			case "status":
				for(Player tPlayer : Bukkit.getOnlinePlayers()) {
					if(!tPlayer.getName().startsWith(args[2]))
						continue;
					list.add(tPlayer.getName());
				}
				break;
			}
			
			
			return list;
		}
		
		if(args.length==4) {
			switch(args[0]) {
			case "addbuff":
				list.add("<amount>");
				break;
			case "status":
				// For removeall, no effect names are offered.
				if(args[1].equalsIgnoreCase("removeall"))
					break;
				
				for(StatusEffect effect : AvalonCombat.plugin.statusManager.getAll()) {
					if(!effect.getNamespace().startsWith(args[3]))
						continue;
					list.add(effect.getNamespace());
				}
				break;
			}
			
			return list;
		}
		
		if(args.length==5) {
			switch(args[0]) {
			case "addbuff":
				list.add("<duration>");
				break;
			case "status":
				// Only give takes a duration.
				if(!(args[1].equalsIgnoreCase("give")))
					break;
				
				list.add("<seconds>");
				break;
			}
			
			return list;
		}
		
		if(args.length==6) {
			switch(args[0]) {
			case "addbuff":
				list.add("<buffname>");
				break;
			}
			
			return list;
		}
		
		return list;
	}

}
