package com.wn.retail.jpos113.scanner.iscp;

import java.util.Arrays;

/**
 * One ISCP frame. A low-level frame is STX, seq, type, param, ETX. A high-level frame is STX, seq,
 * type, data, management, checksum high, checksum low, ETX. A parsed frame has exactly one of the
 * two frame types set.
 */
public final class Frame {

	public static final byte STX = 2;
	public static final byte ETX = 3;

	public static final byte ACK = 6; // confirmation of proper receipt of a
										// low-level frame

	public static final byte DLE = 0x10; // escape byte for substituting STX, ETX and DLE
	public static final byte NAK = 21;

	// byte values for the controlByte
	public static enum LowLevelFrameType {
		/**
		 * The NAK variants share the value 0x15 and are told apart only by the param byte. The
		 * parser matches both bytes.
		 */
		ACK((byte) 0x06, (byte) 0x00, "ACK"), // Acknowledge
		NAK_MF((byte) 0x15, (byte) 0x20, "NAK_MF(multi-frame error)"), // Multi-frame
																		// error
		NAK_FN((byte) 0x15, (byte) 0x30, "NAK_FN(frame number error)"), // FrameNumber
																			// error
		NAK_NI((byte) 0x15, (byte) 0x40, "NAK_NI(not implemented)"), // Not
																		// Implemented
		NAK_BC((byte) 0x15, (byte) 0x50, "NAK_BC(bad checksum)"), // Bad
																	// Checksum
		BUSY((byte) 0x1B, (byte) 0x00, "BUSY"), // The scanner is busy
		RESEND((byte) 0x05, (byte) 0x00, "RESEND");

		private final byte value;
		private final byte param;
		private final String description;

		private LowLevelFrameType(final byte value, final byte param, final String description) {
			this.value = value;
			this.param = param;
			this.description = description;
		}

		public String toDetailString() {
			return description;
		}
	}

	// frame type identifiers
	public static enum HighLevelFrameType {
		SetupRead((byte) 0x40),
		SetupWrite((byte) 0x41),
		ControlCommand((byte) 0x42),
		StatusRead((byte) 0x43),
		SetupPermissionRead((byte) 0x44),
		SetupPermissionWrite((byte) 0x45),
		SetupRangeRead((byte) 0x46),
		ControlRangeRead((byte) 0x47),
		StatusPermissionRead((byte) 0x48),
		StatusPermissionWrite((byte) 0x49),
		ControlPermissionRead((byte) 0x4A),
		ControlPermissionWrite((byte) 0x4B),
		SetupReply((byte) 0x50),
		Result((byte) 0x51),
		StatusReply((byte) 0x53),
		SetupPermissionReply((byte) 0x54),
		SetupRangeReply((byte) 0x55),
		ControlRangeReply((byte) 0x56),
		StatusPermissionReply((byte) 0x57),
		ControlPermissionReply((byte) 0x58),
		BarcodeData((byte) 0x60),
		EventNotification((byte) 0x61),
		SetupBarcodeData((byte) 0x62),
		BarcodeDataExtended((byte) 0x64),
		ImageDataRead((byte) 0x70),
		ImageData((byte) 0x71),
		ImageDataReply((byte) 0x72),
		DataPacketSend((byte)0xf2),
		DataPacketAcknowledge((byte)0xf3);

		private final byte id;

		private HighLevelFrameType(final byte id) {
			this.id = id;
		}

		/**
		 * Linear search by id. An unknown id throws IllegalArgumentException, which propagates out
		 * of Frame(byte[]).
		 */
		public static HighLevelFrameType valueOf(final byte frameType) throws IllegalArgumentException {
			for (HighLevelFrameType ft : values()) {
				if (ft.id == frameType) {
					return ft;
				}
			}
			throw new IllegalArgumentException("invalid or unknown frame type identifier 0x" + Integer.toHexString(0xff & frameType));
		}
	}

	// separated sequence number (0..255) from rest (low-level or high-level
	// frame)
	private final int sequenceNumber;

	private final LowLevelFrameType lowLevelFrameType;
	private final HighLevelFrameType highLevelFrameType;
	private final byte[] data;
	private final FrameManagementByte frameManagement;
	private final int checksum;

	/**
	 * The checksum stays 0 here. It is computed only into the byte array built by
	 * createHostCommand. The data is copied so later changes by the caller do not affect the
	 * frame.
	 */
	public Frame(final byte sequenceNumber, final HighLevelFrameType frameType, final byte[] data, FrameManagementByte frameManagement) throws IllegalArgumentException {
		this.sequenceNumber = 0xff & sequenceNumber;
		lowLevelFrameType = null;
		this.highLevelFrameType = frameType;
		this.data = copyOf(data);
		this.frameManagement = frameManagement;
		this.checksum = 0;
	}

