/*
 * Defines each scanner request as a static constant that carries a high-level frame type, a group
 * byte, a function byte, a display name, a parameter payload and an interpreter that turns the
 * scanner's reply into readable text. The constants sit in nested classes under CommandGroup,
 * sorted first by frame type (SetupRead, SetupWrite, Control, StatusRead, ImageData) and then by
 * symbology or setting area. Each SetupWrite constant is built from its SetupRead counterpart and
 * takes over its group, function, name and interpreter; it either carries a fixed payload or holds
 * a value range that setParameter turns into a new big-endian payload. Replies go through
 * Request.interpreteResponse, which checks the echoed group and function bytes and then lets an
 * Interpreter check the data length and render an integer, a mapped label or quoted ASCII.
 * SetupRead.requests and StatusRead.requests collect the GET_ constants by reflection.
 */
package com.wn.retail.jpos113.scanner.iscp;

import com.wn.retail.jpos113.scanner.iscp.Frame.HighLevelFrameType;
import com.wn.retail.jpos113base.utils.ByteHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state. Everything is reached through the static constants under CommandGroup,
 * the public SetupWriteRequest type and the IResponseInterpreter contract. The private constructor
 * below stops instantiation.
 */
public final class Requests {
	private Requests() {}

	/**
	 * Payload for requests that send no parameter bytes. Request stores the array it is given
	 * without copying it, so this array and the BYTE_ARRAY_ constants below are shared by many
	 * request objects and must never be written to.
	 */
	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	/**
	 * One-byte payloads 0 to 3. They are used as fixed disable/enable values for SetupWrite
	 * constants, as on/off values for Control constants, and as the four beep sequence selectors,
	 * where sequence n sends byte n-1.
	 */
	private static final byte[] BYTE_ARRAY_0 = new byte[] { 0 };
	private static final byte[] BYTE_ARRAY_1 = new byte[] { 1 };
	private static final byte[] BYTE_ARRAY_2 = new byte[] { 2 };
	private static final byte[] BYTE_ARRAY_3 = new byte[] { 3 };
	/**
	 * Two zero bytes sent as the preamble and postamble write payload. Read back through the
	 * length-prefixed interpreter, the same two bytes give a prefix of 0 (0x00 << 8 + 0x00) and
	 * the output "\"\"".
	 */
	private static final byte[] BYTE_ARRAY_0_0 = new byte[] { 0, 0 };

	/**
	 * Container only. SetupRead, SetupWrite, Control, StatusRead and ImageData are all nested in
	 * it, and its closing brace comes just before the Request class. Callers write paths such as
	 * CommandGroup.SetupWrite.Codabar.SET_LENGTH_L1.
	 */
	public static final class CommandGroup {
		private CommandGroup() {}
		
