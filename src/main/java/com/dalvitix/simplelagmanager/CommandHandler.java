/*
 * Handles the slm command. Other labels are rejected, and non-admins get only the version line or
 * a denial. With no arguments it lists the subcommands; otherwise it sends the first argument to
 * one of four report methods. Each report reads live state from the plugin instance: the TPS
 * values, lag history and last drop from the tracker, CPU and RAM from the resource monitor, plus
 * the loaded worlds for clearing.
 */
package com.dalvitix.simplelagmanager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

import com.dalvitix.simplelagmanager.LagTracker.LagLevel;

/**
 * Handles command "/simplelagmanager" */
public final class CommandHandler implements CommandExecutor {
	
	/**
	 * Shared chat prefix, built once; it ends in gray so any text appended after it shows in gray.
	 */
	private static final String messagePrefix = ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "SLM " + ChatColor.DARK_GRAY + "> " + ChatColor.GRAY;
    
    @Override
    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning false tells Bukkit the command was not handled here.
		if (!label.equalsIgnoreCase("slm") && !label.equalsIgnoreCase("simplelagmanager"))
			return false;
		// Either the admin permission or operator status is enough to reach the subcommands.
		if (!sender.hasPermission("simplelagmanager.admin") && !sender.isOp()) {
			// Both non-admin branches return true, so Bukkit does not also print a usage message.
			if (args.length == 0)
				sender.sendMessage(messagePrefix + "This server uses SimpleLagManager " + ChatColor.DARK_GRAY + "(" + SimpleLagManager.getInstance().getDescription().getVersion() + ")");
			else
				sender.sendMessage(messagePrefix + "You do not have permission to use this command!");
			return true;
		}

		if (args.length == 0) {
			sender.sendMessage(messagePrefix + "List of commands");
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "/slm lag: " + ChatColor.GRAY + "Gives a lag report for the past minute");
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "/slm stats: " + ChatColor.GRAY + "Gives report of all server statistics");
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "/slm gc: " + ChatColor.GRAY + "Frees up RAM by running the garbage cleaner");
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "/slm clear: " + ChatColor.GRAY + "Removes all dropped items and arrows");
		} else {
			// Lower-casing makes the subcommand case-insensitive, so "LAG" and "lag" give the same
			// report.
			switch(args[0].toLowerCase()) {
				case "lag":
					sendLagReport(sender);
					break;
				case "stats":
					sendStats(sender);
					break;
				case "gc":
					sendGcReport(sender);
					break;
				case "clear":
					sendClearReport(sender);
					break;
				default:
					sender.sendMessage(messagePrefix + "Unkown command");
					break;
			}
		}

		return true;
	}

    /**
     * Draws one coloured bar character per stored history entry. Green is NONE, gold is NOTICABLE
     * and red is SEVERE, and the newest entry comes first because getLagLevels reverses the list.
     */
    private static void sendLagReport(CommandSender sender) {
		List<LagLevel> levels = SimpleLagManager.getInstance().getLagTracker().getLagLevels();
		String bar = "";

		for (LagLevel level : levels)
			switch(level) {
				case NONE:
					bar += ChatColor.GREEN + "|";
					break;
				case NOTICABLE:
					bar += ChatColor.GOLD + "|";
					break;
				case SEVERE:
					bar += ChatColor.RED + "|";
					break;
				default:
					break;
			}

		sender.sendMessage(messagePrefix + "Lag report for the last minute: ");

		// Players get tab and space padding in front of the bar, while the console gets none; both
		// show TPS value index 2, which the stats report labels 1m.
		if (sender instanceof Player) {
			sender.sendMessage(ChatColor.DARK_GRAY + "\t\t\t" + "  " + "[" + bar + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "(" + TickSample.roundToDecimals(SimpleLagManager.getInstance().getTpsCalculator().getTpsValues()[2], 1) + " TPS)");
		} else {
			sender.sendMessage(ChatColor.DARK_GRAY + "[" + bar + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "(" + TickSample.roundToDecimals(SimpleLagManager.getInstance().getTpsCalculator().getTpsValues()[2], 1) + " TPS)");
		}
    }
	
	private static void sendStats(CommandSender sender) {
		sender.sendMessage(messagePrefix + "Server statistics: ");
		SimpleLagManager manager = SimpleLagManager.getInstance();
		// Only indexes 1 to 3 are shown, under the labels 15s, 1m and 5m; indexes 0 and 4 are not
		// printed here.
		sender.sendMessage(ChatColor.LIGHT_PURPLE + "TPS (15s, 1m, 5m): " + ChatColor.GRAY + TickSample.roundToDecimals(manager.getTpsCalculator().getTpsValues()[1], 1) + ", " + TickSample.roundToDecimals(manager.getTpsCalculator().getTpsValues()[2], 1) + ", " + TickSample.roundToDecimals(manager.getTpsCalculator().getTpsValues()[3], 1) + " TPS");
		long lastDropTime = manager.getLagTracker().getLastDropTime();
		// A stored time of zero means no drop has been recorded, so "never" is shown instead of an
		// elapsed time.
		if (lastDropTime != 0) {
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "Last TPS drop: " + ChatColor.GRAY + TickSample.formatTimeAgo(lastDropTime) + " (" + TickSample.roundToDecimals(manager.getLagTracker().getLastDropTps(), 1) + " TPS)");
		} else {
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "Last TPS drop: " + ChatColor.GRAY + "never");
		}
		sender.sendMessage(ChatColor.LIGHT_PURPLE + "CPU usage: " + ChatColor.GRAY + TickSample.roundToDecimals(manager.getResourceMonitor().getCpuUsage(), 1) + "%");
		sender.sendMessage(ChatColor.LIGHT_PURPLE + "RAM usage: " + ChatColor.GRAY + TickSample.roundToDecimals(manager.getResourceMonitor().getRamUsage(), 1) + "%");
	}
	
	private static void sendGcReport(CommandSender sender) {
		sender.sendMessage(messagePrefix + "Cleaning garbage...");
		long memBefore = Runtime.getRuntime().freeMemory();
		System.gc();
		// Free memory is read before and after the collection request. The difference is clamped
		// at zero because free memory can also go down in between. Dividing by 1048576 gives whole
		// MB, truncated, so 1.5 MB freed is reported as 1.
		long freedRam = Math.max(0, Runtime.getRuntime().freeMemory() - memBefore);
		sender.sendMessage(messagePrefix + "Complete! Freed " + (freedRam / 1048576) + "MB of RAM.");
	}
	
	private static void sendClearReport(CommandSender sender) {
		sender.sendMessage(messagePrefix + "Clearing server...");
		AtomicInteger removedItems = new AtomicInteger();
		AtomicInteger removedArrows = new AtomicInteger();
		// The counters are AtomicIntegers because lambdas cannot change local int variables. Items
		// and experience orbs are both counted as dropped items, then arrows are removed in a
		// second pass over each world's entity list.
		Bukkit.getServer().getWorlds().forEach(world -> {
			world.getEntities().stream().filter(e -> e instanceof Item || e instanceof ExperienceOrb).forEach(e -> {
				e.remove();
				removedItems.incrementAndGet();
			});
			world.getEntities().stream().filter(e -> e instanceof Arrow).forEach(e -> {
				e.remove();
				removedArrows.incrementAndGet();
			});
		});
		sender.sendMessage(messagePrefix + "Complete! Cleared " + removedItems.get() + " dropped items, " + removedArrows.get() + " arrows.");
    }
}
