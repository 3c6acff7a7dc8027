package unnamed;

/**
 * A computer side's opening on the new-game screen: a strategy and a castle, both indexes into
 * form_array (see Shogi.isOpeningSelectionCompatible).
 */
public final class OpeningChoice {
	public final int strategy;
	public final int castle;

	private OpeningChoice(int strategy, int castle) {
		this.strategy = strategy;
		this.castle = castle;
	}

	public static OpeningChoice of(int strategy, int castle) {
		return new OpeningChoice(strategy, castle);
	}
}
