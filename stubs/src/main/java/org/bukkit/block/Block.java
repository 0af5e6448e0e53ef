// Stand-in for the real Bukkit API (see README): only what MyBarrier and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public interface Block {

	int getTypeId();

	boolean setTypeId(int type);

	World getWorld();

	int getX();

	int getY();

	int getZ();

	int getBlockPower();

	Location getLocation();
}