	/**
	 * Query requests, one nested class per symbology or settings area. Inside a class every
	 * constant shares the group byte, and the function byte picks the setting. All are
	 * SetupReadRequest instances, so the frame type is SetupRead and the parameter is empty. In
	 * this code, function ids from 0x80 to 0xBF are always paired with two-byte interpreters and
	 * ids from 0xC0 up with length-prefixed ASCII.
	 */
	public static final class SetupRead {
		private SetupRead() {}
		/**
		 * Builds a new list on every call from the GET_ fields of the public classes nested
		 * directly in SetupRead. The order comes from reflection, which the JDK does not promise
		 * to keep stable, so callers must not rely on position.
		 */
		public static List<IRequest> requests() { return Requests.requests( SetupRead.class ); } 
		/**
		 * Group 0x40. As in most symbology classes below, activation uses function 0x40, code mark
		 * 0x48, check digits 0x4C/0x54 and length settings 0x50 to 0x53.
		 */
		public static final class Codabar {
			private Codabar() {}
			/**
			 * The reply's single data byte is looked up in the shared disable/enable map. For
			 * example, the response {0x40, 0x40, 0x01} passes the echo checks and renders as
			 * "enable", while a data byte of 2 is not mapped and renders as "2".
			 */
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x40, (byte)0x40, "Codabar activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Values 0 to 4 are mapped here, which matches the 0..4 range that
			 * SetupWrite.Codabar.SET_START_STOP_TRANSMISSION accepts. A value outside the map
			 * falls back to its decimal text.
			 */
			public static final IRequest GET_START_STOP_TRANSMISSION = new SetupReadRequest( (byte)0x40, (byte)0x58, "Codabar start/stop transmission", 
					new Interpreter.Builder()
					   .addMapping(0, "not transmitted")
					   .addMapping(1, "a,b,c,d")
					   .addMapping(2, "A,B,C,D")
					   .addMapping(3, "a,b,c,d/t,n,*,e")
					   .addMapping(4, "DC1,DC2,DC3,DC4")
				 .build() );
			public static final IRequest GET_CLSI_LIBRARY_SYSTEM = new SetupReadRequest( (byte)0x40, (byte)0x59, "Codabar CLSI library system", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * The code mark uses the ASCII interpreter, so every data byte is shown inside quotes.
			 * For example, the reply {0x40, 0x48, 0x61} renders as "\"a\"", and a non-printable
			 * byte such as 0x05 renders as "<0x5>".
			 */
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x40, (byte)0x48, "Codabar code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x40, (byte)0x4C, "Codabar check digit verification", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x40, (byte)0x54, "Codabar check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Plain integer output with no mapping or postfix. The reply {0x40, 0x50, 0x04}
			 * renders as "4". The matching write constant allows 0..255 in one byte.
			 */
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x40, (byte)0x50, "Codabar length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x40, (byte)0x51, "Codabar length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x40, (byte)0x52, "Codabar length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			/**
			 * Has its own two-entry map instead of STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN, which
			 * maps only 0. So value 1 renders as text here, and the Codabar write range is 0..1.
			 */
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x40, (byte)0x53, "Codabar length mode", 
					new Interpreter.Builder()
					    .addMapping(0, "L1 as minimum length")
					    .addMapping(1, "L1, L2, L3 as fixed length")
				 .build() );
		}
		/**
		 * Group 0x4D. The F and A variants are told apart only by the function byte: 0x40/0x41 for
		 * activation and 0x48/0x49 for code mark.
		 */
		public static final class Codablock {
			private Codablock() {}
			public static final IRequest GET_CODABLOCK_F_ACTIVATION = new SetupReadRequest( (byte)0x4D, (byte)0x40, "Codablock F activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODABLOCK_A_ACTIVATION = new SetupReadRequest( (byte)0x4D, (byte)0x41, "Codablock A activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODABLOCK_F_CODE_MARK = new SetupReadRequest( (byte)0x4D, (byte)0x48, "Codablock F code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CODABLOCK_A_CODE_MARK = new SetupReadRequest( (byte)0x4D, (byte)0x49, "Codablock A code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
		}
		/**
		 * Group 0x4A. It follows the common function layout, except that check digit verification
		 * has no "disable" entry.
		 */
		public static final class Code11 {
			private Code11() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x4A, (byte)0x40, "Code 11 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x4A, (byte)0x48, "Code 11 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			/**
			 * Only 1 and 2 are mapped, so a reply of 0 renders as the bare "0". The write
			 * counterpart accepts only 1..2.
			 */
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x4A, (byte)0x4C, "Code 11 check digit verification", 
					new Interpreter.Builder()
					   .addMapping(1, "1 digit")
					   .addMapping(2, "2 digits")
				 .build() );			
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x4A, (byte)0x54, "Code 11 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x4A, (byte)0x50, "Code 11 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x4A, (byte)0x51, "Code 11 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x4A, (byte)0x52, "Code 11 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			/**
			 * The shared length-mode interpreter maps only 0 to "L1 as minimum length", and any
			 * other reply renders as a number. The Code11 write constant limits the mode to 0..0
			 * to match.
			 */
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x4A, (byte)0x53, "Code 11 length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x42. Beyond the common layout it adds reading range (0x47), start/stop
		 * transmission (0x58), accepted start character (0x59) and full ascii (0x5A).
		 */
		public static final class Code39 {
			private Code39() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x42, (byte)0x40, "Code 39 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Reuses the disable/enable interpreter: 0 renders "disable" and 1 renders "enable".
			 * The write counterpart allows 0..1.
			 */
			public static final IRequest GET_FULL_ASCII_CONVERSATION = new SetupReadRequest( (byte)0x42, (byte)0x5A, "Code 39 full ascii conversation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_READING_RANGE = new SetupReadRequest( (byte)0x42, (byte)0x47, "Code 39 reading range", 
					new Interpreter.Builder()
					   .addMapping(0, "normal")
					   .addMapping(1, "extended")
				 .build() );
			public static final IRequest GET_START_STOP_TRANSMISSION = new SetupReadRequest( (byte)0x42, (byte)0x58, "Code 39 strat/stop transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ACCEPTED_START_CHARACTER = new SetupReadRequest( (byte)0x42, (byte)0x59, "Code 39 accepted start character", 
					new Interpreter.Builder()
					   .addMapping(0, "'$'")
					   .addMapping(1, "'*'")
					   .addMapping(2, "'$' and '*'")
				 .build() );
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x42, (byte)0x48, "Code 39 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			/**
			 * Four modes, 0 to 3. The write constant's range of 0..3 covers exactly these keys.
			 */
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x42, (byte)0x4C, "Code 39 check digit verification", 
					new Interpreter.Builder()
					   .addMapping(0, "disable")
					   .addMapping(1, "modulo 43")
					   .addMapping(2, "French CIP")
					   .addMapping(3, "Italian CPI")
			     .build() );
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x42, (byte)0x54, "Code 39 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x42, (byte)0x50, "Code 39 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x42, (byte)0x51, "Code 39 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x42, (byte)0x52, "Code 39 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x42, (byte)0x53, "Code 39 length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x41. Has only activation, code mark and the four length settings, with no check
		 * digit or format entries.
		 */
		public static final class Code93 {
			private Code93() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x41, (byte)0x40, "Code 93 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x41, (byte)0x48, "Code 93 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x41, (byte)0x50, "Code 93 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x41, (byte)0x51, "Code 93 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x41, (byte)0x52, "Code 93 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x41, (byte)0x53, "Code 93 length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x43. Besides the common layout it holds EAN 128 identifier and FNC1 (0x58/0x59)
		 * and the ISBT settings (0x41, 0x5A, 0x5B).
		 */
		public static final class Code128 {
			private Code128() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x43, (byte)0x40, "Code 128 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_EAN128_IDENTIFIER = new SetupReadRequest( (byte)0x43, (byte)0x58, "Code 128 EAN 128 identifier", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Rendered as quoted ASCII like a code mark, while the write side allows any byte
			 * value 0..255. For example, a reply data byte of 0x1D renders as "\"<0x1d>\"".
			 */
			public static final IRequest GET_FNC1_CONVERSATION = new SetupReadRequest( (byte)0x43, (byte)0x59, "Code 128 FNC1 conversation", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_ISBT = new SetupReadRequest( (byte)0x43, (byte)0x41, "Code 128 ISBT", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Three states; the write counterpart accepts 0..2.
			 */
			public static final IRequest GET_ISBT_CONCATENATION_TRANSMISSION = new SetupReadRequest( (byte)0x43, (byte)0x5A, "Code 128 ISBT concatenation transmission", 
					new Interpreter.Builder()
					    .addMapping(0, "disable")
					    .addMapping(1, "transmit only concatenated codes")
					    .addMapping(2, "transmit concatenated or single codes")
				 .build() );
			public static final IRequest GET_ISBT_CONCATENATION_OF_ANY_PAIR = new SetupReadRequest( (byte)0x43, (byte)0x5B, "Code 128 ISBT concatenation of any pair", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x43, (byte)0x48, "Code 128 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x43, (byte)0x4C, "Code 128 check digit verification", 
					new Interpreter.Builder()
					    .addMapping(0, "disable")
					    .addMapping(1, "French CIP")
			     .build() );
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x43, (byte)0x50, "Code 128 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x43, (byte)0x51, "Code 128 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x43, (byte)0x52, "Code 128 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x43, (byte)0x53, "Code 128 length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x44. Unlike most symbologies here, its write constants allow L2 and L3 up to 255
		 * and a length mode of 0..1. Its read side maps both mode values for that reason.
		 */
		public static final class Interleaved2of5 {
			private Interleaved2of5() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x44, (byte)0x40, "interleaved 2 of 5 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x44, (byte)0x48, "interleaved 2 of 5 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x44, (byte)0x4C, "interleaved 2 of 5 check digit verification", 
					new Interpreter.Builder()
					    .addMapping(0, "disable")
					    .addMapping(1, "modulo 10")
					    .addMapping(2, "French CIP HR")
				 .build() );
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x44, (byte)0x54, "interleaved 2 of 5 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x44, (byte)0x50, "interleaved 2 of 5 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x44, (byte)0x51, "interleaved 2 of 5 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x44, (byte)0x52, "interleaved 2 of 5 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			/**
			 * A local two-entry mode map, so a reply of 1 renders as "L1, L2, L3 as fixed length"
			 * instead of "1".
			 */
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x44, (byte)0x53, "interleaved 2 of 5 length mode", 
					new Interpreter.Builder()
					    .addMapping(0, "L1 as minimum length")
					    .addMapping(1, "L1, L2, L3 as fixed length")
				 .build() );
		}
		/**
		 * Group 0x45. Same layout as Code 39 minus the extra format settings. Check digit
		 * verification offers only disable and modulo 10.
		 */
		public static final class Matrix2of5 {
			private Matrix2of5() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x45, (byte)0x40, "matrix 2 of 5 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x45, (byte)0x48, "matrix 2 of 5 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x45, (byte)0x4C, "matrix 2 of 5 check digit verification", 
					new Interpreter.Builder()
					    .addMapping(0, "disable")
					    .addMapping(1, "modulo 10")
		         .build() );
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x45, (byte)0x54, "matrix 2 of 5 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x45, (byte)0x50, "matrix 2 of 5 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x45, (byte)0x51, "matrix 2 of 5 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x45, (byte)0x52, "matrix 2 of 5 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x45, (byte)0x53, "matrix 2 of 5 length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x46. Check digit verification is mapped for 1 and 2 only, and the write side
		 * rejects 0 for it.
		 */
		public static final class MSICode {
			private MSICode() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x46, (byte)0x40, "MSI code activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x46, (byte)0x48, "MSI code code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x46, (byte)0x4C, "MSI code check digit verification", 
					new Interpreter.Builder()
					    .addMapping(1, "modulo 10")
					    .addMapping(2, "double modulo 10")
				 .build() );
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x46, (byte)0x54, "MSI code check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x46, (byte)0x50, "MSI code length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x46, (byte)0x51, "MSI code length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x46, (byte)0x52, "MSI code length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x46, (byte)0x53, "MSI code length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x4C. Holds activation, macro PDF buffering, micro PDF switches (0x42, 0x45), code
		 * mark, and eight transmit flags at 0x58 to 0x5F that share the not
		 * transmitted/transmitted interpreter.
		 */
		public static final class PDF417 {
			private PDF417() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x4C, (byte)0x40, "PDF417 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	    /**
	     * Two states, 0 "unbuffered" and 1 "buffered"; the write counterpart allows 0..1.
	     */
	    public static final IRequest GET_MACRO_PDF = new SetupReadRequest( (byte)0x4C, (byte)0x41, "PDF417 macro PDF", 
	    		new Interpreter.Builder()
	    		   .addMapping(0, "unbuffered")
	    		   .addMapping(1, "buffered")
	    	 .build() );
			/**
			 * Uses the shared interpreter where 0 renders "not transmitted" and 1 renders
			 * "transmitted". The seven flags after it use the same one.
			 */
			public static final IRequest GET_CONTROL_HEADER = new SetupReadRequest( (byte)0x4C, (byte)0x58, "PDF417 control header", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_FILE_NAME = new SetupReadRequest( (byte)0x4C, (byte)0x59, "PDF417 file name", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_SEGMENT = new SetupReadRequest( (byte)0x4C, (byte)0x5A, "PDF417 segment", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_TIME_STAMP = new SetupReadRequest( (byte)0x4C, (byte)0x5B, "PDF417 time stamp", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_SENDER = new SetupReadRequest( (byte)0x4C, (byte)0x5C, "PDF417 sender", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_ADDRESSEE_TRANSMISSION = new SetupReadRequest( (byte)0x4C, (byte)0x5D, "PDF417 addressee", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_FILE_SIZE_TRANSMISSION = new SetupReadRequest( (byte)0x4C, (byte)0x5E, "PDF417 file size", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_CHECKSUM_TRANSMISSION = new SetupReadRequest( (byte)0x4C, (byte)0x5F, "PDF417 checksum", STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED ); 
			public static final IRequest GET_MICRO_PDF_ENABLED = new SetupReadRequest( (byte)0x4C, (byte)0x42, "PDF417 micro PDF enabled", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_MICRO_PDF_CODE_128_EMULATION = new SetupReadRequest( (byte)0x4C, (byte)0x45, "PDF417 micro PDF code 128 emulation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x4C, (byte)0x48, "PDF417 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
		}
		/**
		 * Group 0x47. Has no check digit verification entry, only check digit transmission,
		 * activation, code mark and lengths.
		 */
		public static final class PlesseyCode {
			private PlesseyCode() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x47, (byte)0x40, "Plessey Code activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x47, (byte)0x48, "Plessey Code code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x47, (byte)0x54, "Plessey Code check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x47, (byte)0x50, "Plessey Code length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x47, (byte)0x51, "Plessey Code length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x47, (byte)0x52, "Plessey Code length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x47, (byte)0x53, "Plessey Code length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x48. Like Interleaved 2 of 5, it maps both length-mode values locally, and its
		 * write side allows L2/L3 up to 255.
		 */
		public static final class Standard2of5 {
			private Standard2of5() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x48, (byte)0x40, "standard 2 of 5 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Two bar formats, 0 and 1; the write counterpart accepts 0..1.
			 */
			public static final IRequest GET_FORMAT = new SetupReadRequest( (byte)0x48, (byte)0x58, "standard 2 of 5 format", 
					new Interpreter.Builder()
					   .addMapping(0, "6 start/stop bars")
					   .addMapping(1, "4 start/stop bars")
			   .build() );
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x48, (byte)0x48, "standard 2 of 5 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CHECK_DIGIT_VERIFICATION = new SetupReadRequest( (byte)0x48, (byte)0x4C, "standard 2 of 5 check digit verification", 
					new Interpreter.Builder()
					   .addMapping(0, "disable")
					   .addMapping(1, "modulo 10")
		         .build() );
			public static final IRequest GET_CHECK_DIGIT_TRANSMISSION = new SetupReadRequest( (byte)0x48, (byte)0x54, "standard 2 of 5 check digit transmission",STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x48, (byte)0x50, "standard 2 of 5 length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x48, (byte)0x51, "standard 2 of 5 length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x48, (byte)0x52, "standard 2 of 5 length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x48, (byte)0x53, "standard 2 of 5 length mode", 
					new Interpreter.Builder()
					   .addMapping(0, "L1 as minimum length")
					   .addMapping(1, "L1, L2, L3 as fixed length")
			     .build() );
		}
		/**
		 * Group 0x49. Adds an ASCII/numeric format switch at 0x58 next to the common activation,
		 * code mark and length settings.
		 */
		public static final class Telepen {
			private Telepen() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x49, (byte)0x40, "Telepen activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_FORMAT = new SetupReadRequest( (byte)0x49, (byte)0x58, "Telepen format", 
					new Interpreter.Builder()
					   .addMapping(0, "ASCII")
					   .addMapping(1, "numeric")
			     .build() );
			public static final IRequest GET_CODE_MARK = new SetupReadRequest( (byte)0x49, (byte)0x48, "Telepen code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_LENGTH_L1 = new SetupReadRequest( (byte)0x49, (byte)0x50, "Telepen length L1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L2 = new SetupReadRequest( (byte)0x49, (byte)0x51, "Telepen length L2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_L3 = new SetupReadRequest( (byte)0x49, (byte)0x52, "Telepen length L3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
			public static final IRequest GET_LENGTH_MODE = new SetupReadRequest( (byte)0x49, (byte)0x53, "Telepen length mode", STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN ); 
		}
		/**
		 * Group 0x4B for all four variants. Activation uses 0x40 to 0x43, code marks 0x48 to 0x4B,
		 * check digit transmission 0x54 to 0x57 and conversions 0x5A to 0x5C, in the order UPCA,
		 * UPCE, EAN8, EAN13.
		 */
		public static final class UPC_EAN {
			private UPC_EAN() {}
			public static final IRequest GET_ACTIVATION_UPCA = new SetupReadRequest( (byte)0x4B, (byte)0x40, "UPC/EAN UPCA activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ACTIVATION_UPCE = new SetupReadRequest( (byte)0x4B, (byte)0x41, "UPC/EAN UPCE activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ACTIVATION_EAN8 = new SetupReadRequest( (byte)0x4B, (byte)0x42, "UPC/EAN EAN8 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ACTIVATION_EAN13 = new SetupReadRequest( (byte)0x4B, (byte)0x43, "UPC/EAN EAN13 activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_EAN13_ISBN_CONVERSATION = new SetupReadRequest( (byte)0x4B, (byte)0x44, "UPC/EAN ISBN conversation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			/**
			 * Two policies for add-on digits, 0 and 1; the write constant accepts 0..1.
			 */
			public static final IRequest GET_ADD_ON_DIGITS = new SetupReadRequest( (byte)0x4B, (byte)0x5D, "UPC/EAN Add on digits", 
					new Interpreter.Builder()
					   .addMapping(0, "not required but transmitted if read")
					   .addMapping(1, "required and transmitted")
					   .build() );
			public static final IRequest GET_ADD_ON_2 = new SetupReadRequest( (byte)0x4B, (byte)0x45, "UPC/EAN Add on 2 digits", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ADD_ON_5 = new SetupReadRequest( (byte)0x4B, (byte)0x46, "UPC/EAN Add on 5 digits", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCA_CHECK_DIGIT_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x54, "UPC/EAN UPCA check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCE_CHECK_DIGIT_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x55, "UPC/EAN UPCE check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_EAN8_CHECK_DIGIT_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x56, "UPC/EAN EAN8 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_EAN13_CHECK_DIGIT_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x57, "UPC/EAN EAN13 check digit transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCA_NUMBER_SYSTEM_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x58, "UPC/EAN UPCA number system transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCE_NUMBER_SYSTEM_TRANSMITTED = new SetupReadRequest( (byte)0x4B, (byte)0x59, "UPC/EAN UPCE number system transmission", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCA_TRANSMITTED_AS_EAN13 = new SetupReadRequest( (byte)0x4B, (byte)0x5A, "UPC/EAN UPCA transmitted as EAN13", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_UPCE_TRANSMITTED_AS_UPCA = new SetupReadRequest( (byte)0x4B, (byte)0x5B, "UPC/EAN UPCE transmitted as UPCA", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_EAN8_TRANSMITTED_AS_EAN13 = new SetupReadRequest( (byte)0x4B, (byte)0x5C, "UPC/EAN EAN8 transmitted as EAN13", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_CODE_MARK_UPCA = new SetupReadRequest( (byte)0x4B, (byte)0x48, "UPC/EAN UPCA code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CODE_MARK_UPCE = new SetupReadRequest( (byte)0x4B, (byte)0x49, "UPC/EAN UPCE code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CODE_MARK_EAN8 = new SetupReadRequest( (byte)0x4B, (byte)0x4A, "UPC/EAN EAN8 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
			public static final IRequest GET_CODE_MARK_EAN13 = new SetupReadRequest( (byte)0x4B, (byte)0x4B, "UPC/EAN EAN13 code mark", STANDARD_INTERPRETER_1_BYTE_ASCII ); 
		}
		/**
		 * Aztec, DataMatrix and QRCode expose activation reads only; QRCode adds a second switch
		 * at 0x44.
		 */
		public static final class Aztec {
			private Aztec() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x53, (byte)0x40, "Aztec activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
		}
		public static final class DataMatrix {
			private DataMatrix() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x54, (byte)0x40, "DataMatrix activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
		}
		public static final class QRCode {
			private QRCode() {}
			public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x55, (byte)0x40, "QRCode activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
			public static final IRequest GET_ACTIVATION_MICRO_QR_CODE = new SetupReadRequest( (byte)0x55, (byte)0x44, "MicroQRCode activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
		}
    /**
     * This and the single-entry classes down to BPO each hold one activation read at function
     * 0x40, with a distinct group byte between 0x30 and 0x52.
     */
    public static final class PostNet {
    	private PostNet() {}
    	public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x30, (byte)0x40, "PostNet activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
    }
	  public static final class AustralianPost {
     	private AustralianPost() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x34, (byte)0x40, "Australian Post activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class MaxiCode {
     	private MaxiCode() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x52, (byte)0x40, "MaxiCode activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class InfoMail {
     	private InfoMail() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x39, (byte)0x40, "InfoMail activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class InteligentMail {
     	private InteligentMail() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x3A, (byte)0x40, "InteligentMail activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class JapanPost {
     	private JapanPost() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x35, (byte)0x40, "JapanPost activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class Planet {
     	private Planet() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x31, (byte)0x40, "Planet activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class SwedenPost {
     	private SwedenPost() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x37, (byte)0x40, "SwedenPost activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class CanadaPost {
     	private CanadaPost() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x33, (byte)0x40, "CanadaPost activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class DutchPost {
     	private DutchPost() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x36, (byte)0x40, "DutchPost activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class BPO {
     	private BPO() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x32, (byte)0x40, "Royal Mail (PBO) activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Group 0x56. Base activation at 0x40 and CC-C activation at 0x41.
	   */
	  public static final class GS1Composite {
     	private GS1Composite() {}
  	  public static final IRequest GET_ACTIVATION =  new SetupReadRequest( (byte)0x56, (byte)0x40, "GS1 Composite activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_CC_C_ACTIVATION =  new SetupReadRequest( (byte)0x56, (byte)0x41, "GS1 Composite CC-C activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Group 0x4F. The fields are declared in the order 0x40, 0x42, 0x41, which does not affect
	   * anything because requests() does not sort by id.
	   */
	  public static final class GS1Databar {
     	private GS1Databar() {}
  	  public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x4F, (byte)0x40, "GS1 Databar Omni Directional activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_EXTENDED = new SetupReadRequest( (byte)0x4F, (byte)0x42, "GS1 Databar Extended activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
   	  public static final IRequest GET_ACTIVATION_LIMITED = new SetupReadRequest( (byte)0x4F, (byte)0x41, "GS1 Databar Limited activation", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Group 0x60. Preamble and postamble are length-prefixed strings, and symbology
	   * identification is a one-byte mode.
	   */
	  public static final class MessageFormat {
     	private MessageFormat() {}
  	  /**
  	   * Data must be 2 to 22 bytes: a two-byte big-endian count followed by that many characters,
  	   * so at most 20 characters. For example, data {0x00, 0x02, '#', '#'} gives a 6-byte reply
  	   * whose 6-4 = 2 matches the prefix and renders "\"##\"".
  	   */
  	  public static final IRequest GET_PREAMBLE =  new SetupReadRequest( (byte)0x60, (byte)0xC0, "Message Format preamble", 
  	  		new Interpreter.Builder()
  	  		   .setType( ValueType.Ascii2ByteLenPrefix )
  	  		   .setMinDataLength( 2 ) 
    	 			 .setMaxDataLength( 22 )
   	  	    .build() ); 
  	  public static final IRequest GET_POSTAMBLE =  new SetupReadRequest( (byte)0x60, (byte)0xC1, "Message Format postamble", 
  	  		new Interpreter.Builder()
		  		   .setType( ValueType.Ascii2ByteLenPrefix )
		  		   .setMinDataLength( 2 ) 
	        .setMaxDataLength( 22 )
	   	  .build() ); 
  	  /**
  	   * Three modes, 0 to 2. The only write constant, SET_SYMBOLOGY_IDENTIFIER_DISABLED, sends 0.
  	   */
  	  public static final IRequest GET_SYMBOLOGY_IDENTIFICATION =  new SetupReadRequest( (byte)0x60, (byte)0x40, "Message Format symbology identification", 
  	  		new Interpreter.Builder()
  	  		    .addMapping(0, "disable")
  	  		    .addMapping(1, "Intermec / custom identifier")
  	  		    .addMapping(2, "AIM identifier")
  	  	 .build() );
  	  	
  	  
	  }
	  /**
	   * Group 0x65 with seven scenarios. Scenario n uses 0x40+n-1 for activation, 0xC0+n-1 for the
	   * mask, 0x50+n-1 for the identifier, 0x80+n-1 for the barcode length and 0xD0+n-1 for the
	   * action list. For example, scenario 3 reads its mask at 0xC2.
	   */
	  public static final class DataEditing {
     	private DataEditing() {}
  	  public static final IRequest GET_ACTIVATION_SCENARIO_1 = new SetupReadRequest( (byte)0x65, (byte)0x40, "Data Editing activation scenario 1", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_2 = new SetupReadRequest( (byte)0x65, (byte)0x41, "Data Editing activation scenario 2", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_3 = new SetupReadRequest( (byte)0x65, (byte)0x42, "Data Editing activation scenario 3", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_4 = new SetupReadRequest( (byte)0x65, (byte)0x43, "Data Editing activation scenario 4", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_5 = new SetupReadRequest( (byte)0x65, (byte)0x44, "Data Editing activation scenario 5", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_6 = new SetupReadRequest( (byte)0x65, (byte)0x45, "Data Editing activation scenario 6", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ACTIVATION_SCENARIO_7 = new SetupReadRequest( (byte)0x65, (byte)0x46, "Data Editing activation scenario 7", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  /**
  	   * The mask is length-prefixed ASCII with 2 to 28 data bytes, so up to 26 characters after
  	   * the two count bytes.
  	   */
  	  public static final IRequest GET_MASK_SCENARIO_1 = new SetupReadRequest( (byte)0x65, (byte)0xC0, "Data Editing mask scenario 1", 
  	  		new Interpreter.Builder()
  	  		   .setType( ValueType.Ascii2ByteLenPrefix )
  	  		   .setMinDataLength( 2 )   
  	  		   .setMaxDataLength( 28 )	
  	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_2 = new SetupReadRequest( (byte)0x65, (byte)0xC1, "Data Editing mask scenario 2", 
   		  	 	new Interpreter.Builder()
 	  		     .setType( ValueType.Ascii2ByteLenPrefix )
 	  		     .setMinDataLength( 2 ) 
	    			 .setMaxDataLength( 28 )
  	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_3 = new SetupReadRequest( (byte)0x65, (byte)0xC2, "Data Editing mask scenario 3",
   		  	 	new Interpreter.Builder()
	  		     .setType( ValueType.Ascii2ByteLenPrefix )
	  		     .setMinDataLength( 2 ) 
		    			 .setMaxDataLength( 28 )
	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_4 = new SetupReadRequest( (byte)0x65, (byte)0xC3, "Data Editing mask scenario 4", 
   		  	 	new Interpreter.Builder()
 	  		     .setType( ValueType.Ascii2ByteLenPrefix )
 	  		     .setMinDataLength( 2 ) 
	    			 .setMaxDataLength( 28 )
  	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_5 = new SetupReadRequest( (byte)0x65, (byte)0xC4, "Data Editing mask scenario 5", 
   		  	 	new Interpreter.Builder()
 	  		     .setType( ValueType.Ascii2ByteLenPrefix )
 	  		     .setMinDataLength( 2 ) 
	    			 .setMaxDataLength( 28 )
  	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_6 = new SetupReadRequest( (byte)0x65, (byte)0xC5, "Data Editing mask scenario 6",
   		  	 	new Interpreter.Builder()
	  		     .setType( ValueType.Ascii2ByteLenPrefix )
	  		     .setMinDataLength( 2 )   
		    			 .setMaxDataLength( 28 )
	  	    .build() ); 
  	  public static final IRequest GET_MASK_SCENARIO_7 = new SetupReadRequest( (byte)0x65, (byte)0xC6, "Data Editing mask scenario 7", 
   		  	 	new Interpreter.Builder()
	 	  		 .setType( ValueType.Ascii2ByteLenPrefix )
	 	  		 .setMinDataLength( 2 ) 
		    			 .setMaxDataLength( 28 )
	 	  	 	.build() ); 
  	  /**
  	   * Integer interpreter with no map: the identifier comes back as a decimal number. For
  	   * example, data byte 0x42 renders as "66", not as a character.
  	   */
  	  public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_1 = new SetupReadRequest( (byte)0x65, (byte)0x50, "Data Editing barcode symbology identifier scenario 1", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
	   public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_2 = new SetupReadRequest( (byte)0x65, (byte)0x51, "Data Editing barcode symbology identifier scenario 2", STANDARD_INTERPRETER_1_BYTE_INT_VALUE); 
	    public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_3 = new SetupReadRequest( (byte)0x65, (byte)0x52, "Data Editing barcode symbology identifier scenario 3", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
	    public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_4 = new SetupReadRequest( (byte)0x65, (byte)0x53, "Data Editing barcode symbology identifier scenario 4", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
  	  public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_5 = new SetupReadRequest( (byte)0x65, (byte)0x54, "Data Editing barcode symbology identifier scenario 5", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
  	  public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_6 = new SetupReadRequest( (byte)0x65, (byte)0x55, "Data Editing barcode symbology identifier scenario 6", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
  	  public static final IRequest GET_BARCODE_IDENTIFIER_SCENARIO_7 = new SetupReadRequest( (byte)0x65, (byte)0x56, "Data Editing barcode symbology identifier scenario 7", STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
	  /**
	   * Needs exactly two data bytes, so a reply of any length other than 4 throws
	   * IllegalArgumentException. For example, {0x65, 0x80, 0x01, 0x00} renders as "256".
	   */
	  public static final IRequest GET_BARCODE_LENGTH_SCENARIO_1 = new SetupReadRequest( (byte)0x65, (byte)0x80, "Data Editing barcode length scenario 1", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
	  	public static final IRequest GET_BARCODE_LENGTH_SCENARIO_2 = new SetupReadRequest( (byte)0x65, (byte)0x81, "Data Editing barcode length scenario 2", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
	  	public static final IRequest GET_BARCODE_LENGTH_SCENARIO_3 = new SetupReadRequest( (byte)0x65, (byte)0x82, "Data Editing barcode length scenario 3", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
	  	public static final IRequest GET_BARCODE_LENGTH_SCENARIO_4 = new SetupReadRequest( (byte)0x65, (byte)0x83, "Data Editing barcode length scenario 4", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
	  	public static final IRequest GET_BARCODE_LENGTH_SCENARIO_5 = new SetupReadRequest( (byte)0x65, (byte)0x84, "Data Editing barcode length scenario 5", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
	  	public static final IRequest GET_BARCODE_LENGTH_SCENARIO_6 = new SetupReadRequest( (byte)0x65, (byte)0x85, "Data Editing barcode length scenario 6", STANDARD_INTERPRETER_2_BYTE_INT_VALUE );  
  	  public static final IRequest GET_BARCODE_LENGTH_SCENARIO_7 = new SetupReadRequest( (byte)0x65, (byte)0x86, "Data Editing barcode length scenario 7", STANDARD_INTERPRETER_2_BYTE_INT_VALUE ); 
    	/**
    	 * Action lists allow up to 102 data bytes, which is 100 characters after the two-byte
    	 * prefix, the largest bound in this class.
    	 */
    	public static final IRequest GET_ACTION_LIST_SCENARIO_1 = new SetupReadRequest( (byte)0x65, (byte)0xD0, "Data Editing action list scenario 1", 
    			new Interpreter.Builder()
		  		     .setType( ValueType.Ascii2ByteLenPrefix )
		  		     .setMinDataLength( 2 ) 
 	             .setMaxDataLength( 102 ) 
 	          .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_2 = new SetupReadRequest( (byte)0x65, (byte)0xD1, "Data Editing action list scenario 2", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 ) 
    			 .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_3 = new SetupReadRequest( (byte)0x65, (byte)0xD2, "Data Editing action list scenario 3", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 )
    			 .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_4 = new SetupReadRequest( (byte)0x65, (byte)0xD3, "Data Editing action list scenario 4", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 )
	   			 .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_5 = new SetupReadRequest( (byte)0x65, (byte)0xD4, "Data Editing action list scenario 5", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 )
    			 .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_6 = new SetupReadRequest( (byte)0x65, (byte)0xD5, "Data Editing action list scenario 6", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 )
	 			   .build() );
    	public static final IRequest GET_ACTION_LIST_SCENARIO_7 = new SetupReadRequest( (byte)0x65, (byte)0xD6, "Data Editing action list scenario 7", 
    			new Interpreter.Builder()
  		     .setType( ValueType.Ascii2ByteLenPrefix )
  		     .setMinDataLength( 2 ) 
             .setMaxDataLength( 102 ) 
	 			 .build() );
	  }
	  /**
	   * Group 0x71. A read count at 0x40 and two millisecond timeouts at 0x80/0x81.
	   */
	  public static final class DecodingSecurity {
     	private DecodingSecurity() {}
  	  /**
  	   * Only 0 has a label ("auto-adapt"); counts 1 to 10, which the write side allows, render as
  	   * plain numbers.
  	   */
  	  public static final IRequest GET_CONSECUTIVE_SAME_READ_BEFORE_TRANSMISSION = new SetupReadRequest( (byte)0x71, (byte)0x40, "Decoding Security consecutive same reads before transmission", 
  	  		new Interpreter.Builder()
  	  		     .addMapping( 0, "auto-adapt" )
  	  		     .build() ); 
  	  /**
  	   * Two data bytes read big-endian with "ms" appended. For example, {0x71, 0x80, 0x01, 0xF4}
  	   * gives 0x01 * 256 + 0xF4 = 500, rendered "500ms".
  	   */
  	  public static final IRequest GET_CONSECUTIVE_SAME_READ_TIMEOUT =new SetupReadRequest( (byte)0x71, (byte)0x80, "Decoding Security consecutive same read timeout", 
  	  		new Interpreter.Builder()
  	  		     .setFixedLength( 2 ) 
  	  		     .setPostfix( "ms" )
 	   			 .build() ); 
  	  public static final IRequest GET_CONSECUTIVE_DIFFERENT_READ_TIMEOUT = new SetupReadRequest( (byte)0x71, (byte)0x81, "Decoding Security consecutive different read timeout", 
  	  		new Interpreter.Builder()
		  		   .setFixedLength( 2 ) 
		  		   .setPostfix( "ms" )
  	  		   .build() ); 
	  }
	  /**
	   * Group 0x72. Holds one-byte switches at 0x40 to 0x47 and two-byte tone and duration values
	   * at 0x80 to 0x82.
	   */
	  public static final class BeepLedIndicator {
     	private BeepLedIndicator() {}
  	  /**
  	   * Two bytes with "Hz" appended. For example, data {0x07, 0xD0} renders as "2000Hz". The
  	   * write side limits the value to 1000..4095.
  	   */
  	  public static final IRequest GET_TONE_FREQUENCY = new SetupReadRequest( (byte)0x72, (byte)0x80, "Beep Led Indicatior tone frequency",
  	  		new Interpreter.Builder()
		  		   .setFixedLength( 2 ) 
		  		   .setPostfix( "Hz" )
		  		  .build() ); 
  	  public static final IRequest GET_POWER_UP_BEEP_AND_LED = new SetupReadRequest( (byte)0x72, (byte)0x40, "Beep Led Indicatior power up beep", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_ERROR_BEEP = new SetupReadRequest( (byte)0x72, (byte)0x43, "Beep Led Indicatior error beep", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest GET_SETUP_BEEP = new SetupReadRequest( (byte)0x72, (byte)0x44, "Beep Led Indicatior setup beep", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
   	  /**
   	   * A bare builder: integer type, at least one data byte, no map and no postfix, so the beep
   	   * count prints as a decimal number. The write side allows 0..2.
   	   */
   	  public static final IRequest GET_GOOD_READ_BEEP_NUMBER = new SetupReadRequest( (byte)0x72, (byte)0x41, "Beep Led Indicatior good read beep number",
   	  		new Interpreter.Builder().build() ); 
   	  public static final IRequest GET_GOOD_READ_BEEP_DURATION=new SetupReadRequest( (byte)0x72, (byte)0x81, "Beep Led Indicatior good read beep duration",
     	  		new Interpreter.Builder()
 		  		   .setFixedLength( 2 ) 
 		  		   .setPostfix( "ms" )
 		  		  .build() ); 
   	  public static final IRequest GET_GOOD_READ_LED_DURATION=new SetupReadRequest( (byte)0x72, (byte)0x82, "Beep Led Indicatior good read led duration",
     	  		new Interpreter.Builder()
 		  		   .setFixedLength( 2 ) 
 		  		   .setPostfix( "ms" )
 		  		  .build() ); 
   	  public static final IRequest GET_GOOD_READ_EVENT_TIMING = new SetupReadRequest( (byte)0x72, (byte)0x42, "Beep Led Indicatior good read event timing",
   	  		new Interpreter.Builder()
  		  		   .addMapping( 0, "before transmission" ) 
  		  		   .addMapping( 1, "after transmission" ) 
  		  		  .build() ); 
   	  /**
   	   * The keys are not in loudness order: 1 is "high" and 2 is "medium". Writers must pick the
   	   * numeric key, not the rank.
   	   */
   	  public static final IRequest GET_BEEP_VOLUME = new SetupReadRequest( (byte)0x72, (byte)0x45, "Beep Led Indicatior beep volume",
   	  		new Interpreter.Builder()
  		  		   .addMapping( 0, "low" ) 
  		  		   .addMapping( 1, "high" ) 
  		  		   .addMapping( 2, "medium" ) 
  		  		  .build() ); 
   	  public static final IRequest GET_STACKED_CODE_CRACKLE = new SetupReadRequest( (byte)0x72, (byte)0x46, "Beep Led Indicatior stacked code crackle", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
   	  public static final IRequest GET_STACKED_CODE_FLICKER = new SetupReadRequest( (byte)0x72, (byte)0x47, "Beep Led Indicatior stacked code flicker", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Group 0x70. Trigger mode, hardware trigger, aiming beam and power switches use one byte,
	   * and the T1 timeout and aiming duration use two.
	   */
	  public static final class TriggerSettings {
     	private TriggerSettings() {}
  	  public static final IRequest GET_TRIGGER_MODE = new SetupReadRequest( (byte)0x70, (byte)0x40, "Trigger Settings trigger mode",
  	  		new Interpreter.Builder()
		  		   .addMapping( 0, "continuous" ) 
		  		   .addMapping( 1, "level" ) 
		  		   .addMapping( 2, "pulse" ) 
		  		   .addMapping( 3, "flashing" ) 
		  		   .addMapping( 4, "autostand" ) 
		  		  .build() ); 
  	  /**
  	   * Two bytes with "s" appended; the write constant accepts the full 0..65535 range of two
  	   * bytes.
  	   */
  	  public static final IRequest GET_TIMEOUT_T1 = new SetupReadRequest( (byte)0x70, (byte)0x80, "Trigger Settings timeout T1",
     	  		new Interpreter.Builder()
  		  		   .setFixedLength( 2 ) 
  		  		   .setPostfix( "s" )
  		  		  .build() ); 
  	  public static final IRequest GET_HARDWARE_TRIGGER = new SetupReadRequest( (byte)0x70, (byte)0x41, "Trigger Settings hardware trigger", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
   	  /**
   	   * Four aiming modes, 0 to 3, matching the write range 0..3.
   	   */
   	  public static final IRequest GET_AIMING_BEAM = new SetupReadRequest( (byte)0x70, (byte)0x45, "Trigger Settings aiming beam",
   	  		new Interpreter.Builder()
  		  		   .addMapping( 0, "disable" ) 
  		  		   .addMapping( 1, "1 pull, aim and read" ) 
  		  		   .addMapping( 2, "1 pull aim, 1 pull read" ) 
  		  		   .addMapping( 3, "pull read, 1 pull aim" ) 
  		 	  	.build() ); 
   	  public static final IRequest GET_AIMING_BEAM_DURATION = new SetupReadRequest( (byte)0x70, (byte)0x81, "Trigger Settings aiming beam duration",
     	  		new Interpreter.Builder()
 		  		   .setFixedLength( 2 ) 
 		  		   .setPostfix( "ms" )
 		  		  .build() ); 
   	  public static final IRequest GET_TURN_OFF_AFTER_GOOD_READ = new SetupReadRequest( (byte)0x70, (byte)0x46, "Trigger Settings turn off after good read", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
   	  public static final IRequest GET_POWER_HOLD = new SetupReadRequest( (byte)0x70, (byte)0x47, "Trigger Settings power hold", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Group 0x74. Holds barcode configuration policy and permanent transparent mode.
	   */
	  public static final class SetupConfiguration {
     	private SetupConfiguration() {}
  	  /**
  	   * In this map 0 means "enable" and 2 means "disable", the reverse of the shared
  	   * disable/enable interpreter where 0 is "disable". Values must be chosen from this local
  	   * map.
  	   */
  	  public static final IRequest GET_CONFIGURATION_USING_BARCODES = new SetupReadRequest( (byte)0x74, (byte)0x40, "Setup Configuration configuration using barcodes",
  	  		new Interpreter.Builder()
  		  		   .addMapping( 0, "enable" ) 
  		  		   .addMapping( 1, "inhibit after 1 minute" ) 
  		  		   .addMapping( 2, "disable" ) 
  		    		.build() ); 
   	  public static final IRequest GET_PERMANENT_TRANSPARENT_MODE = new SetupReadRequest( (byte)0x74, (byte)0x41, "Setup Configuration permanent transparent mode", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  /**
	   * Empty, so it adds nothing to the list built by requests().
	   */
	  public static final class SerialInterface {
      private SerialInterface() {}
	  }
	  /**
	   * Group 0x61. The protocol selector has 0 for "none" and 1 for "ISCP"; the write side offers
	   * both as fixed payloads.
	   */
	  public static final class Protocol {
      private Protocol() {}
    	public static final IRequest GET_ACTIVATION = new SetupReadRequest( (byte)0x61, (byte)0x40, "Protocol activation", 
    			new Interpreter.Builder()
    			   .addMapping( 0, "none" ) 
    			   .addMapping( 1, "ISCP" ) 
    			  .build() ); 
	  }
	  /**
	   * Group 0x73. Data format at 0x40, transmission frame size at 0x80, and one enable flag per
	   * reported event from 0x41 to 0x4B.
	   */
	  public static final class ISCPParameter {
      private ISCPParameter() {}
      public static final IRequest GET_DATA_FORMAT = new SetupReadRequest( (byte)0x73, (byte)0x40, "ISCP Parameters data format", 
      	new Interpreter.Builder()
   		   .addMapping( 0, "raw format data" ) 
   		   .addMapping( 1, "packet format data" ) 
   		  .build() );
      /**
       * Two bytes with no postfix. For example, data {0x01, 0x00} renders as "256". The write
       * constant limits the value to 32..65535.
       */
      public static final IRequest GET_TRANSMISSION_FRAME_SIZE = new SetupReadRequest( (byte)0x73, (byte)0x80, "ISCP Parameters transmission frame size", new Interpreter.Builder().setFixedLength( 2 ).build() );
      public static final IRequest GET_SETUP_MODIFICATION_BY_BARCODE_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x41, "ISCP Parameters setup modification by configuration barcode event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_CONFIGURATION_BARCODE_REJECTED_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x42, "ISCP Parameters configuration barcode rejected event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_UNSUCCESSFUL_DECODING_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x46, "ISCP Parameters unsuccessful decoding event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_START_OF_READ_SESSION_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x47, "ISCP Parameters start of read session event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_END_OF_READ_SESSION_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x48, "ISCP Parameters end of read session event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_START_UP_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x49, "ISCP Parameters start up event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_TRIGGER_PULLED_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x4A, "ISCP Parameters trigger pulled event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
      public static final IRequest GET_TRIGGER_RELEASED_EVENT = new SetupReadRequest( (byte)0x73, (byte)0x4B, "ISCP Parameters trigger released event", STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
  }

	/**
	 * Each constant is built from a SetupRead constant, so reading a SetupWrite field first
	 * initializes the matching SetupRead class. Constants typed IRequest carry a fixed payload and
	 * can be sent as they are. Constants typed SetupWriteRequest carry a length and range, and
	 * setParameter must be called first.
	 */
	public static final class SetupWrite {
		private SetupWrite() {}

	  public static final class Codabar {
     	private Codabar() {}
  	  /**
  	   * The range form of activation, next to the two fixed forms below. setParameter(1) produces
  	   * the same one-byte payload {0x01} as SET_ACTIVATION_ENABLED.
  	   */
  	  public static final SetupWriteRequest SET_ACTIVATION = new SetupWriteRequest( SetupRead.Codabar.GET_ACTIVATION, 1, 0, 1 ); 
  	  /**
  	   * Fixed payloads: the shared one-byte arrays become the parameter directly, and setParameter
  	   * on these throws IllegalStateException.
  	   */
  	  public static final IRequest SET_ACTIVATION_DISABLED = new SetupWriteRequest( SetupRead.Codabar.GET_ACTIVATION, BYTE_ARRAY_0 ); 
  	  public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Codabar.GET_ACTIVATION, BYTE_ARRAY_1 ); 
  	  /**
  	   * One byte, 0..4, matching the five labels of the read interpreter. setParameter(5) throws
  	   * IllegalArgumentException.
  	   */
  	  public static final SetupWriteRequest SET_START_STOP_TRANSMISSION = new SetupWriteRequest( SetupRead.Codabar.GET_START_STOP_TRANSMISSION, 1, 0, 4 ); 
  	  public static final SetupWriteRequest SET_CLSI_LIBRARY_SYSTEM = new SetupWriteRequest( SetupRead.Codabar.GET_CLSI_LIBRARY_SYSTEM, 1, 0, 1 ); 
  	  public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Codabar.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 1 ); 
  	  public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Codabar.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
  	  /**
  	   * One byte over the full unsigned range. setParameter(255) yields {0xFF}, and
  	   * setParameter(256) is rejected before encoding.
  	   */
  	  public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Codabar.GET_LENGTH_L1, 1, 0, 255 ); 
  	  public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Codabar.GET_LENGTH_L2, 1, 0, 255 ); 
  	  public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Codabar.GET_LENGTH_L3, 1, 0, 255 ); 
  	  public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Codabar.GET_LENGTH_MODE, 1, 0, 1 ); 
	  }
		public static final class Codablock {
			private Codablock() {}
			/**
			 * Only the enabled forms exist for Codablock. Both reuse BYTE_ARRAY_1 with the
			 * respective A or F read constant.
			 */
			public static final IRequest SET_ACTIVATION_CODABLOCK_A_ENABLED = new SetupWriteRequest( SetupRead.Codablock.GET_CODABLOCK_A_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final IRequest SET_ACTIVATION_CODABLOCK_F_ENABLED = new SetupWriteRequest( SetupRead.Codablock.GET_CODABLOCK_F_ACTIVATION, BYTE_ARRAY_1 ); 
		}
		public static final class Code11 {
			private Code11() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Code11.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			/**
			 * Range 1..2, so setParameter(0) throws, which matches the read map that has no 0
			 * entry.
			 */
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Code11.GET_CHECK_DIGIT_VERIFICATION, 1, 1, 2 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Code11.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Code11.GET_LENGTH_L1, 1, 0, 255 ); 
			/**
			 * A range of 0..0 accepts only 0. For example, setParameter(3) throws
			 * IllegalArgumentException, and setParameter(0) yields {0x00}.
			 */
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Code11.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Code11.GET_LENGTH_L3, 1, 0, 0 ); 
			/**
			 * Only 0 is accepted, the one value the shared L1_MIN interpreter labels.
			 */
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Code11.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class Code39 {
			private Code39() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Code39.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final SetupWriteRequest SET_FULL_ASCII_CONVERSATION = new SetupWriteRequest( SetupRead.Code39.GET_FULL_ASCII_CONVERSATION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_READING_RANGE = new SetupWriteRequest( SetupRead.Code39.GET_READING_RANGE, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_START_STOP_TRANSMISSION = new SetupWriteRequest( SetupRead.Code39.GET_START_STOP_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_ACCEPTED_START_CHARACTER = new SetupWriteRequest( SetupRead.Code39.GET_ACCEPTED_START_CHARACTER, 1, 0, 2 ); 
			/**
			 * One byte, 0..3, covering the four verification modes mapped on the read side.
			 */
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Code39.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 3 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Code39.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Code39.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Code39.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Code39.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Code39.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class Code93 {
			private Code93() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Code93.GET_ACTIVATION, BYTE_ARRAY_1 ); 
      /**
       * L1 allows 0..255 while L2, L3 and the mode below are limited to 0, the same pattern as
       * Code 39, Code 128 and most others.
       */
      public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Code93.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Code93.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Code93.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Code93.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class Code128 {
			private Code128() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Code128.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final SetupWriteRequest SET_EAN128_IDENTIFIER = new SetupWriteRequest( SetupRead.Code128.GET_EAN128_IDENTIFIER, 1, 0, 1 ); 
			/**
			 * Any byte 0..255 may be written, and the read side shows it as quoted ASCII.
			 */
			public static final SetupWriteRequest SET_FNC1_CONVERSATION = new SetupWriteRequest( SetupRead.Code128.GET_FNC1_CONVERSATION, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_ISBT = new SetupWriteRequest( SetupRead.Code128.GET_ISBT, 1, 0, 1 ); 
			/**
			 * One byte, 0..2, matching the three concatenation modes.
			 */
			public static final SetupWriteRequest SET_ISBT_CONCATENATION_TRANSMISSION = new SetupWriteRequest( SetupRead.Code128.GET_ISBT_CONCATENATION_TRANSMISSION, 1, 0, 2 ); 
			public static final SetupWriteRequest SET_ISBT_CONCATENATION_OF_ANY_PAIR = new SetupWriteRequest( SetupRead.Code128.GET_ISBT_CONCATENATION_OF_ANY_PAIR, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Code128.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Code128.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Code128.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Code128.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Code128.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class Interleaved2of5 {
			private Interleaved2of5() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 2 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_LENGTH_L1, 1, 0, 255 ); 
			/**
			 * Unlike Code 39, L2 and L3 accept 0..255 here, and the mode below accepts 0..1.
			 */
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_LENGTH_L2, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_LENGTH_L3, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Interleaved2of5.GET_LENGTH_MODE, 1, 0, 1 ); 
		}
		public static final class Matrix2of5 {
			private Matrix2of5() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Matrix2of5.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Matrix2of5.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Matrix2of5.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Matrix2of5.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Matrix2of5.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Matrix2of5.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Matrix2of5.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class MSICode {
			private MSICode() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.MSICode.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			/**
			 * Range 1..2: setParameter(0) throws, setParameter(2) yields {0x02}.
			 */
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.MSICode.GET_CHECK_DIGIT_VERIFICATION, 1, 1, 2 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.MSICode.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.MSICode.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.MSICode.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.MSICode.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.MSICode.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class PDF417 {
			private PDF417() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.PDF417.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			public static final SetupWriteRequest SET_MACRO_PDF = new SetupWriteRequest( SetupRead.PDF417.GET_MACRO_PDF, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CONTROL_HEADER = new SetupWriteRequest( SetupRead.PDF417.GET_CONTROL_HEADER, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_FILE_NAME = new SetupWriteRequest( SetupRead.PDF417.GET_FILE_NAME, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_SEGMENT = new SetupWriteRequest( SetupRead.PDF417.GET_SEGMENT, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_TIME_STAMP = new SetupWriteRequest( SetupRead.PDF417.GET_TIME_STAMP, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_SENDER = new SetupWriteRequest( SetupRead.PDF417.GET_SENDER, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_ADDRESSEE_TRANSMISSION = new SetupWriteRequest( SetupRead.PDF417.GET_ADDRESSEE_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_FILE_SIZE_TRANSMISSION = new SetupWriteRequest( SetupRead.PDF417.GET_FILE_SIZE_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CHECKSUM_TRANSMISSION = new SetupWriteRequest( SetupRead.PDF417.GET_CHECKSUM_TRANSMISSION, 1, 0, 1 ); 
			/**
			 * Built from GET_MICRO_PDF_ENABLED, so it inherits that constant's name "PDF417 micro
			 * PDF enabled" even though the field name says activation.
			 */
			public static final SetupWriteRequest SET_MICRO_PDF_ACTIVATION = new SetupWriteRequest( SetupRead.PDF417.GET_MICRO_PDF_ENABLED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_MICRO_PDF_CODE_128_EMULATION = new SetupWriteRequest( SetupRead.PDF417.GET_MICRO_PDF_CODE_128_EMULATION, 1, 0, 1 ); 
		}
	  public static final class PlesseyCode {
     	private PlesseyCode() {}
  	  public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.PlesseyCode.GET_ACTIVATION, BYTE_ARRAY_1 ); 
  	  public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.PlesseyCode.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
  	  public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.PlesseyCode.GET_LENGTH_L1, 1, 0, 255 ); 
  	  public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.PlesseyCode.GET_LENGTH_L2, 1, 0, 0 ); 
  	  public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.PlesseyCode.GET_LENGTH_L3, 1, 0, 0 ); 
  	  public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.PlesseyCode.GET_LENGTH_MODE, 1, 0, 0 ); 
	  }
		public static final class Standard2of5 {
			private Standard2of5() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Standard2of5.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			/**
			 * One byte, 0..1, selecting between the two bar formats of the read map.
			 */
			public static final SetupWriteRequest SET_FORMAT = new SetupWriteRequest( SetupRead.Standard2of5.GET_FORMAT, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_VERIFICATION = new SetupWriteRequest( SetupRead.Standard2of5.GET_CHECK_DIGIT_VERIFICATION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_CHECK_DIGIT_TRANSMISSION = new SetupWriteRequest( SetupRead.Standard2of5.GET_CHECK_DIGIT_TRANSMISSION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Standard2of5.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Standard2of5.GET_LENGTH_L2, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Standard2of5.GET_LENGTH_L3, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Standard2of5.GET_LENGTH_MODE, 1, 0, 1 ); 
		}
		public static final class Telepen {
			private Telepen() {}
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Telepen.GET_ACTIVATION, BYTE_ARRAY_1 ); 
			/**
			 * One byte, 0..1: 0 is ASCII and 1 is numeric, per the read map.
			 */
			public static final SetupWriteRequest SET_FORMAT = new SetupWriteRequest( SetupRead.Telepen.GET_FORMAT, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_LENGTH_L1 = new SetupWriteRequest( SetupRead.Telepen.GET_LENGTH_L1, 1, 0, 255 ); 
			public static final SetupWriteRequest SET_LENGTH_L2 = new SetupWriteRequest( SetupRead.Telepen.GET_LENGTH_L2, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_L3 = new SetupWriteRequest( SetupRead.Telepen.GET_LENGTH_L3, 1, 0, 0 ); 
			public static final SetupWriteRequest SET_LENGTH_MODE = new SetupWriteRequest( SetupRead.Telepen.GET_LENGTH_MODE, 1, 0, 0 ); 
		}
		public static final class UPC_EAN {
			private UPC_EAN() {}
			/**
			 * Only enable payloads are offered for the four UPC/EAN variants, each reusing
			 * BYTE_ARRAY_1.
			 */
			public static final IRequest SET_ACTIVATION_UPCA = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ACTIVATION_UPCA, BYTE_ARRAY_1 ); 
			public static final IRequest SET_ACTIVATION_UPCE = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ACTIVATION_UPCE, BYTE_ARRAY_1 ); 
			public static final IRequest SET_ACTIVATION_EAN8 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ACTIVATION_EAN8, BYTE_ARRAY_1 ); 
			public static final IRequest SET_ACTIVATION_EAN13 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ACTIVATION_EAN13, BYTE_ARRAY_1 ); 
			/**
			 * Each of the following range constants takes one byte, 0..1, and inherits the read
			 * constant's disable/enable or add-on map.
			 */
			public static final SetupWriteRequest SET_EAN13_ISBN_CONVERSATION = new SetupWriteRequest( SetupRead.UPC_EAN.GET_EAN13_ISBN_CONVERSATION, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_ADD_ON_DIGITS = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ADD_ON_DIGITS, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_ADD_ON_2 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ADD_ON_2, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_ADD_ON_5 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_ADD_ON_5, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCA_CHECK_DIGIT_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCA_CHECK_DIGIT_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCE_CHECK_DIGIT_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCE_CHECK_DIGIT_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_EAN8_CHECK_DIGIT_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_EAN8_CHECK_DIGIT_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_EAN13_CHECK_DIGIT_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_EAN13_CHECK_DIGIT_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCA_NUMBER_SYSTEM_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCA_NUMBER_SYSTEM_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCE_NUMBER_SYSTEM_TRANSMITTED = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCE_NUMBER_SYSTEM_TRANSMITTED, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCA_TRANSMITTED_AS_EAN13 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCA_TRANSMITTED_AS_EAN13, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_UPCE_TRANSMITTED_AS_UPCA = new SetupWriteRequest( SetupRead.UPC_EAN.GET_UPCE_TRANSMITTED_AS_UPCA, 1, 0, 1 ); 
			public static final SetupWriteRequest SET_EAN8_TRANSMITTED_AS_EAN13 = new SetupWriteRequest( SetupRead.UPC_EAN.GET_EAN8_TRANSMITTED_AS_EAN13, 1, 0, 1 ); 
		}
		public static final class Aztec {
			private Aztec() {}
			/**
			 * Single enable payload on the Aztec activation read.
			 */
			public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Aztec.GET_ACTIVATION, BYTE_ARRAY_1 ); 
		}
	  public static final class DataMatrix {
     	private DataMatrix() {}
  	  public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.DataMatrix.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class QRCode {
     	private QRCode() {}
    	/**
    	 * QR and Micro QR have separate enable payloads on functions 0x40 and 0x44.
    	 */
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.QRCode.GET_ACTIVATION, BYTE_ARRAY_1 ); 
    	public static final IRequest SET_ACTIVATION_MICRO_QR_CODE_ENABLED = new SetupWriteRequest( SetupRead.QRCode.GET_ACTIVATION_MICRO_QR_CODE, BYTE_ARRAY_1 ); 
	  }
	  public static final class AustralianPost {
     	private AustralianPost() {}
    	/**
    	 * This and the postal and MaxiCode classes down to BPO each offer one enable payload on
    	 * their activation read.
    	 */
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.AustralianPost.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class PostNet {
     	private PostNet() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.PostNet.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class MaxiCode {
     	private MaxiCode() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.MaxiCode.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class InfoMail {
     	private InfoMail() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.InfoMail.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class InteligentMail {
     	private InteligentMail() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.InteligentMail.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class JapanPost {
     	private JapanPost() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.JapanPost.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class Planet {
     	private Planet() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.Planet.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class SwedenPost {
     	private SwedenPost() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.SwedenPost.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class CanadaPost {
     	private CanadaPost() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.CanadaPost.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class DutchPost {
     	private DutchPost() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.DutchPost.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class BPO {
     	private BPO() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.BPO.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class GS1Composite {
     	private GS1Composite() {}
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.GS1Composite.GET_ACTIVATION, BYTE_ARRAY_1 ); 
    	/**
    	 * Enables CC-C on function 0x41, separate from the base composite switch.
    	 */
    	public static final IRequest SET_ACTIVATION_CC_C_ENABLED = new SetupWriteRequest( SetupRead.GS1Composite.GET_CC_C_ACTIVATION, BYTE_ARRAY_1 ); 
	  }
	  public static final class GS1Databar {
     	private GS1Databar() {}
    	/**
    	 * Three enable payloads for GS1 Databar on 0x40, 0x42 and 0x41, following the read
    	 * constants.
    	 */
    	public static final IRequest SET_ACTIVATION_ENABLED = new SetupWriteRequest( SetupRead.GS1Databar.GET_ACTIVATION, BYTE_ARRAY_1 ); 
    	public static final IRequest SET_ACTIVATION_EXTENDED_ENABLED = new SetupWriteRequest( SetupRead.GS1Databar.GET_ACTIVATION_EXTENDED, BYTE_ARRAY_1 ); 
    	public static final IRequest SET_ACTIVATION_LIMITED_ENABLED = new SetupWriteRequest( SetupRead.GS1Databar.GET_ACTIVATION_LIMITED, BYTE_ARRAY_1 ); 
	  }
	  public static final class MessageFormat {
     	private MessageFormat() {}
    	/**
    	 * Sends {0x00, 0x00}. Under the length-prefixed layout used to read the preamble, that is
    	 * a count of zero characters.
    	 */
    	public static final IRequest SET_PREAMBLE_NO_PREAMBLE = new SetupWriteRequest( SetupRead.MessageFormat.GET_PREAMBLE, BYTE_ARRAY_0_0 ); 
    	public static final IRequest SET_POSTAMBLE_NO_POSTAMBLE = new SetupWriteRequest( SetupRead.MessageFormat.GET_POSTAMBLE, BYTE_ARRAY_0_0 ); 
    	/**
    	 * Sends byte 0, which the read map labels "disable".
    	 */
    	public static final IRequest SET_SYMBOLOGY_IDENTIFIER_DISABLED = new SetupWriteRequest( SetupRead.MessageFormat.GET_SYMBOLOGY_IDENTIFICATION, BYTE_ARRAY_0 ); 
	  }
	  public static final class DecodingSecurity {
     	private DecodingSecurity() {}
  	  /**
  	   * One byte, 0..10. Zero is the value the read map labels "auto-adapt".
  	   */
  	  public static final SetupWriteRequest SET_CONSECUTIVE_SAME_READ_BEFORE_TRANSMISSION = new SetupWriteRequest( SetupRead.DecodingSecurity.GET_CONSECUTIVE_SAME_READ_BEFORE_TRANSMISSION, 1, 0, 10 ); 
  	  /**
  	   * Two bytes, 0..2550. For example, setParameter(500) yields {0x01, 0xF4}, and
  	   * setParameter(2551) throws.
  	   */
  	  public static final SetupWriteRequest SET_CONSECUTIVE_SAME_READ_TIMEOUT = new SetupWriteRequest( SetupRead.DecodingSecurity.GET_CONSECUTIVE_SAME_READ_TIMEOUT, 2, 0, 2550 ); 
   	  public static final SetupWriteRequest SET_CONSECUTIVE_DIFFERENT_READ_TIMEOUT = new SetupWriteRequest( SetupRead.DecodingSecurity.GET_CONSECUTIVE_DIFFERENT_READ_TIMEOUT, 2, 0, 2550 ); 
	  }
	  public static final class BeepLedIndicator {
     	private BeepLedIndicator() {}
  	  /**
  	   * Two bytes, 1000..4095. setParameter(2000) yields {0x07, 0xD0}, and setParameter(999)
  	   * throws IllegalArgumentException.
  	   */
  	  public static final SetupWriteRequest SET_TONE_FREQUENCY = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_TONE_FREQUENCY, 2, 1000, 4095 ); 
  	  public static final SetupWriteRequest SET_POWER_UP_BEEP_AND_LED = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_POWER_UP_BEEP_AND_LED, 1, 0, 1 ); 
  	  public static final SetupWriteRequest SET_ERROR_BEEP = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_ERROR_BEEP, 1, 0, 1 ); 
  	  public static final SetupWriteRequest SET_SETUP_BEEP = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_SETUP_BEEP, 1, 0, 1 ); 
   	  /**
   	   * One byte, 0..2, read back as a plain number.
   	   */
   	  public static final SetupWriteRequest SET_GOOD_READ_BEEP_NUMBER = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_GOOD_READ_BEEP_NUMBER, 1, 0, 2 ); 
   	  public static final SetupWriteRequest SET_GOOD_READ_BEEP_DURATION = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_GOOD_READ_BEEP_DURATION, 2, 0, 2550 ); 
   	  /**
   	   * Allows up to 5110, twice the 2550 limit of the beep duration above; both use two bytes.
   	   */
   	  public static final SetupWriteRequest SET_GOOD_READ_LED_DURATION = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_GOOD_READ_LED_DURATION, 2, 0, 5110 ); 
   	  public static final SetupWriteRequest SET_GOOD_READ_EVENT_TIMING = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_GOOD_READ_EVENT_TIMING, 1, 0, 1 ); 
   	  public static final SetupWriteRequest SET_BEEP_VOLUME = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_BEEP_VOLUME, 1, 0, 2 ); 
   	  public static final SetupWriteRequest SET_STACKED_CODE_CRACKLE = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_STACKED_CODE_CRACKLE, 1, 0, 1 ); 
   	  public static final SetupWriteRequest SET_STACKED_CODE_FLICKER = new SetupWriteRequest( SetupRead.BeepLedIndicator.GET_STACKED_CODE_FLICKER, 1, 0, 1 ); 
	  }
	  public static final class TriggerSettings {
     	private TriggerSettings() {}
  	  /**
  	   * One byte, 0..4, covering the five trigger modes of the read map.
  	   */
  	  public static final SetupWriteRequest SET_TRIGGER_MODE = new SetupWriteRequest( SetupRead.TriggerSettings.GET_TRIGGER_MODE, 1, 0, 4 ); 
  	  /**
  	   * Two bytes over the full 0..65535 range. setParameter(65535) fills both bytes with 0xFF.
  	   */
  	  public static final SetupWriteRequest SET_TIMEOUT_T1 = new SetupWriteRequest( SetupRead.TriggerSettings.GET_TIMEOUT_T1, 2, 0, 65535 ); 
   	  public static final SetupWriteRequest SET_HARDWARE_TRIGGER = new SetupWriteRequest( SetupRead.TriggerSettings.GET_HARDWARE_TRIGGER, 1, 0, 1 ); 
   	  /**
   	   * One byte, 0..3, the four aiming modes.
   	   */
   	  public static final SetupWriteRequest SET_AIMING_BEAM = new SetupWriteRequest( SetupRead.TriggerSettings.GET_AIMING_BEAM, 1, 0, 3 ); 
   	  public static final SetupWriteRequest SET_AIMING_BEAM_DURATION = new SetupWriteRequest( SetupRead.TriggerSettings.GET_AIMING_BEAM_DURATION, 2, 0, 2550 ); 
   	  public static final SetupWriteRequest SET_TURN_OFF_AFTER_GOOD_READ = new SetupWriteRequest( SetupRead.TriggerSettings.GET_TURN_OFF_AFTER_GOOD_READ, 1, 0, 1 ); 
   	  public static final SetupWriteRequest SET_POWER_HOLD = new SetupWriteRequest( SetupRead.TriggerSettings.GET_POWER_HOLD, 1, 0, 1 ); 
	  }
	  public static final class SetupConfiguration {
     	private SetupConfiguration() {}
  	  /**
  	   * One byte, 0..2. In the local read map, 0 is "enable" and 2 is "disable".
  	   */
  	  public static final SetupWriteRequest SET_CONFIGURATION_USING_BARCODES = new SetupWriteRequest( SetupRead.SetupConfiguration.GET_CONFIGURATION_USING_BARCODES, 1, 0, 2 ); 
   	  public static final SetupWriteRequest SET_PERMANENT_TRANSPARENT_MODE = new SetupWriteRequest( SetupRead.SetupConfiguration.GET_PERMANENT_TRANSPARENT_MODE, 1, 0, 1 ); 
	  }
	  public static final class SerialInterface {
     	private SerialInterface() {}
	  }
	  public static final class Protocol {
     	private Protocol() {}
  	  /**
  	   * Fixed payloads for the two protocol choices: 0 for none and 1 for ISCP.
  	   */
  	  public static final IRequest SET_ACTIVATION_NONE = new SetupWriteRequest( SetupRead.Protocol.GET_ACTIVATION, BYTE_ARRAY_0 ); 
   	  public static final IRequest SET_ACTIVATION_ISCP = new SetupWriteRequest( SetupRead.Protocol.GET_ACTIVATION, BYTE_ARRAY_1 ); 
	  }

    public static final class ISCPParameter {
        private ISCPParameter() {}
        /**
         * Fixed payloads for the two data formats, 0 for raw and 1 for packet.
         */
        public static final IRequest SET_DATA_FORMAT_RAW_FORMAT_DATA = new SetupWriteRequest( SetupRead.ISCPParameter.GET_DATA_FORMAT, BYTE_ARRAY_0 ); 
        public static final IRequest SET_DATA_FORMAT_PACKET_FORMAT_DATA = new SetupWriteRequest( SetupRead.ISCPParameter.GET_DATA_FORMAT, BYTE_ARRAY_1 ); 
        /**
         * Two bytes, 32..65535. setParameter(31) throws, and setParameter(256) yields {0x01,
         * 0x00}.
         */
        public static final SetupWriteRequest SET_TRANSMISSION_FRAME_SIZE = new SetupWriteRequest( SetupRead.ISCPParameter.GET_TRANSMISSION_FRAME_SIZE, 2, 32, 65535 ); 
        /**
         * This and the event flags below are range constants declared as IRequest, so setParameter
         * needs a cast to SetupWriteRequest. Sent without it, they carry the empty parameter from
         * the five-argument constructor.
         */
        public static final IRequest SET_SETUP_MODIFICATION_BY_BARCODE_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_SETUP_MODIFICATION_BY_BARCODE_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_CONFIGURATION_BARCODE_REJECTED_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_CONFIGURATION_BARCODE_REJECTED_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_UNSUCCESSFUL_DECODING_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_UNSUCCESSFUL_DECODING_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_START_OF_READ_SESSION_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_START_OF_READ_SESSION_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_END_OF_READ_SESSION_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_END_OF_READ_SESSION_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_START_UP_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_START_UP_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_TRIGGER_PULLED_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_TRIGGER_PULLED_EVENT, 1, 0, 1 ); 
      	public static final IRequest SET_TRIGGER_RELEASED_EVENT = new SetupWriteRequest( SetupRead.ISCPParameter.GET_TRIGGER_RELEASED_EVENT, 1, 0, 1 ); 
	    }
  }
	
	/**
	 * Commands with frame type ControlCommand, built directly as Request objects with fixed
	 * payloads. None has a range form.
	 */
	public static final class Control {
		private Control() {}

	  public static final class Decoding {
     	private Decoding() {}
  	  /**
  	   * Decode off and on share group 0x20 and function 0x40 and differ only in the payload byte.
  	   * Their replies use the disable/enable map.
  	   */
  	  public static final IRequest SET_DECODE_OFF = new Request( HighLevelFrameType.ControlCommand, (byte)0x20, (byte)0x40, "Decoding Decode", BYTE_ARRAY_0, STANDARD_INTERPRETER_DISABLE_ENABLE ); 
  	  public static final IRequest SET_DECODE_ON = new Request( HighLevelFrameType.ControlCommand, (byte)0x20, (byte)0x40, "Decoding Decode", BYTE_ARRAY_1, STANDARD_INTERPRETER_DISABLE_ENABLE ); 
	  }
	  public static final class Hardware {
     	private Hardware() {}
  	  /**
  	   * LED off and on share 0x30/0x40, and the reply renders with the off/on map.
  	   */
  	  public static final IRequest SET_GOOD_READ_LED_OFF = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x40, "Hardware good read led", BYTE_ARRAY_0, STANDARD_INTERPRETER_OFF_ON ); 
   	  public static final IRequest SET_GOOD_READ_LED_ON = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x40, "Hardware good read led", BYTE_ARRAY_1, STANDARD_INTERPRETER_OFF_ON ); 
   	  /**
   	   * Beep sequence n sends byte n-1: BEEP_SEQUENCE_1 sends 0 and BEEP_SEQUENCE_4 sends 3, all
   	   * on function 0x41.
   	   */
   	  public static final IRequest BEEP_SEQUENCE_1 = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x41, "Hardware beep sequence", BYTE_ARRAY_0, STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
   	  public static final IRequest BEEP_SEQUENCE_2 = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x41, "Hardware beep sequence", BYTE_ARRAY_1, STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
   	  public static final IRequest BEEP_SEQUENCE_3 = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x41, "Hardware beep sequence", BYTE_ARRAY_2, STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
   	  public static final IRequest BEEP_SEQUENCE_4 = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x41, "Hardware beep sequence", BYTE_ARRAY_3, STANDARD_INTERPRETER_1_BYTE_INT_VALUE ); 
  	  /**
  	   * No parameter bytes. The no-param interpreter requires the reply to be exactly the two echo
  	   * bytes and renders it as "0".
  	   */
  	  public static final IRequest SLEEP = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x03, "Hardware sleep", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
   	  public static final IRequest FLASH_MEMORY_UPDATE = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x01, "Hardware flash memory update", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
   	  public static final IRequest RESET = new Request( HighLevelFrameType.ControlCommand, (byte)0x30, (byte)0x02, "Hardware reset", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
	  }
	  public static final class Configuration {
     	private Configuration() {}
  	  /**
  	   * Both configuration commands send nothing and expect a bare two-byte echo.
  	   */
  	  public static final IRequest ADMINISTRATOR_RESET_FACTORY_DEFAULTS = new Request( HighLevelFrameType.ControlCommand, (byte)0x40, (byte)0x02, "Configuration reset factory defaults", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
   	  public static final IRequest DISABLE_ALL_SYMBOLOGIES = new Request( HighLevelFrameType.ControlCommand, (byte)0x40, (byte)0x03, "Configuration disable all symbologies", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
	  }
	  public static final class Operating {
     	private Operating() {}
  	  /**
  	   * Sends one zero byte, but the reply is still checked with the no-param interpreter, so
  	   * anything beyond the two echo bytes throws IllegalArgumentException.
  	   */
  	  public static final IRequest SILENT_MODE_EXIT = new Request( HighLevelFrameType.ControlCommand, (byte)0x50, (byte)0x40, "Operating exit silent mode", BYTE_ARRAY_0, STANDARD_INTERPRETER_NO_PARAM );
	  }

  }
	
	/**
	 * Status queries built as StatusReadRequest, so the frame type is StatusRead and the parameter
	 * is empty.
	 */
	public static final class StatusRead {
		private StatusRead() {}

		/**
		 * Collects the GET_ fields of StatusRead's nested classes, here Hardware only, in
		 * reflection order.
		 */
		public static List<IRequest> requests() { return Requests.requests( StatusRead.class ); }

	  public static final class Hardware {
     	private Hardware() {}
  	  /**
  	   * Frame sizes come back as exactly two bytes. For example, data {0x02, 0x00} renders as
  	   * "512".
  	   */
  	  public static final IRequest GET_MAXIMUM_RECEPTION_FRAME_SIZE = new StatusReadRequest( (byte)0x30, (byte)0x80, "Hardware maximum reception frame size", new Interpreter.Builder().setFixedLength( 2 ).build() );
     	public static final IRequest GET_MAXIMUM_TRANSMISSION_FRAME_SIZE = new StatusReadRequest( (byte)0x30, (byte)0x81, "Hardware maximum transmission frame size", new Interpreter.Builder().setFixedLength( 2 ).build() );  
  	  /**
  	   * Length-prefixed ASCII with at least two data bytes and no upper bound. The count in the
  	   * first two bytes must equal the remaining length exactly.
  	   */
  	  public static final IRequest GET_FIRMWARE_VERSION = new StatusReadRequest( (byte)0x30, (byte)0xC0, "Hardware firmware version", 
  			  new Interpreter.Builder().setType(ValueType.Ascii2ByteLenPrefix).setMinDataLength(2).build() );
     	/**
     	 * Two-byte identifier rendered as a decimal integer, with no map.
     	 */
     	public static final IRequest GET_HARDWARE_IDENTIFIER = new StatusReadRequest( (byte)0x30, (byte)0x82, "Hardware identifier", new Interpreter.Builder().setFixedLength( 2 ).build() );
	  }
	}
	
	/**
	 * Image requests with frame type ImageDataRead.
	 */
	public static final class ImageData {
		private ImageData() {}
  	/**
  	 * Sends no parameter. Its reply is checked with the no-param interpreter, so only a two-byte
  	 * echo passes that check.
  	 */
  	public static final IRequest READ_SNAPSHOT =
  			new Request( HighLevelFrameType.ImageDataRead, (byte)0x70, (byte)0x01, "Image Data Read Snapshot", EMPTY_BYTE_ARRAY, STANDARD_INTERPRETER_NO_PARAM ); 
	}
	}

	/**
	 * Immutable base request that every constant and every setParameter result is built on. Its
	 * fields are private, but the nested subclasses read them directly.
	 */
	private static class Request implements IRequest {
    private final HighLevelFrameType highLevelFrameType;
    private final String name;
		private final byte groupId;
		private final byte functionId;
		/**
		 * Stored as the very array passed in. For fixed payloads this is one of the shared
		 * BYTE_ARRAY_ constants.
		 */
		private final byte[] parameter;
		private final IResponseInterpreter responseInterpreter;

		/**
		 * Assigns the arguments as they are, with no null checks and no copying.
		 */
		private Request( final HighLevelFrameType highLevelFrameType, final byte groupId, final byte functionId, final String name, 
				final byte[] parameter, final IResponseInterpreter responseInterpreter ) { 
			this.highLevelFrameType = highLevelFrameType;
			this.groupId = groupId;
			this.functionId = functionId;
			this.name = name;
			
			this.parameter = parameter;
			this.responseInterpreter = responseInterpreter;
		}
		/**
		 * Used by the read requests and by range-form write requests: the payload is always
		 * EMPTY_BYTE_ARRAY until setParameter builds a new request.
		 */
		private Request( final HighLevelFrameType highLevelFrameType, final byte groupId, final byte functionId, final String name, 
				final IResponseInterpreter responseInterpreter ) { 
			this( highLevelFrameType, groupId, functionId, name, EMPTY_BYTE_ARRAY, responseInterpreter );
		}

		@Override 
		public HighLevelFrameType getHighLevelFrameType() { return highLevelFrameType; }
		@Override 
		public byte getGroupId() { return groupId; }
		@Override 
		public byte getFunctionId() { return functionId; }
		/**
		 * Hands out the array through ByteHelper.copy rather than the field itself, since the
		 * field may be a shared constant such as BYTE_ARRAY_1.
		 */
		@Override 
		public byte[] getParameter() { return ByteHelper.copy( parameter ); }

		/**
		 * The reply must start with the request's own group and function bytes, and the data
		 * follows from index 2. Failures of these checks are returned as "ERROR:" text, not
		 * thrown. Only the delegated interpreter throws, with IllegalArgumentException on a bad
		 * length.
		 */
		@Override 
		public CharSequence interpreteResponse( final byte[] response ) {
			// A null reply gives the four-character string "null", so callers cannot tell it apart
			// from a reply that renders that text.
			if( response == null ) return "null";
			if( response.length < 2 ) return "ERROR: invalid response.length="+response.length;
			// Compares signed bytes on both sides, and the message masks with 0xFF to print
			// unsigned. For example, a reply of {0x41, 0x40, 0x01} to a Codabar read gives "ERROR:
			// invalid group id =65".
			if( response[0] != groupId ) return "ERROR: invalid group id ="+(0xFF&response[0]);
			// Same check for the function byte. A reply byte 0xC0 prints as 192, not -64.
			if( response[1] != functionId ) return "ERROR: invalid function id ="+(0xFF&response[1]);
			return responseInterpreter.interpreteResponse( response );
		}

		@Override 
	  public String name() { return name; }
		/**
		 * SetupWriteRequest calls this on the read constant, so write requests render replies with
		 * exactly the read side's rules.
		 */
		@Override 
		public IResponseInterpreter interpreter() { return responseInterpreter; } 
	}

	/**
	 * Fixes the frame type to StatusRead and takes the five-argument constructor, so the payload
	 * is empty.
	 */
	private static final class StatusReadRequest extends Request {
		private StatusReadRequest( final byte groupId, final byte functionId, final String name, final IResponseInterpreter responseInterpreter ) {
			super( HighLevelFrameType.StatusRead, groupId, functionId, name, responseInterpreter );
		}
	}
	/**
	 * Fixes the frame type to SetupRead with an empty payload. All GET_ constants under SetupRead
	 * are of this type.
	 */
	private static final class SetupReadRequest extends Request {
		private SetupReadRequest( final byte groupId, final byte functionId, final String name, final IResponseInterpreter interpreter ) {
			super( HighLevelFrameType.SetupRead, groupId, functionId, name, interpreter );
		}
	}
	/**
	 * Public so callers can reach setParameter. An instance is either fixed (payload given, the
	 * range fields are -1) or ranged (empty payload, with length and bounds set).
	 */
	public static final class SetupWriteRequest extends Request {
		/**
		 * Number of payload bytes setParameter writes, 1 or 2 in this code. It is -1 for the fixed
		 * form, which setParameter refuses before using it.
		 */
		private final int parameterLength;
		private final int minValue;
		private final int maxValue;
		/**
		 * True only after the fixed-payload constructor. setParameter never changes it, so one
		 * ranged constant can produce any number of parameterized requests.
		 */
		private boolean isParameterAssigned = false;
	  
		/**
		 * Takes group, function, name and interpreter from the read constant, keeps the given
		 * payload and marks it assigned.
		 */
		private SetupWriteRequest( final IRequest setupReadRequest, final byte[] parameter ) {
			super( HighLevelFrameType.SetupWrite, setupReadRequest.getGroupId(), setupReadRequest.getFunctionId(), setupReadRequest.name(), parameter, setupReadRequest.interpreter() );
			isParameterAssigned = true;
			parameterLength = -1;
			minValue = -1;
			maxValue = -1;
		}

		/**
		 * Same copy from the read constant but with an empty payload. The bounds are stored for
		 * setParameter to check.
		 */
		private SetupWriteRequest( final IRequest setupReadRequest, final int parameterLength, final int minValue, final int maxValue ) {
			super( HighLevelFrameType.SetupWrite, setupReadRequest.getGroupId(), setupReadRequest.getFunctionId(), setupReadRequest.name(), setupReadRequest.interpreter() );
			isParameterAssigned = false;
			this.parameterLength = parameterLength;
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Checks run in order: fixed form first, then the inclusive lower and upper bounds. Only
		 * then is the value encoded. The result is a new plain Request; the constant itself is not
		 * changed.
		 */
		public IRequest setParameter( int value ) throws IllegalStateException, IllegalArgumentException {
			if( isParameterAssigned ) throw new IllegalStateException( "parameter already assigned" );
			// Both bounds are inclusive. With range 1..2, values 1 and 2 pass, and 0 or 3 throw
			// "invalid number".
			if( value < minValue ) throw new IllegalArgumentException( "invalid number" );
		 	if( value > maxValue ) throw new IllegalArgumentException( "invalid number" );
			
		 	// big-endian encoding of the value into parameterLength bytes
		 	final byte[] param = new byte[parameterLength];
			// Fills from the last byte backwards, shifting out eight bits each time. For 2000 in
			// two bytes: param[1] = 0xD0, the value becomes 7, then param[0] = 0x07.
			for( int i=param.length-1; i>=0; i-- ) {
			  param[i] = (byte)(0xFF&value );
			  value >>= 8;
			}
			// The copy keeps the SetupWrite frame type and the read interpreter. It is a plain
			// Request, so setParameter cannot be called on it again.
			return new Request( super.highLevelFrameType, super.groupId, super.functionId, super.name, param, super.responseInterpreter );
		}
		
	}

	/**
	 * Visits only the public classes nested directly in clazz (getClasses) and their declared
	 * fields whose names begin with "GET_". Deeper nesting and other field names are skipped. Any
	 * exception from reading a field is swallowed, so that field is left out of the list.
	 */
	private static List<IRequest> requests( final Class<?> clazz ) {
		final List<IRequest> list = new ArrayList<IRequest>();
		for( final Class<?> c : clazz.getClasses() ) {
			for( final Field f : c.getDeclaredFields() ) {
				if( f.getName().startsWith( "GET_" ) ) {
					try {
						// For a static field the object argument of Field.get is ignored, so
						// passing f works. The cast assumes every GET_ field holds an IRequest.
						list.add( (IRequest)f.get( f ) );
					} catch( final Exception ignored ) {}
				}
			}
		}
		return list;
	}

	/**
	 * Checks the data length (reply length minus the two echo bytes) against its bounds, then
	 * renders the data as length-prefixed ASCII, plain ASCII or a big-endian integer with an
	 * optional label and postfix.
	 */
	private static class Interpreter implements IResponseInterpreter {
		/**
		 * Bounds count data bytes only. A fixed length of 2 means the whole reply must be 4 bytes.
		 */
		final int minDataLength;
	  final int maxDataLength;
		final Map<Integer, String> map;
		final String postfix;
		final ValueType type;
		
	  private Interpreter( final int minDataLength, final int maxDataLength, final Map<Integer, String> map, final String postfix, final ValueType type ) {
	  	this.minDataLength = minDataLength;
	  	this.maxDataLength = maxDataLength;
	  	// Collections.unmodifiableMap wraps the builder's map as a view and does not copy it. A
	  	// Builder must not receive addMapping calls after build().
	  	this.map = Collections.unmodifiableMap( map );
	  	this.postfix = postfix;
	  	this.type = type;
	  }
		
		/**
		 * Does not check for null or the echo bytes itself; Request.interpreteResponse does that
		 * before calling here.
		 */
		@Override
		public CharSequence interpreteResponse( final byte[] response ) throws IllegalArgumentException {
		  // For example, with a fixed length of 2, a 3-byte reply fails here with "minLength=4",
		  // and a 5-byte reply fails on the next check with "maxLength=4".
		  if( response.length-2 < minDataLength ) throw new IllegalArgumentException( "invalid response length="+response.length+" (minLength="+(minDataLength+2)+")" );
		  if( response.length-2 > maxDataLength ) throw new IllegalArgumentException( "invalid response length="+response.length+" (maxLength="+(maxDataLength+2)+")" );
			// Every constant of this type sets a minimum of 2 data bytes, which makes indices 2
			// and 3 safe to read here.
			if( type == ValueType.Ascii2ByteLenPrefix ) {
				// Big-endian count from the first two data bytes. {0x00, 0x05} gives 5, and {0x01,
				// 0x00} gives 256.
				final int len = ((0xFF&response[2])<<8)+(0xFF&response[3]);
				// The count must equal the bytes after the prefix exactly. For example, a 9-byte
				// reply needs a count of 5.
				if( response.length-4 != len ) throw new IllegalArgumentException( "invalid response length="+response.length );
				return toAsciiString( response, 4 );
			} else if( type == ValueType.Ascii ) {
				return toAsciiString( response, 2 );
			} else {
				// Accumulates the data bytes big-endian into an int. For example, {0x01, 0xF4}
				// gives 0x01 << 8 + 0xF4 = 500. With no data bytes, possible only for fixed length
				// 0, the value stays 0.
				int value = 0;
				for( int i=2; i<response.length; i++ ) {
					value <<= 8;
					value += (0xFF&response[i]); 
				}
				// The postfix is appended to mapped labels as well. In this code no interpreter
				// has both a map and a postfix, so labels appear bare.
				if( map.containsKey( value ) ) return map.get( value )+postfix;
				return value+postfix;
			}
		}
		/**
		 * Wraps the bytes from offset onward in double quotes. Bytes 32 to 127 become characters
		 * and others become lowercase hex without padding. For example, 'O', 'K', 0x0D renders as
		 * "\"OK<0xd>\"".
		 */
		private static String toAsciiString( final byte[] response, final int offset ) {
			final StringBuilder sb = new StringBuilder("\"");
			for( int i=offset; i<response.length; i++ ) {
				if( (0xFF&response[i]) >= 32 && (0xFF&response[i]) <= 127 ) sb.append((char)(0xFF&response[i]));
				else sb.append("<0x").append( Integer.toHexString((0xFF&response[i]))).append(">");
			}
			return sb.append("\"").toString();
		}

		/**
		 * Defaults: integer type, at least one data byte, no upper bound, empty map, empty
		 * postfix. new Builder().build() therefore prints any reply of one or more data bytes as a
		 * number.
		 */
		private static class Builder {
		  int minDataLength = 1;
		  int maxDataLength = Integer.MAX_VALUE;
			Map<Integer, String> map = new HashMap<Integer, String>();
			String postfix = "";
			ValueType type = ValueType.Integer;

			Builder addMapping( final int key, final String text ) {
				map.put( key, text );
				return this;
			}
			Builder setPostfix( final String postfix ) {
				this.postfix = postfix;
				return this;
			}
			/**
			 * Sets both bounds. Of this call and setMinDataLength/setMaxDataLength, whichever runs
			 * last wins for the bound it sets.
			 */
			Builder setFixedLength( final int len ) {
				this.minDataLength = len; 
				this.maxDataLength = len;
				return this;
			}
			Builder setMinDataLength( final int len ) {
			  minDataLength = len;
			  return this;
			}
			Builder setMaxDataLength( final int len ) {
			  maxDataLength = len;
			  return this;
			}
			Builder setType( final ValueType type ) {
			  this.type = type;
			  return this;
			}
			/**
			 * Passes the builder's own map to the constructor, which wraps it as a read-only view.
			 */
			Interpreter build() {
				return new Interpreter( minDataLength, maxDataLength, map, postfix, type );
			}
		}
	}
  /**
   * Selects the branch in interpreteResponse. Integer is the builder default; Ascii renders from
   * index 2; Ascii2ByteLenPrefix skips a two-byte count and renders from index 4.
   */
  private static enum ValueType {
  	Integer, Ascii, Ascii2ByteLenPrefix
  }
	/**
	 * Declared after the nested classes that use them. Reading any of these fields from a nested
	 * class triggers Requests' own static initialization first, so they exist before any request
	 * constant is built.
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_DISABLE_ENABLE = 
  		new Interpreter.Builder()
  		    .addMapping( 0, "disable" )
  		   	.addMapping( 1, "enable" )
  		   	.build(); 
	private static final IResponseInterpreter STANDARD_INTERPRETER_OFF_ON = 
  		new Interpreter.Builder()
  		.addMapping( 0, "off" )
  		   	.addMapping( 1, "on" )
  		   	.build(); 
	private static final IResponseInterpreter STANDARD_INTERPRETER_NOTTRANSMITTED_TRANSMITTED = 
  		new Interpreter.Builder()
  			.addMapping( 0, "not transmitted" )
  		   	.addMapping( 1, "transmitted" )
  		   	.build(); 
	/**
	 * The minimum is one data byte and there is no upper limit, so multi-byte replies are rendered
	 * in full as quoted ASCII despite the name.
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_1_BYTE_ASCII =
    		new Interpreter.Builder()
    			.setType( ValueType.Ascii )
    		   	.build(); 
	/**
	 * Only the builder defaults: one or more data bytes read big-endian as an int. A two-byte
	 * reply {0x00, 0x10} would render as "16".
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_1_BYTE_INT_VALUE =
  		new Interpreter.Builder()
  		   	.build(); 
	/**
	 * Exactly two data bytes, rendered as an unsigned decimal up to 65535.
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_2_BYTE_INT_VALUE =
  		new Interpreter.Builder()
      .setFixedLength(2)
 		   	.build(); 
	/**
	 * Maps only 0. The write constants that use it accept only 0, and any other reply prints as a
	 * number.
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_LENGTH_MODE_L1_MIN =
  		new Interpreter.Builder()
    		   		.addMapping( 0, "L1 as minimum length" )
    		   	.build(); 
	/**
	 * A fixed length of 0 means only a bare two-byte echo passes. The integer loop then does not
	 * run, and since 0 has no label the result is "0".
	 */
	private static final IResponseInterpreter STANDARD_INTERPRETER_NO_PARAM =
      	new Interpreter.Builder()
   		   .setFixedLength(0)
   		     .build(); 
	/**
	 * Receives the whole reply, echo bytes included. It may throw IllegalArgumentException when
	 * the data length or length prefix does not fit.
	 */
	public static interface IResponseInterpreter {
		CharSequence interpreteResponse( final byte[] response ) throws IllegalArgumentException;
	}
}
