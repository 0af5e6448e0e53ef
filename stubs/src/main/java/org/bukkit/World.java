// Stand-in for the real Bukkit API (see README): only what MyBarrier and the stand-in server call.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

	String getName();

	Block getBlockAt(int x, int y, int z);

	Item dropItem(Location location, ItemStack item);
}
