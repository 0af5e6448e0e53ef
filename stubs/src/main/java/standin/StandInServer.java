// Stand-in for a Minecraft server with Bukkit and Vault (see README): loads plug-ins and plays the players from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Started in a folder holding plugins/*.jar; console lines are listed in the README.
 */
public class StandInServer implements Server, PluginManager, ServicesManager {

	private final Map<JavaPlugin, String> plugins = new LinkedHashMap<JavaPlugin, String>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<Listener, String> listeners = new LinkedHashMap<Listener, String>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final Set<String> grants = new HashSet<String>();
	private final StandInWorld world = new StandInWorld();
	private final Permission permission = new Permission() {
		public boolean has(Player player, String node) {
			return grants.contains(player.getName() + " " + node);
		}
	};

	public StandInServer() {
		new File("plugins").mkdirs();
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		for (File jar : new File("plugins").listFiles()) {
			if (jar.getName().endsWith(".jar")) {
				server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() },
						StandInServer.class.getClassLoader()));
			}
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/**
	 * Creates the plug-in named by the loader's plugin.yml; run enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
				.newInstance();
		plugins.put(plugin, (String) yml.get("name"));
		if (yml.get("commands") != null) {
			for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) {
				commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
			}
		}
	}

	public void run(BufferedReader console) throws IOException {
		for (JavaPlugin plugin : plugins.keySet()) {
			plugin.onEnable();
		}
		String line;
		while ((line = console.readLine()) != null && !line.equals("stop")) {
			handle(line.split(" "));
		}
		for (JavaPlugin plugin : plugins.keySet()) {
			plugin.onDisable();
		}
	}

	private void handle(String[] words) {
		if (words[0].equals("join")) {
			players.put(words[1], new StandInPlayer(words[1]));
			call(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("perm")) {
			grants.add(words[1] + " " + words[2]);
		} else if (words[0].equals("power")) {
			world.power.put(block(words, 1).key(), Integer.parseInt(words[4]));
		} else if (words[0].equals("place")) {
			Block block = block(words, 2);
			block.setTypeId(Integer.parseInt(words[5]));
			call(new BlockPlaceEvent(block, player(words[1])));
		} else if (words[0].equals("break")) {
			Block block = block(words, 2);
			BlockBreakEvent event = new BlockBreakEvent(block, player(words[1]));
			call(event);
			if (!event.isCancelled()) {
				world.dropItem(block.getLocation(), new ItemStack(block.getTypeId(), 1));
				block.setTypeId(0);
			}
		} else if (words[0].equals("move")) {
			StandInPlayer player = player(words[1]);
			Location from = player.location;
			player.location = block(words, 2).getLocation();
			call(new PlayerMoveEvent(player, from, player.location));
			System.out.println(words[1] + " is at " + at(player.location));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			String label = words[1].substring(1);
			PluginCommand command = commands.get(label.toLowerCase());
			if (command == null) {
				System.out.println("Unknown command: " + label);
				return;
			}
			try {
				// Bukkit sends the command's usage message to the sender when onCommand returns
				// false. This server drops the return value, so a false result prints nothing.
				command.owner.onCommand(player(words[0]), command, label,
						Arrays.copyOfRange(words, 2, words.length));
			} catch (Exception ex) {
				System.out.println("Could not pass " + words[1] + " to " + plugins.get(command.owner)
						+ ": " + ex);
			}
		}
	}

	/**
	 * Hands the event to each registered @EventHandler method whose one parameter takes it.
	 */
	private void call(Object event) {
		for (Map.Entry<Listener, String> listener : listeners.entrySet()) {
			for (Method method : listener.getKey().getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class)
						&& method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener.getKey(), event);
					} catch (Exception ex) {
						System.out.println("Could not pass " + event.getClass().getSimpleName()
								+ " to " + listener.getValue() + ": "
								+ (ex instanceof InvocationTargetException ? ex.getCause() : ex));
					}
				}
			}
		}
	}

	private StandInPlayer player(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new StandInPlayer(name));
		}
		return players.get(name);
	}

	/**
	 * The block at the three coordinates that start at words[first].
	 */
	private StandInBlock block(String[] words, int first) {
		return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]),
				Integer.parseInt(words[first + 2]));
	}

	private static String at(Location location) {
		return location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
	}

	public World getWorld(String name) {
		return name.equals(world.getName()) ? world : null;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugins.get(plugin));
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Permission.class
				? new RegisteredServiceProvider<T>(service.cast(permission)) : null;
	}

	private static class PluginCommand extends Command {

		private final JavaPlugin owner;

		PluginCommand(String name, JavaPlugin owner) {
			super(name);
			this.owner = owner;
		}
	}

	private class StandInWorld implements World {

		private final Map<String, Integer> types = new HashMap<String, Integer>();
		private final Map<String, Integer> power = new HashMap<String, Integer>();

		public String getName() {
			return "world";
		}

		public StandInBlock getBlockAt(int x, int y, int z) {
			return new StandInBlock(x, y, z);
		}

		public Item dropItem(Location location, ItemStack item) {
			// A Bukkit world spawns an item entity here. This one only prints the drop and returns
			// an empty Item.
			System.out.println("dropped " + item.getTypeId() + " x" + item.getAmount() + " at "
					+ at(location));
			return new Item() {
			};
		}
	}

	private class StandInBlock implements Block {

		private final int x, y, z;

		StandInBlock(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		private String key() {
			return x + " " + y + " " + z;
		}

		public int getTypeId() {
			// Any block that no place or break line has set reads as 0, so this world has no
			// terrain, unlike a generated Bukkit world.
			return world.types.getOrDefault(key(), 0);
		}

		public boolean setTypeId(int type) {
			world.types.put(key(), type);
			return true;
		}

		public World getWorld() {
			return world;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public int getBlockPower() {
			// Power is whatever a power line stored for these exact coordinates, or 0. Bukkit
			// instead works it out from the redstone around the block.
			return world.power.getOrDefault(key(), 0);
		}

		public Location getLocation() {
			return new Location(world, x, y, z);
		}
	}

	private class StandInPlayer implements Player {

		private final String name;
		private Location location = new Location(world, 0, 64, 0);

		StandInPlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return name;
		}

		public World getWorld() {
			return world;
		}

		public boolean teleport(Location location) {
			this.location = location;
			return true;
		}

		public void sendMessage(String message) {
			// Colour codes are stripped, so messages print as plain text rather than in colour as
			// a Bukkit client shows them.
			System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
		}
	}
}
