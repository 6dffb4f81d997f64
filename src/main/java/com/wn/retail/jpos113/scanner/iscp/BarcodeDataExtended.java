/*
 * Parses the payload of an extended barcode frame into its header counts, AIM identifier, code
 * mark and label bytes.
 */
package com.wn.retail.jpos113.scanner.iscp;

import java.util.Arrays;

public final class BarcodeDataExtended {

	private final byte dataFormat;
	private final int stcIdentifier;
	private final int bytesInPreamble;
	private final int bytesInSymbologyId;
	private final int bytesInBarcode;
	private final int bytesInPostAmble;
	private final int bytesInAIMCodeMarkAndUDSI;
	private final int aimId;
	private final int codeMark;
	private final byte[] labelData;

	public BarcodeDataExtended(final byte[] data) {
		int idx = 0;
		this.dataFormat = data[idx++];
		// Each count is a 16-bit big-endian pair, so bytes 0x01, 0x02 give 258.
		this.stcIdentifier = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		this.bytesInPreamble = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		this.bytesInSymbologyId = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		this.bytesInBarcode = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		this.bytesInPostAmble = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		this.bytesInAIMCodeMarkAndUDSI = ((0xff & data[idx++]) << 8) + (0xff & data[idx++]);
		// grab the aimId and codeMark -> they start the AIM code mark/UDSI block at the end of the data:
		final int aimIdIdx = data.length - this.bytesInAIMCodeMarkAndUDSI;
		// The AIM block is read from the end of the array: its first three bytes form aimId and
		// the fourth is codeMark.
		this.aimId = ((0xff & data[aimIdIdx]) << 16) + ((0xff & data[aimIdIdx + 1]) << 8) + (0xff & data[aimIdIdx + 2]);
		this.codeMark = (0xff & data[aimIdIdx + 3]);
		// now grab the label:
		this.labelData = new byte[this.bytesInBarcode];
		// 13 is one format byte plus six 2-byte header values, and the label follows the preamble
		// and symbology id. Input too short for these offsets throws an IndexOutOfBoundsException.
		System.arraycopy(data, 13 + this.bytesInPreamble + this.bytesInSymbologyId, labelData, 0, labelData.length);
	}

	/**
	 * getLabelData and getData both return this same internal array, not a copy.
	 */
	public byte[] getLabelData() {
		return labelData;
	}
	
	public int getSTCIdentifier(){
		return this.stcIdentifier;
	}
	
	public byte[] getData(){
		return this.labelData;
	}

	@Override
	public String toString() {
		return "BarcodeDataExtended [dataFormat=" + dataFormat + ", stcIdentifier=" + stcIdentifier + ", bytesInPreamble=" + bytesInPreamble + ", bytesInSymbologyId=" + bytesInSymbologyId
				+ ", bytesInBarcode=" + bytesInBarcode + ", bytesInPostAmble=" + bytesInPostAmble + ", bytesInAIMCodeMarkAndUDSI=" + bytesInAIMCodeMarkAndUDSI + ", aimId=" + aimId + ", codeMark="
				+ codeMark + ", labelData=" + Arrays.toString(labelData) + "]";
	}

}
