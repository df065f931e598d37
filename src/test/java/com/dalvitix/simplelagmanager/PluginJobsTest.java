/*
 * Runs each plug-in job end to end inside StandInServer: before each test a fresh server in a
 * temporary folder loads the plug-in from the test class path and enables it, and after the test
 * the server disables it. Commands go in through dispatch as the recording Console or a
 * RecordingPlayer, whose messages are compared, and tick drives the scheduler by hand. History and
 * drops are fed straight into the plug-in's own tracker through SimpleLagManager.getInstance().
 */
package com.dalvitix.simplelagmanager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job through the plug-in as the stand-in server loads it from plugin.yml and ticks it. */
class PluginJobsTest {

	/**
	 * Built from ChatColor's codes: LIGHT_PURPLE, BOLD, DARK_GRAY, then GRAY.
	 */
	private static final String PREFIX = "§d§lSLM §8> §7";

	/**
	 * Holds every permission and records what it is sent instead of printing it.
	 */
	static final class Console implements CommandSender {
		final List<String> got = new ArrayList<>();
		public void sendMessage(String message) { got.add(message); }
		public boolean hasPermission(String permission) { return true; }
		public boolean isOp() { return true; }
	}

	/**
	 * Entity's constructor puts it in the given world; it is no op until setOp, so
	 * Player.hasPermission refuses it.
	 */
	static final class RecordingPlayer extends Player {
		final List<String> got = new ArrayList<>();
		RecordingPlayer(World world) { super(world, "Steve"); }
		@Override
		public void sendMessage(String message) { got.add(message); }
	}

	private StandInServer server;
	private final Console console = new Console();

	@BeforeEach
	void enable(@TempDir File folder) throws Exception {
		server = new StandInServer(folder);
		server.loadPlugin(getClass().getClassLoader());
	}

	@AfterEach
	void disable() {
		server.stop();
	}

	/**
	 * Each server tick runs the due tasks, and the sleep lets real time pass for them to measure:
	 * 130 ticks of 50 ms is about 6.5 s.
	 */
	private void tick(int ticks, long sleepMillis) throws InterruptedException {
		for (int i = 0; i < ticks; i++) {
			server.tick();
			Thread.sleep(sleepMillis);
		}
	}

	/** Adds one history entry per value, newest last, to the plug-in's own tracker. */
	private static void history(double... shortAverages) {
		// A separate calculator, so only the plug-in's tracker is fed; 50 ms ticks are 20 TPS, too
		// fast to count as a drop.
		TpsCalculator feed = new TpsCalculator(new LagTracker());
		for (double tps : shortAverages) {
			feed.getTpsValues()[0] = tps;
			for (int i = 0; i < TpsCalculator.TICKS_PER_SAMPLE; i++)
				SimpleLagManager.getInstance().getLagTracker().recordTick(feed, TimeSource.nanoTime(), 50_000_000L);
		}
	}

	@Test
	void enableRegistersBothLabelsAndSchedulesTheTasks() throws Exception {
		// The name and the alias reach the same command, and each prints the five-line list.
		server.dispatch(console, "simplelagmanager");
		server.dispatch(console, "slm");
		assertEquals(10, console.got.size());
		assertEquals(console.got.subList(0, 5), console.got.subList(5, 10));

		tick(130, 50); // past the benchmarker's second sample, 5 s after its first
		SimpleLagManager plugin = SimpleLagManager.getInstance();
		// The scheduled tasks ran: the short average has moved below 20, and the benchmarker has
		// handed over a CPU figure.
		assertTrue(plugin.getTpsCalculator().getTpsValues()[0] < 20);
		assertTrue(plugin.getResourceMonitor().getCpuUsage() > 0);
	}

	@Test
	void consoleGetsTheCommandList() {
		server.dispatch(console, "slm");
		assertEquals(Arrays.asList(PREFIX + "List of commands",
				"§d/slm lag: §7Gives a lag report for the past minute",
				"§d/slm stats: §7Gives report of all server statistics",
				"§d/slm gc: §7Frees up RAM by running the garbage cleaner",
				"§d/slm clear: §7Removes all dropped items and arrows"), console.got);
	}

