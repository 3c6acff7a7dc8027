package unnamed;

/**
 * Reads a rank certificate string, "date|rank" as the game screen writes it, into {date, rank}.
 */
public final class CertificateParser {
	public static final String SEPARATOR = "|";

	public static String[] parse(String cert) {
		int i = cert.indexOf(SEPARATOR);
		if (i < 0) {
			return new String[] {"", cert};
		}
		return new String[] {cert.substring(0, i), cert.substring(i + SEPARATOR.length())};
	}
}
