/*
 * Connects a serial barcode scanner, reached through a DCAL retail device, to the scanner service
 * behind WNScanner.BackReference. open reads the configuration into a scanner mode, framing bytes,
 * command bytes and an ordered list of recognition rules, then creates the device and registers
 * one input listener. claimDevice, enableDevice, disableDevice, releaseDevice and close move the
 * device through its states, guarded by three flags. The listener buffers incoming bytes, cuts
 * them into frames at the configured trailer, strips the optional header and matches each frame
 * against the rules in list order; the first rule whose prefix and length fit names the label.
 * Enable, disable and reset are configured byte sequences written to the device; each is refused
 * unless the device is claimed and skipped when empty.
 */
package com.wn.retail.jpos113.scanner;

import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.dcal.DCALEventListener;
import com.wn.retail.jpos113.dcal.IRetailDevice;
import com.wn.retail.jpos113.dcal.TraceRetailDevice;
import com.wn.retail.jpos113base.utils.ByteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;

public class ScannerAdapterRS232 implements IWNScannerDeviceAdapter
{
   public static final String SVN_REVISION = "$Revision: 38088 $"; //$NON-NLS-1$
   public static final String SVN_DATE = "$LastChangedDate:: 2017-06-01 18:20:11#$"; //$NON-NLS-1$

   /**
    * The configured scannerMode value must equal one of these three strings exactly, case
    * included, or open fails with JPOS_E_NOSERVICE. Modes A and B share one built-in rule set and
    * the third mode has its own.
    */
   private static final String SCANNER_MODE_NIXDORF_A = "A"; //$NON-NLS-1$
   private static final String SCANNER_MODE_NIXDORF_B = "B"; //$NON-NLS-1$
   private static final String SCANNER_MODE_DATALOGIC_RS232 = "Datalogic-RS232"; //$NON-NLS-1$

   // backreference to main component
   private WNScanner.BackReference wnScanner;

   /**
    * Created by open and set back to null by close, so code that dereferences it needs an opened
    * adapter.
    */
   private IRetailDevice dcal = null;

   /**
    * Recognition rule for scanned data.
    */
   private static final class RecognitionRule
   {
      private final String labelName;
      private final int labelId;
      /**
       * Bytes expected right after the global header. They select the rule and are cut off the
       * data, but they are put back at the front of the first byte array of the delivered label.
       */
      private final byte[] labelPrefix;
      /**
       * Bytes put in front of the data in the second byte array of the delivered label; empty for
       * rules built with the four-argument constructor.
       */
      private final byte[] dataPrefix;
      /**
       * Asked about the frame length left once the header and the label prefix are taken off; a
       * false answer lets later rules try the same frame.
       */
      private final WNScanner.IDataValidator dataValidator;

      /**
       * Rules built this way add no data prefix, so the delivered label data is exactly the bytes
       * after the label prefix.
       */
      public RecognitionRule( String labelName, int labelId, WNScanner.IDataValidator lengthValidator, byte[] labelPrefix )
      {
         this.labelName = labelName;
         this.labelId = labelId;
         this.labelPrefix = labelPrefix;
         this.dataPrefix = new byte[0];
         this.dataValidator = lengthValidator;
      }

      /**
       * Used for the legacy UPC-A and UPC-E rules, whose data prefix adds bytes in front of the
       * data; for example, a one-byte data prefix turns 12 data bytes into 13 bytes of label data.
       */
      public RecognitionRule( String labelName, int labelId, WNScanner.IDataValidator lengthValidator, byte[] labelPrefix, byte[] dataPrefix )
      {
         this.labelName = labelName;
         this.labelId = labelId;
         this.labelPrefix = labelPrefix;
         this.dataPrefix = dataPrefix;
         this.dataValidator = lengthValidator;
      }
   }

   /**
    * Rebuilt from scratch on every configuration read, in this order: custom rules, then legacy
    * rules, then the mode's built-in rules. The order decides the result, because processLabel
    * stops at the first rule whose prefix and length both fit.
    */
   private List<RecognitionRule> confRecognitionRules = new ArrayList<RecognitionRule>();

   /**
    * Overwritten on each open. scannerMode is a mandatory key, so this default only holds before
    * the first open.
    */
   private String confScannerMode = SCANNER_MODE_NIXDORF_A;
   /**
    * The EAN-8 and UPC-E flags make insertCD skip check-digit handling for those types, while the
    * UPC-A and EAN-13 flags change which rules are built. All four start false and are set from
    * legacyModeEnabled or the per-type keys.
    */
   private boolean confLegacyEAN8Handling  = false;
   private boolean confLegacyEAN13Handling  = false;
   private boolean confLegacyUPCEHandling  = false;
   private boolean confLegacyUPCAHandling  = false;
   /**
    * Set from the dsrControl key. It alone decides what getCapPowerReporting returns, and so
    * whether power status updates from the device are forwarded.
    */
   private boolean confDSRControlUsed = false;
   /**
    * Read by the listener each time a frame is cut out. When true and the device is enabled, the
    * disable command is sent before that frame is processed.
    */
   private boolean autoDisableScanningEnabled = false;
   private String confProductDescription = "";           //any string , usually used to identify scanner

   /**
    * Filled from the comma-separated controlSequence key in the order enable, disable, reset. An
    * empty array means the matching operation writes nothing and simply returns.
    */
   private byte[] confCommandEnableScanner = new byte[0];
   private byte[] confCommandDisableScanner = new byte[0];
   private byte[] confCommandResetScanner = new byte[0];

   //Abbrechszeichen fr Label Reception
   private byte[] confGlobalLabelTrailer = new byte[] { 0x0D };         //Carriage Return
   //am Anfang des Barcodes erwartet wird
   private byte[] confGlobalLabelHeader  = new byte[] {};

   /**
    * Lifecycle flags. isOpen is set by open, isClaimed by claimDevice and isEnabled by
    * enableDevice, each only after the device call succeeded; disableDevice, releaseDevice and
    * close clear them in reverse order. Each of open, claimDevice and enableDevice checks its flag
    * first, so repeating one of them does not touch the device again.
    */
   private boolean isOpen = false;
   private boolean isClaimed = false;
   private boolean isEnabled = false;

   /**
    * A single listener instance serves the adapter's whole lifetime: open registers it and close
    * removes it, and its buffered bytes are kept across these calls.
    */
   private final DcalInputListener dcalEventListener = new DcalInputListener();

