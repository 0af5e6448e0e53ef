// Stand-in for the real Vault API (see README): only what MyBarrier and the stand-in server call.
package net.milkbowl.vault.economy;

public interface Economy {
}
