/*
 * Reads and writes barrier entries, each a slash-separated world/x/y/z/owner string, through the
 * YourFunWorld Properties store. getOwner loads the file afresh and matches the first four fields
 * against a block's position. save prunes entries whose position no longer holds a Main.BlockID
 * block before writing, so the caller's list is trimmed in place.
 */
package me.brirevan.MyBarrier;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;

public class Blocks {

	public static String getOwner(Block worldBlock) {
		List<String> blocks = load("data.yml");
		for(String block : blocks) {
			if (blocks.size() > 0) {
				try {
					String blockData = worldBlock.getWorld().getName() + "/" + worldBlock.getX() + "/" + worldBlock.getY() + "/" + worldBlock.getZ();
					// Only the position fields are compared; an entry with fewer than five fields
					// throws, and the empty catch skips it.
					String dataBlock = block.split("/")[0] + "/" + block.split("/")[1] + "/" + block.split("/")[2] + "/" + block.split("/")[3];
					if(dataBlock.equalsIgnoreCase(blockData)) {						
						return block.split("/")[4];
					}				
				} catch (Exception e) {
				}
			}
		}
		// An empty string means no recorded owner; the move handlers test for it.
		return "";
	}
	
	public static List<String> load(String FileName) {
		
		List<String> blocks = new ArrayList<String>();
				
		// When the file is missing the empty list is returned, so callers can still add to it.
		if(me.brirevan.YourFunWorld.Properties.Exist(FileName)) {
			for(String block : me.brirevan.YourFunWorld.Properties.Load(FileName)) {
				blocks.add(block);
			}
			return blocks;
		} else {
			return blocks;
		}
		
	}
	
	public static void save(String FileName, List<String> blocks) {
		// iterate over a copy so stale entries can be removed from the list
		for(String block : new ArrayList<String>(blocks)) {
			if (blocks.size() > 0) {
				try {
					// Needs Hook.plugin, which is set when a Hook is constructed. An unknown
					// world, a bad number or a missing field throws, and the entry is kept.
					World world = Hook.plugin.getServer().getWorld(
							block.split("/")[0]);
					int x = Integer.parseInt(block.split("/")[1]);
					int y = Integer.parseInt(block.split("/")[2]);
					int z = Integer.parseInt(block.split("/")[3]);
					if (!(world.getBlockAt(x, y, z).getTypeId() == Main.BlockID)) {
						// This removes from the caller's own list, such as a listener's in-memory
						// field.
						blocks.remove(block);
					}
				} catch (Exception e) {
				}
			}
		}		
		me.brirevan.YourFunWorld.Properties.Save(FileName, blocks.toArray(new String[blocks.size()]));
	}
	
}
