/*
 * Replacement for the maker's utility library (no registry serves it): parsable text. Characters
 * that would break a space- or comma-separated setting line are written as <name> tokens (a space
 * as "<space>", '<' as "<lt>" ...). Decoding turns known tokens back into their characters and
 * leaves everything else, such as "FAMILY:PostgreSQL" or an unknown "<x>", as it is.
 */
package COM.elrolix.utility;

import java.util.HashMap;
import java.util.Map;

public class FMEParsableTextUtil
{
	private static final String[][] kTokens = {
		{ " ", "space" }, { ",", "comma" }, { "<", "lt" }, { ">", "gt" }, { "\"", "quote" }, { "'", "apos" },
		{ "/", "solidus" }, { "\\", "backslash" }, { "(", "openparen" }, { ")", "closeparen" },
		{ "[", "openbracket" }, { "]", "closebracket" }, { "{", "opencurly" }, { "}", "closecurly" },
		{ ";", "semicolon" }, { "&", "amp" }, { "$", "dollar" }, { "%", "percent" }, { "#", "hash" },
		{ "\n", "lf" }, { "\r", "cr" }, { "\t", "tab" } };

	private static final Map<Character, String> encode_ = new HashMap<Character, String>();
	private static final Map<String, String> decode_ = new HashMap<String, String>();

	static
	{
		for (String[] token : kTokens)
		{
			encode_.put(token[0].charAt(0), "<" + token[1] + ">");
			decode_.put(token[1], token[0]);
		}
	}

	public static String FMEParsableTextEncode(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			String token = encode_.get(text.charAt(i));
			if (token != null)
			{
				out.append(token);
			}
			else
			{
				out.append(text.charAt(i));
			}
		}
		return out.toString();
	}

	public static String FMEParsableTextDecode(String text)
	{
		if (text == null || text.indexOf('<') < 0)
		{
			return text;
		}
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int end = c == '<' ? text.indexOf('>', i + 1) : -1;
			String plain = end > i ? decode_.get(text.substring(i + 1, end)) : null;
			if (plain != null)
			{
				out.append(plain);
				i = end + 1;
			}
			else
			{
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}
}
