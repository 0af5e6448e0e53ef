/*
 * Tracks barrier blocks through Bukkit's BlockListener base, keeping a list of world/x/y/z/player/
 * entries that is loaded from data.yml when the listener is built and rewritten through
 * Blocks.save after each change. Placing a block whose type id equals Main.BlockID records it when
 * the placer holds mybarrier.create. Breaking one drops a single item and clears the block, but
 * only when Blocks.getOwner matches the breaker's name ignoring case.
 */
package me.brirevan.MyBarrier;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class BlockHook extends BlockListener {

	public static Main plugin;
	/**
	 * Loaded once per instance. Blocks.save prunes this same list in place, so entries can
	 * disappear from it on any save.
	 */
	List<String> blocks = Blocks.load("data.yml");

	public BlockHook(Main instance) {
		plugin = instance;
	}

	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();

		if (block.getTypeId() == Main.BlockID) {

			if (Main.permission.has(player, "mybarrier.create")) {

				// Example: a block at 10, 64, -3 in world placed by p1 gives world/10/64/-3/p1/,
				// whose fifth field is what Blocks.getOwner returns.
				blocks
						.add(block.getWorld().getName() + "/" + block.getX()
								+ "/" + block.getY() + "/" + block.getZ() + "/"
								+ player.getName() + "/");
				// Saved before the cancel check, so the entry is stored even for a cancelled
				// placement; Blocks.save then drops it if that position does not hold a
				// Main.BlockID block.
				Blocks.save("data.yml", blocks);
				if (!event.isCancelled()) {
					player.sendMessage(ChatColor.GRAY
							+ "[MyBarrier] " + ChatColor.RED
							+ " You have placed a MyBarrier block.");
				}

				return;
			}
		}
	}

	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();

		if (event.isCancelled()) {
			return;
		}

		if (block.getTypeId() == Main.BlockID) {
			if (me.brirevan.YourFunWorld.Properties.Exist("data.yml")) {
				String owner = Blocks.getOwner(block);
				// The break is done by hand here, and the event is cancelled at the end so the
				// server does not handle it as well.
				if (owner.equalsIgnoreCase(player.getName())) {
					block.getWorld().dropItem(block.getLocation(),
							new ItemStack(Main.BlockID, 1));
					block.setTypeId(0);
					blocks.remove(block.getWorld().getName() + "/"
							+ block.getX() + "/" + block.getY() + "/"
							+ block.getZ() + "/" + player.getName() + "/");
					// Saving after setTypeId(0) also lets Blocks.save prune this position, since
					// the block there is no longer Main.BlockID.
					Blocks.save("data.yml", blocks);
					player.sendMessage(ChatColor.GRAY
							+ "[Barrier] " + ChatColor.RED
							+ " You have removed a Barrier block.");
					event.setCancelled(true);
				}
			}
		}
	}

}
