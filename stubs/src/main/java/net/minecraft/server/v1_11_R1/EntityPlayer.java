// Stand-in for the game server's internals (1.11), not the server: only what the plug-in reads.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer {
	public int ping;
}
