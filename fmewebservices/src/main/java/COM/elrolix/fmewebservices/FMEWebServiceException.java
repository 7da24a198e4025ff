/*
 * Defines the checked exception used across the library, built either from a message number and
 * its arguments or by wrapping another exception.
 */
package COM.elrolix.fmewebservices;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The library's checked exception. It carries a message number and the arguments for that
 * message; its text is the number followed by the arguments.
 */
public class FMEWebServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * The message number, 0 when the exception only wraps another one.
	 */
	int msgNum_;

	public FMEWebServiceException(int msgNum, String[] args)
	{
		super(formatMessage(msgNum, args));
		msgNum_ = msgNum;
	}

	public FMEWebServiceException(Throwable cause, int msgNum, String[] args)
	{
		super(formatMessage(msgNum, args), cause);
		msgNum_ = msgNum;
	}

	/**
	 * Wraps another exception; the message is that exception's text.
	 */
	public FMEWebServiceException(Throwable cause)
	{
		super(cause);
		msgNum_ = 0;
	}

	/**
	 * @return the stack trace of this exception (and its causes) as text
	 */
	public String getStackTraceMessage()
	{
		StringWriter sw = new StringWriter();
		// The PrintWriter over a StringWriter collects the whole trace, "Caused by" sections
		// included, in memory.
		printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static String formatMessage(int msgNum, String[] args)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(msgNum));
		// E.g. 929020 with {"myconn"} gives "929020: myconn"; null or empty args give just
		// "929020".
		if (args != null && args.length > 0)
		{
			sb.append(": ");
			sb.append(String.join(", ", args));
		}
		return sb.toString();
	}
}
