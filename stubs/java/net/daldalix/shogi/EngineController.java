package net.daldalix.shogi;

/**
 * Stand-in for the game's search engine, which is not part of this project.
 */
public class EngineController {
	public void setPlayerTypes(int sente, int gote) { }
}
