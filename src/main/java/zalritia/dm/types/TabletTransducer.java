/*
 * Maps the numeric tool codes a device sends to named tools. Lookup is a linear scan over all the
 * constants, and any code that matches none of them falls back to UNKNOWN rather than failing.
 */
package zalritia.dm.types;

/**
 * The tools a device reports. The value of a board's tool is the tool index the devices send
 * (bits 2 to 6 of the tool byte); the other tools have values outside that range. The value is
 * what Workspace is told.
 */
public enum TabletTransducer
{
	TABLET_TRANSDUCER_NONE(0),
	TABLET_TRANSDUCER_PEN_NONINKING(1),
	TABLET_TRANSDUCER_DUAL_PEN(2),
	TABLET_TRANSDUCER_ERASER_SMALL(8),
	TABLET_TRANSDUCER_ERASER_LARGE(9),
	TABLET_TRANSDUCER_PEN_BLACK(16),
	TABLET_TRANSDUCER_PEN_RED(17),
	TABLET_TRANSDUCER_PEN_GREEN(18),
	TABLET_TRANSDUCER_PEN_BLUE(19),
	TABLET_TRANSDUCER_PEN_YELLOW(20),
	TABLET_TRANSDUCER_PEN_ORANGE(21),
	TABLET_TRANSDUCER_PEN_BROWN(22),
	TABLET_TRANSDUCER_PEN_PURPLE(23),
	TABLET_TRANSDUCER_STYLUS(32),
	TABLET_TRANSDUCER_PSTYLUS(33),
	TABLET_TRANSDUCER_4BTN(34),
	TABLET_TRANSDUCER_16BTN(35),
	TABLET_TRANSDUCER_5BTN_MOUSE(36),
	TABLET_TRANSDUCER_DEACTIVATE(254),
	TABLET_TRANSDUCER_UNKNOWN(255);

	private final int value;

	private TabletTransducer(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * @return True for the second pen of a dual board.
	 */
	public boolean isSecondary()
	{
		// Only DUAL_PEN counts; every other constant, the coloured pens among them, gives false.
		return this == TABLET_TRANSDUCER_DUAL_PEN;
	}

	/**
	 * @param index The tool index read from a device's report.
	 * @return The tool with that value, or UNKNOWN when no tool has it.
	 */
	public static TabletTransducer getTabletTransducer(int index)
	{
		// For example, index 17 returns PEN_RED, while index 3 matches nothing and returns
		// UNKNOWN, as does any negative index.
		for (TabletTransducer transducer : values())
		{
			if (transducer.value == index)
			{
				return transducer;
			}
		}
		return TABLET_TRANSDUCER_UNKNOWN;
	}
}
