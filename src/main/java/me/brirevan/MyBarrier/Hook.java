/*
 * Tracks barrier blocks, greets joining players and stops players from moving into the column of a
 * powered barrier they have no pass for. Placing and breaking keep an in-memory list of
 * world/x/y/z/owner/ entries, loaded from data.yml when the Hook is built and rewritten through
 * Blocks.save after each change. On every move it searches the target column for a barrier and
 * gets its owner through Blocks.getOwner. Unless Main.checkPermission finds a pass file from that
 * owner, the player is sent back to where the move started.
 */
package me.brirevan.MyBarrier;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class Hook implements Listener {

	/**
	 * Set by the constructor and read by Blocks.save to look up worlds, so saving relies on a Hook
	 * having been built first.
	 */
	public static Main plugin;
	/**
	 * Main builds its Hook when the plugin object is created, before onEnable writes default
	 * files, so a missing data.yml gives an empty list here.
	 */
	List<String> blocks = Blocks.load("data.yml");

	public Hook(Main instance) {
		plugin = instance;
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();

		if (block.getTypeId() == Main.BlockID) {

			// Without the permission the block is placed but not recorded, so it never stops
			// anyone.
			if (Main.permission.has(player, "mybarrier.create")) {

				blocks
						.add(block.getWorld().getName() + "/" + block.getX()
								+ "/" + block.getY() + "/" + block.getZ() + "/"
								+ player.getName() + "/");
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

	@EventHandler	
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();

		if (event.isCancelled()) {
			return;
		}

		if (block.getTypeId() == Main.BlockID) {
			if (me.brirevan.YourFunWorld.Properties.Exist("data.yml")) {
				String owner = Blocks.getOwner(block);
				// For anyone but the recorded owner nothing runs here; the server breaks the block
				// normally, and the entry stays until a later save prunes it.
				if (owner.equalsIgnoreCase(player.getName())) {
					block.getWorld().dropItem(block.getLocation(),
							new ItemStack(Main.BlockID, 1));
					block.setTypeId(0);
					blocks.remove(block.getWorld().getName() + "/"
							+ block.getX() + "/" + block.getY() + "/"
							+ block.getZ() + "/" + player.getName() + "/");
					Blocks.save("data.yml", blocks);
					player.sendMessage(ChatColor.GRAY
							+ "[Barrier] " + ChatColor.RED
							+ " You have removed a Barrier block.");
					// Cancelled after the manual drop and clear so the server does not break the
					// block a second time.
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		e.getPlayer().sendMessage(ChatColor.RED + "This server is using MyBarrier!");
		e.getPlayer().sendMessage(ChatColor.RED + "Type:" + ChatColor.RED + "/bhelp" + ChatColor.WHITE + " for information!");
		// Makes users/<name>, which addPermission needs before this player can grant passes.
		Main.createFolder(e.getPlayer());
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// The exception handler will look away....
		try {

			Player player = event.getPlayer();
			Location locFrom = event.getFrom();
			Location locTo = event.getTo();
			// we get the world from player (as it is possible to have more than
			// one world in a server).
			Block block = null;
			// Walks down from one below the target height, and a barrier found there ends the
			// search. Each miss reruns the upward scan from one above the target up to 129. A
			// barrier found above stays in block only if the downward walk then ends, so it counts
			// only when nothing was found below.
			for (int i = locTo.getBlockY(); i >= 0; i--) // this loop gets the
			// block below the player.
			{
				block = player.getWorld().getBlockAt(locTo.getBlockX(),
						i - 1, locTo.getBlockZ());
				if (block.getTypeId() == Main.BlockID) {
					break;
				} else {
					if (i >= 0) {

						// then look above the player.
						for (int y = locTo.getBlockY(); y <= 128; y++) {
							block = player.getWorld().getBlockAt(
									locTo.getBlockX(), y + 1,
									locTo.getBlockZ());
							if (block.getTypeId() == Main.BlockID) {
								break;
							}
						}
					}
				}
			}
			// Any failure, such as a null block or world, lands in the empty catch and lets the
			// move through.
			String owner = Blocks.getOwner(block);
			// Blocking needs all three: a barrier type, a recorded owner, and no
			// users/<owner>/<mover>.yfw file.
			if (block.getTypeId() == Main.BlockID && owner != ""
					&& !Main.checkPermission(owner, player.getName())) {
				// The barrier only acts while it receives redstone power above 0.
				if (block.getBlockPower() > 0) {

					// Teleporting back to getFrom undoes the move instead of cancelling the event.
					player.teleport(locFrom);
					player.sendMessage("A magical barrier blocks your pathway!");
				}
			}
		} catch (Exception e) {
		}

	}

}
