/*
 * Connects a USB OEM HID scanner's device access layer (DAL) to the JavaPOS scanner service and
 * turns the labels it decodes into JavaPOS label descriptors. setWNScannerBackReference must run
 * first, because it creates the DAL that every other method uses. open then reads the
 * configuration, builds the custom and common descriptor tables and finally opens the DAL.
 * enableDevice registers this object as DAL listener. After that, each decoded label goes through
 * onLabelReceived: its data is matched against the descriptor tables, wrapped, given a check digit
 * if needed, adjusted by the legacy UPC rules and handed to the back reference.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113base.utils.ByteHelper.concat;
import static com.wn.retail.jpos113base.utils.ByteHelper.isEqual;
import static com.wn.retail.jpos113base.utils.ByteHelper.subArray;
import static com.wn.retail.jpos113base.utils.ByteHelper.toHex;

import com.wn.retail.dal.scanner.DALScannerUSBOEMHID;
import com.wn.retail.dal.scanner.DALScannerUSBOEMHID.DALListener;
import com.wn.retail.dal.scanner.DALScannerUSBOEMHID.ILabel;
import com.wn.retail.dal.scanner.DALScannerUSBOEMHID.IStatus;
import com.wn.retail.dal.scanner.DALScannerUSBOEMHID.LABEL_TYPE;
import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.scanner.WNScanner.BackReference;
import com.wn.retail.jpos113.scanner.WNScanner.ILabelDescriptor;
import com.wn.retail.jpos113.scanner.WNScanner.LabelDescriptor;
import com.wn.retail.jpos113.scanner.WNScanner.LabelIdentificationDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;

/**
 * Scanner device adapter for USB OEM HID scanners, mapping the label types reported by the device access layer to
 * JavaPOS label descriptors.
 */
public final class ScannerAdapterUSBOEM implements IWNScannerDeviceAdapter, DALListener {

	/**
	 * Back reference that supplies the logger, takes power-state events and receives every
	 * finished label; it stays null until setWNScannerBackReference runs.
	 */
	private BackReference wnScanner = null;

	/**
	 * Created in setWNScannerBackReference; open, close, claim, release, enable, disable and
	 * health checks all delegate to it.
	 */
	private DALScannerUSBOEMHID dal = null;

	/**
	 * Filled in open from the keys customLabelDescriptor0 to customLabelDescriptor100 and searched
	 * before the common table, in list order, so the lower index wins when two descriptors match.
	 */
	private final List<LabelIdentificationDescriptor> customLabelIdentificationDescriptors = new ArrayList<LabelIdentificationDescriptor>();

	/**
	 * Holds one descriptor per LABEL_TYPE; put replaces, so a later rule for the same type
	 * overwrites an earlier one.
	 */
	private final Map<LABEL_TYPE, LabelIdentificationDescriptor> commonLabelIdentificationDescriptors = new HashMap<LABEL_TYPE, WNScanner.LabelIdentificationDescriptor>();

	/**
	 * When set, the common descriptors get ASCII letter codes and a CR (0x0d), undefined labels
	 * are wrapped as '#' + data + CR, and both legacy UPC flags default to true.
	 */
	private boolean confLegacyModeEnabled = false;

	private boolean confLegacyUPCEHandling = false;

	private boolean confLegacyUPCAHandling = false;

	@Override
	public void setWNScannerBackReference(final BackReference wnSc) {
		wnScanner = wnSc;
		// Each call builds a new DAL instance that uses the scanner's logger.
		dal = new DALScannerUSBOEMHID(wnSc.logger());
	}

	@Override
	public int getCapPowerReporting() {
		return JposConst.JPOS_PR_STANDARD;
	}

