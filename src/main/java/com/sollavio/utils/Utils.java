package com.sollavio.utils;

/**
 * Small checks on server values, which arrive as text.
 */
public class Utils
{
	/**
	 * True when the text is a whole number in int range; null or empty text gives false.
	 */
	public static boolean isInteger(String value)
	{
		try
		{
			// A value past int range, e.g. "2147483648", throws as well and gives false.
			Integer.parseInt(value);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
