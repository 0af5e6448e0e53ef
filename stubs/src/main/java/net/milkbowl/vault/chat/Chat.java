// Stand-in for the real Vault API (see README): only what MyBarrier and the stand-in server call.
package net.milkbowl.vault.chat;

public abstract class Chat {
}