	@Override
	public void open(final String logicalDeviceName, final OSServiceConfiguration deviceConfiguration) throws JposException {
		// Read before the two UPC flags because it supplies their defaults; e.g.
		// legacyModeEnabled=true with legacyUPCEHandlingEnabled=false gives UPC-E false and UPC-A
		// true.
		confLegacyModeEnabled = deviceConfiguration.getOptionalValue("legacyModeEnabled", false);
		if (confLegacyModeEnabled) {
			confLegacyUPCEHandling = true;
			confLegacyUPCAHandling = true;
		}

		// parse configuration
		confLegacyUPCEHandling = deviceConfiguration.getOptionalValue("legacyUPCEHandlingEnabled", confLegacyUPCEHandling);
		wnScanner.logger().info("CONF: LegacyUPCEHandling = " + confLegacyUPCEHandling);
		confLegacyUPCAHandling = deviceConfiguration.getOptionalValue("legacyUPCAHandlingEnabled", confLegacyUPCAHandling);
		wnScanner.logger().info("CONF: LegacyUPCAHandling = " + confLegacyUPCAHandling);

		// now parse well defined ranges of configuration values to parse optionally available part number specific
		// scanner label descriptors:
		customLabelIdentificationDescriptors.clear();
		// Checks 101 keys (0 to 100 inclusive); gaps are allowed because a missing key returns
		// null and is skipped.
		for (int i = 0; i <= 100; i++) {
			String key = "";
			// The key is assigned inside the call so the catch block can name it in its message.
			String value = deviceConfiguration.getValue(key = "customLabelDescriptor" + i);
			if (value != null) {
				try {
					final LabelIdentificationDescriptor lid = new LabelIdentificationDescriptor(value);
					customLabelIdentificationDescriptors.add(lid);
					// Each custom postfix is passed to the DAL here, before dal.open runs at the
					// end of this method.
					dal.registerCustomPostfix(lid.postfix());
				} catch (IllegalArgumentException e) {
					// A malformed descriptor aborts open with JPOS_E_NOSERVICE before the common
					// table is built or the DAL is opened; the list is cleared again on the next
					// open.
					throw new JposException(JposConst.JPOS_E_NOSERVICE, "invalid configuration: " + key + "=" + value + " : " + e.getLocalizedMessage());
				}
			}
		}

		// predefine common label descriptor
		commonLabelIdentificationDescriptors.clear();

		// LEGACY UPC/EAN/JAN prefixes:
		// UPC/EAN/JAN = A0
		// EAN8/JAN8 = B
		// UPCE = C
		// UPCD1 = D1
		// UPCD2 = D2
		// UPCD3 = D3
		// UPCD4 = D4
		// UPCD5 = D5
		if (confLegacyModeEnabled) {
			// Legacy rules put a letter code in the second descriptor slot and CR in the fourth,
			// where the two-argument overload puts an empty array and the type's suffix; the S2
			// and S5 supplement variants share one JavaPOS constant and code.
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA, LABEL_TYPE.UPCA, new byte[] { 'A', '0' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA_S, LABEL_TYPE.UPCA_S2, new byte[] { 'A', '0' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA_S, LABEL_TYPE.UPCA_S5, new byte[] { 'A', '0' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13, LABEL_TYPE.EAN13, new byte[] { 'A' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13_S, LABEL_TYPE.EAN13_S2, new byte[] { 'A' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13_S, LABEL_TYPE.EAN13_S5, new byte[] { 'A' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8, LABEL_TYPE.EAN8, new byte[] { 'B' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8_S, LABEL_TYPE.EAN8_S2, new byte[] { 'B' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8_S, LABEL_TYPE.EAN8_S5, new byte[] { 'B' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE, LABEL_TYPE.UPCE, new byte[] { 'C' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE_S, LABEL_TYPE.UPCE_S2, new byte[] { 'C' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE_S, LABEL_TYPE.UPCE_S5, new byte[] { 'C' }, new byte[] { 0x0d });
			// LEGACY UPC-D1 to UPC-D5
			commonLabelIdentificationDescriptors.put(LABEL_TYPE.UPC_D1, new LabelIdentificationDescriptor(new byte[] {}, new byte[] { 'D', '1' }, new byte[] {}, new byte[] { 0x0d }, 0, 99, "", ScannerConst.SCAN_SDT_UPCD1));
			commonLabelIdentificationDescriptors.put(LABEL_TYPE.UPC_D2, new LabelIdentificationDescriptor(new byte[] {}, new byte[] { 'D', '2' }, new byte[] {}, new byte[] { 0x0d }, 0, 99, "", ScannerConst.SCAN_SDT_UPCD2));
			commonLabelIdentificationDescriptors.put(LABEL_TYPE.UPC_D3, new LabelIdentificationDescriptor(new byte[] {}, new byte[] { 'D', '3' }, new byte[] {}, new byte[] { 0x0d }, 0, 99, "", ScannerConst.SCAN_SDT_UPCD3));
			commonLabelIdentificationDescriptors.put(LABEL_TYPE.UPC_D4, new LabelIdentificationDescriptor(new byte[] {}, new byte[] { 'D', '4' }, new byte[] {}, new byte[] { 0x0d }, 0, 99, "", ScannerConst.SCAN_SDT_UPCD4));
			commonLabelIdentificationDescriptors.put(LABEL_TYPE.UPC_D5, new LabelIdentificationDescriptor(new byte[] {}, new byte[] { 'D', '5' }, new byte[] {}, new byte[] { 0x0d }, 0, 99, "", ScannerConst.SCAN_SDT_UPCD5));

			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1DATABAR, LABEL_TYPE.GS1, new byte[] { 'E' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1DATABAR_E, LABEL_TYPE.GS1_EXPANDED, new byte[] { 'E' }, new byte[] { 0x0d });

			addRuleToCommonList(ScannerConst.SCAN_SDT_OCRA, LABEL_TYPE.OCRA, new byte[] { 'F' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_OCRB, LABEL_TYPE.OCRB, new byte[] { 'G' }, new byte[] { 0x0d });

			addRuleToCommonList(ScannerConst.SCAN_SDT_TF, LABEL_TYPE.TF, new byte[] { 'H' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_ITF, LABEL_TYPE.ITF, new byte[] { 'I' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code128, LABEL_TYPE.CODE_128, new byte[] { 'K' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code93, LABEL_TYPE.CODE_93, new byte[] { 'L' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code39, LABEL_TYPE.CODE_39, new byte[] { 'M' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_Codabar, LABEL_TYPE.CODABAR, new byte[] { 'N' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1128, LABEL_TYPE.EAN128, new byte[] { 'P' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_PDF417, LABEL_TYPE.PDF417, new byte[] { 'Q' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_DATAMATRIX, LABEL_TYPE.DATAMATRIX, new byte[] { 'R' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_MAXICODE, LABEL_TYPE.MAXICODE, new byte[] { 'T' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_QRCODE, LABEL_TYPE.QRCODE, new byte[] { 'U' }, new byte[] { 0x0d });
			addRuleToCommonList(ScannerConst.SCAN_SDT_AZTEC, LABEL_TYPE.AZTEC, new byte[] { 'V' }, new byte[] { 0x0d });
			// In legacy mode CODE_49 shares its identifier and prefix '#' with unknown labels.
			// Outside legacy mode it gets SCAN_STD_CODE_49.
			addRuleToCommonList(ScannerConst.SCAN_SDT_UNKNOWN, LABEL_TYPE.CODE_49, new byte[] { '#' }, new byte[] { 0x0d });

			addRuleToCommonList(WNScanner.SCAN_STD_GS1_DATAMATRIX, LABEL_TYPE.GS1_DATAMATRIX, new byte[] { 'W' }, new byte[] { 0x0d });
			addRuleToCommonList(WNScanner.SCAN_STD_GS1_QRCODE, LABEL_TYPE.GS1_QRCODE, new byte[] { 'X' }, new byte[] { 0x0d });

			// unknown label types
			addRuleToCommonList(ScannerConst.SCAN_SDT_UNKNOWN, LABEL_TYPE.UNKNOWN, new byte[] { '#' }, new byte[] { 0x0d });
		} else {
			// Outside legacy mode every rule uses the two-argument overload, so each descriptor
			// takes its affixes and length limits only from the LABEL_TYPE.
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA, LABEL_TYPE.UPCA);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA_S, LABEL_TYPE.UPCA_S2);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCA_S, LABEL_TYPE.UPCA_S5);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13, LABEL_TYPE.EAN13);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13_S, LABEL_TYPE.EAN13_S2);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN13_S, LABEL_TYPE.EAN13_S5);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8, LABEL_TYPE.EAN8);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8_S, LABEL_TYPE.EAN8_S2);
			addRuleToCommonList(ScannerConst.SCAN_SDT_EAN8_S, LABEL_TYPE.EAN8_S5);

			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE, LABEL_TYPE.UPCE);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE_S, LABEL_TYPE.UPCE_S2);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCE_S, LABEL_TYPE.UPCE_S5);

			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCD1, LABEL_TYPE.UPC_D1);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCD2, LABEL_TYPE.UPC_D2);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCD3, LABEL_TYPE.UPC_D3);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCD4, LABEL_TYPE.UPC_D4);
			addRuleToCommonList(ScannerConst.SCAN_SDT_UPCD5, LABEL_TYPE.UPC_D5);

			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1DATABAR, LABEL_TYPE.GS1);
			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1DATABAR_E, LABEL_TYPE.GS1_EXPANDED);

			addRuleToCommonList(ScannerConst.SCAN_SDT_OCRA, LABEL_TYPE.OCRA);
			addRuleToCommonList(ScannerConst.SCAN_SDT_OCRB, LABEL_TYPE.OCRB);

			addRuleToCommonList(ScannerConst.SCAN_SDT_TF, LABEL_TYPE.TF);
			addRuleToCommonList(ScannerConst.SCAN_SDT_ITF, LABEL_TYPE.ITF);
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code128, LABEL_TYPE.CODE_128);
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code93, LABEL_TYPE.CODE_93);
			addRuleToCommonList(ScannerConst.SCAN_SDT_Code39, LABEL_TYPE.CODE_39);
			addRuleToCommonList(ScannerConst.SCAN_SDT_Codabar, LABEL_TYPE.CODABAR);
			addRuleToCommonList(ScannerConst.SCAN_SDT_GS1128, LABEL_TYPE.EAN128);
			addRuleToCommonList(ScannerConst.SCAN_SDT_PDF417, LABEL_TYPE.PDF417);
			addRuleToCommonList(ScannerConst.SCAN_SDT_DATAMATRIX, LABEL_TYPE.DATAMATRIX);
			addRuleToCommonList(ScannerConst.SCAN_SDT_MAXICODE, LABEL_TYPE.MAXICODE);
			addRuleToCommonList(ScannerConst.SCAN_SDT_QRCODE, LABEL_TYPE.QRCODE);
			addRuleToCommonList(ScannerConst.SCAN_SDT_AZTEC, LABEL_TYPE.AZTEC);
			// Unlike legacy mode, CODE_49 gets its own WNScanner constant here instead of sharing
			// SCAN_SDT_UNKNOWN.
			addRuleToCommonList(WNScanner.SCAN_STD_CODE_49, LABEL_TYPE.CODE_49);

			addRuleToCommonList(WNScanner.SCAN_STD_GS1_DATAMATRIX, LABEL_TYPE.GS1_DATAMATRIX);
			addRuleToCommonList(WNScanner.SCAN_STD_GS1_QRCODE, LABEL_TYPE.GS1_QRCODE);

			// unknown label types
			addRuleToCommonList(ScannerConst.SCAN_SDT_UNKNOWN, LABEL_TYPE.UNKNOWN);
		}

		// The DAL is opened last, after the custom postfixes are registered; a configuration error
		// above therefore leaves it unopened.
		dal.open(logicalDeviceName, deviceConfiguration);
	}

	/**
	 * Builds a descriptor with an empty second slot, the type's suffix in the third and fourth
	 * slots, and the type's minimum and maximum data length.
	 */
	private final void addRuleToCommonList(final int jposValue, final LABEL_TYPE lt) {
		commonLabelIdentificationDescriptors.put(lt,
				new LabelIdentificationDescriptor(new byte[] {}, new byte[] {}, lt.getSuffix(), lt.getSuffix(), lt.getMinDataLength(), lt
						.getMaxDataLength(), "", jposValue));
	}

	/**
	 * Same as the two-argument form, except the caller's prefix fills the second slot and the
	 * caller's postfix fills the fourth; the third slot still holds the type's suffix.
	 */
	private final void addRuleToCommonList(final int jposValue, final LABEL_TYPE lt, final byte[] prefix, final byte[] postfix) {
		commonLabelIdentificationDescriptors.put(lt,
				new LabelIdentificationDescriptor(new byte[] {}, prefix, lt.getSuffix(), postfix, lt.getMinDataLength(), lt
						.getMaxDataLength(), "", jposValue));
	}

	@Override
	public void close() throws JposException {
		// Only the DAL is closed; the descriptor tables stay filled until the next open clears
		// them.
		dal.close();
	}

	@Override
	public void claimDevice(final int timeout) throws JposException {
		dal.claimDevice(timeout);
	}

	@Override
	public void releaseDevice() throws JposException {
		dal.releaseDevice();
	}

	@Override
	public void enableDevice(final boolean powerNotifyEnabled, final boolean scanningEnabled) throws JposException {
		// The listener is registered before the enable request so events sent during enabling are
		// received; if the request fails it is removed again, so a failed enable leaves no
		// listener behind.
		dal.registerListener(this);
		try {
			dal.sendRequest_EnableScanner();
		} catch (JposException je) {
			dal.unregisterListener(this);
			throw je;
		}
		// Online is reported only after a successful enable.
		wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_ONLINE);
	}

	@Override
	public void disableDevice() throws JposException {
		// The disable request goes out before the listener is removed, so events arriving while
		// disabling are still delivered.
		dal.sendRequest_DisableScanner();
		dal.unregisterListener(this);
	}

	@Override
	public String physicalDeviceDescription() {
		return dal.physicalDeviceDescription();
	}

	@Override
	public String physicalDeviceName() {
		return dal.physicalDeviceName();
	}

	/**
	 * Intentionally empty: this adapter keeps no input of its own to discard.
	 */
	@Override
	public void clearBufferedInput() {
	}

	@Override
	public String checkHealthInternal() throws JposException {
		// The health check is only a status request; any JposException from the DAL propagates,
		// and the result text embeds the status's toString.
		final IStatus status = dal.sendRequest_RequestStatus();
		return "internal health check ok, current status is " + status.toString();
	}

	@Override
	public String checkHealthExternal() throws JposException {
		final IStatus status = dal.sendRequest_RequestStatus();
		return "external health check ok, current status is " + status.toString();
	}

	@Override
	public String checkHealthInteractive() throws JposException {
		// Interactive health checks are not supported and always throw JPOS_E_ILLEGAL.
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "check health not yet implemented");
	}

