package unnamed;

/**
 * The SNS posting helper, a single object: ActionDialogListener's share action reads its instance.
 */
public final class PostSns {
	public static final PostSns INSTANCE = new PostSns();

	private PostSns() {
	}
}
