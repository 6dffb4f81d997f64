/*
 * Drives a USB HID barcode scanner through a DCAL retail device: it sends fixed 11-byte command
 * frames, turns each input report into a status, a label or a configuration response, and fans
 * results out to registered DALListener clients. Callers must open, then claimDevice, before any
 * sendRequest_ method, because checkEnabled rejects requests otherwise; close calls releaseDevice
 * first. Incoming reports arrive on the DCAL thread in DcalInputListener, which decodes the 4-byte
 * header into a Status, rebuilds split labels and hands every report to ResponseReceiver. Request
 * methods hold syncRequestResponse, reset ResponseReceiver, write a command and block on one of
 * its wait methods until a matching report or a timeout arrives.
 */
package com.wn.retail.dal.scanner;

import com.wn.log.WNLogger;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.dcal.DCALEventListener;
import com.wn.retail.jpos113.dcal.IRetailDevice;
import com.wn.retail.jpos113.dcal.TraceRetailDevice;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;

/**
 * The data access layer for Scanner attached to as USBOEMHID / DS-WNScanner.
 */
public final class DALScannerUSBOEMHID {
    
    // ##################################################################
    // ### DCAL commands ################################################
    // ##################################################################
    
    private static final byte[] CMD_TEST_REQUEST                   = {0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Each frame is 11 bytes and sendCommand writes it unchanged; the device's answer comes back
     * asynchronously through DcalInputListener.inputAvailable, where the ResponseReceiver wait
     * methods pick it up.
     */
    private static final byte[] CMD_STATUS_REQUEST                 = {0x00, 0x20, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_SYSTEM_RESET                   = {0x00, 0x40, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_ENABLE_SCANNER                 = {0x11, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_DISABLE_SCANNER                = {0x12, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_ENABLE_BEEPER                  = {0x14, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_DISABLE_BEEPER                 = {0x18, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_REPORT_CONFIGURATION           = {0x21, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] CMD_REPORT_TWO_LABEL_CONFIGURATION = {0x34, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    
    
    // ##################################################################
    // ### nested classes ###############################################
    // ##################################################################
    
    /**
     * Enumeration of the label types the scanner can report, together with their
     * expected data lengths, supplemental offsets and label suffixes.
     */
    public static enum LABEL_TYPE {
        
        //                                  +------------------------ name
        //                                  |       +---------------- minDataLength
        //                                  V       V   +------------ maxDataLength
        //                                          V   V   +-------- supplementalOffset  
        EAN13      ("",                         13,  13, -1, new byte[]{0x16},       true ),
        /**
         * Declaration order matters: Label's constructor tests suffixes in this order and takes
         * the first type whose suffix matches the end of the raw input, so placing a type above
         * another with an overlapping suffix would change the classification.
         */
        EAN8       ("",                          8,   8, -1, new byte[]{0x0C},       true ),
        UPCA       ("UPCA",                     12,  12, -1, new byte[]{0x0D},       true ),
        UPCE       ("UPCE",                      8,   8, -1, new byte[]{0x0A},       true ),
        UPC_D1     ("",                         14,  14, -1, new byte[]{0x00, 0x11}, false),
        UPC_D2     ("",                         20,  20, -1, new byte[]{0x00, 0x12}, false),
        UPC_D3     ("",                         24,  24, -1, new byte[]{0x00, 0x14}, false),
        UPC_D4     ("",                         28,  28, -1, new byte[]{0x00, 0x17}, false),
        UPC_D5     ("",                         32,  32, -1, new byte[]{0x00, 0x1D}, false),
        /**
         * Label's constructor skips every type with an empty suffix, so raw input is never
         * classified as one of these; they are reachable only as constants, for example through
         * getBaseLabelType and getSupplementalLabelType.
         */
        UPCA_S2    ("UPCA+2",                   14,  14, -1, new byte[]{        }, true ),
        UPCA_S5    ("UPCA+5",                   17,  17, -1, new byte[]{        }, true ),
        UPCE_S2    ("UPCE+2",                   10,  10, -1, new byte[]{        }, true ),
        UPCE_S5    ("UPCE+5",                   13,  13, -1, new byte[]{        }, true ),
        EAN8_S2    ("",                         10,  10, -1, new byte[]{        }, true ),
        EAN8_S5    ("",                         13,  13, -1, new byte[]{        }, true ),
        EAN13_S2   ("",                         15,  15, -1, new byte[]{        }, true ),
        EAN13_S5   ("",                         18,  18, -1, new byte[]{        }, true ),
        TF         ("",                          0,  32, -1, new byte[]{        }, true ),
        ITF        ("",                          4,  32, -1, new byte[]{        }, false),
        CODE_39    ("Code-39",                   0,  32, -1, new byte[]{        }, false),
        CODE_128   ("Code-128",                  0,  32, -1, new byte[]{        }, false),
        CODABAR    ("Codabar",                   0,  32, -1, new byte[]{        }, false),
        CODE_93    ("Code-93",                   0,  32, -1, new byte[]{        }, false),
        EAN128     ("",                          0,  64, -1, new byte[]{        }, false),
        /**
         * These four rows are the only ones with a supplementalOffset of 0 or more; Label.getData
         * returns the bytes before that index and getSupplementalData the bytes from it onward.
         */
        UPCA_S_CODE128 ("UPCA /w Code128 supplemental", 12,  76, 12, new byte[]{        }, false),
        UPCE_S_CODE128 ("UPCE /w Code128 supplemental",  8,  72,  8, new byte[]{        }, false),
        EAN8_S_CODE128 ("EAN8 /w Code128 supplemental", 12,  38,  8, new byte[]{        }, false),
        EAN13_S_CODE128("EAN13 /w Code128 supplemental",17,  43, 13, new byte[]{        }, false),
        GS1        ("GS1 Databar",              16,  16, -1, new byte[]{        }, false),
        GS1_EXPANDED("GS1 Databar Expanded",     0,  72, -1, new byte[]{        }, false),
        PDF417     ("PDF417",                    0,2710, -1, new byte[]{        }, false),
        MicroPDF417("MicroPDF417",               0, 366, -1, new byte[]{        }, false),
        MAXICODE   ("Maxicode",                  0,  93, -1, new byte[]{        }, false),
        OCRA       ("OCRA",                      0,99999,-1, new byte[]{        }, false),
        OCRB       ("",                          0,99999,-1, new byte[]{        }, false),
        DATAMATRIX ("DataMatrix",                0,3116, -1, new byte[]{        }, false),
        GS1_DATAMATRIX("GS1-DataMatrix",         0,3114, -1, new byte[]{        }, false),
        QRCODE     ("QRCode",                    0,7366, -1, new byte[]{        }, false),
        GS1_QRCODE ("",                          0,7364, -1, new byte[]{        }, false),
        AZTEC      ("",                          0,3832, -1, new byte[]{        }, false),
        CODE_49    ("Code-49",                   0, 192, -1, new byte[]{        }, false),
        /**
         * UNDEFINED is what Label assigns when no suffix matches; with a range of 0..99999 the
         * length check in handleLabelData does not warn for it.
         */
        UNKNOWN    ("UNKNOWN",                   0,  64, -1, new byte[]{        }, false),
        UNDEFINED  ("UNDEFINED",                 0,99999,-1, new byte[]{        }, false); 
            
        /**
         * Display name used as the prefix of Label.toString and returned by getName; many entries
         * leave it empty.
         */
        private final String name;

        //if a final suffix starts with ASCII(0), a physical label may be split into several scanner labels;
        //all but the last part then end with the same suffix starting with 0x10 instead (continuingLabelSuffix)
        private final byte[] finalLabelSuffix, continuingLabelSuffix;
        /**
         * When both bounds are equal, handleLabelData treats the value as an exact required
         * length; otherwise it checks the inclusive range, and only logs a warning when a label
         * falls outside.
         */
        private final int minDataLength, maxDataLength;
        /**
         * Index into the suffix-free label data where supplemental data begins, or -1 when the
         * type carries none.
         */
        private final int supplementalOffset;
        /**
         * When true, Label runs convertBCD on the stripped data, which only changes it if every
         * byte is 0..9.
         */
        private final boolean mayRequireBCDconversion;
        
        /**
         * Stores the table values and derives continuingLabelSuffix from finalLabelSuffix, so the
         * split-label suffix never has to be listed separately in the table.
         */
        private LABEL_TYPE(String name, int minDataLength, int maxDataLength, int supplementalOffset, byte[] finalLabelSuffix, boolean mayRequireBCDconversion) {
            this.name        = name;
            this.minDataLength = minDataLength;
            this.maxDataLength = maxDataLength;
            this.supplementalOffset = supplementalOffset;
            this.finalLabelSuffix        = finalLabelSuffix;
            this.mayRequireBCDconversion = mayRequireBCDconversion;
            // Example: UPC_D1 has final suffix {0x00, 0x11}, so a copy with its first byte
            // replaced gives the continuing suffix {0x10, 0x11}; the final array itself is left
            // untouched because a separate copy is made.
            if(finalLabelSuffix.length>0 && finalLabelSuffix[0]==0x00) {
                continuingLabelSuffix = new byte[finalLabelSuffix.length];
                System.arraycopy(finalLabelSuffix, 0, continuingLabelSuffix, 0, continuingLabelSuffix.length);
                continuingLabelSuffix[0] = 0x10;
            } else {
                // A null continuing suffix tells Label's constructor that labels of this type are
                // never split over several reports.
                continuingLabelSuffix = null;
            }
        }
        
        /**
         * if the label contains supplemental data, then this methods returns the data offset index for the supplemental data.
         * @return the data offset index or -1 if this label does not contain supplemental data
         */
        public final int getSupplementalOffset() {
            // Label uses this value both to split data and to answer containsSupplementalLabel.
            return supplementalOffset;
        }
        
        /** @return a copy of the label's suffix, empty if this label-type has no suffix. */ 
        public final byte[] getSuffix() {
            // A fresh copy is returned on each call so callers cannot alter the array shared by
            // every label of this enum constant.
            byte[] ret = new byte[finalLabelSuffix.length];
            System.arraycopy(finalLabelSuffix, 0, ret, 0, ret.length);
            return ret;
        }
        
        /** @return the name of this label, may be empty.  */
        public final String getName() {
            // May return an empty string rather than null, since every entry passes a non-null
            // literal.
            return name;
        }
        
        /**
         * Inclusive lower bound on the suffix-free data length, checked in handleLabelData.
         */
        public int getMinDataLength() {
            return minDataLength; 
        }

        /**
         * Inclusive upper bound on the suffix-free data length, checked in handleLabelData.
         */
        public int getMaxDataLength() {
            return maxDataLength; 
        }
    }
    
    /**
     * One decoded scan: the raw report payload is classified by its trailing suffix, the suffix is
     * stripped, and the data may be converted from digit values to ASCII digits; parts of a split
     * label are joined via addLabelData.
     */
    private static final class Label implements ILabel {
        
        /**
         * Fixed at construction; addLabelData relies on it to refuse joining parts of different
         * types.
         */
        private final DALScannerUSBOEMHID.LABEL_TYPE labeltype;  
        /**
         * Suffix-free payload; it is replaced, not extended in place, each time addLabelData
         * appends another part.
         */
        private       byte[] data;
        /**
         * False only while the last part received ended with a continuing suffix;
         * DcalInputListener holds such a label back until it becomes complete.
         */
        private       boolean isDataComplete = false; 
        
        /**
         * Takes the raw payload that follows the 4-byte report header and settles the type, the
         * stripped data and the completeness flag in one pass over LABEL_TYPE.
         */
        private Label(byte[] data) {
            
            // Types are tried in enum declaration order and the loop returns on the first match,
            // so only one type is ever assigned.
            for(final DALScannerUSBOEMHID.LABEL_TYPE labeltype : DALScannerUSBOEMHID.LABEL_TYPE.values()) {
                
                // a label-type without suffix cannot be recognised by its suffix
                if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.UNDEFINED || labeltype.finalLabelSuffix.length == 0) {
                    continue;
                }

                // A final suffix match means this report ends the label; e.g. a 9-byte payload
                // ending in EAN8's one-byte suffix yields 8 data bytes and isDataComplete=true.
                if(arraysEndingsEquals(data, labeltype.finalLabelSuffix)) {
                    this.data = new byte[data.length - labeltype.finalLabelSuffix.length];
                    System.arraycopy(data, 0, this.data, 0, this.data.length);
                    isDataComplete = true;
                } else if(labeltype.continuingLabelSuffix!=null  && arraysEndingsEquals(data, labeltype.continuingLabelSuffix)) {
                    this.data = new byte[data.length - labeltype.continuingLabelSuffix.length];
                    System.arraycopy(data, 0, this.data, 0, this.data.length);
                    isDataComplete = false;
                } else {
                    continue;
                }
                
                // Reached only after one of the two matching branches above has filled this.data.
                this.labeltype = labeltype;
                
                // The conversion runs after the suffix is stripped, so suffix bytes never take
                // part in the all-digits test.
                if(labeltype.mayRequireBCDconversion) {
                    convertBCD(this.data);
                }
                
                return;
            }
            
            // No suffix matched: the whole payload is kept unchanged as an UNDEFINED, complete
            // label, with no BCD conversion.
            this.labeltype = DALScannerUSBOEMHID.LABEL_TYPE.UNDEFINED;
            this.data = new byte[data.length];
            System.arraycopy(data, 0, this.data, 0, data.length);
            isDataComplete = true;
        }
        
        /**
         * Works in place on the array passed in and does nothing unless every byte is an unsigned
         * value 0..9; an empty array is left as it is.
         */
        private void convertBCD(byte[] data) {
            for(int i=0; i< data.length; ++i) {
                // A single byte above 9 means the data is not digit values, so the whole array is
                // left untouched rather than partly converted.
                if((data[i] & 0xFF)> 9) {
                    return;
                }
            }
            // Adds 48 ('0') to each byte, e.g. {0x01, 0x02, 0x03} becomes the ASCII text "123".
            for(int i=0; i< data.length; ++i) {
                data[i] = (byte)(48 + (data[i] & 0xFF));
            }
            
        }
        
        /**
         * Compares the arrays backwards from their last bytes for as many positions as the shorter
         * one has; returns false if either is null.
         */
        private boolean arraysEndingsEquals(byte[] a, byte[] b) {
            if(a==null || b==null) {
                return false;
            }
            for(int i=0; i<a.length && i<b.length; ++i) {
                if(a[a.length-1-i] != b[b.length-1-i]) {
                    return false;
                }
            }
            return true;
        } 
        
        @Override
        public String toString() {
            // Renders the type name followed by the data as text, where byteArrayToString shows
            // bytes below 32 as '?'.
            StringBuffer sb = new StringBuffer(labeltype.name + "[");
            sb.append(byteArrayToString(data,0,data.length));
            return sb.append("]").toString();
        }
        
        @Override
        public byte[] getData() {
            // Without a supplemental offset, or when the data is not longer than the offset, the
            // stored array itself is returned; otherwise a copy of the base part. Example:
            // UPCA_S_CODE128 with 20 data bytes returns bytes 0..11.
            if(labeltype.supplementalOffset<0 || data.length <= labeltype.supplementalOffset) {
                return data;
            }
            final byte[] ret = new byte[labeltype.supplementalOffset];
            System.arraycopy(data, 0, ret, 0, ret.length);
            return ret;
        }

        @Override
        public byte[] getSupplementalData() {
            // Same guard as getData, so the two results together always cover the whole data.
            // Example: UPCA_S_CODE128 with 20 data bytes returns the 8 bytes from index 12.
            if(labeltype.supplementalOffset<0 || data.length <= labeltype.supplementalOffset) {
                return new byte[0];
            }
            final byte[] ret = new byte[data.length-labeltype.supplementalOffset];
            System.arraycopy(data, labeltype.supplementalOffset, ret, 0, ret.length);
            return ret;
        }
        
        /**
         * If label data has been broken into several parts, this method appends
         * the data of the given part to this label. The label is complete afterwards
         * if the appended part was the final one.
         * 
         * @param label the next piece, may not be null
         * @throws Exception if label is null, already complete, or if labels are of different symbology
         */
        private void addLabelData(Label label) throws Exception {
            if (isDataComplete) {
                throw new Exception("label already completed");
            }
            if (label == null) {
                throw new Exception("label must not be null");
            }
            if (this.labeltype != label.labeltype) {
                throw new Exception("label is of different type");
            }
            
            // A new array of the combined length is built so the earlier part keeps its order and
            // the new part goes after it.
            final byte[] newArray = new byte[data.length + label.data.length];
            System.arraycopy(data, 0, newArray, 0, data.length);
            System.arraycopy(label.data, 0, newArray, data.length, label.data.length);            
            data = newArray;
            // Completeness is taken from the appended part, so a chain of continuing parts stays
            // open until a part with the final suffix arrives.
            isDataComplete = label.isDataComplete;            
        }
        
        @Override
        public LABEL_TYPE getLabelType() {
            return labeltype;
        }
        
        @Override
        public byte[] getDataSuffix() {
            return labeltype.getSuffix();
        }
        
        @Override
        public String getName() {
            return labeltype.getName();
        }

        @Override
        public boolean containsSupplementalLabel() {
            // Depends only on the type, not on whether the data is long enough to actually hold
            // supplemental bytes.
            return (labeltype.supplementalOffset>=0);
        }
            
        @Override
        public LABEL_TYPE getBaseLabelType() {
            // Maps each of the four combined types with a Code-128 supplemental to its base
            // symbology; every other type is its own base.
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.UPCA_S_CODE128)  {
                return LABEL_TYPE.UPCA;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.UPCE_S_CODE128)  {
                return LABEL_TYPE.UPCE;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.EAN8_S_CODE128)  {
                return LABEL_TYPE.EAN8;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.EAN13_S_CODE128) {
                return LABEL_TYPE.EAN13;
            }
            return labeltype;
        }

        @Override
        public LABEL_TYPE getSupplementalLabelType() {
            // The four combined types all report CODE_128 as their supplemental type; any other
            // type returns null.
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.UPCA_S_CODE128) {
                return LABEL_TYPE.CODE_128;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.UPCE_S_CODE128) {
                return LABEL_TYPE.CODE_128;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.EAN8_S_CODE128) {
                return LABEL_TYPE.CODE_128;
            }
            if(labeltype == DALScannerUSBOEMHID.LABEL_TYPE.EAN13_S_CODE128) {
                return LABEL_TYPE.CODE_128;
            }
            return null;
        }
    }
    
    /**
     * Holds the three status bytes that follow the length byte of each input report; every getter
     * tests a single bit mask.
     */
    private static final class Status implements IStatus {
        /**
         * b0 holds response-kind and device flags, b1 scanner state flags, b2 the outcome flags of
         * configuration and direct-IO responses.
         */
        private final byte b0, b1, b2; 
        
        private Status(byte b0, byte b1, byte b2) {
            this.b0 = b0;
            this.b1 = b1;
            this.b2 = b2;
        }
        
        @Override
        public boolean isFlashInProgress() {
            // Bit 0 of b0; masking with & on the sign-extended byte still isolates the single bit,
            // so (b0 & 1)>0 is true exactly when the bit is set.
            return (b0 & 1)>0;
        }
        
        public boolean isConfigurationResponse() {
            // When this bit is set, DcalInputListener treats the payload as a 9-byte configuration
            // response, not as a label.
            return (b0 & 2)>0;
        }

        public boolean isTwoLabelConfigurationResponse() {
            // When this bit is set, the payload is treated as an 8-byte two-label configuration
            // response, not as a label.
            return (b0 & 4)>0;
        }
        
        @Override
        public boolean isGoodReadBeepEnabled() {
            return (b0 & 16)>0;
        }
        
        @Override
        public boolean isHardwareError() {
            return (b0 & 32)>0;
        }
        
        public boolean isDirectIOResponse() {
            // When set, the payload is withheld from label handling; ResponseReceiver does nothing
            // further with it.
            return (b0 & 64)>0;
        }
        
        @Override
        public boolean isDeviceReadyToReceiveCommands() {
            // The sense is inverted: a clear bit 7 of b0 means ready, so 0x80 in b0 reports not
            // ready.
            return (b0 & 128)==0; // means ready!
        }
        
        @Override
        public boolean isScannerAlive() {
            // Bits of b1 from here on describe the scanner itself; toString reports
            // ScannerNotAlive when bit 0 is clear.
            return (b1 & 1)>0;
        }
        
        @Override
        public boolean isScannerEnabled() {
            return (b1 & 2)>0;
        }
        
        @Override
        public boolean isDataLengthOrCheckDigitError() {
            return (b1 & 4)>0;
        }
        
        @Override
        public boolean isUndefinedCommandReceived() {
            return (b1 & 128)>0;
        }
        
        public boolean isConfigurationSuccessful() {
            // Bits of b2 are meaningful together with the matching response flag in b0;
            // toString(true) only reads them under that flag.
            return (b2 & 1)>0;
        }
        
        public boolean isConfigurationCoerced() {
            return (b2 & 2)>0;
        }
        
        public boolean isTwoLabelConfigSuccessful() {
            return (b2 & 4)>0;
        }
        
        public boolean isDirectIOCommandAccepted() {
            return (b2 & 8)>0;
        }
        
        public boolean isDirectIOCommandAllowed() {
            return (b2 & 16)>0;
        }
        
        public boolean isDirectIOCommandUndefined() {
            return (b2 & 32)>0;
        }
        
        /**
         * Starts with the three raw bytes in hex, then adds readable flags; response-outcome flags
         * from b2 appear only when includeDetails is true and the matching response bit in b0 is
         * set.
         */
        private String toString(boolean includeDetails) {
            StringBuffer sb = new StringBuffer("Status[");
            sb.append(byteToHexStringBuffer(b0)).append(",");
            sb.append(byteToHexStringBuffer(b1)).append(",");
            sb.append(byteToHexStringBuffer(b2)).append(": ");
            
            if(includeDetails && isConfigurationResponse()) {
                sb.append(" ConfigurationResponse");
                if(!isConfigurationSuccessful()) {
                    sb.append(" ConfigurationFailed");
                }
                if(isConfigurationCoerced()) {
                    sb.append(" ConfigurationCoerced"); 
                }
            }
            if(includeDetails && isTwoLabelConfigurationResponse()) {
                sb.append(" TwoLabelConfigurationResponse");
                if(!isTwoLabelConfigSuccessful()) {
                    sb.append(" ConfigurationFailed");
                }
            }
            if(includeDetails && isDirectIOResponse()) {
                sb.append(" DirectIOResponse");
                if(!isDirectIOCommandAccepted()) {
                    sb.append(" CommandNotAccepted"); 
                }
                if(!isDirectIOCommandAllowed()) {
                    sb.append(" CommandNotAllowed"); 
                }
                if(isDirectIOCommandUndefined()) {
                    sb.append(" CommandNotDefined");
                }
            }
            // Device error and state flags are appended in both the short and the detailed form.
            if(isFlashInProgress()) {
                sb.append(" FlashInProgress");
            }
            if(isHardwareError()) {
                sb.append(" HardwareError"); 
            }
            if(isDataLengthOrCheckDigitError()) {
                sb.append(" DataLengthOrCheckDigitError");
            }
            if(isUndefinedCommandReceived()) {
                sb.append(" UndefinedCommandReceived");
            }
            if(!isScannerAlive()) {
                sb.append(" ScannerNotAlive");
            }
            if(!isDeviceReadyToReceiveCommands()) {
                sb.append(" NotReadyToReceiveCommands");
            }
            // Enabled and beep states are always written, as one of two words each, so the string
            // reports them whether the bit is set or clear.
            sb.append(isScannerEnabled() ? " ScannerEnabled" : " ScannerDisabled");
            sb.append(isGoodReadBeepEnabled() ? " GoodBeepEnabled" : " GoodBeepDisabled");
            return sb.append("]").toString();
        }
        
        public String toDetailedString() {
            // Used for the status log line in handleDeviceStatusUpdate.
            return toString(true);
        }
        
        @Override
        public String toString() {
            // The short form is what appears in the failure messages of the enable and disable
            // requests.
            return toString(false);
        }
    }
    
    /**
     * Decodes the 9-byte payload of a configuration response into symbology, supplement,
     * check-digit, beeper, timeout and ITF settings, each read from fixed bits of one byte.
     */
    private static final class Configuration implements IConfiguration {
        private final byte cfg0, cfg1, cfg2, cfg3, cfg4, cfg5, cfg6, cfg7, cfg8;
        
        /**
         * Requires exactly 9 bytes; ResponseReceiver catches the exception and then never sets
         * configurationReceived, so the waiting request ends in a timeout.
         */
        public Configuration(byte[] data) throws IllegalArgumentException {
            if(data==null || data.length != 9) {
                throw new IllegalArgumentException("invalid data parameter");
            }
            this.cfg0 = data[0];
            this.cfg1 = data[1];
            this.cfg2 = data[2];
            this.cfg3 = data[3];
            this.cfg4 = data[4];
            this.cfg5 = data[5];
            this.cfg6 = data[6];
            this.cfg7 = data[7];
            this.cfg8 = data[8];
        }
        
        /**
         * Rejects a cfg0 of 0x00; no other byte is checked.
         */
        private void validate() throws Exception {
            if(this.cfg0==0x00) {
                throw new Exception("cfg0 must not be 0x00");
            }
            //no more constraints yet
        }
        
        public boolean isUPCA_UPCE_EAN8_EAN13_Enabled() {
            // cfg0 holds one enable bit per symbology group, bits 0 to 7.
            return (cfg0 & 1)>0;
        }
        
        public boolean isUPCA_UPCDX_Enabled() {
            return (cfg0 & 2)>0;
        }
        
        public boolean isCode39_Enabled() {
            return (cfg0 & 4)>0;
        }
        
        public boolean isITF_Enabled() {
            return (cfg0 & 8)>0;
        }
        
        public boolean isCodabar_Enabled() {
            return (cfg0 & 16)>0;
        }
        
        public boolean isCode93_Enabled() {
            return (cfg0 & 32)>0;
        }

        public boolean isCode128_Enabled() {
            return (cfg0 & 64)>0;
        }

        public boolean isEAN128_Enabled() {
            return (cfg0 & 128)>0;
        }
        
        public boolean is2DigitSupplement_Enabled() {
            // cfg1 bits 0..2 select supplements, bits 3..7 the check-digit options.
            return (cfg1 & 1)>0;
        }
        
        public boolean is5DigitSupplement_Enabled() {
            return (cfg1 & 2)>0;
        }
        
        public boolean isCode128Supplement_Enabled() {
            return (cfg1 & 4)>0;
        }
        
        public boolean isUPCAcheckDigit_Enabled() {
            return (cfg1 & 8)>0;
        }
        
        public boolean isUPCEcheckDigit_Enabled() {
            return (cfg1 & 16)>0;
        }

        public boolean isCode39checkDigit_Enabled() {
            return (cfg1 & 32)>0;
        }

        public boolean isITFcheckDigit_Enabled() {
            return (cfg1 & 64)>0;
        }

        public boolean isTFcheckDigit_Enabled() {
            return (cfg1 & 128)>0;
        }
        
        public boolean isEANTwoLabelDecode_Enabled() {
            // cfg2 bits 0..5 hold the two-label and expansion switches.
            return (cfg2 & 1)>0;
        }
        
        public boolean isUPCAtoEAN13expansion_Enabled() {
            return (cfg2 & 2)>0;
        }
        
        public boolean isUPCEtoEAN13expansion_Enabled() {
            return (cfg2 & 4)>0;
        }
        
        public boolean isUPCEtoUPCAexpansion_Enabled() {
            return (cfg2 & 8)>0;
        }
        
        public boolean isUPCAEAN13_4digit_check_Enabled() {
            return (cfg2 & 16)>0;
        }
        
        public boolean isUPCAEAN13_5digit_check_Enabled() {
            return (cfg2 & 32)>0;
        }
        
        public boolean isGoodBeep_Enabled() {
            return (cfg3 & 1)>0;
        }
        
        public int getBeeperVolume() {
            // Two-bit field at bits 1..2 of cfg3, giving 0..3; e.g. cfg3=0x0D is binary 0000 1101,
            // shifted right once is 6, masked with 3 gives 2.
            return ((cfg3>>1) & 3);
        }
        
        public int getBeeperFrequency() {
            // Two-bit field at bits 3..4 of cfg3, range 0..3.
            return ((cfg3>>3) & 3);
        }
        
        public int getBeeperDuration() {
            // Two-bit field at bits 5..6 of cfg3, range 0..3; the mask also removes any sign bits
            // brought in by shifting a negative byte.
            return ((cfg3>>5) & 3);
        }
        
        public int getMotorTimeout() {
            // Three-bit field at bits 0..2 of cfg4, range 0..7, of which toString names 0..5 and
            // prints values 6 and 7 as "???".
            return ((cfg4>>0) & 7);
        }
        
        public int getLaserTimeout() {
            // Two-bit field at bits 3..4 of cfg4, range 0..3.
            return ((cfg4>>3) & 3);
        }
        
        public int getDoubleReadTimeout() {
            // Two-bit field at bits 5..6 of cfg4; toString prints 3 as "???".
            return ((cfg4>>5) & 3);
        }
        
        public int getSecurityLevelInStoreLabel() {
             // Two-bit field at bits 0..1 of cfg5.
             return ((cfg5>>0) & 3);
        }
        
        public int getITFLength1() {
            // Five-bit length in bits 0..4 of cfg6, range 0..31; bit 5 is not read.
            return (cfg6 & 31);
        }
        
        public boolean getITFTwoLengthsSpecified() {
           // Bit 6 of cfg6 says whether cfg7 holds a second ITF length.
           return (cfg6 & 64)>0;
        }
        
        public boolean getITFLengthsRepresentRange() {
            // Bit 7 of cfg6 says whether the two lengths are read as a range.
            return (cfg6 & 128)>0;
        }
        
        public int getITFLength2() {
            // Five-bit length in bits 0..4 of cfg7, range 0..31.
            return (cfg7 & 31);
        }
        
        public int getLEDgoodReadDuration() {
            // Two-bit field at bits 0..1 of cfg8; bits 2..4 hold the three switches below.
            return ((cfg8>>0) & 3);
        }
        
        public boolean isProgrammingViaBarcodes_Enabled() {
            return (cfg8 & 4)>0;
        }
        
        public boolean isLaserOnOffSwitch_Enabled() {
            return (cfg8 & 8)>0;
        }
        
        public boolean isVolumeSwitch_Enabled() {
            return (cfg8 & 16)>0;
        }
        
        @Override
        public String toString() {
            // Raw bytes in hex first, then each decoded field; this string is what
            // traceReturnValue logs for sendRequest_ReadConfiguration.
            StringBuffer sb = new StringBuffer("Configuration[");
            sb.append(byteToHexStringBuffer(cfg0)).append(",");
            sb.append(byteToHexStringBuffer(cfg1)).append(",");
            sb.append(byteToHexStringBuffer(cfg2)).append(",");
            sb.append(byteToHexStringBuffer(cfg3)).append(",");
            sb.append(byteToHexStringBuffer(cfg4)).append(",");
            sb.append(byteToHexStringBuffer(cfg5)).append(",");
            sb.append(byteToHexStringBuffer(cfg6)).append(",");
            sb.append(byteToHexStringBuffer(cfg7)).append(",");
            sb.append(byteToHexStringBuffer(cfg8)).append(":");
            
            sb.append(" EnabledSymbologies =");
            sb.append(isUPCA_UPCE_EAN8_EAN13_Enabled() ? ""    : "");
            sb.append(isUPCA_UPCDX_Enabled()           ? "" : "");
            sb.append(isCodabar_Enabled()              ? " Codabar" : "");
            sb.append(isCode39_Enabled()               ? " Code-39" : "");
            sb.append(isCode93_Enabled()               ? " Code-93" : "");
            sb.append(isCode128_Enabled()              ? " Code-128" : "");
            sb.append(isEAN128_Enabled()               ? ""     : "");
            sb.append(isITF_Enabled()                  ? ""        : "");
            
            sb.append(" EnabledSupplements =");
            sb.append(is2DigitSupplement_Enabled()     ? " 2Digit"      : "");
            sb.append(is5DigitSupplement_Enabled()     ? " 5Digit"      : "");
            sb.append(isCode128Supplement_Enabled()    ? " Code128"     : "");
            
            sb.append(" EnabledCheckDigits =");
            sb.append(isUPCAcheckDigit_Enabled()       ? " UPCA"         : "");
            sb.append(isUPCEcheckDigit_Enabled()       ? " UPCE"         : "");
            sb.append(isCode39checkDigit_Enabled()     ? " Code39"       : "");
            sb.append(isITFcheckDigit_Enabled()        ? ""          : "");
            sb.append(isTFcheckDigit_Enabled()         ? ""           : "");
            
            sb.append(" GoodBeepEnabled =").append(isGoodBeep_Enabled());
            sb.append(" BeeperVolume =");
            switch(getBeeperVolume()) {
                case 0: sb.append(" Lowest"); break;
                case 1: sb.append(""); break;
                case 2: sb.append(" Medium"); break;
                case 3: sb.append(" High"); break;
                default: sb.append(" ???"); break;
            }
            sb.append(" BeeperFrequency =");
            switch(getBeeperFrequency()) {
                case 0: sb.append(" Lowest"); break;
                case 1: sb.append(""); break;
                case 2: sb.append(" Medium"); break;
                case 3: sb.append(" High"); break;
                default: sb.append(" ???"); break;
            }
            sb.append(" BeeperDuration =");
            switch(getBeeperDuration()) {
                case 0: sb.append(" Short"); break;
                case 1: sb.append(" Medium"); break;
                case 2: sb.append(" Long"); break;
                case 3: sb.append(" Longest"); break;
                default: sb.append(" ???"); break;
            }
            sb.append(" MotorTimeout =");
            switch(getMotorTimeout()) {
            case 0: sb.append(" AlwaysON"); break;
            case 1: sb.append(""); break;
            case 2: sb.append(""); break;
            case 3: sb.append(""); break;
            case 4: sb.append(""); break;
            case 5: sb.append(""); break;
            default: sb.append(" ???"); break;
            }
            sb.append(" LaserTimeout =");
            switch(getLaserTimeout()) {
            case 0: sb.append(" AlwaysON"); break;
            case 1: sb.append(""); break;
            case 2: sb.append(""); break;
            case 3: sb.append(""); break;
            default: sb.append(" ???"); break;
            }
            sb.append(" DoubleReadTimeout =");
            switch(getDoubleReadTimeout()) {
            case 0: sb.append(" Short"); break;
            case 1: sb.append(" Medium"); break;
            case 2: sb.append(" Long"); break;
            default: sb.append(" ???"); break;
            }
            sb.append(" EANTwoLabelDecodeEnabled=").append(isEANTwoLabelDecode_Enabled());
            sb.append("").append(isUPCAtoEAN13expansion_Enabled());
            sb.append("").append(isUPCEtoEAN13expansion_Enabled());
            sb.append(" UPCEtoUPCAexpansionEnabled=").append(isUPCEtoUPCAexpansion_Enabled());
            sb.append(" UPCAEAN13-4digitCheckEnabled=").append(isUPCAEAN13_4digit_check_Enabled());
            sb.append(" UPCAEAN13-5digitCheckEnabled=").append(isUPCAEAN13_5digit_check_Enabled());
            sb.append(" SecurityLevelInStoreLabel=").append(getSecurityLevelInStoreLabel());
            sb.append(" ITFLength1=").append(getITFLength1());
            sb.append(" ITFLength2=").append(getITFLength2());
            sb.append(" ITFTwoLengthsSpecified=").append(getITFTwoLengthsSpecified());
            sb.append(" ITFLengthsRepresentRange=").append(getITFLengthsRepresentRange());
            sb.append(" LEDgoodReadDuration=").append(getLEDgoodReadDuration());
            sb.append(" ProgrammingViaBarcodesEnabled=").append(isProgrammingViaBarcodes_Enabled());
            sb.append(" LaserOnOffSwitchEnabled=").append(isLaserOnOffSwitch_Enabled());
            sb.append(" VolumeSwitchEnabled=").append(isVolumeSwitch_Enabled());
            
            return sb.append("]").toString();
        }
    }
    
    /**
     * Keeps the 8 bytes of a two-label configuration response only as raw values; no bit of them
     * is decoded.
     */
    private static final class TwoLabelConfiguration implements ITwoLabelConfiguration {
        private final byte byte1,byte2,byte3,byte4,byte5,byte6,byte7,byte8;
        
        /**
         * Requires exactly 8 bytes; on failure ResponseReceiver stores null, which the waiting
         * request reports as a feature the hardware does not support.
         */
        public TwoLabelConfiguration(byte[] data)  throws IllegalArgumentException {
            if(data==null) {
                throw new IllegalArgumentException("data == null");
            }
            if(data.length != 8) {
                throw new IllegalArgumentException("invalid data.length==" + data.length);
            }
            this.byte1 = data[0];
            this.byte2 = data[1];
            this.byte3 = data[2];
            this.byte4 = data[3];
            this.byte5 = data[4];
            this.byte6 = data[5];
            this.byte7 = data[6];
            this.byte8 = data[7];
        }

        @Override
        public String toString() {
            // Prints the eight bytes in hex, comma separated.
            StringBuffer sb = new StringBuffer("Configuration[");
            sb.append(byteToHexStringBuffer(byte1)).append(",");
            sb.append(byteToHexStringBuffer(byte2)).append(",");
            sb.append(byteToHexStringBuffer(byte3)).append(",");
            sb.append(byteToHexStringBuffer(byte4)).append(",");
            sb.append(byteToHexStringBuffer(byte5)).append(",");
            sb.append(byteToHexStringBuffer(byte6)).append(",");
            sb.append(byteToHexStringBuffer(byte7)).append(",");
            sb.append(byteToHexStringBuffer(byte8)).append("]");
            return sb.toString();
        }
    }
    
    
    /**
     * Receives every DCAL callback on the device's event thread, so all label, status and online
     * or offline notifications to clients start here.
     */
    private final class DcalInputListener implements DCALEventListener {
        
        private final ResponseReceiver responseReceiver;
        /**
         * Holds the first parts of a split label between reports; only this listener reads or
         * writes it.
         */
        private Label incompleteLabel = null;
        
        private DcalInputListener(ResponseReceiver responseReceiver) {
            this.responseReceiver = responseReceiver;
        }
        
        /**
         * Report layout: byte 0 is the report length including the 4-byte header, bytes 1..3 are
         * status, the rest is payload. Example: data[0]=13 gives 9 payload bytes, the size
         * Configuration requires; data[0]=12 gives the 8 bytes TwoLabelConfiguration requires. The
         * len argument is only used for logging.
         */
        @Override
        public void inputAvailable(byte[] data, int len) {
            log.info("Input received: " + byteArrayToHexStringBuffer(data, 0, len));
            try {                
                // Drops reports too short for the header or shorter than their own declared length
                // before any status is built.
                if(data.length < 4 || data.length < (data[0] & 0xFF)) {
                    log.warn("ignoring input due to unexpected data length: data.length="
                            + data.length + " / data[0]=" + (data[0] & 0xFF));
                    return;
                }
                // Clients receive the status of every accepted report, before any label in it is
                // handled.
                final Status status = new Status(data[1], data[2], data[3]);
                handleDeviceStatusUpdate(status);
                
                byte[] responseData = null;
                boolean isResponse = false; 
                
                // A declared length of exactly 4 means a status-only report with no payload; bytes
                // past data[0] are ignored.
                if( (data[0] & 0xFF) > 4 ) {
                    responseData = new byte[(data[0] & 0xFF) - 4];
                    System.arraycopy(data, 4, responseData, 0, responseData.length);
                    
                    //fw sends bits that say it is a response (configuration, two label configuration or directio)
                    // --> that will be received by responseReceiver. So we have to filter it from valid
                    // input of the DAL clients...
                    if(status.isConfigurationResponse() || status.isDirectIOResponse() || status.isTwoLabelConfigurationResponse()) {
                        isResponse= true; 
                    } else {
                        // Payload of a non-response report is always decoded as a label, even when
                        // it holds no recognisable suffix.
                        final Label label = new Label(responseData);
                        handleLabelData(label);
                    }
                }
                
                // Called for every accepted report, including ones that carried a label, so any
                // report after a reset also ends a waitForStatus; the payload is passed only for
                // response reports.
                responseReceiver.onDeviceResponseReceived(status, (isResponse) ? responseData : null);
                
            } catch(Exception e) {//avoid ResponseReceiver/JPOS5 to hang
                log.warn("ignoring unexpected Exception: " + e.getMessage(), e);
            }
        }
        
        /**
         * Logs the detailed status and forwards it to each listener; one failing listener does not
         * stop the others or the caller.
         */
        private void handleDeviceStatusUpdate(Status status) {
            
            log.info("current Status is : " + status.toDetailedString());
            
            // Holding syncDalListeners keeps the list from changing while it is iterated; listener
            // callbacks run with this lock held.
            synchronized(syncDalListeners) {
                for(DALListener listener : dalListeners) {
                    try {
                        listener.onStatusReceived(status);
                    } catch(Exception e) {//avoid ResponseReceiver/JPOS5 to hang for ever
                        log.warn("caught and ignored exception of DAL user: " + e.getMessage(), e);
                    }
                }
            }
        }
        
        /**
         * Joins split labels and forwards only complete ones. If a join fails, the stored part is
         * dropped and the new part is handled on its own.
         */
        private final void handleLabelData(DALScannerUSBOEMHID.Label label) {
            // A part pending from the previous report is extended by the new one; afterwards the
            // joined label stands in for the new part.
            if (incompleteLabel != null) {
                try {
                    incompleteLabel.addLabelData(label);
                    label = incompleteLabel;
                    incompleteLabel = null;
                } catch(Exception e) {
                    log.warn("failed to concat label data due to " + e.getMessage(), e);
                    incompleteLabel = null;
                    //and continue with the current not-appended "label" entry...
                }
            }
            // Still incomplete, so it is kept for the next report and clients hear nothing yet.
            if (!label.isDataComplete) {
                incompleteLabel = label;
                return;
            }
            // Length problems are only logged; the label is still delivered to every listener.
            if(label.labeltype.minDataLength == label.labeltype.maxDataLength && label.data.length != label.labeltype.minDataLength) {
                log.warn("Received invalid label data: length expected = " + label.labeltype.minDataLength + ", length received = " + label.data.length);
            } else if (label.data.length < label.labeltype.minDataLength || label.data.length > label.labeltype.maxDataLength) {
                log.warn("Received invalid label data: length received = " + label.data.length + " is out of expected range [" + label.labeltype.minDataLength + ".." + label.labeltype.maxDataLength + "]");
            }
            
            // Each listener gets the same Label instance, whose data getters may hand out its
            // internal array.
            synchronized(syncDalListeners) {
                for(final DALListener listener : dalListeners) {
                    try {
                        listener.onLabelReceived(label);
                    } catch(Exception e) {//avoid ResponseReceiver/JPOS5 to hang for ever
                        log.warn("ignoring exception of DAL user: " + e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * DCAL errors are only logged; no listener is told and no waiting request is woken.
         */
        @Override
        public void errorOccurred(int errorCode, int errorCodeExtended, String errorText) {
            log.warn("Error reported by dcal layer: " + errorText
                    + ", errorCode=0x" + Integer.toHexString(errorCode).toUpperCase()
                    + ", errorCodeExtended=0x" + Integer.toHexString(errorCodeExtended).toUpperCase());
        }

        /**
         * Keeps isDeviceOffline current for the wait methods, then forwards the online or offline
         * event to every listener.
         */
        @Override
        public void statusUpdateOccurred(int status) {
            // The flag is written before the listeners are notified, so a request woken here
            // already sees the new value.
            if(status==JposConst.JPOS_SUE_POWER_ONLINE) {
                isDeviceOffline = false;
            } else if(status==JposConst.JPOS_SUE_POWER_OFF || status==JposConst.JPOS_SUE_POWER_OFF_OFFLINE) {
                isDeviceOffline = true;
                responseReceiver.notifyAllWaiters(); // notify response waiters (happens when device is removed in a no-response-state)
            }
            // For a status that is neither online nor offline, the loop returns after the first
            // listener's warning, so the warning is logged once and only when a listener is
            // registered.
            synchronized(syncDalListeners) {
                for (DALListener listener : dalListeners) {
                    try {
                        if(status==JposConst.JPOS_SUE_POWER_ONLINE) {
                            listener.onDeviceOnline();
                        } else if(status==JposConst.JPOS_SUE_POWER_OFF || status==JposConst.JPOS_SUE_POWER_OFF_OFFLINE) {
                            listener.onDeviceOffline();
                        } else {
                            log.warn("ignored unknwon status=" + status + " reborted by dcal layer");
                            return;
                        }
                    } catch(Exception e) {//avoid ResponseReceiver/JPOS5 to hang for ever
                        log.warn("ignoring unexpected exception: " + e.getMessage(), e);
                    }
                }
            }
        }
    }
    
    
    /**
     * Hands device answers from the DCAL event thread to a request thread. Each kind of answer has
     * its own lock, flag and stored value, and the request methods must call reset before sending
     * so that an older answer does not satisfy the new wait.
     */
    private final class ResponseReceiver {
        /**
         * Guards statusReceived and status.
         */
        private final Object syncStatusResponseAccess = new Object(); 
        /**
         * Guards configurationReceived and configuration.
         */
        private final Object syncConfigResponseAccess = new Object(); 
        /**
         * Guards twoLabelconfigurationReceived and twoLabelConfiguration.
         */
        private final Object syncTwoLabelConfigResponseAccess = new Object(); 
        /**
         * Guards directIOReceived, which none of the shown code ever sets to true.
         */
        private final Object syncDirectIOResponseAccess = new Object(); 
        /**
         * Each flag is true once an answer of its kind has arrived since the last reset.
         */
        private boolean statusReceived, configurationReceived, twoLabelconfigurationReceived, directIOReceived;
        private Status status;
        private Configuration configuration;
        private TwoLabelConfiguration twoLabelConfiguration;
        
        public ResponseReceiver() {
            reset();
        }
        
        /**
         * Clears only the flags; the stored values stay but are not returned until a new answer
         * sets the flag again.
         */
        public void reset() {
            synchronized(syncStatusResponseAccess) {
                statusReceived = false;
            }
            synchronized(syncConfigResponseAccess) {
                configurationReceived = false;
            }
            synchronized(syncTwoLabelConfigResponseAccess) {
                twoLabelconfigurationReceived = false;
            }
            synchronized(syncDirectIOResponseAccess) {
                directIOReceived = false;
            }
        }
        
        /**
         * Wakes every waiter without setting any flag, so each woken request ends with an offline
         * or timeout error; used on device removal and on release.
         */
        public void notifyAllWaiters() {
            synchronized(syncStatusResponseAccess) {
                syncStatusResponseAccess.notifyAll();
            }
            synchronized(syncConfigResponseAccess) {
                syncConfigResponseAccess.notifyAll();
            }
            synchronized(syncTwoLabelConfigResponseAccess) {
                syncTwoLabelConfigResponseAccess.notifyAll();
            }
            synchronized(syncDirectIOResponseAccess) {
                syncDirectIOResponseAccess.notifyAll();
            }
        }
        
        /**
         * Stores the status first, then parses the payload by response kind; the status and the
         * payload are published under separate locks, so a status waiter can be released before
         * the configuration is stored.
         */
        public void onDeviceResponseReceived(Status status, byte[] data) {
            System.out.println("onDeviceResponseReceived(): status ="+status);
            synchronized(syncStatusResponseAccess) {
                this.status = status;
                statusReceived = true;
                syncStatusResponseAccess.notifyAll();
            }
            // A parse failure is logged and configurationReceived stays false, so the
            // configuration waiter runs into its timeout.
            if(status.isConfigurationResponse()) {
                try {
                    final Configuration config = new Configuration(data);
                    synchronized(syncConfigResponseAccess) {
                        configuration = config;
                        configurationReceived = true;
                        syncConfigResponseAccess.notifyAll();
                    }
                } catch(Exception e) {
                    log.warn("caught exception while parsing configuration response: " + e.getMessage(), e);
                }
            } else if (status.isDirectIOResponse()) {
                //TODO currently directIO is not implemented  
            } else if (status.isTwoLabelConfigurationResponse()) {
                // A two-label response that fails to parse is still marked as received, with a
                // null value, so the waiter answers at once instead of timing out.
                TwoLabelConfiguration config = null;
                try {
                    config = new TwoLabelConfiguration(data);
                } catch(IllegalArgumentException iae) {
                    log.warn("Invalid TwoLabelFlagConfiguration response: " + iae.getMessage());
                    //continue with twoLabelConfiguration == null as below
                }
                try {
                    synchronized(syncTwoLabelConfigResponseAccess) {
                        twoLabelConfiguration = config;
                        twoLabelconfigurationReceived = true;
                        syncTwoLabelConfigResponseAccess.notifyAll();
                    }
                } catch(Exception e) {
                    log.warn("caught exception while parsing two label configuration response: " + e.getMessage(), e);
                }
            }
        }
        
        /**
         * Waits at most once for the given milliseconds; if no status arrived, it reports offline
         * when the device is flagged offline, otherwise a timeout. Because isDeviceOffline starts
         * true, a timeout before any online event is reported as offline.
         */
        public Status waitForStatus(int timeout) throws JposException {
            synchronized (syncStatusResponseAccess) {
                // Skips the wait when an answer already arrived between reset and this call, so a
                // fast reply is not missed.
                if(!statusReceived) {
                    try {
                        syncStatusResponseAccess.wait(timeout);
                    } catch(InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            
                // Checked again after the wait, because notifyAllWaiters or a spurious wakeup also
                // end the wait without an answer.
                if (statusReceived) {
                    return status;
                }
            }    
            // Runs outside the lock; the volatile flag is set by the DCAL thread.
            if(isDeviceOffline) {
                throw new JposException(JposConst.JPOS_E_OFFLINE,"device is offline or not connected");
            }
            throw new JposException(JposConst.JPOS_E_TIMEOUT,"waiting for response timed out");
        }
        
        /**
         * Same single wait and error order as waitForStatus, but only a parsed 9-byte
         * configuration sets the flag.
         */
        public Configuration waitForConfigurationResponse(int timeout) throws JposException {
            synchronized (syncConfigResponseAccess) {
                if(!configurationReceived) {
                    try {
                        syncConfigResponseAccess.wait(timeout);
                    } catch(InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            
                if (configurationReceived) {
                    return configuration;
                }
            }
            if(isDeviceOffline) {
                throw new JposException(JposConst.JPOS_E_OFFLINE,"device is offline or not connected");
            }
            throw new JposException(JposConst.JPOS_E_TIMEOUT,"waiting for response timed out");
        }
        
        /**
         * @param timeout the time to wait for an underlying response
         * @return the TwoLabelConfiguration
         * @throws JposException if any error occurred, e.g. on timeout via {@link JposConst#JPOS_E_TIMEOUT},
         *         or if the hardware does not support this feature
         */
        public TwoLabelConfiguration waitForTwoLabelConfigurationResponse(int timeout) throws JposException {
            synchronized (syncTwoLabelConfigResponseAccess) {
                if(!twoLabelconfigurationReceived) {
                    try {
                        syncTwoLabelConfigResponseAccess.wait(timeout);
                    } catch(InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            
                if (twoLabelconfigurationReceived) {
                    // Null here means the response arrived but its payload was not 8 bytes long.
                    if(twoLabelConfiguration == null) {
                        throw new JposException(JposConst.JPOS_E_FAILURE,"command not supported by hardware");
                    }
                    return twoLabelConfiguration;
                }
            }
            if(isDeviceOffline) {
                 throw new JposException(JposConst.JPOS_E_OFFLINE,"device is offline or not connected");
            }
            throw new JposException(JposConst.JPOS_E_TIMEOUT,"waiting for response timed out");
        }

    }
    
    // ##################################################################
    // ### public FINAL interfaces ########################################
    // ##################################################################
    
    /** This interface is intended to be read-only from DAL clients. */
    public interface IStatus {
        /**
         * Methods here mirror the status bits in b0 and b1; the response and b2 flags are
         * available only on the private Status class.
         */
        public boolean isFlashInProgress();
        public boolean isGoodReadBeepEnabled();
        public boolean isHardwareError();
        public boolean isDeviceReadyToReceiveCommands();
        public boolean isScannerAlive();
        public boolean isScannerEnabled();
        public boolean isDataLengthOrCheckDigitError();
        public boolean isUndefinedCommandReceived();
    }
    
    /** This interface is intended to be read-only from DAL clients. */
    public interface ILabel {
        /**
         * Data getters return the suffix-free bytes; see Label.getData and getSupplementalData for
         * how the supplemental offset splits them.
         */
        public LABEL_TYPE getLabelType();
        public String getName();
        /** @return a copy of the label's suffix, empty if this label-type has no suffix. */ 
        public byte[] getDataSuffix();
        public byte[] getData();
        public byte[] getSupplementalData();
        public boolean containsSupplementalLabel();
        public LABEL_TYPE getBaseLabelType();
        public LABEL_TYPE getSupplementalLabelType();
    }

    /** This interface is intended to be read-only from DAL clients. */
    public interface IConfiguration {
    }
    
    /**
     * No methods; clients can only print or pass the value on.
     */
    public interface ITwoLabelConfiguration {
    }
    
    /** 
     * A DALListener may register itself at this DAL to get notified about new data.
     */
    public interface DALListener extends EventListener {
        /**
         * If a complete label is received by the hardware, this method will be called.
         * Label parts sent separately by the hardware are concatenated before.
         * @param label the received label 
         */
        public void onLabelReceived(ILabel label);
        /**
         * Called for each status-response from the device, e.g. to reflect it in any UI.
         * @param status the new status
         */
        public void onStatusReceived(IStatus status);
        /**
         * Called for each asynchronous offline-event. Note that all user-input should be disabled while offline. 
         */
        public void onDeviceOffline();
        /**
         * Called for each asynchronous online-event.
         */
        public void onDeviceOnline();
    }
    
    
    
    // ##################################################################
    // ### private state ################################################
    // ##################################################################
    private final List<DALListener> dalListeners = new ArrayList<DALListener>();
    /**
     * Filled by registerCustomPostfix, which keeps one entry per distinct byte content.
     */
    private final List<byte[]> customPostfixes = new ArrayList<byte[]>();
    /**
     * Held by each sendRequest_ method around reset, send and wait, so only one request and its
     * answer are in progress at a time.
     */
    private final Object syncRequestResponse = new Object();
    /**
     * Guards dalListeners against registration while DcalInputListener iterates it.
     */
    private final Object syncDalListeners = new Object();
    /**
     * The same instance is added in open and removed in close.
     */
    private final DcalInputListener dcalEventListener;
    /**
     * Shared by the request methods and the DCAL listener, which is built with this same instance.
     */
    private final ResponseReceiver responseReceiver;
    private final WNLogger log;
    /**
     * Set in open and cleared in close; the claim, release and request code all use it.
     */
    private IRetailDevice dcal = null;
    private boolean isOpen = false;
    private boolean isClaimed = false;
    /**
     * Taken from the device description during claimDevice and cleared on release; the
     * physicalDevice methods append it when present.
     */
    private String deviceIdString = null;
    /**
     * Volatile because the DCAL thread writes it and request threads read it after a wait; it
     * starts true until an online event arrives.
     */
    private volatile boolean isDeviceOffline = true;
    
    
    // ##################################################################
    // ### life cycle ###################################################
    // ##################################################################
    
    public DALScannerUSBOEMHID(WNLogger log) {
        this.log = log;
        // The receiver must exist before the listener, which keeps a reference to it.
        this.responseReceiver = new ResponseReceiver();
        this.dcalEventListener = new DcalInputListener(responseReceiver);
    }
    
    /**
     * Registers the given DAL client to receive input batch events from DCAL.
     * @param listener the client to register. A <code>null</code> value is ignored.
     */
    public final void registerListener(DALListener listener) {
        // No duplicate check, so a listener added twice gets every event twice; unregisterListener
        // removes one occurrence per call.
        if(listener!=null) {
            synchronized(syncDalListeners) {
                dalListeners.add(listener);
                log.info("DALListener registerd, number of registered listener now is " + dalListeners.size());
            }
        }
    }

    /**
     * Unregisters client from receiving input events from DCAL.
     * @param listener
     */
    public final void unregisterListener(DALListener listener) {
        // A listener that was never registered is ignored by the list removal, and the count is
        // logged either way.
        if(listener!=null) {
            synchronized(syncDalListeners) {
                dalListeners.remove(listener);
                log.info("DALListener deregisterd, number of registered listener now is " + dalListeners.size());
            }
        }
    }
    
    /**
     * Opens connection to the hardware.
     * @param logicalName the name of the logical device e.g. "Scanner", not <code>null</code>
     * @param deviceConfiguration
     * @throws JposException
     */
    public final void open(String logicalName, OSServiceConfiguration deviceConfiguration) throws JposException {
        // Open is idempotent: when already open nothing is created and only the trace lines are
        // logged.
        log.debug(new StringBuilder("open(logicalName=").append(logicalName).append(", ...) called; isOpen=").append(isOpen));
        if(!isOpen) {
            String deviceName = "DS-WNScanner";
            try {
                // The DCAL device is looked up by "Scanner." plus the logical name and the fixed
                // device name above.
                dcal = TraceRetailDevice.instanciateRetailDevice("Scanner."+logicalName, deviceName);
            } catch(JposException je) {
                log.error("instanciateRetailDevice() failed due to " + je.getMessage(), je);
                throw je;
            }
            try {
                // If the listener cannot be added, the device is closed again, with any close
                // error swallowed, so a failed open leaves nothing half-open.
                dcal.addEventListener(dcalEventListener);
            } catch(JposException je) {
                try {
                    dcal.close();
                } catch(Exception e) {
                    ;
                }
                log.error("dcal.addEventListener failed due to " + je.getMessage(), je);
                throw je;
            }
            // Set only after both steps succeed, so a failed open can simply be retried.
            isOpen = true;
        }
        log.trace(new StringBuilder("open(logicalName=").append(logicalName).append(", ...) returns; isOpen=").append(isOpen));
    }
    
    /**
     * Closes connection to the device.
     * It additionally calls {@link #releaseDevice()}.
     * @throws JposException
     */
    public final void close() throws JposException {
        log.debug(new StringBuilder("close() called; isOpen=").append(isOpen));
        // Release runs first because it still needs the open device to send the disable command;
        // its failures are logged, not thrown.
        releaseDevice();
        // Removing the listener before closing stops further callbacks into this object.
        if(isOpen) {
            dcal.removeEventListener(dcalEventListener);
            dcal.close();
            dcal = null;
            isOpen = false;
        }
        log.trace(new StringBuilder("close() returns; isOpen=").append(isOpen));
    }
    
    
    /**
     * Makes sure that subsequent calls of a logical device will be available for this process (e.g. in Java for
     * this VM)
     * @param timeout
     * @throws JposException
     */
    public final void claimDevice(int timeout) throws JposException {
        // Claiming needs an open device; repeated claims after a successful one do nothing.
        if(!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED,"device not open");
        }
        if(!isClaimed) {
            // Claim failures propagate unchanged and leave isClaimed false.
            dcal.claim(timeout);
            try {
                // Both description reads are best effort: a failure is logged and the claim
                // continues.
                String dcalPortDescription = dcal.getDescription(1);
                log.info("dcal-port-description = " + dcalPortDescription);
            } catch(Exception e) {
                log.warn("request dcal-port-description failed: " + e.getMessage(), e);
            }
            try {
                String dcalDeviceDescription = dcal.getDescription(0);
                log.info("dcal-device-description = " + dcalDeviceDescription);
                final String pidInfo = "vpid=";
                // The device identifier is read from the text that follows the "vpid=" marker in
                // the device description.
                int index = dcalDeviceDescription.indexOf(pidInfo);
                if(index>=0) {
                    final String tmp = dcalDeviceDescription.substring(index + pidInfo.length());
                    if(tmp.length() > "".length()) {
                        deviceIdString = tmp.substring(0, "".length());
                    } else {
                        deviceIdString = tmp;
                    }
                }
            } catch(Exception e) {
                log.warn("request dcal-device-description failed: " + e.getMessage(), e);
            }
            // If enable fails, the device is released again so that a failed claim does not keep
            // it held.
            try {
                dcal.enable();
            } catch(JposException je) {
                dcal.release();
                throw je;
            }
            // Set before the disable request because sendRequest_DisableScanner goes through
            // checkEnabled, which requires the claimed state; the scanner therefore starts
            // disabled after every claim.
            isClaimed = true;
            try {
                sendRequest_DisableScanner();
            } catch(Exception e) {
                log.warn("Sending Disable command failed at claimDevice(): " +e.getMessage());
            }
        }
    }

    /**
     * Releases the device, so it can be claimed by another process.
     */
    public final void releaseDevice() {
        // Each step below catches its own failure, so release always reaches the end and wakes any
        // waiting request; it is also safe to call when not claimed.
        try {
            sendRequest_DisableScanner();
        } catch(Exception e) {
            log.warn("Sending Disable command failed at releaseDevice(): " +e.getMessage());
        }
        try {
            // Disabling is attempted even when not claimed; an error here is logged and ignored.
            dcal.disable();
        } catch(Exception e) {
            log.warn("dcal.disable() failed at releaseDevice(): " +e.getMessage());
        }
        // Only a claimed device is released, and the device identifier is cleared with it.
        if(isClaimed) {
            try {
                dcal.release();
            } catch(Exception e) {
                log.warn("dcal.release() failed at releaseDevice(): " +e.getMessage());
            }
            isClaimed = false;
            deviceIdString = null;
        }
        // Wakes requests still blocked in a wait so they end with an error instead of running out
        // their full timeout.
        responseReceiver.notifyAllWaiters();
    }
    
    // ##################################################################
    // ### device control ###############################################
    // ##################################################################

    public final IStatus sendRequest_SelfTest() throws JposException {
        // Pattern shared by every sendRequest_ method: trace the call, require open and claimed,
        // then reset, send and wait under syncRequestResponse, wrapping any failure through
        // logged.
        final String me = "sendRequest_SelfTest()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                // Reset must come before sendCommand; otherwise an answer left over from an
                // earlier request would satisfy this wait at once.
                responseReceiver.reset();
                sendCommand(CMD_TEST_REQUEST);
                // Any report arriving after the reset satisfies this wait, so the returned status
                // is the first one seen, not necessarily the self-test answer.
                IStatus ret = responseReceiver.waitForStatus(5000);
                return (IStatus) log.traceReturnValue(me, ret);
            }
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * Returns the first status report that arrives within 5 seconds after the request is written.
     */
    public final IStatus sendRequest_RequestStatus() throws JposException {
        final String me = "sendRequest_RequestStatus()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_STATUS_REQUEST);
                IStatus ret = responseReceiver.waitForStatus(5000);
                return (IStatus) log.traceReturnValue(me, ret);
            }
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * The reset request still holds the request lock for up to 5 seconds of waiting, so no other
     * request can run during the reboot.
     */
    public final void sendRequest_Reset() throws JposException {
        final String me = "sendRequest_Reset()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_SYSTEM_RESET);
                try {
                    // Timeout and offline errors are swallowed here, so a silent device after the
                    // reset does not fail this call.
                    responseReceiver.waitForStatus(5000);
                } catch(Exception e) {
                    //no answer after reboot is exptected behaviour
                }
            }
            log.traceReturn(me);
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * The answer is checked against the request: if the returned status does not report the
     * scanner enabled, the call fails with JPOS_E_FAILURE.
     */
    public final void sendRequest_EnableScanner() throws JposException {
        final String me = "sendRequest_EnableScanner()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_ENABLE_SCANNER);
                Status status = responseReceiver.waitForStatus(5000);
                if(!status.isScannerEnabled()) {
                    throw new JposException(JposConst.JPOS_E_FAILURE,"enable scanner failed current status is " + status.toString());
                }
            }
            log.traceReturn(me);
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }

    /**
     * Also called from claimDevice and releaseDevice, which log its failures instead of passing
     * them on.
     */
    public final void sendRequest_DisableScanner() throws JposException {
        final String me = "sendRequest_DisableScanner()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_DISABLE_SCANNER);
                Status status = responseReceiver.waitForStatus(5000);
                // Fails with JPOS_E_FAILURE when the returned status still reports the scanner
                // enabled.
                if(status.isScannerEnabled()) {
                    throw new JposException(JposConst.JPOS_E_FAILURE,"disable scanner failed current status is " + status.toString());
                }
            }
            log.traceReturn(me);
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * Fails with JPOS_E_FAILURE when the returned status does not show the good-read beep enabled.
     */
    public final void sendRequest_EnableBeeper() throws JposException {
        final String me = "sendRequest_EnableBeeper()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_ENABLE_BEEPER);
                Status status = responseReceiver.waitForStatus(5000);
                if(!status.isGoodReadBeepEnabled()) {
                    throw new JposException(JposConst.JPOS_E_FAILURE,"enable good beep failed current status is " + status.toString());
                }
            }
            log.traceReturn(me);
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * Fails with JPOS_E_FAILURE when the returned status still shows the good-read beep enabled.
     */
    public final void sendRequest_DisableBeeper() throws JposException {
        final String me = "sendRequest_DisableBeeper()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_DISABLE_BEEPER);
                Status status = responseReceiver.waitForStatus(5000);
                if(status.isGoodReadBeepEnabled()) {
                    throw new JposException(JposConst.JPOS_E_FAILURE,"disable good beep failed current status is " + status.toString());
                }
            }
            log.traceReturn(me);
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }

    /**
     * Waits up to 10 seconds, twice the status timeout, for a parsed configuration response.
     */
    public final IConfiguration sendRequest_ReadConfiguration() throws JposException {
        final String me = "sendRequest_ReadConfiguration()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_REPORT_CONFIGURATION);
                // A malformed configuration payload is only logged by the receiver, so this wait
                // then ends in a timeout error.
                Configuration ret = responseReceiver.waitForConfigurationResponse(10000);
                return (IConfiguration) log.traceReturnValue(me, ret);
            }
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    /**
     * Waits up to 10 seconds for the two-label response; a payload of the wrong size ends in a
     * not-supported error instead of a timeout.
     */
    public final DALScannerUSBOEMHID.ITwoLabelConfiguration sendRequest_ReportEANTwoLabelFlags() throws JposException {
        final String me = "sendRequest_ReportEANTwoLabelFlags()";
        try {
            log.traceCall(me, new Object[0]);
            checkEnabled();
            
            synchronized (syncRequestResponse) {
                responseReceiver.reset();
                sendCommand(CMD_REPORT_TWO_LABEL_CONFIGURATION);
                TwoLabelConfiguration ret = responseReceiver.waitForTwoLabelConfigurationResponse(10000);
                return (ITwoLabelConfiguration) log.traceReturnValue(me, ret);
            }
        } catch(JposException je) {
            throw logged(me, je);
        } catch(Throwable t) {
            throw logged(me, t);
        }
    }
    
    
    // ##################################################################
    // ### helper #######################################################
    // ##################################################################

    private final void sendCommand(byte[] command) throws JposException {
        try {
            
            // Writes the whole frame with a 5-second timeout; a false return from write is turned
            // into an exception so both failure kinds share one path.
            if(!dcal.write(command, 0, command.length, 5000)) {
                throw new Exception("write error");
            }
            
        } catch(JposException je) {
            // A DCAL JposException keeps its error codes and gets a prefix added to its message.
            throw new JposException(je.getErrorCode(), je.getErrorCodeExtended(), "send command failed due to " + je.getMessage(), je);
        } catch(Exception e) {
            // Any other failure, including the write error above, becomes JPOS_E_FAILURE with the
            // original as cause.
            throw new JposException(JposConst.JPOS_E_FAILURE,"send command failed due to " + e.getMessage(), e);
        }
    }
    
    /**
     * Wraps the exception with the method name while keeping its codes, logs it at info level and
     * returns it for the caller to throw.
     */
    private JposException logged(String methodName, JposException je) {
        JposException ret = new JposException(je.getErrorCode(), je.getErrorCodeExtended(), methodName + " failed: " + je.getMessage(), je);
        log.info(ret.getMessage(), ret);
        return ret;
    }
    
    /**
     * Any non-Jpos failure becomes JPOS_E_FAILURE logged at warn level; the new exception carries
     * only the message text of t, not t as its cause.
     */
    private JposException logged(String methodName, Throwable t) {
        JposException ret = new JposException(JposConst.JPOS_E_FAILURE, methodName + " failed with unextected exception: " + t.getMessage());
        log.warn(ret.getMessage(), ret);
        return ret;
    }
    
    /**
     * The closed check comes first, so an unopened device always reports JPOS_E_CLOSED, never
     * JPOS_E_NOTCLAIMED.
     */
    private void checkEnabled() throws JposException {
        if(!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "service not opened");
        }
        if(!isClaimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "service not claimed");
        }
    }
    
    /**
     * Used for logging raw input; null and out-of-range offset or length produce a marker text
     * instead of an exception.
     */
    private static StringBuffer byteArrayToHexStringBuffer(byte[] b, int offset, int len) {
        if(b==null) {
            return new StringBuffer("null");
        } else if(b.length <= offset) {
            return new StringBuffer("!!!invalidOffset-" + b.length + "-" + offset + "-!!!");
        } else if(b.length < offset+len) {
            return new StringBuffer("!!!invalidLength!!!");
        } else {
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<offset+len; ++i) {
                sb.append(byteToHexStringBuffer(b[i]));
            }
            return sb;
        }
    }
    
    /**
     * Always two upper-case hex digits per byte, e.g. 5 gives "05" and -1 (0xFF) gives "FF".
     */
    private static StringBuffer byteToHexStringBuffer(byte b) {
        StringBuffer sb = new StringBuffer("");
        // Values below 16 would print as one digit, so a leading zero is added.
        if((b & 0xFF) < 16) {
            sb.append("0");
        }
        return sb.append(Integer.toHexString(b & 0xFF).toUpperCase());
    }
    
    /**
     * Shows bytes as Latin-1 characters, replacing each value below 32 with '?'; e.g. {0x41, 0x0D}
     * gives "A?".
     */
    private static String byteArrayToString(byte[] b, int offset, int len) {
        if(b==null) {
            return "null";
        } else if(b.length <= offset) {
            return "!!!invalidOffset-" + b.length + "-" + offset + "-!!!";
        } else if(b.length < offset+len) {
            return "!!!invalidLength!!!";
        } else {
            StringBuffer sb = new StringBuffer();
            for(int i=offset; i<offset+len; ++i) {
                if((0xFF & b[i]) < 32) {
                    sb.append("?");
                } else {
                    sb.append((char)(b[i] & 0xFF));
                }
            }
            return sb.toString();
        }
    }

    /**
     * The identifier suffix is present only between a successful claim that found one and the next
     * release.
     */
    public String physicalDeviceDescription() {
        if(deviceIdString==null) {
            return "USB OEM HID compliant Scanner";
        } else {
            return "USB OEM HID compliant Scanner (" + deviceIdString + ")"; 
        }
    }
    
    /**
     * Same rule as physicalDeviceDescription, with the shorter name.
     */
    public String physicalDeviceName() {
        if(deviceIdString==null) {
            return "USB Scanner";
        } else {
            return "USB Scanner (" + deviceIdString + ")"; 
        }
    }
    
    /**
     * Null or empty postfixes are ignored; the array is stored by reference, so later changes by
     * the caller also change the stored entry.
     */
    public void registerCustomPostfix(byte[] postfix) {
        if(postfix!=null && postfix.length > 0) {
            // Compared by content, so a second array with the same bytes is not added again.
            for(byte[] array : customPostfixes) {
                if(arraysEquals(array, postfix)) {
                    return;
                }
            }
            customPostfixes.add(postfix);
        }
    }
    
    /**
     * Compares by content: two nulls are equal, one null is not, and otherwise the lengths and
     * every byte must match.
     */
    private boolean arraysEquals(byte[] a, byte[] b) {
        if(a==null && b==null) {
            return true;
        }
        if(a==null || b==null) {
            return false;
        }
        
        if(a.length != b.length) {
            return false;
        }
        for(int i=0; i<a.length; ++i) {
            if(a[i]!=b[i]) {
                return false;
            }
        }
        return true;
    }
}
