/*
 * Implements a JavaPOS scanner service on top of an IWNScannerDeviceAdapter: the constructor
 * registers a BackReference, and the adapter uses it to hand over scanned labels, error codes and
 * power changes. Each label is queued as a DataEvent with an ILabelDescriptor, wrapped in
 * NixdorfCompatibleLabelDescriptor when Nixdorf mode is configured. Just before a DataEvent is
 * delivered, preEventDelivery stores that descriptor in lastLabelDescriptor, and getScanData,
 * getScanDataLabel and getScanDataType read from it, so they reflect the most recently delivered
 * event. Configuration is read during open, before the adapter opens, and then controls how
 * enabling the device, setting DataEventEnabled and reshaping UPC labels behave.
 */
package com.wn.retail.jpos113.scanner;

import com.wn.log.WNLogger;
import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.IBaseService;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.WNCommonDevice;
import com.wn.retail.jpos113.barcode.BarcodeEAN13;
import com.wn.retail.jpos113.barcode.BarcodeEAN8;
import com.wn.retail.jpos113.barcode.BarcodeUPCA;
import com.wn.retail.jpos113.barcode.BarcodeUPCE;
import com.wn.retail.jpos113.barcode.IBarcode;
import com.wn.retail.jpos113base.utils.ByteHelper;

import java.util.List;
import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.ScannerService113;

/**
 * {@code WNScanner} is the jpos113 conform implementation of the JPOS
 * scanner service type.
 * 
 * <h2 id="capabilityNixdorfMode">Capability of being compatible to the
 * behavior of the former Nixdorf scanner service</h2>
 * 
 * When the configuration value "enableNixdorfModeCompatibility" is set to
 * "true", the service produces DataEvents that are compatible to the old
 * data-delivery: method <code>getScanData()</code> returns the label data of
 * the barcode prefixed by ASCII signs describing the label type and terminated
 * by a carriage return.
 */
public final class WNScanner extends WNCommonDevice implements ScannerService113, IBaseService {
   public static final String SVN_REVISION = "$Revision: 38088 $";
   public static final String SVN_DATE = "$LastChangedDate:: 2017-06-01 18:20:11#$";

   /**
    * Additional ScanDataTypes.
    **/
   public static final int SCAN_STD_MSI_PLESSEY = 501;
   public static final int SCAN_STD_CODE_49 = 502;
   public static final int SCAN_STD_CODABLOCK_A = 503;
   public static final int SCAN_STD_CODABLOCK_F = 504;
   public static final int SCAN_STD_CODE11 = 505;

   public static final int SCAN_STD_MATRIX_2_OF_5 = 506;
   public static final int SCAN_STD_MSI = 507;
   public static final int SCAN_STD_PLESSEY = 508;
   public static final int SCAN_STD_TELEPEN = 509;
   public static final int SCAN_STD_BPO = 510;
   public static final int SCAN_STD_AUSTRALIEN_POST = 511;
   public static final int SCAN_STD_POSTNET = 512;

   public static final int SCAN_STD_PLANET = 513;
   public static final int SCAN_STD_CANADA_POST = 514;
   public static final int SCAN_STD_JAPAN_POST = 515;
   public static final int SCAN_STD_DUTCH_POST = 516;
   public static final int SCAN_STD_INFO_MAIL = 517;

   public static final int SCAN_STD_INTELLIGENT_MAIL = 518;
   public static final int SCAN_STD_SWEDEN_POST = 519;

   /**
    * These two extra types carry values in the 200 range, unlike the 5xx values above; in Nixdorf
    * mode both map to the "#" prefix.
    */
   public static final int SCAN_STD_GS1_DATAMATRIX = 208;
   public static final int SCAN_STD_GS1_QRCODE = 209;

   /**
    * Checks raw label data, either as a whole byte array or by its length alone; the
    * implementations shown make isValid a null check followed by isLengthValid.
    */
   public static interface IDataValidator {

      public boolean isValid(byte[] data);

      public boolean isLengthValid(int length);

   }

   /**
    * Accepts either any length (no-argument constructor) or only exact matches against one or two
    * lengths; for example, new StandardLengthValidator(8, 13) accepts lengths 8 and 13 and rejects
    * 12.
    */
   static final public class StandardLengthValidator implements IDataValidator {

      /**
       * A null array means there is no length restriction at all, not that every length is
       * rejected.
       */
      final int[] lengths;

      public StandardLengthValidator() {
         lengths = null;
      }

      public StandardLengthValidator(int length) {
         lengths = new int[] { length };
      }

      public StandardLengthValidator(int length1, int length2) {
         lengths = new int[] { length1, length2 };
      }

      public boolean isValid(byte[] data) {
         // Null data is never valid, even when lengths is null and every length would pass.
         if (data == null) {
            return false;
         }
         return isLengthValid(data.length);
      }

