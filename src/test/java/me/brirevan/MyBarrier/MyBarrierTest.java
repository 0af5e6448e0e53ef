/*
 * Runs the MyBarrier plug-in end to end: each test hands console lines to a fresh StandInServer,
 * captures everything printed to System.out, then checks those lines and the files under
 * plugins/MyBarrier. clean runs before every test and wipes that folder, so each test starts
 * without config, data or user folders. Within one test, files on disk carry over from one run
 * call to the next. Grants, blocks and players live in the server object, and run builds a new one
 * each call.
 */
package me.brirevan.MyBarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, in surefire's working folder target/test-server.
 */
public class MyBarrierTest {

	/**
	 * Each recorded barrier is one line of the form world/x/y/z/owner/, as the assertions below
	 * compare it.
	 */
	private static final File DATA = new File("plugins/MyBarrier/data.yml");
	/**
	 * The push-back message as Bob's sendMessage prints it, with the name prefix added and colour
	 * codes removed.
	 */
	private static final String BLOCKED = "[Bob] A magical barrier blocks your pathway!";

	@Before
	public void clean() throws Exception {
		Path folder = Paths.get("plugins", "MyBarrier");
		if (Files.exists(folder)) {
			try (Stream<Path> paths = Files.walk(folder)) {
				// Reverse order sorts a child path before its parent, so each folder is already
				// empty when it is deleted; Files.delete fails on a non-empty directory.
				for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
					Files.delete(path);
				}
			}
		}
	}

	/**
	 * Starts the server with the plug-in from the class path, feeds it the console lines and
	 * returns what it printed, a line an element.
	 */
	private List<String> run(String... lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on and the charset matches the UTF-8 decoding on the return line.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			StandInServer server = new StandInServer();
			server.load(getClass().getClassLoader());
			server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			// Restoring in finally keeps System.out from staying captured if the server throws.
			System.setOut(console);
		}
		// \R matches any line break. Empty output still yields one empty string.
		return Arrays.asList(out.toString("UTF-8").split("\\R"));
	}

	private static List<String> data() throws Exception {
		return Files.readAllLines(DATA.toPath());
	}

	@Test
	public void enableWritesMissingFilesAndReadsTheBarrierId() throws Exception {
		// With no lines the reader ends at once, so this only enables and then disables the
		// plug-in.
		assertTrue(run().contains("MyBarrier enabled!"));
		assertTrue(data().isEmpty());
		File config = new File("plugins/MyBarrier/config.yml");
		assertTrue(Files.readAllLines(config.toPath()).contains("BarrierBlockID: 82"));
		assertTrue(Main.permission != null);

		// Writing id 20 and placing a type-20 block checks that the next enable rereads the config
		// rather than keeping 82.
		Files.write(config.toPath(), Collections.singletonList("BarrierBlockID: 20"));
		run("perm Alice mybarrier.create", "place Alice 1 2 3 20");
		assertEquals(Collections.singletonList("world/1/2/3/Alice/"), data());

		// With the config deleted, the next enable writes it again and the id goes back to 82.
		assertTrue(config.delete());
		run();
		assertEquals(82, Main.BlockID);
		assertTrue(config.exists());
	}

	@Test
	public void disablePrintsItsLines() throws Exception {
		// stop ends the console loop, so the join after it never reaches the plug-in, and the last
		// two lines come from onDisable.
		List<String> out = run("stop", "join Alice");
		assertEquals(Arrays.asList("MyBarrier disabling...", "[MyBarrier] Releasing all resources"),
				out.subList(out.size() - 2, out.size()));
		assertFalse(out.contains("[Alice] This server is using MyBarrier!"));
	}

	@Test
	public void infoCommandsAnswerTheSender() throws Exception {
		List<String> out = run("Alice /bversion", "Alice /bhelp", "Alice /babout");
		assertTrue(out.contains("[Alice] Using MyBarrier Version 2.0.0"));
		assertTrue(out.contains("[Alice] === -- Barrier Help -- ==="));
		assertTrue(out.contains("[Alice] /bdel name"));
		assertTrue(out.contains("[Alice] === -- Barrier About -- ==="));
	}

	@Test
	public void joinWelcomesAndMakesTheUserFolder() throws Exception {
		List<String> out = run("join Alice");
		assertTrue(out.contains("[Alice] This server is using MyBarrier!"));
		assertTrue(out.contains("[Alice] Type:/bhelp for information!"));
		assertTrue(new File("plugins/MyBarrier/users/Alice").isDirectory());
	}

	@Test
	public void baddWritesInsideTheGrantersFolder() throws Exception {
		// ../x must not create x.yfw one folder up, outside Alice's user folder.
		List<String> out = run("join Alice", "Alice /badd Bob", "Alice /badd", "Alice /badd ../x");
		assertTrue(new File("plugins/MyBarrier/users/Alice/Bob.yfw").isFile());
		assertTrue(out.contains("[Alice] Added!"));
		assertTrue(out.contains("[Alice] No name given!"));
		assertFalse(new File("plugins/MyBarrier/users/x.yfw").exists());
	}

	@Test
	public void bdelRemovesOrReports() throws Exception {
		List<String> out = run("join Alice", "Alice /badd Bob", "Alice /bdel Bob", "Alice /bdel Nobody",
				"Alice /bdel");
		assertFalse(new File("plugins/MyBarrier/users/Alice/Bob.yfw").exists());
		assertTrue(out.contains("[Alice] [MyBarrier]Users permissions removed!"));
		assertTrue(out.contains("[Alice] [MyBarrier]Error deleting user from permissions."
				+ " Does that user actually have permission?"));
		assertTrue(out.contains("[Alice] Please specify a name"));
	}

	@Test
	public void placingRecordsBarriersOfPermittedPlayersOnly() throws Exception {
		// Bob lacks the permission and type 1 is not the barrier id, so only Alice's first
		// placement is recorded.
		List<String> out = run("perm Alice mybarrier.create", "place Alice 10 64 -3 82",
				"place Bob 11 64 -3 82", "place Alice 12 64 -3 1");
		assertEquals(Collections.singletonList("world/10/64/-3/Alice/"), data());
		assertTrue(out.contains("[Alice] [MyBarrier]  You have placed a MyBarrier block."));
	}

	@Test
	public void onlyTheOwnersBreakRemovesTheRecord() throws Exception {
		// Bob's barrier at 1 164 -3 must not pass for Alice's at 11 64 -3.
		List<String> out = run("perm Alice mybarrier.create", "perm Bob mybarrier.create",
				"place Bob 1 164 -3 82", "place Alice 10 64 -3 82", "place Alice 11 64 -3 82",
				"break Alice 10 64 -3", "break Bob 11 64 -3");
		// The server drops an item only for an uncancelled break, so a single drop means Bob's
		// break of Alice's block was cancelled.
		assertEquals(1, Collections.frequency(out, "dropped 82 x1 at 10 64 -3"));
		assertEquals(0, Bukkit.getServer().getWorld("world").getBlockAt(10, 64, -3).getTypeId());
		assertTrue(out.contains("[Alice] [Barrier]  You have removed a Barrier block."));
		assertEquals(Arrays.asList("world/1/164/-3/Bob/", "world/11/64/-3/Alice/"), data());
	}

	@Test
	public void poweredBarrierPushesBackUnlessLetThrough() throws Exception {
		// The move to 0 64 0 puts Bob back at his start before power is set. After that, both
		// powered barriers turn him back and he stays at 0 64 0. Alice must join before /badd,
		// because the grant is written into her user folder.
		List<String> out = run("perm Alice mybarrier.create", "place Alice 10 64 -3 82",
				"place Alice 20 70 0 82", "move Bob 10 65 -3", "move Bob 0 64 0",
				"power 10 64 -3 15", "power 20 70 0 15", "move Bob 10 65 -3", "move Bob 20 64 0",
				"join Alice", "Alice /badd Bob", "move Bob 10 65 -3");
		assertEquals(Arrays.asList("Bob is at 10 65 -3", "Bob is at 0 64 0", BLOCKED,
				"Bob is at 0 64 0", BLOCKED, "Bob is at 0 64 0", "Bob is at 10 65 -3"),
				out.stream().filter(line -> line.startsWith("Bob is at") || line.equals(BLOCKED))
						.collect(Collectors.toList()));
	}
}
