package unnamed;

/**
 * Takes the errors of a friend-match socket (AdUtils.reportError): the code the server closed or
 * refused it with, and its message.
 */
public interface ErrorReceiver {
	void b(int code, String message);
}