      public boolean isLengthValid(int length) {
         if (lengths == null) {
            return true;
         }
         for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] == length) {
               return true;
            }
         }
         return false;
      }
   }

   /**
    * Defines the characteristics of a label identified by a common prefix and length code.
    * 
    */
   public final static class LabelIdentificationDescriptor {

      private final byte[] prefix;
      private final byte[] prefixReplacement;
      private final byte[] postfix;
      private final byte[] postfixReplacement;
      /**
       * Negative values mean "no bound": the parsing constructor defaults both to -1, and
       * dataValidator skips the upper check when the maximum is negative.
       */
      private final int minDataLength;
      private final int maxDataLength;
      private final String options;
      private final int jposConstValue;

      /**
       * Initialize a descriptor with the given label interpretation rules.
       * 
       * @param prefix
       *           bytes inserted before the label data
       * @param prefixReplacement
       *           bytes replacing <code>prefix</code>
       * @param postfix
       *           bytes inserted after the label data
       * @param postfixReplacement
       *           bytes replacing <code>postfix</code>
       * @param minLength
       *           the minimum expected length of raw label data (without processing)
       * @param maxLength
       *           the maximum expected length of raw label data (without processing)
       * @param options
       *           custom options for the label type
       * @param jposValue
       *           the label type identified after applying all processing rules
       * @throws IllegalArgumentException
       */
      public LabelIdentificationDescriptor(final byte[] prefix, final byte[] prefixReplacement, final byte[] postfix,
            final byte[] postfixReplacement, final int minLength, final int maxLength, final String options, final int jposValue)
                  throws IllegalArgumentException {
         // The arrays are stored as passed, so nulls stay null here, unlike the parsing
         // constructor, which replaces missing arrays with empty ones.
         this.prefix = prefix;
         this.prefixReplacement = prefixReplacement;
         this.postfix = postfix;
         this.postfixReplacement = postfixReplacement;
         minDataLength = minLength;
         maxDataLength = maxLength;
         this.options = options;
         jposConstValue = jposValue;
      }

      /**
       * Initialize a descriptor from a generated configuration string. This may be used to persist processing rules in configurations.
       * Each parameters may be omitted.The separator ',' between parameters must be used while omitted parameters may directly follow a
       * separator. Parameter names and values are trimmed and separated by '='.
       * <p>
       * Syntax: [&lt;parameter-name>=&lt;value>{,&lt;parameter-name>=&lt;value>}]
       * 
       * <pre>
       * &lt;parameter-list>   =  &lt;parameter>{,&lt;parameter>}
       * &lt;parameter>       =  &lt;name>=&lt;value>
       * &lt;name>            =  {'prefix','prefixReplacement','postfix','postfixReplacement', 'options', 'minLength', 'maxLength', 'labelType'}
       * &lt;value>           =  &lt;hex-list> for prefixes and postfixes, a decimal number for lengths and label type, text for options
       * &lt;hex-list>        =  &lt;hex>{&lt;hex>}
       * &lt;hex>             =  &lt;hex-digit>&lt;hex-digit>
       * &lt;hex-digit>       =  {'0'..'9','A','B','C','D','E','F','a','b','c','d','e','f'}}
       * 
       *       e.g. "prefix=6162,postfix=,minLength=1,maxLength=1,options=,labelType=16"
       * </pre>
       * 
       * Note that the semantic depends on the label.
       * 
       * @param parameterLine
       * @throws IllegalArgumentException
       *            when the format is not supported
       */
      @SuppressWarnings("boxing")
      public LabelIdentificationDescriptor(final String parameterLine) throws IllegalArgumentException {
         // Any parameter missing from the line keeps these defaults: no prefix or postfix bytes,
         // unbounded lengths and an unknown label type.
         byte[] _prefix = null;
         byte[] _prefixReplacement = null;
         byte[] _postfix = null;
         byte[] _postfixReplacement = null;
         int _minLength = -1;
         int _maxLength = -1;
         String _options = null;
         int _labelType = ScannerConst.SCAN_SDT_UNKNOWN;

         if (parameterLine == null) {
            throw new IllegalArgumentException("parameter must not be null");
         }
         // StringTokenizer skips empty tokens, so "prefix=6162,,postfix=" yields just two tokens
         // and an empty parameter is silently ignored.
         final StringTokenizer st = new StringTokenizer(parameterLine, ",");
         while (st.hasMoreElements()) {
            String token = st.nextToken();
            try {
               // The split is made at the first '=', so later '=' characters belong to the value;
               // for example "options=a=b" gives key "options" and value "a=b".
               int index = token.indexOf("=");
               if (index < 0) {
                  throw new Exception("seperator '=' missing");
               }
               String key = token.substring(0, index).trim();
               String value = token.substring(index + 1).trim();

               // Keys are matched case-insensitively, unknown keys are ignored without error, and
               // when a key repeats the last occurrence wins.
               if (key.equalsIgnoreCase("prefix")) {
                  _prefix = ByteHelper.toArray(value);
               } else if (key.equalsIgnoreCase("prefixReplacement")) {
                  _prefixReplacement = ByteHelper.toArray(value);
               } else if (key.equalsIgnoreCase("postfix")) {
                  _postfix = ByteHelper.toArray(value);
               } else if (key.equalsIgnoreCase("postfixReplacement")) {
                  _postfixReplacement = ByteHelper.toArray(value);
               } else if (key.equalsIgnoreCase("minLength")) {
                  _minLength = Integer.parseInt(value);
               } else if (key.equalsIgnoreCase("maxLength")) {
                  _maxLength = Integer.parseInt(value);
               } else if (key.equalsIgnoreCase("options")) {
                  _options = value;
               } else if (key.equalsIgnoreCase("labelType")) {
                  _labelType = Integer.parseInt(value);
               }
            }
            catch (Exception e) {
               // Any exception raised while handling a token, including the missing '=' and a
               // NumberFormatException from a length or label type, becomes an
               // IllegalArgumentException that names the offending token.
               throw new IllegalArgumentException("parsing " + token + " failed: " + e.getMessage(), e);
            }
         }
         // Missing byte arrays become empty arrays, so the four array accessors never return null
         // for a parsed descriptor; options can still be null.
         prefix = _prefix == null ? new byte[0] : _prefix;
         prefixReplacement = _prefixReplacement == null ? new byte[0] : _prefixReplacement;
         postfix = _postfix == null ? new byte[0] : _postfix;
         postfixReplacement = _postfixReplacement == null ? new byte[0] : _postfixReplacement;
         minDataLength = _minLength;
         maxDataLength = _maxLength;
         options = _options;
         jposConstValue = _labelType;
      }

      public byte[] prefix() {
         return prefix;
      }

      public byte[] prefixReplacement() {
         return prefixReplacement;
      }

      public byte[] postfix() {
         return postfix;
      }

      public byte[] postfixReplacement() {
         return postfixReplacement;
      }

      /**
       * Create a IDataValidator object
       * 
       * @return a min/maxLength based IDataValidator implementation.
       */
      public IDataValidator dataValidator() {
         // The returned validator reads minDataLength and maxDataLength from this descriptor. For
         // example, with minLength=1 and maxLength=1, length 0 fails the minimum, 1 passes and 2
         // fails the maximum; with both at -1, every non-negative length passes.
         return new IDataValidator() {

            @Override
            public boolean isValid(byte[] data) {
               if (data == null) {
                  return false;
               }
               return isLengthValid(data.length);
            }

            @Override
            public boolean isLengthValid(int length) {
               // A negative length is rejected before the bounds are checked, so a -1 minimum
               // never lets a negative length through.
               if (length < 0) {
                  return false;
               }
               if (length < minDataLength) {
                  return false;
               }
               // The upper bound applies only when it is zero or positive, so a maximum of -1
               // leaves the length open-ended.
               if (maxDataLength >= 0) {
                  if (length > maxDataLength) {
                     return false;
                  }
               }
               return true;
            }
         };
      }

      public String options() {
         return options;
      }

      public int jposConstValue() {
         return jposConstValue;
      }
   }

   /**
    * The identifier is the JavaPOS scan data type. getScanData and getLabel supply the values that
    * the service's getScanData and getScanDataLabel start from.
    */
   public static interface ILabelDescriptor {

      public int getLabelIdentifier();

      public byte[] getScanData();

      public byte[] getLabel();
   }

   /**
    * Wraps another descriptor: the identifier and label are passed straight through, while
    * getScanData is rebuilt from the label instead of using the wrapped descriptor's scan data.
    */
   private static final class NixdorfCompatibleLabelDescriptor implements ILabelDescriptor {

      private final ILabelDescriptor labelDescriptor;

      private NixdorfCompatibleLabelDescriptor(final ILabelDescriptor labelDescriptor) {
         this.labelDescriptor = labelDescriptor;
      }

      @Override
      public int getLabelIdentifier() {
         return labelDescriptor.getLabelIdentifier();
      }

      @Override
      public byte[] getScanData() {
         // ASCII prefix describing the label type
         final String prefix;
         // Several types share a letter: UPC-A, EAN-13 and their supplemental variants all become
         // "A". The UPC-D types get two characters, and any type not listed, including the extra
         // 5xx types without their own case, becomes "#".
         switch (getLabelIdentifier()) {
            case ScannerConst.SCAN_SDT_UPCA:
               prefix = "A";
               break;
            case ScannerConst.SCAN_SDT_UPCE:
               prefix = "C";
               break;
            case ScannerConst.SCAN_SDT_EAN8:
               prefix = "B";
               break;
            case ScannerConst.SCAN_SDT_EAN13:
               prefix = "A";
               break;
            case ScannerConst.SCAN_SDT_TF:
               prefix = "H";
               break;
            case ScannerConst.SCAN_SDT_ITF:
               prefix = "I";
               break;
            case ScannerConst.SCAN_SDT_Codabar:
               prefix = "N";
               break;
            case ScannerConst.SCAN_SDT_Code39:
               prefix = "M";
               break;
            case ScannerConst.SCAN_SDT_Code93:
               prefix = "L";
               break;
            case ScannerConst.SCAN_SDT_Code128:
               prefix = "K";
               break;
            case ScannerConst.SCAN_SDT_UPCA_S:
               prefix = "A";
               break;
            case ScannerConst.SCAN_SDT_UPCE_S:
               prefix = "C";
               break;
            case ScannerConst.SCAN_SDT_UPCD1:
               prefix = "D1";
               break;
            case ScannerConst.SCAN_SDT_UPCD2:
               prefix = "D2";
               break;
            case ScannerConst.SCAN_SDT_UPCD3:
               prefix = "D3";
               break;
            case ScannerConst.SCAN_SDT_UPCD4:
               prefix = "D4";
               break;
            case ScannerConst.SCAN_SDT_UPCD5:
               prefix = "D5";
               break;
            case ScannerConst.SCAN_SDT_EAN8_S:
               prefix = "B";
               break;
            case ScannerConst.SCAN_SDT_EAN13_S:
               prefix = "A";
               break;
            case ScannerConst.SCAN_SDT_GS1128:
               prefix = "P";
               break;
            case ScannerConst.SCAN_SDT_OCRA:
               prefix = "F";
               break;
            case ScannerConst.SCAN_SDT_OCRB:
               prefix = "G";
               break;
            case ScannerConst.SCAN_SDT_GS1DATABAR:
               prefix = "E";
               break;
            case ScannerConst.SCAN_SDT_GS1DATABAR_E:
               prefix = "E";
               break;
            case ScannerConst.SCAN_SDT_CCA:
               prefix = "#";
               break;
            case ScannerConst.SCAN_SDT_CCB:
               prefix = "#";
               break;
            case ScannerConst.SCAN_SDT_CCC:
               prefix = "#";
               break;
            case ScannerConst.SCAN_SDT_PDF417:
               prefix = "Q";
               break;
            case ScannerConst.SCAN_SDT_MAXICODE:
               prefix = "T";
               break;
            case ScannerConst.SCAN_SDT_DATAMATRIX:
               prefix = "R";
               break;
            case ScannerConst.SCAN_SDT_QRCODE:
               prefix = "U";
               break;
            case ScannerConst.SCAN_SDT_UQRCODE:
               prefix = "U";
               break;
            case ScannerConst.SCAN_SDT_AZTEC:
               prefix = "V";
               break;
            case ScannerConst.SCAN_SDT_UPDF417:
               prefix = "S";
               break;
            case SCAN_STD_GS1_DATAMATRIX:
               prefix = "#";
               break;
            case SCAN_STD_GS1_QRCODE:
               prefix = "#";
               break;
            case SCAN_STD_MSI_PLESSEY:
               prefix = "O";
               break;
            case SCAN_STD_CODE_49:
               prefix = "#";
               break;
            case SCAN_STD_CODABLOCK_A:
               prefix = "#";
               break;
            case SCAN_STD_CODABLOCK_F:
               prefix = "#";
               break;
            case SCAN_STD_CODE11:
               prefix = "#";
               break;
            default:
               prefix = "#";
               break;
         }

         // The result is prefix bytes, then label bytes, then a carriage return. For example, an
         // EAN-8 label "12345670" (8 bytes) gives "B12345670\r", 1 + 8 + 1 = 10 bytes.
         final byte[] ret = new byte[prefix.length() + getLabel().length + 1];
         for (int i = 0; i < prefix.length(); i++) {
            // Only the low byte of each character is kept, which is exact here because every
            // prefix is plain ASCII.
            ret[i] = (byte) (0xff & prefix.charAt(i));
         }
         System.arraycopy(getLabel(), 0, ret, prefix.length(), getLabel().length);
         ret[ret.length - 1] = '\r';
         return ret;
      }

      @Override
      public byte[] getLabel() {
         return labelDescriptor.getLabel();
      }

   };

   /**
    * Holds the label type, raw scan data and decoded label data together; the name is used only by
    * toString.
    */
   public static final class LabelDescriptor implements ILabelDescriptor {

      private final String name;
      private final int scanDataType;
      private final byte[] labelData;
      private final byte[] scanData;

      /**
       * Unknown type with empty arrays, so the getters return empty arrays instead of null; this
       * is the value used for DEFAULT_LABEL_DESCRIPTOR.
       */
      public LabelDescriptor() {
         name = "unknown";
         scanDataType = ScannerConst.SCAN_SDT_UNKNOWN;
         labelData = new byte[0];
         scanData = new byte[0];
      }

      public LabelDescriptor(final int scanDataType, final byte[] scanData, final byte[] labelData) {
         // Without an explicit name, the name is built from the type; for example, type 104 gives
         // "labelId=104".
         this.name = "labelId=" + scanDataType;
         this.scanDataType = scanDataType;
         this.scanData = scanData;
         this.labelData = labelData;
      }

      public LabelDescriptor(final String name, final int scanDataType, final byte[] scanData, final byte[] labelData) {
         this.name = name;
         this.scanDataType = scanDataType;
         this.scanData = scanData;
         this.labelData = labelData;
      }

      @Override
      public int getLabelIdentifier() {
         return scanDataType;
      }

      @Override
      public byte[] getLabel() {
         return labelData;
      }

      @Override
      public byte[] getScanData() {
         return scanData;
      }

      @Override
      public String toString() {
         final StringBuffer sb = new StringBuffer("LabelDescriptor[");
         sb.append(name).append(": value=").append(scanDataType).append(", scanData=").append(ByteHelper.toHex(scanData))
         .append(", labelData=").append(ByteHelper.toHex(labelData));
         return sb.append("]").toString();
      }
   };

   /**
    * Shared instance that clearInput and clearInputProperties restore, so the scan data getters
    * return empty arrays after a clear.
    */
   public static final ILabelDescriptor DEFAULT_LABEL_DESCRIPTOR = new LabelDescriptor();

   /** {@link IWNScannerDeviceAdapter} used by this scanner service. */
   private IWNScannerDeviceAdapter device;

   /**
    * One ScannerAbstraction instance serves as both the common and the input-device abstraction,
    * so both views share the adapter and this service's state. Output, firmware and statistics are
    * served by non-functional objects.
    */
   private final ScannerAbstraction scannerAbstraction = new ScannerAbstraction();

   private final ICommon commonScannerAbstraction = scannerAbstraction;
   private final IOutputDevice outputDeviceAbstracion = new NonFunctionalOutputDevice();
   private final IInputDevice inputDeviceAbstracion = scannerAbstraction;
   private final IFirmware firmwareAbstraction = new NonFunctionalFirmwareDevice();
   private final IStatistics statisticsAbstraction = new NonFunctionalStatisticsDevice();

   /* ** properties *** */

   private boolean decodeData = false;
   /**
    * Volatile because setDataEventEnabled reads it and setDeviceEnabledTrue and
    * setDeviceEnabledFalse write it, and any change should be visible to the other calls right
    * away.
    */
   private volatile boolean deviceEnabled = false;

   /**
    * state of the DataEventEnabled property
    */
   private volatile boolean dataEventEnabled = false;

   /**
    * Name: enableNixdorfModeCompatibility. Value "true" enables device producing DataEvents to be compatible to those of the former
    * Nixdorf scanner service, "false" does not
    */
   private boolean confNixdorfModeCompatibilityEnabled = false;

   /**
    * Name: hardwareAutoDisable. Value "true" lets the device disable scanning on label reception and switches the laser along with
    * DataEventEnabled. Default value is "true"
    */
   private boolean confHardwareAutoDisableEnabled = true;

   /** Name: omitUPCALeadingZero. Omits leading Zero in the ScanDataLabel of UPCA labels */
   private boolean confOmitUPCALeadingZero = false;

   /** Name: omitUPCELeadingZero. Omits leading Zero in the ScanDataLabel of UPCE labels */
   private boolean confOmitUPCELeadingZero = false;

   /* ** methods *** */
   private ILabelDescriptor lastLabelDescriptor = DEFAULT_LABEL_DESCRIPTOR;

   /**
    * The back reference is registered before open, so the adapter always has a path for delivering
    * labels and events into this service.
    */
   public WNScanner(final IWNScannerDeviceAdapter deviceAdapter, final WNLogger logger) {
      super(logger);
      device = deviceAdapter;
      device.setWNScannerBackReference(new BackReference());
   }

   @Override
   public final boolean getDecodeData() throws JposException {
      // Both decodeData accessors require the service to be open; open resets the value to false
      // each time.
      checkIsOpen();
      return decodeData;
   }

   @Override
   public final void setDecodeData(final boolean decodeData) throws JposException {
      checkIsOpen();
      this.decodeData = decodeData;
   }

   /**
    * Unlike the other label getters, this one ignores decodeData. In Nixdorf mode the stored
    * descriptor is the wrapper, so the result is the prefixed, CR-terminated form.
    */
   @Override
   public final byte[] getScanData() throws JposException {
      checkIsOpen();
      // The field becomes null only when preEventDelivery receives null additional data; this
      // check then yields an empty array instead of failing.
      if (lastLabelDescriptor == null) {
         return new byte[0];
      }
      return lastLabelDescriptor.getScanData();
   }

   @Override
   public final byte[] getScanDataLabel() throws JposException {
      checkIsOpen();
      // With decodeData off, the label is always empty, even if a label was delivered.
      if (!decodeData) {
         return new byte[0];
      }
      if (lastLabelDescriptor == null) {
         return new byte[0];
      }
      byte[] label = lastLabelDescriptor.getLabel();
      // A UPC-A label with one extra leading digit (13 bytes, or 15 or 18 for the supplemental
      // variant) loses that digit only when it is '0'; for example, "0012345678905" becomes
      // "012345678905".
      if (confOmitUPCALeadingZero) {
         final boolean shortUPCA;
         if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA && label.length == 13)) {
            shortUPCA = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.length == 15)) {
            shortUPCA = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.length == 18)) {
            shortUPCA = true;
         } else {
            shortUPCA = false;
         }

         if (shortUPCA && label[0] == '0') {
            // The label has not been changed yet at this point, so taking the sub-array of the
            // stored label is the same as taking it of the local copy.
            label = ByteHelper.subArray(lastLabelDescriptor.getLabel(), 1);
         }
      } else {
         // Runs only when omitting the UPC-A zero is off: in Nixdorf mode a 12-byte UPC-A label
         // (14 or 17 for the supplemental variant) gets a leading '0', so 12 bytes become 13.
         if (confNixdorfModeCompatibilityEnabled) {
            final boolean fullUPCA;
            if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA && label.length == 12)) {
               fullUPCA = true;
            } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.length == 14)) {
               fullUPCA = true;
            } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.length == 17)) {
               fullUPCA = true;
            } else {
               fullUPCA = false;
            }
            if (fullUPCA) {
               final byte[] tmp = new byte[label.length + 1];
               tmp[0] = '0';
               System.arraycopy(label, 0, tmp, 1, label.length);
               label = tmp;
            }
         }
      }

      // The length test uses the stored label, not the local copy; for UPC-E types the two are
      // still the same, because the UPC-A branches above only touch UPC-A types.
      if (confNixdorfModeCompatibilityEnabled) {
         final boolean fullUPCE;
         if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE
               && lastLabelDescriptor.getLabel().length == 8)) {
            fullUPCE = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S
               && lastLabelDescriptor.getLabel().length == 10)) {
            fullUPCE = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S
               && lastLabelDescriptor.getLabel().length == 13)) {
            fullUPCE = true;
         } else {
            fullUPCE = false;
         }
         if (fullUPCE) {
            // drop the byte at index 7
            final byte[] tmp = new byte[label.length-1];
            // Copies bytes 0 to 6, skips byte 7 and copies the rest; for example, an 8-byte UPC-E
            // "01234565" becomes "0123456", and a 10-byte supplemental label keeps its last two
            // bytes after the gap.
            System.arraycopy(label, 0, tmp, 0, 7);
            System.arraycopy(label, 8, tmp, 7, label.length-8);
            label = tmp;


         }
      }      

      // This runs after the Nixdorf trimming, so its 7-byte case also catches a label just cut
      // from 8 bytes; "0123456" then becomes "123456".
      if (confOmitUPCELeadingZero) {
         final boolean shortUPCE;
         if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE && label.length == 7)) {
            shortUPCE = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S && label.length == 9)) {
            shortUPCE = true;
         } else if ((lastLabelDescriptor.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S && label.length == 12)) {
            shortUPCE = true;
         } else {
            shortUPCE = false;
         }
         if (shortUPCE && label[0] == '0') {
            label = ByteHelper.subArray(label, 1);
         }
      }
      return label;
   }

   /**
    * Like getScanDataLabel, this reports the unknown type whenever decodeData is off, whatever was
    * actually scanned.
    */
   @Override
   public final int getScanDataType() throws JposException {
      checkIsOpen();
      if (!decodeData) {
         return ScannerConst.SCAN_SDT_UNKNOWN;
      }
      if (lastLabelDescriptor == null) {
         return ScannerConst.SCAN_SDT_UNKNOWN;
      }
      return lastLabelDescriptor.getLabelIdentifier();
   }

   @Override
   public final void deleteInstance() throws JposException {
      // optional
   }

   /**
    * Provides access to WNCommonDevice implementation of necessary ScannerAbstraction.
    */
   @Override
   protected final WNCommonDevice.ICommon getCommon() {
      return commonScannerAbstraction;
   }

   @Override
   protected final WNCommonDevice.IOutputDevice getOutputDevice() {
      return outputDeviceAbstracion;
   }

   @Override
   protected final WNCommonDevice.IInputDevice getInputDevice() {
      return inputDeviceAbstracion;
   }

   @Override
   protected final WNCommonDevice.IFirmware getFirmware() {
      return firmwareAbstraction;
   }

   @Override
   protected final WNCommonDevice.IStatistics getStatistics() {
      return statisticsAbstraction;
   }

   /**
    * Returns the runtime class, which is always WNScanner because the class is final.
    */
   protected Class<?> getClassForDeviceServiceVersionDetermination() {
      return getClass();
   }

   /**
    * Configuration handling called by the implementation of
    * {@link ICommon#open(String, OSServiceConfiguration)}
    * 
    * @param logicalName
    * @param deviceConfiguration
    * @throws JposException
    */
   private final void loadConfigurationCategorySpecific(final String logicalName, final OSServiceConfiguration deviceConfiguration)
         throws JposException {
      // The defaults are false, true, false and false. The values are read again on every open, so
      // a configuration change takes effect on the next open.
      confNixdorfModeCompatibilityEnabled = deviceConfiguration.getOptionalValue("enableNixdorfModeCompatibility", false);
      confHardwareAutoDisableEnabled = deviceConfiguration.getOptionalValue("hardwareAutoDisable", true);
      confOmitUPCALeadingZero = deviceConfiguration.getOptionalValue("omitUPCALeadingZero", false);
      confOmitUPCELeadingZero = deviceConfiguration.getOptionalValue("omitUPCELeadingZero", false);

      super.getLogger().info("CONF: NixdorfModeCompatibilityEnabled = %b", confNixdorfModeCompatibilityEnabled);
      super.getLogger().info("CONF: HardwareAutoDisable = %b", confHardwareAutoDisableEnabled);
      super.getLogger().info("CONF: OmitUPCALeadingZero = %b", confOmitUPCALeadingZero);
      super.getLogger().info("CONF: OmitUPCELeadingZero = %b", confOmitUPCELeadingZero);
   }

   // implementation of ScannerAbstraction

   private class ScannerAbstraction implements WNCommonDevice.ICommon, WNCommonDevice.IInputDevice {

      @Override
      public int getCapPowerReporting() {
         // The adapter's value is returned directly; the service adds no power-reporting logic of
         // its own.
         return device.getCapPowerReporting();
      }

      @Override
      public void setDeviceEnabledTrue(final boolean powerNotifyEnabled) throws JposException {
         // Configure the hardware auto disable in the adapter first. With hardware auto disable
         // the laser is only switched on when DataEventEnabled is already true.
         device.setAutoDisableScanningOnLabelReception(confHardwareAutoDisableEnabled);

         if (confHardwareAutoDisableEnabled) {
            if (dataEventEnabled) {
               // The second argument is false only when hardware auto disable is on and
               // DataEventEnabled is still false; in every other case it is true.
               device.enableDevice(powerNotifyEnabled, true);
            } else {
               device.enableDevice(powerNotifyEnabled, false);
            }
         } else {
            device.enableDevice(powerNotifyEnabled, true);
         }
         // The flag is set only after enableDevice returns, so if enabling throws,
         // setDataEventEnabled will not try to switch the laser.
         deviceEnabled = true;
      }

      @Override
      public void setDeviceEnabledFalse() throws JposException {
         device.disableDevice();
         // Cleared only after disableDevice succeeds; if it throws, the service still counts as
         // enabled.
         deviceEnabled = false;
      }

      @Override
      public String getPhysicalDeviceDescription() throws JposException {
         return device.physicalDeviceDescription();
      }

      @Override
      public String getPhysicalDeviceName() throws JposException {
         return device.physicalDeviceName();
      }

      @Override
      public void open(final String logicalName, final OSServiceConfiguration deviceConfiguration) throws JposException {
         // The order matters: the configuration fields must be set before device.open and before
         // any later enable call reads them, and decodeData returns to false on each open.
         loadConfigurationCategorySpecific(logicalName, deviceConfiguration);
         device.open(logicalName, deviceConfiguration);
         decodeData = false;
      }

      @Override
      public void close() throws JposException {
         device.close();
      }

      @Override
      public void claim(final int timeout) throws JposException {
         device.claimDevice(timeout);
      }

      @Override
      public void release() throws JposException {
         device.releaseDevice();
      }

      @Override
      public String checkHealthInternal() throws JposException {
         return device.checkHealthInternal();
      }

      @Override
      public String checkHealthExternal() throws JposException {
         return device.checkHealthExternal();
      }

      @Override
      public String checkHealthInteractive() throws JposException {
         return device.checkHealthInteractive();
      }

      @Override
      public List<DirectIOCommandDescriptor> directIO999() {
         return device.directIO999();
      }

      @Override
      public void directIO(final int command, final int[] data, final Object obj) throws JposException {
         device.directIO(command, data, obj);
      }

      @Override
      public void preEventDelivery(final DirectIOEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void postEventDelivery(final DirectIOEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void preEventDelivery(final StatusUpdateEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void postEventDelivery(final StatusUpdateEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void setDataEventEnabled(final boolean dataEventEnabled) throws JposException {
         // The flag is stored before anything else and even when the device is disabled, so a
         // later setDeviceEnabledTrue can read it. It stays changed even if switching the laser
         // below fails.
         WNScanner.this.dataEventEnabled = dataEventEnabled;
         // The laser is switched only with hardware auto disable on and the device enabled;
         // otherwise the flag change alone is enough.
         if (confHardwareAutoDisableEnabled && deviceEnabled) {
            try {
               getLogger().debug("setLaserEnabled(%b) called", dataEventEnabled);
               device.setLaserEnabled(dataEventEnabled);
               getLogger().debug("setLaserEnabled(%b) returns", dataEventEnabled);
            }
            catch (final JposException je) {
               getLogger().error("setLaserEnabled(" + dataEventEnabled + ") failed due to " + je.getMessage(), je);
               throw je;
            }
            catch (final Throwable t) {
               // Any non-JposException error, such as a runtime error inside the adapter, is
               // wrapped as JPOS_E_FAILURE with the original cause kept, so callers only ever see
               // JposException.
               final JposException je = new JposException(JposConst.JPOS_E_FAILURE, (dataEventEnabled ? "enable" : "disable")
                     + " hardware failed with non-JposException: " + t + ", message=" + t.getMessage(), new Exception(t));

               getLogger().error("setLaserEnabled(" + dataEventEnabled + ") failed due to " + je.getMessage(), je);
               throw je;
            }
         }
      }

      @Override
      public void clearInput() throws JposException {
         // Resets the delivered label and also has the adapter drop labels it still buffers;
         // clearInputProperties below resets only the properties.
         lastLabelDescriptor = DEFAULT_LABEL_DESCRIPTOR;
         device.clearBufferedInput();
      }

      @Override
      public void clearInputProperties() throws JposException {
         lastLabelDescriptor = DEFAULT_LABEL_DESCRIPTOR;
      }

      @Override
      public void preEventDelivery(final DataEvent e, final Object additionalData) {
         // Sets the scan data properties before the application receives the event. The cast
         // requires the queued object to be an ILabelDescriptor; anything else throws
         // ClassCastException.
         lastLabelDescriptor = (ILabelDescriptor) additionalData;
      }

      @Override
      public void postEventDelivery(final DataEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void preEventDelivery(final ErrorEvent e, final Object additionalData) {
         // nothing to do here
      }

      @Override
      public void postEventDelivery(final ErrorEvent e, final Object additionalData) {
         // nothing to do here
      }

      /**
       * Always false, because the scanner never reports itself as busy.
       */
      @Override
      public boolean isBusy() {
         // Scanner does not use this option...
         return false;
      }
   }

   /**
    * A device adapter makes callbacks to the service using the back reference. This mechanism allows service <-> adapter communication
    * between different layers which allows layer specific modularizations. However in most cases the service <-> adapter communication
    * consists of setting some configuration in advance and reading last values.
    */
   final class BackReference {

      /**
       * Matches a label whose length is one digit short of the full code, such as EAN-13 with 12
       * bytes or UPC-E with 6, or the matching supplemental lengths, and wraps it so that the
       * label comes from the barcode object. Every other label is returned unchanged.
       */
      public ILabelDescriptor conditionallyInsertCheckDigit(final ILabelDescriptor label) {
         try {
            final IBarcode fiBarcode;
            if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN13 && label.getLabel().length == 12) {
               // new String(byte[]) decodes with the platform default charset, which for
               // digit-only labels gives the same characters.
               fiBarcode = new BarcodeEAN13(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN13_S && label.getLabel().length == 14) {
               fiBarcode = new BarcodeEAN13(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN13_S && label.getLabel().length == 17) {
               fiBarcode = new BarcodeEAN13(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8 && label.getLabel().length == 7) {
               fiBarcode = new BarcodeEAN8(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8_S && label.getLabel().length == 9) {
               fiBarcode = new BarcodeEAN8(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8_S && label.getLabel().length == 12) {
               fiBarcode = new BarcodeEAN8(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA && label.getLabel().length == 11) {
               fiBarcode = new BarcodeUPCA(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.getLabel().length == 13) {
               fiBarcode = new BarcodeUPCA(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCA_S && label.getLabel().length == 16) {
               fiBarcode = new BarcodeUPCA(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE && label.getLabel().length == 6) {
               fiBarcode = new BarcodeUPCE(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S && label.getLabel().length == 8) {
               fiBarcode = new BarcodeUPCE(new String(label.getLabel()));
            } else if (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S && label.getLabel().length == 11) {
               fiBarcode = new BarcodeUPCE(new String(label.getLabel()));
            } else {
               fiBarcode = null;
            }

            // A type or length that matches no rule passes through without being copied or
            // wrapped.
            if (fiBarcode == null) {
               return label;
            }

            // return a label descriptor with checkdigit
            return new ILabelDescriptor() {

               @Override
               public int getLabelIdentifier() {
                  return label.getLabelIdentifier();
               }

               @Override
               public byte[] getScanData() {
                  return label.getScanData();
               }

               @Override
               public byte[] getLabel() {
                  // Only the label data changes; the identifier and raw scan data still come from
                  // the original label, and the barcode object is asked for its data on every
                  // call.
                  return fiBarcode.getLabelData();
               }
            };

         }
         catch (final Exception e) {
            // Failures such as a barcode constructor rejecting the input are logged as warnings,
            // and the original label is returned, so a scan is never lost at this step.
            getLogger().warn(String.format("Ignored Error while inserting checkDigit to UPC/EAN barcode failed due to %s", e.toString()),
                  e);
            return label;
         }
      }

      public void handleScannedLabel(final ILabelDescriptor labelDescriptor) {
         try {
            // The mode check runs for every label, so the Nixdorf wrapper is applied here at queue
            // time and not when the properties are read.
            if (confNixdorfModeCompatibilityEnabled) {
               addDataEventToQueue(0, new NixdorfCompatibleLabelDescriptor(labelDescriptor));
            } else {
               addDataEventToQueue(0, labelDescriptor);
            }
         }
         catch (final Exception e) {
            // Queueing failures are only logged, so that label never reaches the application and
            // the caller is not told.
            getLogger().warn(String.format("DataEvent creation failed due to %s", e.toString()), e);
         }
      }

      public void addErrorEvent(final int errorCode, final int errorCodeExtended) {
         try {
            // The first ErrorEvent is sent at input-data level; only a CONTINUEINPUT response
            // leads to a second event at input level, and that second event's response replaces
            // the first one.
            int errorResponse = addErrorEventToQueueAndWaitForErrorResponse(JposConst.JPOS_EL_INPUT_DATA, errorCode,
                  errorCodeExtended, null);
            if (errorResponse == JposConst.JPOS_ER_CONTINUEINPUT) {
               errorResponse = addErrorEventToQueueAndWaitForErrorResponse(JposConst.JPOS_EL_INPUT, errorCode, errorCodeExtended, null);
            }

            // Only a final CLEAR response discards the adapter's buffered labels; any other
            // response leaves them in place.
            if (errorResponse == JposConst.JPOS_ER_CLEAR) {
               // discard buffered labels
               device.clearBufferedInput();
            }
         }
         catch (final Exception e) {
            // if we receive and exception when we try to insert an event just log this event
            getLogger().warn(String.format("ErrorEvent creation failed due to %s", e.toString()), e);
         }
      }

      public void onPowerStatusChanged(final int status) {
         // Only the four power states listed are turned into StatusUpdateEvents; any other status
         // is logged and dropped.
         switch (status) {
            case JposConst.JPOS_SUE_POWER_ONLINE:
            case JposConst.JPOS_SUE_POWER_OFF:
            case JposConst.JPOS_SUE_POWER_OFFLINE:
            case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:
               addStatusUpdateEvent(status);
               break;
            default:
               getLogger().warn("Ignored unknown POWER-STATUS SUE = " + status);
         }
      }

      private void addStatusUpdateEvent(final int status) {
         try {
            // Failures are logged and swallowed so that the adapter calling in is never
            // interrupted by a failed event.
            addStatusUpdateEventToQueue(status);
         }
         catch (final Exception e) {
            getLogger().warn(String.format("StatusUpdateEvent creation failed due to %s", e.toString()), e);
         }
      }

      /**
       * @return the working logger used by the enclosing service implementation.
       */
      public WNLogger logger() {
         // Gives the adapter the same logger the service uses, so messages from both end up in one
         // log.
         return getLogger();
      }
   }
}