   /**
    * Receives raw input, errors and status changes from the device and turns them into calls on
    * the back reference. Exceptions raised while delivering labels, error events and power changes
    * are caught and logged here instead of being passed back to the device layer.
    */
   private final class DcalInputListener implements DCALEventListener
   {
      /**
       * Holds the bytes received since the last trailer, so that a frame split over several
       * inputAvailable calls is joined before it is cut out.
       */
      private byte[] localBuffer = new byte[0];

      /**{@inheritDoc}*/
      @Override
      public void inputAvailable(byte[] data, int len)
      {
         wnScanner.logger().debug( "Input received: %s", ByteHelper.toHex( data, 0, len ).toString() );
         // extend local buffer
         byte[] tmp = new byte[localBuffer.length + len];
         // Old bytes come first and new bytes after them. For example, 3 pending bytes and a
         // 5-byte input give an 8-byte buffer with the input at offsets 3 to 7.
         System.arraycopy( localBuffer, 0, tmp, 0, localBuffer.length );
         System.arraycopy( data, 0, tmp, localBuffer.length, len );
         localBuffer = tmp;
         // process buffer to extract label frames. maybe, more than one are available.
         for( int trailerOffset = ByteHelper.findSubarray( localBuffer, confGlobalLabelTrailer ); trailerOffset >= 0; trailerOffset = ByteHelper.findSubarray( localBuffer, confGlobalLabelTrailer ) )
         {
            // The frame is everything before the trailer. With a one-byte trailer at offset 5 of
            // an 8-byte buffer, bytes 0 to 4 form the frame, byte 5 is dropped and bytes 6 and 7
            // stay buffered. The loop repeats until no trailer remains, so several frames in one
            // input are handled in arrival order.
            byte[] singleLabel = ByteHelper.subArray( localBuffer, 0, trailerOffset );
            // remove scanned frame from local buffer
            localBuffer = ByteHelper.subArray( localBuffer, trailerOffset + confGlobalLabelTrailer.length );
            // disable laser even when label was maybe processed by dataValidator
            // if auto disable scanning is enabled; before the label is handed on, so that the
            // application's DataEventEnabled=true after its DataEvent comes later and wins
            if( autoDisableScanningEnabled && isEnabled )
            {
               // A failing disable command is only logged; the frame is still processed
               // afterwards.
               try
               {
                  disableLaser();
               }
               catch( JposException e )
               {
                  wnScanner.logger().warn( String.format( "Sending Disable Scanner command failed (ignored): %s", e.getMessage() ), e );
               }
            }
            // process scanned data frame
            processLabel( singleLabel );
         }
      }

      /**
       * Finds where the label starts after the optional global header, then tries the rules in
       * list order and delivers the first match. A frame that no rule fits goes out as unknown,
       * but a frame that lacks the configured header is dropped without any delivery.
       */
      private void processLabel( byte[] buffer )
      {
         // Offset at which the rule prefix is expected; it stays 0 when no header is configured.
         int globalHeaderLength = 0;
         if( confGlobalLabelHeader.length > 0 )
         {
            // The header may sit anywhere in the frame, not only at its start.
            int headerOffset = ByteHelper.findSubarray( buffer, confGlobalLabelHeader );
            // With no header found anywhere, nothing is delivered for this frame, not even as
            // unknown.
            if( headerOffset < 0 ) // header missing at all
            {
               wnScanner.logger().warn( "WARNING: ignoring data (global header missing) : %s", ByteHelper.toHex( buffer ).toString() );
               return;
            }
            else if( headerOffset > 0 ) // there are afew bytes at the beginning of the buffer
            {
               // Bytes before the header are logged and skipped. For example, a 2-byte header
               // found at offset 3 gives 3 skipped bytes and a prefix offset of 5.
               wnScanner.logger().warn( "WARNING: ignoring data : %s", ByteHelper.toHex( buffer, 0, headerOffset ).toString() );
               globalHeaderLength = headerOffset + confGlobalLabelHeader.length;
            }
            else
            {
               // Header at offset 0, so the prefix follows directly after it.
               globalHeaderLength = confGlobalLabelHeader.length;
            }
         }
         // match against rules and plausibility check against data validator
         for( RecognitionRule r : confRecognitionRules )
         {
            // A prefix match whose length check fails does not end the search, so a later rule
            // with the same prefix and a different length can still take the frame. For example,
            // with no header and a 2-byte prefix, a 14-byte frame asks each validator about 12
            // data bytes.
            if( ByteHelper.containsSubarray( buffer, globalHeaderLength, r.labelPrefix ) )
            {
               // check length of frame with specific rule
               if( r.dataValidator.isLengthValid( buffer.length - globalHeaderLength - r.labelPrefix.length ) )
               {
                  try
                  {
                     // Everything after the header and the rule's label prefix.
                     byte[] labelData = ByteHelper.subArray( buffer, globalHeaderLength + r.labelPrefix.length );
                     // The first array carries the label prefix followed by the data, the second
                     // the data prefix followed by the same data. For example, a 2-byte label
                     // prefix, a 1-byte data prefix and 12 data bytes give arrays of 14 and 13
                     // bytes.
                     WNScanner.ILabelDescriptor label = new WNScanner.LabelDescriptor( r.labelName, r.labelId,
                           ByteHelper.concat( r.labelPrefix, labelData ),
                           ByteHelper.concat( r.dataPrefix, labelData ) );
                     // Passes through insertCD so that check-digit handling applies, unless a
                     // legacy flag switches it off for this label type.
                     label = insertCD( label );
                     wnScanner.handleScannedLabel( label );
                  }
                  catch( Exception e )
                  {
                     wnScanner.logger().warn( String.format( "ignoring exception of DAL user: %s", e.getMessage() ), e );
                  }
                  // Once a rule has matched, the frame is finished even if delivery threw, so it
                  // is never delivered a second time as unknown.
                  return;
               } // else ignore
            }
         }
         // default processing if nothing else specified
         try
         {
            // If no rule accepts the frame, it is delivered as SCAN_SDT_UNKNOWN with everything after
            // the header as raw data and empty label data.
            wnScanner.handleScannedLabel( new WNScanner.LabelDescriptor( ScannerConst.SCAN_SDT_UNKNOWN,
                  ByteHelper.subArray( buffer, globalHeaderLength ), new byte[0] ) );
         }
         catch( Exception e )
         {
            wnScanner.logger().warn( String.format( "ignoring exception of DAL user: %s", e.getMessage() ), e );
         }
      }

