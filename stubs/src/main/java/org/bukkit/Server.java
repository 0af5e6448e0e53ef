// Stand-in for the real Bukkit API (see README): only what MyBarrier and the stand-in server call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {

	World getWorld(String name);

	PluginManager getPluginManager();

	ServicesManager getServicesManager();
}
