/*
 * Shared constants with no methods or state: ASCII control bytes, fixed command byte sequences
 * grouped by the BTP, Calcomp and GTCO name prefixes, and int bit masks for testing and splitting
 * status values.
 */
package zalritia.dm;

public class BitUtils {
	

	
	/** 
	 * Common ASCII control characters used in command processing. 
	 */
	public static final byte AsciiCarriageReturn = 13;
	public static final byte AsciiEscape         = 27;
	public static final byte AsciiPercent        = 37;
	public static final byte AsciiBeep           = 7;
	
	
	/*  Command words for BTP devices */
	public static final byte[] CMD_BTP_DATA_DISABLE =   {AsciiEscape, AsciiPercent, 0x41, 0x30, AsciiCarriageReturn};
	
	/*  Command words for Calcomp devices */
	public static final byte[] CMD_CALCOMP_PRODUCTID =  {AsciiEscape, AsciiPercent, '_', '_', 'p', AsciiCarriageReturn};
	/**
	 * Like CMD_BTP_DATA_DISABLE above, these sequences open with the Escape and Percent bytes and
	 * end with a carriage return.
	 */
	public static final byte[] CMD_BTP_GET_HOST =       {AsciiEscape, AsciiPercent, 0x42, 0x54, 0x53, AsciiCarriageReturn};
	public static final byte[] CMD_CALCOMP_GETSIZE =    {AsciiEscape, AsciiPercent, 0x56, 0x53, AsciiCarriageReturn};
	public static final byte[] CMD_CALCOMP_GETVERSION = {AsciiEscape, AsciiPercent, '_', '_', 0x56, AsciiCarriageReturn};
	
	public static final byte[] CMD_BTP_45PPS =          {AsciiEscape, AsciiPercent, 0x57, 0x34, 0x35, AsciiCarriageReturn};
	public static final byte[] CMD_BTP_55PPS =          {AsciiEscape, AsciiPercent, 0x57, 0x35, 0x35, AsciiCarriageReturn};
	public static final byte[] CMD_BTP_110PPS =         {AsciiEscape, AsciiPercent, 0x57, 0x31, 0x31, 0x30, AsciiCarriageReturn};
	public static final byte[] CMD_BTP_220PPS =         {AsciiEscape, AsciiPercent, 0x57, 0x32, 0x32, 0x30, AsciiCarriageReturn};
	public static final byte[] CMD_BTP_DATA_ENABLE =    {AsciiEscape, AsciiPercent, 0x41, 0x31, AsciiCarriageReturn};
	
	public static final byte[] CMD_BTP_KEEPALIVE =      {AsciiEscape, AsciiPercent, 0x42, 0x54, 0x57, AsciiCarriageReturn};
	public static final byte[] CMD_BTP_SET_HOST =       {AsciiEscape, AsciiPercent, 0x42, 0x54, 0x48};
	public static final byte[] CMD_BTP_APPEND_NAME_TO_UFN = {AsciiEscape, AsciiPercent, 0x42, 0x54, 0x4E};
	
	/**
	 * GTCO sequences have no Escape and Percent prefix: two command bytes then a carriage return,
	 * except CMD_GTCO_DISABLE_ECHO, which has a single byte before it.
	 */
	public static final byte[] CMD_GTCO_GETVERSION = 	{0x56, 0x52, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_TONE =			{0x54, 0x31, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_BINARY =		{0x42, 0x49, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_GETSIZE =		{0x53, 0x5A, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_GETCURSOR =		{0x53, 0x43, AsciiCarriageReturn};
	
	public static final byte[] CMD_GTCO_ENABLE_OOP =	{0x4F, 0x50, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_DISABLE_OOP = 	{0x49, 0x50, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_ENABLE_ECHO = 	{0x45, 0x4D, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_DISABLE_ECHO = 	{0x0F, AsciiCarriageReturn};
	
	public static final byte[] CMD_GTCO_RESET =			{0x52, 0x53, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_ENGLISH =		{0x49, 0x4E, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_1000LPI =		{0x48, 0x52, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_LOW_TONE = 		{0x54, 0x32, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_CONT_MODE =		{0x43, 0x4E, AsciiCarriageReturn};
	
	public static final byte[] CMD_GTCO_50PPS =			{0x52, 0x36, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_100PPS =		{0x52, 0x33, AsciiCarriageReturn};
	public static final byte[] CMD_GTCO_110PPS =		{0x52, 0x32, AsciiCarriageReturn};
	
	public static final byte[] CMD_GTCO_EXTRA_DATA =	{0x44, 0x50, AsciiCarriageReturn};
	
	/**
	 * Single bytes with no terminator; CMD_ESC holds the same value as AsciiEscape, since 0x1B is
	 * 27.
	 */
	public static final byte[] CMD_CTRL_A =				{0x01};
	public static final byte[] CMD_ESC =				{0x1B};
	
	/**
	 * Each BITn equals 1 << n; for example BIT10 is 1 << 10 = 1024 = 0x0400. They are ints, so
	 * BIT15 is the positive value 32768, not a negative short.
	 */
	public static final int 	BIT0 = 0x0001;//0000 0000 0000 0001
	public static final int 	BIT1 = 0x0002;//0000 0000 0000 0010
	public static final int 	BIT2 = 0x0004;//0000 0000 0000 0100
	public static final int 	BIT3 = 0x0008;//0000 0000 0000 1000
	public static final int 	BIT4 = 0x0010;//0000 0000 0001 0000
	public static final int 	BIT5 = 0x0020;//0000 0000 0010 0000
	public static final int 	BIT6 = 0x0040;//0000 0000 0100 0000
	public static final int 	BIT7 = 0x0080;//0000 0000 1000 0000
	public static final int 	BIT8 = 0x0100;//0000 0001 0000 0000
	public static final int 	BIT9 = 0x0200;//0000 0010 0000 0000
	public static final int 	BIT10 = 0x0400;//0000 0100 0000 0000
	public static final int 	BIT11 = 0x0800;//0000 1000 0000 0000
	public static final int 	BIT12 = 0x1000;//0001 0000 0000 0000
	public static final int 	BIT13 = 0x2000;//0010 0000 0000 0000
	public static final int 	BIT14 = 0x4000;//0100 0000 0000 0000
	public static final int 	BIT15 = 0x8000;//1000 0000 0000 0000

	/**
	 * Sum of BIT2 to BIT6: 4 + 8 + 16 + 32 + 64 = 124 = 0x7C. A status value of 0xA5 masked with
	 * it gives 0x24, keeping only bits 2 and 5.
	 */
	public static final int BUTTONBITS		= 0x007C; //BIT2 through BIT6
	
	/**
	 * Masking 0xA5 with LOWERNIBBLE gives 0x05 and with UPPERNIBBLE gives 0xA0; the upper result
	 * stays in bits 4 to 7 and is not shifted down.
	 */
	public static final int LOWERNIBBLE		= 0x000F;
	public static final int UPPERNIBBLE		= 0x00F0;
	
	/**
	 * Both flags fall inside BUTTONBITS, so a value masked with BUTTONBITS still carries the
	 * OUTOFPROX and SDF bits.
	 */
	public static final int OUTOFPROX = BIT5;		//00100000 0x20
	public static final int SDF = BIT6;
}
