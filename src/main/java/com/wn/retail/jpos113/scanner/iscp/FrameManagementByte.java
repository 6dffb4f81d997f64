package com.wn.retail.jpos113.scanner.iscp;

/**
 * The Frame Management byte of a low level ISCP frame. It contains information
 * about the frame type and if special ISCP actions have to be performed.
 * Possible values are defined in this class.
 *
 */
public final class FrameManagementByte {

	/**
	 * The type sits in bits 5-6 (mask 0x60). MiddleMultiFrame is 0x00, so a byte with both bits
	 * clear reads as a middle frame.
	 */
	public static enum FrameType {
		FirstMultiFrame(0x20), MiddleMultiFrame(0x00), LastMultiFrame(0x40), SingleFrame(0x60);

		private final int value;

		private FrameType(int value) {
			this.value = value;
		}
	}

	private final byte rawByte;

	public static final class Builder {

		private byte rawByte = 0;

		public Builder setFrameType(FrameType type) throws NullPointerException {
			if (type == null) {
				throw new NullPointerException("parameter must not be null");
			}
			// Clears only bits 5-6 before adding, so the addition acts as an OR and the other bits
			// stay. Example: 0x6B with FirstMultiFrame gives 0x0B + 0x20 = 0x2B.
			this.rawByte = (byte) ((this.rawByte & 0x9F) + type.value);
			return this;
		}

		public Builder setErrorBit(boolean isError) {
			if (isError) {
				// Bit 4 (0x10) is the error bit and bit 3 (0x08) the restart bit. Each setter
				// touches only its own bits, so call order does not matter.
				this.rawByte = (byte) (this.rawByte | (1 << 4));
			} else {
				this.rawByte = (byte) (this.rawByte & ~(1 << 4));
			}
			return this;
		}

		public Builder setRestartBit(boolean isRestart) {
			if (isRestart) {
				this.rawByte = (byte) (this.rawByte | (1 << 3));
			} else {
				this.rawByte = (byte) (this.rawByte & ~(1 << 3));
			}
			return this;
		}

		/**
		 * 
		 * @param frameNumber
		 *            0-7
		 * @return this
		 * @throws IllegalArgumentException
		 *             if the frame number is outside 0-7
		 */
		public Builder setFrameNumber(int frameNumber) throws IllegalArgumentException {
			if (frameNumber < 0 || frameNumber > 7) {
				throw new IllegalArgumentException("illegal argument");
			}
			// Keeps the upper five bits and replaces the lowest three. Example: 0x6F with frame 2
			// gives 0x68 + 2 = 0x6A.
			this.rawByte = (byte) ((this.rawByte & 0xF8) + frameNumber);
			return this;
		}

		public FrameManagementByte build() {
			return new FrameManagementByte(this.rawByte);
		}

	}

	public FrameManagementByte(byte raw) {
		this.rawByte = raw;
	}

	public boolean isSingleFrameMessage() {
		return (this.rawByte & 0x60) == FrameType.SingleFrame.value;
	}

	public boolean isFirstMultiFrameMessage() {
		return (this.rawByte & 0x60) == FrameType.FirstMultiFrame.value;
	}

	public boolean isLastMultiFrameMessage() {
		return (this.rawByte & 0x60) == FrameType.LastMultiFrame.value;
	}

	public boolean isInBetweenMultiFrameMessage() {
		return (this.rawByte & 0x60) == FrameType.MiddleMultiFrame.value;
	}

	public boolean isError() {
		return (this.rawByte & (0x10)) > 0;
	}

	public boolean isRestart() {
		return (this.rawByte & (0x08)) > 0;
	}

	/**
	 * @return the frame number held in the lowest three bits (0-7)
	 */
	public int getFrameNumber() {
		return this.rawByte & 0x7;
	}

	/**
	 * The Builder never sets bit 7; only the raw constructor can.
	 */
	private boolean isLastBitSet() {
		return (this.rawByte & (0x80)) > 0;
	}

	public byte getRawByte() {
		return this.rawByte;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("FrameManagement[");
		if (isSingleFrameMessage()) {
			sb.append("SingleFrameMessage");
		}
		else if (isFirstMultiFrameMessage()) {
			sb.append("FirstMultiFrameMessage");
		}
		else if (isLastMultiFrameMessage()) {
			sb.append("LastMultiFrameMessage");
		}
		else {
			sb.append("InBetweenMultiFrameMessage");
		}
		sb.append(", frameNumber=").append(getFrameNumber());
		sb.append(", isError=").append(isError());
		sb.append(", isRestart=").append(isRestart());
		if (isLastBitSet()) {
			sb.append(", !!!note: last bit is set but should be zero!!!");
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The byte is sign-extended, so raw values from 0x80 give negative hashes. This stays
		// consistent with equals.
		result = prime * result + this.rawByte;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FrameManagementByte other = (FrameManagementByte) obj;
		if (this.rawByte != other.rawByte) {
			return false;
		}
		return true;
	}

	/**
	 * @return {@code true} if this frame management byte belongs to the last
	 *         frame (either of a single frame or a multiframe message)
	 */
	public boolean isLastMessageFrame() {
		return isSingleFrameMessage() || isLastMultiFrameMessage();
	}

}
