/*
 * Serves as the plugin entry point. On enable it looks up a Vault permission provider and writes
 * default config.yml and data.yml through the YourFunWorld Properties store if they are absent. It
 * then reads the barrier block id from config.yml and registers a Hook. Commands reply with chat
 * text, and badd and bdel manage passes. A pass is an empty file at
 * plugins/MyBarrier/users/<owner>/<name>.yfw under the working directory: createFolder makes the
 * owner's folder on join, addPermission and removePermission create and delete the files, and
 * checkPermission is called by the move handlers.
 */
package me.brirevan.MyBarrier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Static so the listeners can call Main.permission.has. It stays null when no Vault provider
	 * is registered, and onEnable carries on regardless.
	 */
	public static Permission permission = null;
	public static Economy economy = null;

	public static Chat chat = null;

	/**
	 * Written only by createFolder; removePermission declares its own local of the same name.
	 */
	private static boolean success;

	/**
	 * The block type id that marks a barrier; onEnable replaces it with the value read from
	 * config.yml.
	 */
	public static int BlockID = 82;
	/**
	 * Built together with the plugin object, before onEnable runs.
	 */
	private final Hook hooks = new Hook(this);
	public static String ip = "";
	public static String port = "";

	private Boolean setupPermissions() {
		final RegisteredServiceProvider<Permission> permissionProvider = getServer()
				.getServicesManager().getRegistration(
						net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		// onEnable ignores this result.
		return (permission != null);
	}

	/**
	 * Default config lines, written only when config.yml does not exist yet.
	 */
	String[] Settings;

	public void onEnable() {

		Settings = new String[] {
				"#",
				"# MyBarrier's configuration file:",
				"#",
				"# - Version 2.0.1 of MyBarrier.",
				"#",
				"",
				"BarrierBlockID: 82" };
		System.out.println("MyBarrier enabling...");

		// Must run before any placement event, since the place handlers call Main.permission.has.
		setupPermissions();

		if (!me.brirevan.YourFunWorld.Properties.Exist("config.yml")) {
			me.brirevan.YourFunWorld.Properties.Save("config.yml",
					Settings);

			System.out.println("[MyBarrier] Created default config...");
		}

		if (!me.brirevan.YourFunWorld.Properties.Exist("data.yml")) {
			me.brirevan.YourFunWorld.Properties.Save("data.yml", null);

			System.out.println("[MyBarrier] Created default data file...");
		}

		// Every returned line is parsed, so the last one wins. Example: BarrierBlockID: 90
		// lowercases to barrierblockid: 90, the prefix is stripped and BlockID becomes 90. Any
		// other text throws NumberFormatException, and onEnable stops before the listener is
		// registered.
		for (String word : me.brirevan.YourFunWorld.Properties
				.Load("config.yml")) {
			BlockID = Integer
					.parseInt(word.toLowerCase().replace("barrierblockid: ", ""));
		}

		// Only the Hook is registered here.
		Bukkit.getServer().getPluginManager().registerEvents(hooks, this);

		System.out.println("MyBarrier enabled!");

	}

	public boolean onCommand(CommandSender sender, Command command,
			String commandLabel, String[] args) {
		if (command.getName().equalsIgnoreCase("bversion")) {

			sender.sendMessage(ChatColor.RED + "Using MyBarrier Version 2.0.0");
			sender.sendMessage(ChatColor.RED
					+ "Created by: SampleDev");
		}
		if (command.getName().equalsIgnoreCase("bhelp")) {

			sender.sendMessage(ChatColor.RED + "=== -- Barrier Help -- ===");
			sender.sendMessage(ChatColor.RED + "Created by: SampleDev");
			sender.sendMessage(ChatColor.RED + "For version information type: /bversion");
			sender.sendMessage(ChatColor.RED + "For information on barrier type: /babout");
			sender.sendMessage(ChatColor.RED + "To give someone permission to pass your border use:");
			sender.sendMessage(ChatColor.RED + "/badd name");
			sender.sendMessage(ChatColor.RED + "To remove someones permission to pass your border use:");
			sender.sendMessage(ChatColor.RED + "/bdel name");

		}
		if (command.getName().equalsIgnoreCase("badd")) {

			try {

				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "No name given!");
				} else {
					// Only args[0] is used; extra words are ignored.
					if (addPermission(sender, args[0])) {
						sender.sendMessage(ChatColor.RED + "Added!");
					}

				}
			} catch (Exception ex) {
				sender.sendMessage(ChatColor.RED + "No name given!");
			}
		}
		if (command.getName().equalsIgnoreCase("bdel")) {
			try {
				if (args.length == 0) {
					sender.sendMessage("Please specify a name");
				} else {

					removePermission(sender, args[0]);
					sender.sendMessage(ChatColor.RED + "Deleted!");
				}
			} catch (Exception ex) {
				sender.sendMessage(ChatColor.RED + "No name given!");
			}
		}
		if (command.getName().equalsIgnoreCase("babout")) {

			sender.sendMessage(ChatColor.RED + "=== -- Barrier About -- ===");
			sender.sendMessage(ChatColor.RED + "Barriers act as basically forcefield!");
			sender.sendMessage(ChatColor.RED + "All you do is place the forcefield block down");
			sender.sendMessage(ChatColor.RED + "Then power it by redstone!");
			sender.sendMessage(ChatColor.RED + "You can give people permissions to pass your forcefield!");
			sender.sendMessage(ChatColor.RED + "Go back to the help menu to see how to add permissions!");
		}
		// Returning false for every command makes Bukkit also send the command's usage text, if
		// one is configured.
		return false;
	}

	/**
	 * The folder is users/<name> under the working directory; mkdirs returns false when it
	 * already exists, which is also logged as a failure.
	 */
	public static void createFolder(Player player) {
		success = (new File(System.getProperty("user.dir") + File.separator
				+ "plugins" + File.separator + "MyBarrier" + File.separator
				+ "users" + File.separator + player.getName()).mkdirs());
		if (!success) {
			System.out
					.println("[MyBarrier] Failed to create data folder for "
							+ player.getDisplayName());
		}
	}

	/**
	 * A permission is an empty file users/<granter>/<name>.yfw, and checkPermission only tests
	 * that it exists. The granter's folder must already exist, since FileWriter does not create
	 * directories; otherwise the error is logged and told to the sender, and false is returned.
	 */
	public static boolean addPermission(CommandSender sender, String name) {

		try {
			File userFolder = new File(System.getProperty("user.dir")
					+ File.separator + "plugins" + File.separator + "MyBarrier"
					+ File.separator + "users" + File.separator
					+ sender.getName());
			// Example: badd p2 from p1 gives users/p1/p2.yfw. A name such as ../x resolves outside
			// the folder and is rejected by isInsideFolder.
			File target = new File(userFolder, name + ".yfw");
			if (!isInsideFolder(userFolder, target)) {
				throw new IOException("Invalid name: " + name);
			}
			// Opening the writer creates or truncates the file, and nothing is written since only
			// existence matters.
			BufferedWriter bw = new BufferedWriter(new FileWriter(target));
			bw.flush();
			bw.close();
			System.out
					.println("[MyBarrier] Saved a permission file for "
							+ sender.getName());
			return true;
		} catch (Exception ex) {
			System.out.println("[MyBarrier] Oops! An error occurred saving permission data for "
					+ sender.getName());
			sender.sendMessage(ChatColor.RED + "[MyBarrier]Error adding user to permissions.");
			return false;
		}
	}

	public static void removePermission(CommandSender sender, String name) {
		File userFolder = new File(System.getProperty("user.dir")
				+ File.separator + "plugins" + File.separator + "MyBarrier"
				+ File.separator + "users" + File.separator + sender.getName());
		File file = new File(userFolder, name + ".yfw");
		// The short-circuit keeps delete from running for a path outside the folder. A missing
		// file makes delete return false and reports the error.
		boolean success = isInsideFolder(userFolder, file) && file.delete();
		if (!success) {

			System.out.println("[MyBarrier] Oops! An error occurred deleting permission data for "
					+ sender.getName());
			sender.sendMessage(ChatColor.RED + 
					"[MyBarrier]Error deleting user from permissions. Does that user actually have permission?");
		} else {

			System.out
					.println("[MyBarrier] Removed permission data for "
							+ sender.getName());
			sender.sendMessage(ChatColor.RED + "[MyBarrier]Users permissions removed!");
		}

	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The appended separator stops a sibling such as users/p1x from matching users/p1.
			// Canonical paths resolve .. segments, and a failure to resolve counts as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the layout addPermission writes, with Owner as the granting folder and name as the file
	 * stem, so passes apply per owner.
	 */
	public static boolean checkPermission(String Owner, String name) {

		File file = new File(System.getProperty("user.dir") + File.separator
				+ "plugins" + File.separator + "MyBarrier" + File.separator
				+ "users" + File.separator + Owner + File.separator + name
				+ ".yfw");
		if (file.exists()) {
			return true;

		} else {
			return false;
		}
	}

	public void onDisable() {
		System.out.println("MyBarrier disabling...");
		System.out.println("[MyBarrier] Releasing all resources");
	}
}
