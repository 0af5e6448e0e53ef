/*
 * Greets joining players, creates their users folder through Main.createFolder, and checks each
 * move. A move is undone when a powered barrier with a recorded owner is found in the target
 * column and Main.checkPermission finds no pass for the mover. Built on Bukkit's PlayerListener
 * base; its chat, drop, pickup, interact and login handlers have empty bodies.
 */
package me.brirevan.MyBarrier;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class PlayerHook extends PlayerListener {

	/**
	 * Assigned in the constructor and not read in this class.
	 */
	public static Main plugin;

	public PlayerHook(Main instance) {
		plugin = instance;

	}

	public void onPlayerChat(PlayerChatEvent e) {
		
		
	}

	public void onPlayerDropItem(PlayerDropItemEvent e) {
		
		
	}

	public void onPlayerPickupItem(PlayerPickupItemEvent e) {
		
		
	}

	public void onPlayerInteract(PlayerInteractEvent e) {
		
		
	}

	public void onPlayerJoin(PlayerJoinEvent e) {
		e.getPlayer().sendMessage(ChatColor.RED + "This server is using MyBarrier!");
		e.getPlayer().sendMessage(ChatColor.RED + "Type:" + ChatColor.RED + "/bhelp" + ChatColor.WHITE + " for information!");
		// The users/<name> folder must exist before this player can grant passes with /badd.
		Main.createFolder(e.getPlayer());
	}

	public void onPlayerLogin(PlayerLoginEvent e) {
		
		
	}

	public void onPlayerMove(PlayerMoveEvent event) {
		// The exception handler will look away....
		try {

			Player player = event.getPlayer();
			Location locFrom = event.getFrom();
			Location locTo = event.getTo();
			// we get the world from player (as it is possible to have more than
			// one world in a server).
			Block block = null;
			// Walks down from one below the target height, and each miss reruns the upward scan to
			// 129. An upward hit survives only if the downward walk ends right after, so barriers
			// below take precedence.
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
			// An empty owner means the block was never recorded, so unrecorded barriers never stop
			// anyone.
			String owner = Blocks.getOwner(block);
			if (block.getTypeId() == Main.BlockID && owner != ""
					&& !Main.checkPermission(owner, player.getName())) {
				// Only a barrier receiving redstone power above 0 stops the mover.
				if (block.getBlockPower() > 0) {

					// Sending the player back to getFrom undoes the move rather than cancelling
					// the event.
					player.teleport(locFrom);
					player.sendMessage("A magical barrier blocks your pathway!");
				}
			}
		} catch (Exception e) {
		}

	}

}
