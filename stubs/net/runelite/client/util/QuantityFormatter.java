// Stand-in for the RuneLite client (host program): number formatting.
package net.runelite.client.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class QuantityFormatter
{
	private QuantityFormatter()
	{
	}

	/** Digits grouped by thousands: 1234567 gives "1,234,567". */
	public static String formatNumber(long value)
	{
		return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(value);
	}

	public static String formatNumber(double value)
	{
		NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
		format.setMaximumFractionDigits(2);
		return format.format(value);
	}

	/** The text an item stack shows: whole below 100,000, then thousands ("K") below ten million, then millions ("M"). */
	public static String quantityToStackSize(long quantity)
	{
		long abs = Math.abs(quantity);
		if (abs < 100_000)
		{
			return Long.toString(quantity);
		}
		if (abs < 10_000_000)
		{
			return quantity / 1_000 + "K";
		}
		return quantity / 1_000_000 + "M";
	}
}
