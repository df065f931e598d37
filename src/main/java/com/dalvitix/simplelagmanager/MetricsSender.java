package com.dalvitix.simplelagmanager;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's bStats metrics. */
public final class MetricsSender extends Metrics {

	public MetricsSender(JavaPlugin plugin, int serviceId) {
		super(plugin, serviceId);
	}

}
