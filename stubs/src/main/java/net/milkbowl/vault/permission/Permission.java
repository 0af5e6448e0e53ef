// Stand-in for the real Vault API (see README): only what MyBarrier and the stand-in server call.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {

	public abstract boolean has(Player player, String permission);
}