	private static byte[] copyOf(final byte[] in) {
		if (in == null) {
			return null;
		}
		final byte[] out = new byte[in.length];
		System.arraycopy(in, 0, out, 0, in.length);
		return out;
	}

	public Frame(final byte[] data) throws NullPointerException, IllegalArgumentException {
		if (data == null) {
			throw new NullPointerException();
		}
		if (data.length < 2) {
			throw new IllegalArgumentException();
		}
		if (data[0] != STX || data[data.length - 1] != ETX) {
			throw new IllegalArgumentException();
		}

		// Unescaping happens first, so every length and offset below refers to unescaped bytes.
		final byte[] unsubstitutedData = unsubstitute(data);

		// A 5-byte frame that matches no LowLevelFrameType falls through. Being shorter than 7
		// bytes, it ends in the exception below.
		if (unsubstitutedData.length == 5 && unsubstitutedData[0] == STX && unsubstitutedData[4] == ETX) {
			for (LowLevelFrameType ft : LowLevelFrameType.values()) {
				if (unsubstitutedData[2] == ft.value && unsubstitutedData[3] == ft.param) {
					this.sequenceNumber = 0xff & unsubstitutedData[1];
					this.lowLevelFrameType = ft;
					this.highLevelFrameType = null;
					this.data = null;
					this.frameManagement = null;
					// This value is outside the 0..0xFFFF range that a parsed high-level checksum
					// can have.
					this.checksum = 0x10000;
					return;
				}
			}
		}

		// 7 is the smallest high-level frame: STX, seq, type, management, two checksum bytes and
		// ETX, with empty data.
		if (unsubstitutedData.length >= 7) {
			this.sequenceNumber = 0xff & unsubstitutedData[1];
			this.lowLevelFrameType = null;
			this.highLevelFrameType = HighLevelFrameType.valueOf(unsubstitutedData[2]);
			this.frameManagement = new FrameManagementByte(unsubstitutedData[unsubstitutedData.length - 4]);
			// The data length is the total length minus 7. For example, a 10-byte frame has 3 data
			// bytes at indices 3..5. The checksum is read but not verified.
			this.data = getArrayCopy(unsubstitutedData, 3, unsubstitutedData.length - 1 - 6);
			checksum = ((0xff & unsubstitutedData[unsubstitutedData.length - 3]) << 8) + (0xff & unsubstitutedData[unsubstitutedData.length - 2]);
			return;
		}

		throw new IllegalArgumentException("parse array to Frame failed");
	}

