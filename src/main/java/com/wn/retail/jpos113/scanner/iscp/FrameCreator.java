/*
 * Builds outgoing ISCP frames and the five-byte ACK, NAK and RESEND control packets. Each
 * high-level frame takes the next sequence number (cycling 0x20 to 0xFF) and the next frame number
 * (cycling 0 to 7) from counters this instance owns. It also gets a single-frame management byte
 * carrying the current restart and error flags.
 */
package com.wn.retail.jpos113.scanner.iscp;

/**
 * Creates low level ISCP frames and the ACK/NAK/RESEND control packets.
 *
 */
public final class FrameCreator {

	/**
	 * Starts at 0xFF so the first call wraps to 0x20; values above 0x7F become negative after the
	 * byte cast.
	 */
	private int lastUsedSequenceNumber = 0xFF;

	private byte nextSequenceNumber() {
		if (this.lastUsedSequenceNumber >= 0xFF) {
			this.lastUsedSequenceNumber = 0x20;
		} else {
			this.lastUsedSequenceNumber++;
		}
		return (byte) this.lastUsedSequenceNumber;
	}

	/**
	 * Starts at 7 so the first frame is numbered 0, staying within the 0 to 7 range the management
	 * byte builder accepts.
	 */
	private int lastFrameManagementFrameNumber = 7;

	private int nextFrameNumber() {
		if (this.lastFrameManagementFrameNumber >= 7) {
			this.lastFrameManagementFrameNumber = 0;
		} else {
			this.lastFrameManagementFrameNumber++;
		}
		return this.lastFrameManagementFrameNumber;
	}

	/**
	 * Stays set on every frame built until setRestartBit(false) is called.
	 */
	private boolean needsFrameManagementRestartBit = true;
	private boolean needsFrameManagementErrorBit = false;

	/*
	 * API for high level frames
	 */

	public Frame createHighLevelFrameCommand(Frame.HighLevelFrameType frameType, byte[] data) {
		// Each call advances both counters, even if the frame is never sent.
		byte sequenceNumber = nextSequenceNumber();
		int frameNumber = nextFrameNumber();
		FrameManagementByte frameManagement = new FrameManagementByte.Builder()
				.setFrameType(FrameManagementByte.FrameType.SingleFrame)
				.setErrorBit(needsFrameManagementErrorBit)
				.setRestartBit(needsFrameManagementRestartBit).setFrameNumber(frameNumber).build();
		return new Frame(sequenceNumber, frameType, data, frameManagement);
	}

	/*
	 * API for ACK/NAK/RESEND
	 */

	public static byte[] createCommandAck(byte sequenceNumber) {
		// Control packets are five bytes framed by STX and ETX. They echo the sequence number of
		// the frame they answer.
		return new byte[] { Frame.STX, sequenceNumber, Frame.ACK, 0x00, Frame.ETX };
	}

	/**
	 * The two NAK packets differ only in the fourth reason byte.
	 */
	public static byte[] createCommandNakMultiFrameError(byte sequenceNumber) {
		return new byte[] { Frame.STX, sequenceNumber, Frame.NAK, 0x20, Frame.ETX };
	}

	public static byte[] createCommandNakFrameNumberError(byte sequenceNumber) {
		return new byte[] { Frame.STX, sequenceNumber, Frame.NAK, 0x30, Frame.ETX };
	}

	public static byte[] createCommandResend(byte sequenceNumber) {
		return new byte[] { Frame.STX, sequenceNumber, 0x05, 0x00, Frame.ETX };
	}

	public void setRestartBit(boolean restart) {
		this.needsFrameManagementRestartBit = restart;
	}

}