	@Test
	void playerWithoutOpGetsTheVersionAndIsRefused() {
		RecordingPlayer player = new RecordingPlayer(server.getWorlds().get(0));
		server.dispatch(player, "slm");
		// Bare slm answers everyone with the version; lag needs a permission that this non-op
		// player lacks.
		server.dispatch(player, "slm lag");
		assertEquals(Arrays.asList(PREFIX + "This server uses SimpleLagManager §8(1.0)",
				PREFIX + "You do not have permission to use this command!"), player.got);
	}

	@Test
	void lagShowsOneColouredMarkPerEntryNewestFirst() {
		// Shown newest first: 15 as a red mark (§c), 17 gold (§6), 19 green (§a).
		history(19, 17, 15);
		RecordingPlayer player = new RecordingPlayer(server.getWorlds().get(0));
		player.setOp(true);
		server.dispatch(console, "slm lag");
		server.dispatch(player, "slm lag");
		assertEquals(Arrays.asList(PREFIX + "Lag report for the last minute: ", "§8[§c|§6|§a|§8] §7(20.0 TPS)"), console.got);
		// The player's line is indented with tabs and spaces, unlike the console's.
		assertEquals("§8\t\t\t  [§c|§6|§a|§8] §7(20.0 TPS)", player.got.get(1));
	}

	@Test
	void statsShowsNeverUntilADropThenItsTimeAndTps() {
		server.dispatch(console, "slm stats");
		// No ticks have run, so every average still shows 20.0.
		assertEquals("§dTPS (15s, 1m, 5m): §720.0, 20.0, 20.0 TPS", console.got.get(1));
		assertEquals("§dLast TPS drop: §7never", console.got.get(2));
		assertTrue(console.got.get(3).matches("§dCPU usage: §7[0-9.]+%"));
		assertTrue(console.got.get(4).matches("§dRAM usage: §7[0-9.]+%"));

		// A new calculator's short average of 20 and a 100 ms tick (10 TPS) make a drop, timed
		// now.
		SimpleLagManager.getInstance().getLagTracker().recordTick(new TpsCalculator(new LagTracker()), TimeSource.nanoTime(), 100_000_000L);
		console.got.clear();
		server.dispatch(console, "slm stats");
		assertEquals("§dLast TPS drop: §70 seconds ago (10.0 TPS)", console.got.get(2));
	}

	@Test
	void gcReportsTheFreedMemory() {
		server.dispatch(console, "slm gc");
		assertEquals(PREFIX + "Cleaning garbage...", console.got.get(0));
		assertTrue(console.got.get(1).matches("§d§lSLM §8> §7Complete! Freed [0-9]+MB of RAM."));
	}

	@Test
	void clearCountsItemsWithOrbsAndArrowsApartAndLeavesTheRest() {
		// StandInServer makes the zombie a plain Entity, which clear keeps; the orb counts among
		// the items, giving 3.
		for (String type : new String[] {"item", "item", "experience_orb", "arrow", "zombie"})
			server.dispatch(console, "summon " + type);
		console.got.clear();
		server.dispatch(console, "slm clear");
		assertEquals(PREFIX + "Complete! Cleared 3 dropped items, 1 arrows.", console.got.get(1));
		assertEquals(1, server.getWorlds().get(0).getEntities().size());
	}

	@Test
	void subcommandsMatchInAnyCase() {
		server.dispatch(console, "slm NoThing");
		server.dispatch(console, "slm GC");
		assertEquals(PREFIX + "Unkown command", console.got.get(0));
		assertEquals(PREFIX + "Cleaning garbage...", console.got.get(1));
	}

	@Test
	void disableStopsTheTasksAndTheBenchmarker() throws Exception {
		tick(130, 50); // past the benchmarker's second sample, 5 s after its first
		// stop only disables the plug-in and the scheduler drops nothing, so unchanged averages
		// after 20 more ticks show that onDisable cancelled its own tasks.
		server.stop();
		double[] before = SimpleLagManager.getInstance().getTpsCalculator().getTpsValues().clone();
		tick(20, 0);
		assertArrayEquals(before, SimpleLagManager.getInstance().getTpsCalculator().getTpsValues());
		// Allows up to 6 s per benchmarker thread, more than the 5 s between its samples.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("Thread Benchmarker")) {
				thread.join(6000);
				assertFalse(thread.isAlive());
			}
	}
}
