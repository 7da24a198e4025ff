/*
 * Replacement for the maker's utility library: lists written as items separated by spaces, where an
 * item holding spaces is wrapped in double quotes (a quote or backslash inside quotes is escaped with
 * a backslash): a "b c" "" gives the items a, b c and the empty item.
 */
package COM.elrolix.utility.string;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuoteDelimitedFormat
{
	/** @return the items of the list, in order; none for null or blank text */
	public static Collection<CharSequence> decodeList(String text)
	{
		List<CharSequence> items = new ArrayList<>();
		if (text == null)
		{
			return items;
		}
		int i = 0;
		while (i < text.length())
		{
			if (text.charAt(i) == ' ')
			{
				i++;
			}
			else if (text.charAt(i) == '"')
			{
				StringBuilder item = new StringBuilder();
				for (i++; i < text.length() && text.charAt(i) != '"'; i++)
				{
					if (text.charAt(i) == '\\' && i + 1 < text.length())
					{
						i++;
					}
					item.append(text.charAt(i));
				}
				items.add(item.toString());
				i++;
			}
			else
			{
				int end = text.indexOf(' ', i);
				end = end < 0 ? text.length() : end;
				items.add(text.substring(i, end));
				i = end;
			}
		}
		return items;
	}
}