      /**
       * Returns the label unchanged for EAN-8 types under legacy EAN-8 handling and for UPC-E
       * types under legacy UPC-E handling. Every other label goes to conditionallyInsertCheckDigit
       * on the back reference, which decides whether anything changes. The UPC-A and EAN-13 legacy
       * flags play no part here; they act on the rule set instead.
       */
      private WNScanner.ILabelDescriptor insertCD( WNScanner.ILabelDescriptor label )
      {
         // legacy modes require no check digit
         if( confLegacyEAN8Handling &&
               (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8 ||
                  label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8_S
                  || label.getLabelIdentifier() == ScannerConst.SCAN_SDT_EAN8_S)
         )
         {
            return label;
         }
         if( confLegacyUPCEHandling &&
               (label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE ||
                  label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S
                  || label.getLabelIdentifier() == ScannerConst.SCAN_SDT_UPCE_S)
         )
         {
            return label;
         }
         return wnScanner.conditionallyInsertCheckDigit( label );
      }

      /**{@inheritDoc}*/
      @Override
      public void errorOccurred(int errorCode, int errorCodeExtended, String errorText)
      {
         wnScanner.logger().warn( "Error reported by dcal layer: %s, errorCode=0x%s, errorCodeExtended=0x%s, errortext=%s", errorText,
               Integer.toHexString( errorCode ).toUpperCase(), Integer.toHexString( errorCodeExtended ).toUpperCase(), errorText );
         // An exception from addErrorEvent is logged and not rethrown, so the device layer does
         // not see failures of the error event.
         try
         {
            wnScanner.addErrorEvent( errorCode, errorCodeExtended );
         }
         catch( Exception e )
         {
            wnScanner.logger().warn( String.format( "ignoring unexpected exception: %s", e.getMessage() ), e );
         }
      }

