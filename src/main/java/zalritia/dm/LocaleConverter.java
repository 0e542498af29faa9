package zalritia.dm;

import java.util.Locale;

/**
 * Stateless; toInt is static, so no instance is needed.
 */
public class LocaleConverter
{
	/**
	 * Converts a JVM Locale to an OS specific locale integer; currently always returns 0.
	 */
	public static int toInt(final Locale locale)
	{
		return 0x00000000;
	}
}
