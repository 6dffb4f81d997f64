/*
 * Each constant pairs a scanner-side symbology number with a JavaPOS scan data type, and
 * symbologies with no ScannerConst type use WNScanner's own constants. Several numbers share one
 * type and the numbers have gaps (14, 18 and 32, among others, are unused). Because of this,
 * neither ordinal() nor a reverse lookup by type gives a unique answer.
 */
package com.wn.retail.jpos113.scanner.iscp;

import com.wn.retail.jpos113.scanner.WNScanner;

import jpos.ScannerConst;

/**
 * Maps the ISCP barcode symbology identifiers to JavaPOS scan data types.
 *
 */
public enum BarcodeSymbologyIdentifier {

	EAN13(1, ScannerConst.SCAN_SDT_EAN13),
	EAN8(2, ScannerConst.SCAN_SDT_EAN8),
	UPCA(3, ScannerConst.SCAN_SDT_UPCA),
	UPCE(4, ScannerConst.SCAN_SDT_UPCE),
	/**
	 * The AddOn2 and AddOn5 variants share a JavaPOS type, so the mapping cannot be reversed. For
	 * example, SCAN_SDT_EAN13_S comes from both 5 and 9.
	 */
	EAN13AddOn2(5, ScannerConst.SCAN_SDT_EAN13_S),
	EAN8AddOn2(6, ScannerConst.SCAN_SDT_EAN8_S),
	UPCAAddOn2(7, ScannerConst.SCAN_SDT_UPCA_S),
	UPCEAddOn2(8, ScannerConst.SCAN_SDT_UPCE_S),
	EAN13AddOn5(9, ScannerConst.SCAN_SDT_EAN13_S),
	EAN8AddOn5(10, ScannerConst.SCAN_SDT_EAN8_S),
	UPCAAddOn5(11, ScannerConst.SCAN_SDT_UPCA_S),
	UPCEAddOn5(12, ScannerConst.SCAN_SDT_UPCE_S),
	Code39(13, ScannerConst.SCAN_SDT_Code39),
	Interleaved2of5(15, ScannerConst.SCAN_SDT_ITF),
	Standard2of5(16, ScannerConst.SCAN_SDT_TF),
	/**
	 * A WNScanner constant stands in here for a symbology with no ScannerConst type; MSI, Plessey,
	 * Code11, Telepen, the Codablock variants and the postal codes below use WNScanner constants
	 * too.
	 */
	Matrix2of5(17, WNScanner.SCAN_STD_MATRIX_2_OF_5),
	Codabar(19, ScannerConst.SCAN_SDT_Codabar),
	/**
	 * AmesCode, Code16K, Code49 and ISBT128 all share SCAN_SDT_UNKNOWN.
	 */
	AmesCode(20, ScannerConst.SCAN_SDT_UNKNOWN),
	MSI(21, WNScanner.SCAN_STD_MSI),
	Plessey(22, WNScanner.SCAN_STD_PLESSEY),
	Code128(23, ScannerConst.SCAN_SDT_Code128),
	Code16K(24, ScannerConst.SCAN_SDT_UNKNOWN),
	Code93(25, ScannerConst.SCAN_SDT_Code93),
	Code11(26, WNScanner.SCAN_STD_CODE11),
	Telepen(27, WNScanner.SCAN_STD_TELEPEN),
	Code49(28, ScannerConst.SCAN_SDT_UNKNOWN),
	/**
	 * This shares SCAN_SDT_Code39 with Code39 (13).
	 */
	Code39ItalienCPI(29, ScannerConst.SCAN_SDT_Code39),
	CodablockA(30, WNScanner.SCAN_STD_CODABLOCK_A),
	CodablockF(31, WNScanner.SCAN_STD_CODABLOCK_F),
	PDF417(33, ScannerConst.SCAN_SDT_PDF417),
	EAN128(34, ScannerConst.SCAN_SDT_GS1128),
	ISBT128(35, ScannerConst.SCAN_SDT_UNKNOWN),
	MicroPDF417(36, ScannerConst.SCAN_SDT_UPDF417),
	GS1Databar(37, ScannerConst.SCAN_SDT_GS1DATABAR),
	/**
	 * This shares SCAN_SDT_GS1DATABAR with GS1Databar (37); only the extended variant (39) has its
	 * own type.
	 */
	GS1DatabarLimited(38, ScannerConst.SCAN_SDT_GS1DATABAR),
	GS1DatabarExtended(39, ScannerConst.SCAN_SDT_GS1DATABAR_E),
	DataMatrix(40, ScannerConst.SCAN_SDT_DATAMATRIX),
	QRCode(41, ScannerConst.SCAN_SDT_QRCODE),
	MaxiCode(42, ScannerConst.SCAN_SDT_MAXICODE),
	GS1CompositeAB(46, ScannerConst.SCAN_SDT_CCA),
	GS1CompositeC(59, ScannerConst.SCAN_SDT_CCC),
	PostNet(61, WNScanner.SCAN_STD_POSTNET),
	Planet(62, WNScanner.SCAN_STD_PLANET),
	BPO(63, WNScanner.SCAN_STD_BPO),
	CanadaPost(64, WNScanner.SCAN_STD_CANADA_POST),
	AustralienPost(65, WNScanner.SCAN_STD_AUSTRALIEN_POST),
	JapanPost(66, WNScanner.SCAN_STD_JAPAN_POST),
	DutchPost(67, WNScanner.SCAN_STD_DUTCH_POST),
	Aztec(74, ScannerConst.SCAN_SDT_AZTEC),
	SwedenPost(75, WNScanner.SCAN_STD_SWEDEN_POST),
	InfoMail(76, WNScanner.SCAN_STD_INFO_MAIL),
	IntelligentMail(79, WNScanner.SCAN_STD_INTELLIGENT_MAIL);

	/**
	 * This is the scanner-side number and differs from ordinal(): EAN13 has ordinal 0 but number
	 * 1.
	 */
	private final int iscpIdentifier;
	/**
	 * This holds the JavaPOS scan data type, from ScannerConst or WNScanner, for this symbology.
	 */
	private final int jposIdentifier;

	BarcodeSymbologyIdentifier(int identifier, int jposIdentifier) {
		this.iscpIdentifier = identifier;
		this.jposIdentifier = jposIdentifier;
	}

	public int iscpIdentifier() {
		return this.iscpIdentifier;
	}

	public int jposIdentifier() {
		return this.jposIdentifier;
	}
}