	private static byte[] getArrayCopy(byte[] data, int offset, int length) {
		final byte[] ret = new byte[length];
		System.arraycopy(data, offset, ret, 0, length);
		return ret;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public boolean isLowLevelAck() {
		return lowLevelFrameType == LowLevelFrameType.ACK;
	}

	@Override
	public String toString() {
		if (isLowLevelFrame()) {
			return "LowLevelFrame[sequenceNumber=" + sequenceNumber + ", lowLevelFrameType=" + lowLevelFrameType.toString() + "]";
		} else if (highLevelFrameType == HighLevelFrameType.BarcodeDataExtended) {
			String bcdata;
			try {
				bcdata = new BarcodeDataExtended(data).toString();
			} catch (Exception e) {
				bcdata = "incomplete";
			}
			return "HighLevelFrame[sequenceNumber=" + sequenceNumber + ", BarcodeDataExtended=" + bcdata + ", frameManagement=" + this.frameManagement + ", checksum=" + this.checksum + "]";
		} else {
			return "HighLevelFrame[sequenceNumber=" + sequenceNumber + ", highLevelFrameType=" + highLevelFrameType + ", data=" + Arrays.toString(data) + ", frameManagement=" + this.frameManagement
					+ ", checksum=" + this.checksum + "]";
		}
	}

	private boolean isLowLevelFrame() {
		return lowLevelFrameType != null;
	}

	public boolean isHighLevelFrame() {
		return highLevelFrameType != null;
	}

	/**
	 * A sequence number of 0 is treated as a frame the scanner started.
	 */
	public boolean isScannerInitiated() {
		return sequenceNumber == 0;
	}

	/**
	 * A DLE followed by b decodes to b - 0x40. The final byte is copied as-is as ETX.
	 */
	private byte[] unsubstitute(byte[] d) {
		// undo the DLE substitution
		final byte[] ret = new byte[d.length];
		int retLength = 0;
		for (int i = 0; i < d.length - 1; ++i) {
			if (d[i] == DLE) {
				// For example, DLE 0x42 decodes to 0x02 (STX).
				ret[retLength++] = (byte) (d[i + 1] - 0x40);
				++i;
			} else {
				ret[retLength++] = d[i];
			}
		}
		ret[retLength++] = d[d.length - 1]; // copy ETX

		final byte[] ret2 = new byte[retLength];
		System.arraycopy(ret, 0, ret2, 0, retLength);
		return ret2;
	}

	public byte[] createHostCommand() {
		if (isLowLevelFrame()) {
			return null;
		}

		// "Host Command Message"
		// STX, FrameNumber, Control Byte, {Command Data}, FrameManagement,
		// CheckSum(High), CheckSum(Low), ETX
		final byte[] cmd = new byte[1 + 1 + 1 + data.length + 3 + 1];

		// The total length is data.length + 7.
		int idx = 0;
		cmd[idx++] = STX;
		cmd[idx++] = (byte) sequenceNumber;
		cmd[idx++] = highLevelFrameType.id;
		System.arraycopy(data, 0, cmd, idx, data.length);
		idx += data.length;
		cmd[idx++] = this.frameManagement.getRawByte();
		cmd[idx++] = 0; // will be set in execution of
						// updateChecksum(cmd) below
		cmd[idx++] = 0; // will be set in execution of
						// updateChecksum(cmd) below
		cmd[idx++] = ETX;

		// The checksum covers the unescaped bytes. Escaping runs afterwards and may escape the
		// checksum bytes too.
		updateChecksum(cmd);

		return dleSubstituted(cmd);
	}

	/**
	 * If nothing needs escaping, the input array itself is returned. The first and last bytes are
	 * never escaped. For example, an inner 0x03 becomes DLE 0x43, and the output grows by one byte
	 * per escaped byte.
	 */
	private static byte[] dleSubstituted(byte[] cmd) {
		// check if no substitution is needed
		int cnt = 0;
		for (int i = 1; i < cmd.length - 1; ++i) {
			if (cmd[i] == STX || cmd[i] == ETX || cmd[i] == DLE) {
				++cnt;
			}
		}
		if (cnt == 0) {
			return cmd;
		}

		// substitute cmd
		final byte[] ret = new byte[cmd.length + cnt];
		int pos = 1;
		ret[0] = cmd[0];
		for (int i = 1; i < cmd.length - 1; ++i) {
			if (cmd[i] == STX || cmd[i] == ETX || cmd[i] == DLE) {
				ret[pos++] = DLE;
				ret[pos++] = (byte) (0xff & (cmd[i] + 0x40));
			} else {
				ret[pos++] = cmd[i];
			}
		}
		ret[ret.length - 1] = cmd[cmd.length - 1];
		return ret;
	}

	/**
	 * Calculates a checksum for a host command and writes it into the command
	 * array.
	 * 
	 * @param cmd
	 *            the array containing a host command; this array must have a
	 *            length of at least 4 and the element indices 1..(cmd.length-4)
	 *            will be included in the checksum calculation; the checksum
	 *            itself will be written into the two bytes with indices
	 *            cmd.length-3 and cmd.length-2 (the high-order byte will be
	 *            stored at index cmd.length-3).
	 */
	private static void updateChecksum(byte[] cmd) {
		// runningTotal is the running byte total, and sum adds up those totals, so earlier bytes weigh
		// more. For example, bytes 1, 2 give totals 1 and 3, so the sum is 4 (0x0004). Only the
		// low 16 bits are kept.
		int sum = 0;
		int runningTotal = 0;
		for (int i = 1; i <= cmd.length - 4; ++i) {
			runningTotal += 0xff & cmd[i];
			sum += runningTotal;
		}
		cmd[cmd.length - 2] = (byte) (sum & 0xff);
		cmd[cmd.length - 3] = (byte) ((sum >> 8) & 0xff);
	}

	/**
	 * Returns a copy, or null for low-level frames.
	 */
	public byte[] getData() {
		return copyOf(data);
	}

	public boolean isErrorBitSet() {
		if (isHighLevelFrame()) {
			return frameManagement.isError();
		} else {
			return false;
		}
	}

	public boolean isRestartBitSet() {
		if (isHighLevelFrame()) {
			return frameManagement.isRestart();
		} else {
			return false;
		}
	}
	
	/**
	 * Low-level frames have no management byte and count as the last message frame.
	 */
	public boolean isLastMessageFrame() {
		return frameManagement == null ? true : frameManagement.isLastMessageFrame();
	}

	public boolean isExtendedBarcodeData() {
		return highLevelFrameType == HighLevelFrameType.BarcodeDataExtended;
	}

}
