package com.dalvitix.simplelagmanager;

import java.util.Arrays;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SimpleLagManager plugin main class.
 * Monitors server performance and provides lag metrics.
 */
public class SimpleLagManager extends JavaPlugin {
    
	private LagTracker lagTracker;
	private ResourceMonitor resourceMonitor;
	/**
	 * Read by thread name: UsageUpdater looks up its result under the name of the thread it runs
	 * on.
	 */
	private ThreadBenchmarker threadBenchmarker;
	private TpsCalculator tpsCalculator;

	@Override
	public void onEnable() {
		/**
		 * Register the command handler */
        getCommand("simplelagmanager").setExecutor(new CommandHandler());
        
        /**
		 * Initialize performance modules */
		lagTracker = new LagTracker();
		resourceMonitor = new ResourceMonitor();

		/**
		 * Initialize thread benchmarker */
		threadBenchmarker = new ThreadBenchmarker(Arrays.asList(Thread.currentThread().getName()));
		// Given the name of the thread running onEnable. The sync UsageUpdater task runs on that
		// same server thread, so its lookup by name matches.
		threadBenchmarker.start();

		/**
		 * Schedule a tick task that runs after every tick to measure performance of each gametick */
		tpsCalculator = new TpsCalculator(lagTracker);
		// Runs once every tick, starting 40 ticks after enable. Each run updates the averages and
		// feeds the LagTracker.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, tpsCalculator, 40L, 1L);

		/**
		 * Schedule task to gather usage data once every second */
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new UsageUpdater(threadBenchmarker, resourceMonitor), 40L, 20L);

		
		/**
		 * Set up metrics sender */
		int pluginId = 9461;
		// The object is only constructed. No reference to it is kept.
		new Metrics(this, pluginId);
	}

	@Override
	public void onDisable() {
		/**
		 * Cancel scheduled tasks and stop the thread benchmarker */
		getServer().getScheduler().cancelTasks(this);
		// Stops the benchmarker started in onEnable, right after the tasks that read its results
		// are cancelled.
		threadBenchmarker.stop();
    }
	
	public static final SimpleLagManager getInstance() {
		return JavaPlugin.getPlugin(SimpleLagManager.class);
	}
	
	public final LagTracker getLagTracker() {
		return lagTracker;
	}
	
	public final ResourceMonitor getResourceMonitor() {
		return resourceMonitor;
	}
	
	@SuppressWarnings("unused")
	private ThreadBenchmarker getThreadBenchmarker() {
		return threadBenchmarker;
	}
	
	public final TpsCalculator getTpsCalculator() {
		return tpsCalculator;
	}
	
}