	@Override
	public List<DirectIOCommandDescriptor> directIO999() {
		// Returns null, so this adapter lists no directIO command descriptors.
		return null;
	}

	@Override
	public void directIO(final int command, final int[] data, final Object obj) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "no directIO commands implemented");
	}

	@Override
	public void onLabelReceived(final ILabel label) {
		// A label with a supplement is delivered as two separate labels, the base first and then
		// the supplement, each with its own type.
		if (label.containsSupplementalLabel()) {
			onNoCompositeLabelReceived(label.getBaseLabelType(), label.getData());
			onNoCompositeLabelReceived(label.getSupplementalLabelType(), label.getSupplementalData());
		} else {
			onNoCompositeLabelReceived(label.getLabelType(), label.getData());
		}
	}

	private void onNoCompositeLabelReceived(final LABEL_TYPE labelType, final byte[] data) {
		// Writes debug traces to standard output in addition to the logger.
		System.out.println("ADAPTER RECEIVED: " + toHex(data));
		// UNDEFINED means the DAL could not classify the data. In legacy mode, data "123" gives
		// scan data "#123\r" and label "123"; otherwise the raw data becomes the scan data and the
		// label is empty.
		if (labelType == LABEL_TYPE.UNDEFINED) {
			wnScanner.logger().info("unable to parse received label ");
			if (confLegacyModeEnabled) {
				wnScanner.handleScannedLabel(new LabelDescriptor(ScannerConst.SCAN_SDT_UNKNOWN, concat(new byte[] { '#' }, data, new byte[] { 0x0d }),
						data));
			} else {
				wnScanner.handleScannedLabel(new LabelDescriptor(ScannerConst.SCAN_SDT_UNKNOWN, data, new byte[] {}));
			}
			return;
		}
		LabelIdentificationDescriptor lid = null;
		// 1st: find the custom descriptor that fully matches the label type AND the data validation
		for (LabelIdentificationDescriptor customDescriptor : customLabelIdentificationDescriptors) {
			if (isEqual(labelType.getSuffix(), customDescriptor.postfix()) && customDescriptor.dataValidator().isValid(data)) {
				lid = customDescriptor;
				break;
			}
		}
		// 2nd: in case no custom descriptor matched, take the common descriptor matching the well-known label type
		if (lid == null) {
			// Falls back to the common table, which returns null for a type that has no rule.
			lid = commonLabelIdentificationDescriptors.get(labelType);
		}
		// in case we found a matching descriptor use it to generate label descriptor
		if (lid != null) {
			System.out.println("Before manipulation: " + toHex(data));
			// 1st: handle postfix / prefix stuff
			ILabelDescriptor label = new LabelDescriptor(lid.jposConstValue(), concat(lid.prefixReplacement(), data, lid.postfixReplacement()), data);
			// 2nd: do conditional check digit insertion
			System.out.println("Before cd-insertion: " + toHex(label.getLabel()));
			// Check-digit insertion runs before the legacy UPC adjustments, because those index
			// into label bytes by fixed positions and lengths.
			label = wnScanner.conditionallyInsertCheckDigit(label);
			System.out.println("After cd-insertion: " + toHex(label.getLabel()));
			// UPCE or UPCA processing
			label = processLegacyUPCEOptions(label);
			// invoke event handler
			System.out.println("After cd-insertion: " + toHex(label.getLabel()));
			wnScanner.handleScannedLabel(label);
			return;
		}
		// A type with no descriptor is reported as SCAN_SDT_UNKNOWN with the raw data and no
		// wrapping, even in legacy mode.
		wnScanner.logger().info("unable to parse received label ");
		wnScanner.handleScannedLabel(new LabelDescriptor(ScannerConst.SCAN_SDT_UNKNOWN, data, new byte[] {}));
	}

	/**
	 * Applies fixed-length byte rewrites for UPC-A and UPC-E; the UPC-A branches return early, so
	 * UPC-E handling never runs on a UPC-A label.
	 */
	private ILabelDescriptor processLegacyUPCEOptions(ILabelDescriptor label) {
		// code for legacy UPCA handling
		if (confLegacyUPCAHandling) {
			if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA) {
				if (label.getScanData().length == 14) {
					// For 14-byte scan data s0 to s13, the result is s0 to s12, then the label's
					// last byte, then s13, 15 bytes in all; the label itself is left unchanged.
					byte[] d = concat(subArray(label.getScanData(), 0, 13), new byte[] { label.getLabel()[label.getLabel().length - 1], label.getScanData()[13] });
					label = new LabelDescriptor(label.getLabelIdentifier(), d, label.getLabel());
				}
				return label;
			} else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S) {
				if (label.getScanData().length == 16 || label.getScanData().length == 19) {
					// For 16 or 19 bytes of scan data, the label byte at index 11 is inserted
					// after the first 13 scan bytes, adding one byte; the label must have at least
					// 12 bytes.
					byte[] d = concat(subArray(label.getScanData(), 0, 13), new byte[] { label.getLabel()[11] }, subArray(label.getScanData(), 13));
					label = new LabelDescriptor(label.getLabelIdentifier(), d, label.getLabel());
				}
				return label;
			}
		}
		// code for legacy UPCE handling
		if (confLegacyUPCEHandling) {
			if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE) {
				// A 7-byte label starting with '0' gets the computed check digit appended; e.g.
				// "0123456" becomes "01234565".
				if (label.getLabel().length == 7 && label.getLabel()[0] == 0x30) {
					byte[] d = concat(subArray(label.getLabel(), 0, 7), new byte[] { getCheckDigit(label.getLabel()) });
					label = new LabelDescriptor(label.getLabelIdentifier(), label.getScanData(), d);
				}
				// Only 7-byte labels not handled above still have length 7 here; they get '0'
				// appended, so every 7-byte label leaves with 8 bytes.
				if (label.getLabel().length == 7) {
					label = new LabelDescriptor(label.getLabelIdentifier(), label.getScanData(), concat(label.getLabel(), new byte[] { 0x30 }));
				}
				if (label.getScanData().length == 10) {
					// Drops the scan-data byte at index 8, turning 10 bytes into 9.
					byte[] d = concat(subArray(label.getScanData(), 0, 8), subArray(label.getScanData(), 9));
					label = new LabelDescriptor(label.getLabelIdentifier(), d, label.getLabel());
				}
			} else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S) {
				if (label.getScanData().length == 12 || label.getScanData().length == 15) {
					// Drops the scan-data byte at index 8, turning 12 or 15 bytes into 11 or 14.
					byte[] d = concat(subArray(label.getScanData(), 0, 8), subArray(label.getScanData(), 9));
					label = new LabelDescriptor(label.getLabelIdentifier(), d, label.getLabel());
				}
				if ((label.getLabel().length == 9 || label.getLabel().length == 12) && label.getLabel()[0] == 0x30) {
					// The check digit computed from the first seven bytes is inserted at index 7,
					// turning 9 or 12 bytes into 10 or 13.
					byte[] d = concat(subArray(label.getLabel(), 0, 7), new byte[] { getCheckDigit(label.getLabel()) }, subArray(label.getLabel(), 7));
					label = new LabelDescriptor(label.getLabelIdentifier(), label.getScanData(), d);
				}
				// Labels changed just above now have 10 or 13 bytes, so these branches only handle
				// labels not starting with '0'.
				if (label.getLabel().length == 12) {
					// code for 16 char UPC-E symbol
					byte[] d = concat(subArray(label.getLabel(), 0, 7), new byte[] { 0x30 }, subArray(label.getLabel(), 7, 5));
					// Inserts '0' at index 7 and keeps the five following bytes, so 12 bytes
					// become 13.
					label = new LabelDescriptor(label.getLabelIdentifier(), label.getScanData(), d);
				} else if (label.getLabel().length == 9) {
					// code for 13 char UPC-E symbol
					byte[] d = concat(subArray(label.getLabel(), 0, 7), new byte[] { 0x30 }, subArray(label.getLabel(), 7, 2));
					// Inserts '0' at index 7 and keeps the two following bytes, so 9 bytes become
					// 10.
					label = new LabelDescriptor(label.getLabelIdentifier(), label.getScanData(), d);
				}

			}
		}
		return label;
	}

	/**
	 * Computes a check digit over the first seven ASCII digits of the given data, weighting them alternately with 3
	 * and 1 starting from the seventh digit.
	 * 
	 * @param b label data as ASCII digits (0x30 - 0x39), at least seven bytes long
	 * @return check digit as ASCII digit
	 */
	private byte getCheckDigit(final byte[] b) {
		int sum = 0;
		int j = 0;
		for (int i = 6; i >= 0; i--) {
			// Bytes are read from index 6 down to 0 with weights 3, 1, 3 and so on; for "0123456"
			// this gives 18+5+12+3+6+1+0 = 45.
			sum += ((b[i] & 0xFF) - 0x30) * ((j % 2) == 0 ? 3 : 1);
			j++;
		}

		// Reduces the sum to its last digit and returns the complement to 10, or 0; e.g. 45 gives
		// 5 and then '5', while 40 gives 0 and then '0'.
		sum %= 10;
		return (byte) (0x30 + (sum != 0 ? (10 - sum) : 0));
	}

	@Override
	public void onStatusReceived(final IStatus status) {
	}

	@Override
	public void onDeviceOffline() {
		// The DAL's offline callback is reported as the JavaPOS off/offline power state.
		wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_OFF_OFFLINE);
	}

	@Override
	public void onDeviceOnline() {
		// Reports online again, the same event enableDevice sends after a successful enable.
		wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_ONLINE);
	}

	private boolean autoDisableScanningEnabled = false;

	@Override
	public void setAutoDisableScanningOnLabelReception(final boolean autoDisableScanning) {
		autoDisableScanningEnabled = autoDisableScanning;
	}

	@Override
	public void setLaserEnabled(boolean laserEnabled) throws JposException {
	}

}
