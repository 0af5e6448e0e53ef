// Stand-in for the real Bukkit API (see README): only what MyBarrier and the stand-in server call.
package org.bukkit;

public enum ChatColor {
	RED('c'), WHITE('f'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
