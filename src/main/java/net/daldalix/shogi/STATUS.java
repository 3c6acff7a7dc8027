/*
 * Input phases of a game: source, destination, thinking, pause, ended.
 */
package net.daldalix.shogi;

public enum STATUS {
	WAITING_SRC, WAITING_DST, THINKING, PAUSE, GAME_END, GAME_END_DST
}