      /**{@inheritDoc}*/
      @Override
      public void statusUpdateOccurred(int status)
      {
         try
         {
            // Power changes are forwarded only when dsrControl is configured. Off and off/offline
            // are both reported as off/offline, and any other status is only logged.
            if( status == JposConst.JPOS_SUE_POWER_ONLINE )
            {
               // The capability is checked on every event, so forwarding follows the dsrControl
               // value read at the last open.
               if( getCapPowerReporting() != JposConst.JPOS_PR_NONE )
               {
                  wnScanner.onPowerStatusChanged( JposConst.JPOS_SUE_POWER_ONLINE );
               }
            }
            else if( status == JposConst.JPOS_SUE_POWER_OFF || status == JposConst.JPOS_SUE_POWER_OFF_OFFLINE )
            {
               if( getCapPowerReporting() != JposConst.JPOS_PR_NONE )
               {
                  wnScanner.onPowerStatusChanged( JposConst.JPOS_SUE_POWER_OFF_OFFLINE );
               }
            }
            else
            {
               wnScanner.logger().warn( "ignored unknwon status=%d reborted by dcal layer", status );
            }
         }
         catch( Exception e )
         {
            wnScanner.logger().warn( String.format( "ignoring unexpected exception: %s", e.getMessage() ), e );
         }
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void setWNScannerBackReference( WNScanner.BackReference wnScanner )
   {
      // Must be set before open, because open and the configuration reader log through this
      // reference; a null reference there ends in a NullPointerException.
      this.wnScanner = wnScanner;
   }

   /**{@inheritDoc}*/
   @Override
   public int getCapPowerReporting()
   {
      // Reports standard power reporting only when dsrControl was configured true, and none
      // otherwise; none also makes the listener drop power status updates.
      return confDSRControlUsed ? JposConst.JPOS_PR_STANDARD : JposConst.JPOS_PR_NONE;
   }

   /**{@inheritDoc}*/
   @Override
   public String physicalDeviceDescription()
   {
      // Reads the device's first description entry, so the adapter must be open. The product
      // description is appended after a comma only when it is not empty.
      return "Acme RS232 Scanner, connected at " + dcal.getDescription( 0 ) + (confProductDescription.length() > 0 ? ", " + confProductDescription : "");
   }

   /**{@inheritDoc}*/
   @Override
   public String physicalDeviceName()
   {
      return "ELxx RS232 Scanner";
   }

   /**{@inheritDoc}*/
   @Override
   public void open(String logicalName, OSServiceConfiguration deviceConfiguration) throws JposException
   {
      // A second open while already open does nothing. The configuration is read before the device
      // is created, so a bad configuration fails with JPOS_E_NOSERVICE without touching the
      // device. isOpen is set only after the listener is registered, so any failure leaves the
      // adapter closed and open can be called again.
      if( !isOpen )
      {
         getConfigurationStrings( deviceConfiguration );
         // now start to interact with DCAL, maybe exceptions are thrown
         // open shared device
         try
         {
            // The device is looked up under "Scanner." followed by the logical name, for example
            // "Scanner.S1" for the logical name S1.
            dcal = TraceRetailDevice.instanciateRetailDevice( "Scanner." + logicalName, "DS-WNScanner" );
         }
         catch( JposException je )
         {
            wnScanner.logger().error( String.format( "instanciateRetailDevice() failed due to %s", je.getMessage() ), je );
            throw je;
         }
         try
         {
            dcal.addEventListener( dcalEventListener );
         }
         catch( JposException je )
         {
            // If the listener cannot be registered, the new device is closed again before the
            // original error is rethrown. A failure of that close is dropped, so the caller sees
            // the original error.
            try
            {
               dcal.close();
            }
            catch( Exception e )
            {
               // tolerate dcal exception at close when addEventListener fails
            }
            wnScanner.logger().error( String.format( "dcal.addEventListener failed due to %s", je.getMessage() ), je );
            throw je;
         }
         // finally
         isOpen = true;
      }
   }

   /**
    * Reads every key into the conf fields and rebuilds the rule list. key and value track the
    * entry being parsed for most keys, so that the catch at the end can name it. Any exception
    * other than JposException becomes JPOS_E_NOSERVICE with that entry in its message.
    */
   private void getConfigurationStrings(OSServiceConfiguration deviceConfiguration) throws JposException
   {
      String value = "";
      String key = "";
      try
      {
         // read and check scanner mode
         key = "scannerMode"; //$NON-NLS-1$
         // Mandatory key. Both a missing key and an unknown value end the open with
         // JPOS_E_NOSERVICE.
         value = deviceConfiguration.getValue( key );
         if( value == null )
         {
            throw new JposException( JposConst.JPOS_E_NOSERVICE, "invalid configuration: key = " + key + " missing in configuration" );
         }
         if( value.equals( SCANNER_MODE_NIXDORF_A ) )
         {
            confScannerMode = SCANNER_MODE_NIXDORF_A;
         }
         else if( value.equals( SCANNER_MODE_NIXDORF_B ) )
         {
            confScannerMode = SCANNER_MODE_NIXDORF_B;
         }
         else if( value.equals( SCANNER_MODE_DATALOGIC_RS232 ) )
         {
            confScannerMode = SCANNER_MODE_DATALOGIC_RS232;
         }
         else
         {
            throw new JposException( JposConst.JPOS_E_NOSERVICE, "invalid configuration: " + key +"=" + value + " unknown value" );
         }
         wnScanner.logger().debug( "CONF: ScannerMode = %s", confScannerMode );


         // read product description
         confProductDescription = deviceConfiguration.getValue( "productDescription" );
         // Optional key. When it is missing the description becomes an empty string, and
         // physicalDeviceDescription then adds no extra part.
         confProductDescription = confProductDescription != null ? confProductDescription : "";
         wnScanner.logger().debug( "CONF: ProductDescription = %s", confProductDescription );

         // read configuration for legacy handling option flags
         if ( deviceConfiguration.getOptionalValue( "legacyModeEnabled", false ) )
         {
            // legacyModeEnabled turns on all four flags. The per-type keys below are read with the
            // current flag as fallback, so each can still override it; for example,
            // legacyModeEnabled=true with legacyEAN8HandlingEnabled=false leaves only EAN-8 off.
            confLegacyUPCEHandling = true;
            confLegacyUPCAHandling = true;
            confLegacyEAN8Handling = true;
            confLegacyEAN13Handling =  true;
         }

         confLegacyUPCEHandling = deviceConfiguration.getOptionalValue( "legacyUPCEHandlingEnabled", confLegacyUPCEHandling );
         confLegacyUPCAHandling = deviceConfiguration.getOptionalValue( "legacyUPCAHandlingEnabled", confLegacyUPCAHandling );
         confLegacyEAN8Handling = deviceConfiguration.getOptionalValue( "legacyEAN8HandlingEnabled", confLegacyEAN8Handling );
         confLegacyEAN13Handling =  deviceConfiguration.getOptionalValue( "legacyEAN13HandlingEnabled", confLegacyEAN13Handling );

         wnScanner.logger().debug( "CONF: LegacyUPCAHandling = %b", confLegacyUPCAHandling);
         wnScanner.logger().debug( "CONF: LegacyUPCEHandling = %b", confLegacyUPCEHandling);
         wnScanner.logger().debug( "CONF: LegacyEAN8Handling = %b", confLegacyEAN8Handling);
         wnScanner.logger().debug( "CONF: LegacyEAN13Handling = %b", confLegacyEAN13Handling);

         // read control commands, if any
         key = "controlSequence"; //$NON-NLS-1$
         // Up to three comma-separated tokens, each trimmed and converted by ByteHelper.toArray,
         // fill the enable, disable and reset commands in that order. Missing tokens leave their
         // arrays as they were, extra tokens are ignored, and without the key nothing is changed.
         value = deviceConfiguration.getValue( key );
         if( value != null )
         {
            StringTokenizer tokenizer = new StringTokenizer( value, "," ); //$NON-NLS-1$
            if( tokenizer.hasMoreTokens() )
            {
               confCommandEnableScanner = ByteHelper.toArray( tokenizer.nextToken().trim() );
            }
            if( tokenizer.hasMoreTokens() )
            {
               confCommandDisableScanner = ByteHelper.toArray( tokenizer.nextToken().trim() );
            }
            if( tokenizer.hasMoreTokens() )
            {
               confCommandResetScanner = ByteHelper.toArray( tokenizer.nextToken().trim() );
            }
         }

         wnScanner.logger().debug( "CONF: EnableCommand = %s", ByteHelper.toHex( confCommandEnableScanner ).toString() );
         wnScanner.logger().debug( "CONF: DisableCommand = %s", ByteHelper.toHex( confCommandDisableScanner ).toString() );
         wnScanner.logger().debug( "CONF: ResetCommand = %s", ByteHelper.toHex( confCommandResetScanner ).toString() );

         // determine use of DSR based power reporing
         key = "dsrControl"; //$NON-NLS-1$
         value = deviceConfiguration.getValue( key );
         // Only "true", ignoring case and surrounding blanks, turns DSR-based power reporting on;
         // a missing key or any other value turns it off.
         if( value != null && value.trim().equalsIgnoreCase( "true" ) )
         {
            confDSRControlUsed = true;
         }
         else
         {
            confDSRControlUsed = false;
         }
         wnScanner.logger().debug( "CONF: DSRControlUsed = %b", confDSRControlUsed );

         //Zeichenkette vor dem Barcode die am Anfang ignoriert werden kann
         key = "headerSequence"; //$NON-NLS-1$
         value = deviceConfiguration.getValue( key );
         if( value != null )
         {
            // An empty result means no header is configured, so processLabel looks for the rule
            // prefix from offset 0.
            confGlobalLabelHeader = ByteHelper.toArray( value.trim() );
         }
         else
         {
            confGlobalLabelHeader = new byte[0];
         }
         wnScanner.logger().debug( "CONF: GlobalLabelHeader = %s", ByteHelper.toHex( confGlobalLabelHeader ).toString() );

         //Zeichenkette fr das Ende des Barcodes
         key = "trailerSequence"; //$NON-NLS-1$
         value = deviceConfiguration.getValue( key );
         if( value != null )
         {
            confGlobalLabelTrailer = ByteHelper.toArray( value.trim() );
            // An empty trailer is rejected; the catch below turns the plain Exception into
            // JPOS_E_NOSERVICE naming trailerSequence. Without the key, the single default trailer
            // byte is used again.
            if( confGlobalLabelTrailer.length < 1 )
            {
               throw new Exception( " empty array not allowed" );
            }
         }
         else
         {
            confGlobalLabelTrailer = new byte[] {0x0D};
         }
         wnScanner.logger().debug( "CONF: GlobalLabelTrailer = %s", ByteHelper.toHex( confGlobalLabelTrailer ).toString() );

         // individual static, user specified rules
         confRecognitionRules.clear();
         // Keys customRecognitionRule0 to customRecognitionRule100 are tried, 101 in all, and gaps
         // are allowed. Each present value is parsed by LabelIdentificationDescriptor into type,
         // validator and prefix. The rule is named custom plus its number and is added before all
         // built-in rules, so it wins over them. Assigning key inside the call lets a parse
         // failure report the exact rule key.
         for( int i = 0; i <= 100; ++i )
         {
            value = deviceConfiguration.getValue( key = "customRecognitionRule" + i );
            if( value != null )
            {
               WNScanner.LabelIdentificationDescriptor customDescriptor = new WNScanner.LabelIdentificationDescriptor( value );
               confRecognitionRules.add( new RecognitionRule( "custom" + i,
                     customDescriptor.jposConstValue(),
                     customDescriptor.dataValidator(),
                     customDescriptor.prefix() ) );
            }
         }

         // automatically generated rules on UPC-A legacy option
         if( confLegacyUPCAHandling )
         {
            // Added before the mode rules, so when legacy UPC-A handling is on, these rules see
            // frames with this prefix first and put their data prefix in front of the data.
            confRecognitionRules.add( new RecognitionRule( "UPC-A", ScannerConst.SCAN_SDT_UPCA, new WNScanner.StandardLengthValidator( 12 ), new byte[] { 0x41, 0x30 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+2", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 14 ), new byte[] { 0x41, 0x30 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+5", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 17 ), new byte[] { 0x41, 0x30 }, new byte[] { 0x30 } ) );
         }

         // automatically generated rules on UPC-E legacy option
         if( confLegacyUPCEHandling )
         {
            // Several rules share each prefix and differ in length and data prefix, and the first
            // one whose length fits decides. The two-byte-prefix rules come first.
            confRecognitionRules.add( new RecognitionRule( "UPC-E", ScannerConst.SCAN_SDT_UPCE, new WNScanner.StandardLengthValidator( 6 ), new byte[] { 0x43, 0x30 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 7 ), new byte[] { 0x43, 0x30 }, new byte[] { 0x30, 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 8 ), new byte[] { 0x43, 0x30 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 10 ), new byte[] { 0x43, 0x30 }, new byte[] { 0x30, 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 11 ), new byte[] { 0x43, 0x30 }, new byte[] { 0x30 } ) );
            // One-byte-prefix variants, tried after the two-byte rules, whose prefix begins with
            // this same byte.
            confRecognitionRules.add( new RecognitionRule( "UPC-E", ScannerConst.SCAN_SDT_UPCE, new WNScanner.StandardLengthValidator( 6 ), new byte[] { 0x43 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E", ScannerConst.SCAN_SDT_UPCE, new WNScanner.StandardLengthValidator( 7 ), new byte[] { 0x43 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 8 ), new byte[] { 0x43 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 9 ), new byte[] { 0x43 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 11 ), new byte[] { 0x43 }, new byte[] { 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 12 ), new byte[] { 0x43 } ) );
         }

         // automatically generated rules on Scanner Mode
         if( confScannerMode.equals( SCANNER_MODE_DATALOGIC_RS232 ) )
         {
            // Rule set of the third mode. The two-byte EAN-8 prefix begins with the one-byte
            // EAN-13 prefix and is listed first, so a frame carrying the longer prefix is tried
            // against the EAN-8 lengths before any EAN-13 rule sees it. Validators given two
            // numbers are built with both lengths for each type.
            confRecognitionRules.add( new RecognitionRule( "EAN-8", ScannerConst.SCAN_SDT_EAN8, new WNScanner.StandardLengthValidator( 7, 8 ), new byte[] { 0x46, 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-8+2", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 9, 10 ), new byte[] { 0x46, 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-8+5", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 12, 13 ), new byte[] { 0x46, 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E", ScannerConst.SCAN_SDT_UPCE, new WNScanner.StandardLengthValidator( 6, 7 ), new byte[] { 0x45 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 8, 9 ), new byte[] { 0x45 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 11, 12 ), new byte[] { 0x45 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A", ScannerConst.SCAN_SDT_UPCA, new WNScanner.StandardLengthValidator( 11, 12 ), new byte[] { 0x41 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+2", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 13, 14 ), new byte[] { 0x41 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+5", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 16, 17 ), new byte[] { 0x41 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-13", ScannerConst.SCAN_SDT_EAN13, new WNScanner.StandardLengthValidator( 12, 13 ), new byte[] { 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-13+2", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 14, 15 ), new byte[] { 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-13+5", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 17, 18 ), new byte[] { 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "Bookland", ScannerConst.SCAN_SDT_EAN13, new WNScanner.StandardLengthValidator( 12, 13 ), new byte[] { 0x49 } ) );
            confRecognitionRules.add( new RecognitionRule( "Bookland+2", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 14, 15 ), new byte[] { 0x49 } ) );
            confRecognitionRules.add( new RecognitionRule( "Bookland+5", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 17, 18 ), new byte[] { 0x49 } ) );
            confRecognitionRules.add( new RecognitionRule( "Databar", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator(), new byte[] { 0x52, 0x34 } ) );
            confRecognitionRules.add( new RecognitionRule( "Databar Expanded", ScannerConst.SCAN_SDT_GS1DATABAR_E, new WNScanner.StandardLengthValidator(), new byte[] { 0x52, 0x58 } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-39", ScannerConst.SCAN_SDT_Code39, new WNScanner.StandardLengthValidator(), new byte[] { 0x2A } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-128", ScannerConst.SCAN_SDT_Code128, new WNScanner.StandardLengthValidator(), new byte[] { 0x23 } ) );
            confRecognitionRules.add( new RecognitionRule( "TF", ScannerConst.SCAN_SDT_TF, new WNScanner.StandardLengthValidator(), new byte[] { 0x53 } ) );
            confRecognitionRules.add( new RecognitionRule( "ITF", ScannerConst.SCAN_SDT_ITF, new WNScanner.StandardLengthValidator(), new byte[] { 0x69 } ) );
            confRecognitionRules.add( new RecognitionRule( "Codabar", ScannerConst.SCAN_SDT_Codabar, new WNScanner.StandardLengthValidator(), new byte[] { 0x25 } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-93", ScannerConst.SCAN_SDT_Code93, new WNScanner.StandardLengthValidator(), new byte[] { 0x26 } ) );
            confRecognitionRules.add( new RecognitionRule( "MSI/Plessey", WNScanner.SCAN_STD_MSI_PLESSEY, new WNScanner.StandardLengthValidator(), new byte[] { 0x40 } ) );
            // Here the one-byte GTIN rule comes before the two GTIN rules whose prefixes begin
            // with the same byte. A frame carrying one of those longer prefixes is therefore
            // checked first by this rule, against the frame length after a single prefix byte.
            confRecognitionRules.add( new RecognitionRule( "GTIN", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator( 14 ), new byte[] { 0x47 } ) );
            confRecognitionRules.add( new RecognitionRule( "GTIN+2", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator( 16 ), new byte[] { 0x47, 0x32 } ) );
            confRecognitionRules.add( new RecognitionRule( "GTIN+5", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator( 19 ), new byte[] { 0x47, 0x35 } ) );
         }
         else // automatically generated rules for scanner modes A and B
         {
            // Modes A and B share this list, which comes after any custom and legacy rules. The
            // two-byte UPC-A prefix begins with the one-byte EAN-13 prefix and its rules come
            // first, so such a frame reaches the EAN-13 rules only when no UPC-A length fits. For
            // example, with no header a 14-byte frame gives 12 data bytes, the length the first
            // UPC-A rule is built with; a 15-byte frame gives 13, which outside legacy UPC-A
            // handling reaches the rule built with 13.
            confRecognitionRules.add( new RecognitionRule( "UPC-A", ScannerConst.SCAN_SDT_UPCA, new WNScanner.StandardLengthValidator( 12 ), new byte[] { 0x41, 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+2", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 14 ), new byte[] { 0x41, 0x30 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-A+5", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 17 ), new byte[] { 0x41, 0x30 } ) );

            // Outside legacy UPC-A handling, rules built with one length less per type are added:
            // 11, 13 and 16 next to 12, 14 and 17. The EAN-13 and EAN-8 blocks below follow the
            // same pattern.
            if ( !confLegacyUPCAHandling )
            {
               confRecognitionRules.add( new RecognitionRule( "UPC-A", ScannerConst.SCAN_SDT_UPCA, new WNScanner.StandardLengthValidator( 11 ), new byte[] { 0x41, 0x30 } ) );
               confRecognitionRules.add( new RecognitionRule( "UPC-A+2", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 13 ), new byte[] { 0x41, 0x30 } ) );
               confRecognitionRules.add( new RecognitionRule( "UPC-A+5", ScannerConst.SCAN_SDT_UPCA_S, new WNScanner.StandardLengthValidator( 16 ), new byte[] { 0x41, 0x30 } ) );
            }

            confRecognitionRules.add( new RecognitionRule( "EAN-13", ScannerConst.SCAN_SDT_EAN13, new WNScanner.StandardLengthValidator( 13 ), new byte[] { 0x41 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-13+2", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 15 ), new byte[] { 0x41 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-13+5", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 18 ), new byte[] { 0x41 } ) );

            // Outside legacy EAN-13 handling, lengths 12, 14 and 17 are added next to 13, 15 and
            // 18.
            if ( !confLegacyEAN13Handling )
            {
               confRecognitionRules.add( new RecognitionRule( "EAN-13", ScannerConst.SCAN_SDT_EAN13, new WNScanner.StandardLengthValidator( 12 ), new byte[] { 0x41 } ) );
               confRecognitionRules.add( new RecognitionRule( "EAN-13+2", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 14 ), new byte[] { 0x41 } ) );
               confRecognitionRules.add( new RecognitionRule( "EAN-13+5", ScannerConst.SCAN_SDT_EAN13_S, new WNScanner.StandardLengthValidator( 17 ), new byte[] { 0x41 } ) );
            }

            // The EAN-8 rule is built with 7 and 8 in one validator. The supplemental rules are
            // built with the single lengths 10 and 13, plus 9 and 12 outside legacy EAN-8
            // handling.
            confRecognitionRules.add( new RecognitionRule( "EAN-8", ScannerConst.SCAN_SDT_EAN8, new WNScanner.StandardLengthValidator( 7, 8 ), new byte[] { 0x42 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-8+2", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 10), new byte[] { 0x42 } ) );
            confRecognitionRules.add( new RecognitionRule( "EAN-8+5", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 13 ), new byte[] { 0x42 } ) );

            if ( !confLegacyEAN8Handling )
            {
               confRecognitionRules.add( new RecognitionRule( "EAN-8+2", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 9 ), new byte[] { 0x42 } ) );
               confRecognitionRules.add( new RecognitionRule( "EAN-8+5", ScannerConst.SCAN_SDT_EAN8_S, new WNScanner.StandardLengthValidator( 12 ), new byte[] { 0x42 } ) );
            }

            // Each UPC-E rule is built with two lengths, and no legacy flag changes these rules in
            // this list.
            confRecognitionRules.add( new RecognitionRule( "UPC-E", ScannerConst.SCAN_SDT_UPCE, new WNScanner.StandardLengthValidator( 6 , 7), new byte[] { 0x43 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+2", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 8, 9 ), new byte[] { 0x43 } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-E+5", ScannerConst.SCAN_SDT_UPCE_S, new WNScanner.StandardLengthValidator( 11, 12 ), new byte[] { 0x43 } ) );

            // The five UPC-D rules each use a two-byte prefix, and only the second byte tells them
            // apart.
            confRecognitionRules.add( new RecognitionRule( "UPC-D1", ScannerConst.SCAN_SDT_UPCD1, new WNScanner.StandardLengthValidator(), new byte[] { 0x44, 0x31  } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-D2", ScannerConst.SCAN_SDT_UPCD2, new WNScanner.StandardLengthValidator(), new byte[] { 0x44, 0x32  } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-D3", ScannerConst.SCAN_SDT_UPCD3, new WNScanner.StandardLengthValidator(), new byte[] { 0x44, 0x33, } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-D4", ScannerConst.SCAN_SDT_UPCD4, new WNScanner.StandardLengthValidator(), new byte[] { 0x44, 0x34  } ) );
            confRecognitionRules.add( new RecognitionRule( "UPC-D5", ScannerConst.SCAN_SDT_UPCD5, new WNScanner.StandardLengthValidator(), new byte[] { 0x44, 0x35  } ) );

            // The three GS1 rules share one prefix. The rules built with 16 and 14 are tried
            // first, and the rule built without a length gets the frame only after both refused
            // it.
            confRecognitionRules.add( new RecognitionRule( "GS1", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator( 16 ), new byte[] { 0x45 } ) );
            confRecognitionRules.add( new RecognitionRule( "GS1", ScannerConst.SCAN_SDT_GS1DATABAR, new WNScanner.StandardLengthValidator( 14 ), new byte[] { 0x45 } ) );
            confRecognitionRules.add( new RecognitionRule( "GS1-expanded", ScannerConst.SCAN_SDT_GS1DATABAR_E, new WNScanner.StandardLengthValidator(), new byte[] { 0x45 } ) );

            confRecognitionRules.add( new RecognitionRule( "OCR-A", ScannerConst.SCAN_SDT_OCRA, new WNScanner.StandardLengthValidator(), new byte[] { 0x46 } ) );
            confRecognitionRules.add( new RecognitionRule( "OCR-B", ScannerConst.SCAN_SDT_OCRB, new WNScanner.StandardLengthValidator(), new byte[] { 0x47 } ) );

            confRecognitionRules.add( new RecognitionRule( "TF", ScannerConst.SCAN_SDT_TF, new WNScanner.StandardLengthValidator(), new byte[] { 0x48 } ) );
            confRecognitionRules.add( new RecognitionRule( "ITF", ScannerConst.SCAN_SDT_ITF, new WNScanner.StandardLengthValidator(), new byte[] { 0x49 } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-128", ScannerConst.SCAN_SDT_Code128, new WNScanner.StandardLengthValidator(), new byte[] { 0x4B } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-93", ScannerConst.SCAN_SDT_Code93, new WNScanner.StandardLengthValidator(), new byte[] { 0x4C } ) );
            confRecognitionRules.add( new RecognitionRule( "Code-39", ScannerConst.SCAN_SDT_Code39, new WNScanner.StandardLengthValidator(), new byte[] { 0x4D } ) );
            confRecognitionRules.add( new RecognitionRule( "Codabar", ScannerConst.SCAN_SDT_Codabar, new WNScanner.StandardLengthValidator(), new byte[] { 0x4E } ) );
            confRecognitionRules.add( new RecognitionRule( "MSI/Plessey", WNScanner.SCAN_STD_MSI_PLESSEY, new WNScanner.StandardLengthValidator(), new byte[] { 0x4F } ) );

            confRecognitionRules.add( new RecognitionRule( "EAN-128", ScannerConst.SCAN_SDT_GS1128, new WNScanner.StandardLengthValidator(), new byte[] { 0x50 } ) );

            confRecognitionRules.add( new RecognitionRule( "PDF-417", ScannerConst.SCAN_SDT_PDF417, new WNScanner.StandardLengthValidator(), new byte[] { 0x51 } ) );
            confRecognitionRules.add( new RecognitionRule( "Datamatrix", ScannerConst.SCAN_SDT_DATAMATRIX, new WNScanner.StandardLengthValidator(), new byte[] { 0x52 } ) );
            confRecognitionRules.add( new RecognitionRule( "MicroPDF-417", ScannerConst.SCAN_SDT_UPDF417, new WNScanner.StandardLengthValidator(), new byte[] { 0x53 } ) );
            confRecognitionRules.add( new RecognitionRule( "MaxiCode", ScannerConst.SCAN_SDT_MAXICODE, new WNScanner.StandardLengthValidator(), new byte[] { 0x54 } ) );

            confRecognitionRules.add( new RecognitionRule( "QRCode", ScannerConst.SCAN_SDT_QRCODE, new WNScanner.StandardLengthValidator(), new byte[] { 0x55 } ) );
            confRecognitionRules.add( new RecognitionRule( "Aztec", ScannerConst.SCAN_SDT_AZTEC, new WNScanner.StandardLengthValidator(), new byte[] { 0x56 } ) );
            confRecognitionRules.add( new RecognitionRule( "GS1DataMatrix", WNScanner.SCAN_STD_GS1_DATAMATRIX, new WNScanner.StandardLengthValidator(), new byte[] { 0x57 } ) );
            confRecognitionRules.add( new RecognitionRule( "GS1QRCode", WNScanner.SCAN_STD_GS1_QRCODE, new WNScanner.StandardLengthValidator(), new byte[] { 0x58 } ) );
         }
      }
      catch(JposException je)
      {
         // JposExceptions raised above, such as the scannerMode errors, pass through unchanged;
         // only other exceptions are wrapped below.
         throw je;
      }
      catch( Exception e )
      {
         throw new JposException( JposConst.JPOS_E_NOSERVICE, "failed to parse configuration entry \"" + key + "\" = \"" + value + "\": " + e.getMessage(), e );
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void close() throws JposException
   {
      // Disabling and releasing come first and each checks its own flags, so close also completes
      // on an adapter that was never claimed or enabled. The device itself is closed only when
      // open.
      disableDevice(); // sets isEnabled = false
      releaseDevice(); // sets isClaimed = false
      if( isOpen )
      {
         dcal.removeEventListener( dcalEventListener );
         dcal.close();
         // Cleared so that a later open creates a fresh device.
         dcal = null;
         isOpen = false;
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void claimDevice(int timeout) throws JposException
   {
      // Claiming needs an open device, and a second claim does nothing. isClaimed is set only
      // after dcal.claim returned, so a failed or timed-out claim leaves it false.
      if( !isOpen )
      {
         throw new JposException( JposConst.JPOS_E_CLOSED, "device not open" );
      }
      if( !isClaimed )
      {
         dcal.claim( timeout ); // throws exception on any error
         isClaimed = true;
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void releaseDevice() throws JposException
   {
      // Disabling first means that releasing an enabled device also sends the disable command and
      // disables it in the device layer.
      disableDevice(); // sets isEnabled = false
      if( isClaimed )
      {
         dcal.release();
         isClaimed = false;
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void enableDevice(boolean powerNotifyEnabled, boolean scanningEnabled) throws JposException
   {
      // Both open and claimed are required, checked in that order, so a closed adapter reports
      // JPOS_E_CLOSED rather than JPOS_E_NOTCLAIMED.
      if( !isOpen )
      {
         throw new JposException( JposConst.JPOS_E_CLOSED, "device not open" );
      }
      if( !isClaimed )
      {
         throw new JposException( JposConst.JPOS_E_NOTCLAIMED, "device not claimed" );
      }
      if( !isEnabled )
      {
         // The device is enabled before the laser command is sent. If the command fails, the
         // device is disabled again and the error rethrown, leaving isEnabled false.
         dcal.enable();
         try
         {
            if( scanningEnabled )
            {
               enableLaser();
            }
            else
            {
               disableLaser();
            }
         }
         catch( JposException je )
         {
            try
            {
               dcal.disable();
            }
            catch( Exception e )
            {
               // tolerate further dcal exception at disable when enableLaser or disableLaser fails
            }
            throw je;
         }
         isEnabled = true;
         // With power notification on, online is reported as soon as the device is enabled.
         if( powerNotifyEnabled )
         {
            wnScanner.onPowerStatusChanged( JposConst.JPOS_SUE_POWER_ONLINE );
         }
      }
   }

   /**{@inheritDoc}*/
   @Override
   public void setAutoDisableScanningOnLabelReception( boolean autoDisableScanning )
   {
      // Only stored here; the listener reads it for each frame it cuts out.
      this.autoDisableScanningEnabled = autoDisableScanning;
   }

   /**{@inheritDoc}*/
   @Override
   public void setLaserEnabled( boolean laserEnabled ) throws JposException
   {
      // Checks only the claim, not the enabled state, since enableLaser and disableLaser test
      // isClaimed alone.
      if( laserEnabled )
      {
         enableLaser();
      }
      else
      {
         disableLaser();
      }
   }

   /**
    * The first disable command is sent whatever the enabled state, and its errors are dropped,
    * including JPOS_E_DISABLED when the device is not claimed. The device layer is then disabled
    * only for an enabled device; an error from dcal.disable propagates and leaves isEnabled true.
    */
   @Override
   public void disableDevice() throws JposException
   {
      try
      {
         disableLaser();
      }
      catch(Exception e)
      {
         // Ignore exceptions at laser switch off when closing scanner
      }
      if( isEnabled )
      {
         try
         {
            disableLaser();
         }
         catch(JposException je)
         {
            // ignore
            wnScanner.logger().warn( "Ignored error at disableDevice() while disabling scanner", je );
         }
         dcal.disable();
         isEnabled = false;
      }
   }

   /**
    * Requires a claimed device and reports JPOS_E_DISABLED otherwise. With no enable command
    * configured it returns without writing. The command is written with a timeout value of 1000.
    */
   private final void enableLaser() throws JposException
   {
      if( !isClaimed )
      {
         throw new JposException( JposConst.JPOS_E_DISABLED, "device adapter not enabled" );
      }
      if( confCommandEnableScanner.length > 0 )
      {
         wnScanner.logger().debug( "Sending Enable Scanner command..." );
         sendCommand( confCommandEnableScanner, 1000 );
      }
   }

   /**
    * Same rules as enableLaser, applied to the disable command. The listener calls it for
    * auto-disable, and disableDevice calls it when switching off.
    */
   private final void disableLaser() throws JposException
   {
      if( !isClaimed )
      {
         throw new JposException( JposConst.JPOS_E_DISABLED, "device adapter not enabled" );
      }
      if( confCommandDisableScanner.length > 0 )
      {
         wnScanner.logger().debug( "Sending Disable Scanner command..." );
         sendCommand( confCommandDisableScanner, 1000 );
      }
   }

   /*
    * Sends the configured reset command, if any, to the scanner.
    */
   public final void resetScanner() throws JposException
   {
      // Same claim check and empty-command rule as the laser commands, using the third
      // controlSequence token.
      if( !isClaimed )
      {
         throw new JposException( JposConst.JPOS_E_DISABLED, "device adapter not enabled" );
      }
      if( confCommandResetScanner.length > 0 )
      {
         wnScanner.logger().debug( "Sending Reset Scanner command..." );
         sendCommand( confCommandResetScanner, 1000 );
      }
   }

   private final void sendCommand( byte[] command, int timeout ) throws JposException
   {
      try
      {
         // A false return from write is turned into a plain exception, which the catch below
         // reports as JPOS_E_FAILURE. A JposException from the device keeps its error codes and
         // gets a prefixed message.
         if( !dcal.write( command, 0, command.length, timeout ) )
         {
            throw new Exception( "write error" );
         }
      }
      catch(JposException je)
      {
         throw new JposException( je.getErrorCode(), je.getErrorCodeExtended(), "send command failed due to " + je.getMessage(), je );
      }
      catch( Exception e )
      {
         throw new JposException( JposConst.JPOS_E_FAILURE, "send command failed due to " + e.getMessage(), e );
      }
   }

   /**{@inheritDoc}*/
   @Override
   public String checkHealthInternal() throws JposException
   {
      // Returns a fixed text without contacting the device.
      return "internal health check: successful"; //$NON-NLS-1$
   }

   /**{@inheritDoc}*/
   @Override
   public String checkHealthExternal() throws JposException
   {
      // Returns a fixed text without contacting the device.
      return "external health check: successful"; //$NON-NLS-1$
   }

   /**{@inheritDoc}*/
   @Override
   public String checkHealthInteractive() throws JposException
   {
      // The interactive health check is refused with JPOS_E_ILLEGAL.
      throw new JposException( JposConst.JPOS_E_ILLEGAL, "check health not yet implemented" ); //$NON-NLS-1$
   }

   /**{@inheritDoc}*/
   @Override
   public List<DirectIOCommandDescriptor> directIO999()
   {
      return null;
   }

   /**{@inheritDoc}*/
   @Override
   public void directIO(int command, int[] data, Object obj) throws JposException
   {
      // Every command is refused with JPOS_E_ILLEGAL, whatever the data.
      throw new JposException( JposConst.JPOS_E_ILLEGAL, "no directIO operations supported" ); //$NON-NLS-1$
   }

   /**{@inheritDoc}*/
   @Override
   public void clearBufferedInput()
   {
      // nothing to do here
   }
}
