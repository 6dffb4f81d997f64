/*
 * Drives an ISCP scanner for WNScanner through a DCAL device, and calls must come in the order
 * open, claimDevice, enableDevice. open checks and loads the configuration, starts two worker
 * threads and registers a DCAL listener, and the first enable after open resets the scanner and
 * sends every configured setting. Raw DCAL input reaches InputProcessor.addInput, which cuts the
 * byte stream into frames running from STX to ETX and queues them for the InputProcessor thread.
 * That thread acknowledges frames, turns scanner-initiated barcode frames into labels for
 * WNScanner, and files all other frames in responseMap by sequence number. sendRequest writes one
 * command frame and waits on syncRequestResponse until the ack and the last high-level frame for
 * its sequence number have been filed, while the StateProcessor thread switches decoding on or
 * off, either for a caller or in the background after each label.
 */
package com.wn.retail.jpos113.scanner;

import com.wn.retail.jpos.ByteBuffer;
import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.dcal.DCALEventListener;
import com.wn.retail.jpos113.dcal.IRetailDevice;
import com.wn.retail.jpos113.dcal.TraceRetailDevice;
import com.wn.retail.jpos113.scanner.iscp.BarcodeDataExtended;
import com.wn.retail.jpos113.scanner.iscp.BarcodeSymbologyIdentifier;
import com.wn.retail.jpos113.scanner.iscp.Frame;
import com.wn.retail.jpos113.scanner.iscp.FrameCreator;
import com.wn.retail.jpos113.scanner.iscp.IRequest;
import com.wn.retail.jpos113.scanner.iscp.Requests;
import com.wn.retail.jpos113base.utils.ByteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;

/**
 * This class implements the {@link IWNScannerDeviceAdapter}. It communicates via the
 * scanner type specific ISCP protocol with the ISCP compliant scanners.
 */
public final class ScannerAdapterISCP implements IWNScannerDeviceAdapter
{

  /** The Constant INPUT_BYTE_BUFFER_INITIAL_CAPACITY. */
  private static final int INPUT_BYTE_BUFFER_INITIAL_CAPACITY = 128;

  /** The DCAL event listener. */
  private final DcalInputListener dcalEventListener = new DcalInputListener();

  /** The frame creator. */
  private final FrameCreator frameCreator = new FrameCreator();

  /** The WNScanner back reference. */
  private WNScanner.BackReference wnScanner = null;

  /** The Device Communication Adaptation Layer (DCAL). */
  private IRetailDevice dcal = null;

  /** The isOpen flag. */
  private boolean isOpen = false;

  /** The isClaimed flag. */
  private boolean isClaimed = false;

  /** The isEnabled flag. */
  private boolean isEnabled = false;

  /** The is first enable flag. */
  private boolean isFirstEnable = true;

  /** The is automatic disabling of scanning after scanning enabled. */
  private boolean isAutoDisableScanningEnabled = false;

  /** The input processor. */
  private InputProcessor inputProcessor = null;

  /** The state processor. */
  private StateProcessor stateProcessor = null;

  /** The response map. */
  private final Map<Integer, List<Frame>> responseMap = new HashMap<Integer, List<Frame>>();

  /** The synchronization object for the request/response handling. */
  private final Object syncRequestResponse = new Object();

  /** The configuration. */
  private final ConfigurationManager config = new ConfigurationManager();

  /**
   * {@inheritDoc}
   */
  @Override
  public void setWNScannerBackReference(final WNScanner.BackReference wnScanner)
  {
    // Every log call, label delivery, error event and power notification in this adapter goes
    // through this reference. open uses it even on success, because it logs every configuration
    // item, so this setter must be called before open.
    this.wnScanner = wnScanner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getCapPowerReporting()
  {
    // Power reporting is declared unsupported. statusUpdateOccurred compares against this same
    // value, so while it returns JPOS_PR_NONE no DCAL power status is forwarded from there. The
    // only power event comes from enableDevice.
    return JposConst.JPOS_PR_NONE;
  }

  /**
   * Return descriptions of the adapted device.
   * 
   * @return the physical device description
   */
  @Override
  public String physicalDeviceDescription()
  {
    // Fixed text that does not depend on the connected scanner model or on the configuration.
    return "ISCP compliant scanner";
  }

  /**
   * Return names of the adapted device.
   * 
   * @return the Physical DeviceName
   */
  @Override
  public String physicalDeviceName()
  {
    return "ISCP compliant scanner";
  }

  /**
   * Open scanner device adapter.
   * 
   * @param logicalName
   *          The logicalName to open.
   * @param deviceConfiguration
   *          The device configuration to use.
   * @throws JposException
   *           Any JPOS exception
   */
  @Override
  public void open(final String logicalName, final OSServiceConfiguration deviceConfiguration) throws JposException
  {
    // Calling open on an adapter that is already open does nothing and throws nothing.
    // Configuration, threads and DCAL are set up only once, until close clears isOpen again.
    if (!isOpen)
    {
      // setup configuration (=> pre-setup defaults)
      try
      {
        // validate() runs on the built-in defaults before any file value is applied. A bad default
        // is therefore reported as an internal configuration error, separate from errors in the
        // configuration file.
        config.validate();
      }
      catch (final IllegalArgumentException e)
      {
        wnScanner.logger().error("internal configuration error: " + e.getMessage(), e);
        // Nothing has been started yet when this is thrown, so no cleanup is needed. isOpen stays
        // false and open can be called again.
        throw new JposException(JposConst.JPOS_E_NOSERVICE, "internal configuration error: " + e.getMessage());
      }

      // update configuration with config file
      try
      {
        // The anonymous reader lets the configuration manager fetch values by key from the device
        // configuration. A value that cannot be parsed or is out of range surfaces as
        // IllegalArgumentException and is turned into JPOS_E_NOSERVICE below.
        config.update(new AConfigurationManager.IConfigReader()
        {
          @Override
          public String getValue(final String keyname)
          {
            return deviceConfiguration.getValue(keyname);
          }
        });
      }
      catch (final IllegalArgumentException e)
      {
        wnScanner.logger().error("configuration error: " + e.getMessage(), e);
        // As with the defaults check, no thread or device exists yet when this is thrown. A
        // corrected configuration can be retried with another open.
        throw new JposException(JposConst.JPOS_E_NOSERVICE, "configuration error: " + e.getMessage());
      }
      // logging configuration
      for (ConfigItem<?> item : config.allItems())
      {
        // Logs the effective value of each item after the file values have been merged. These are
        // the values that initializeScanner later sends on the first enable.
        wnScanner.logger().debug(String.format("CONFIG: %s", item.toString()));
      }

      // start state and input process threads
      inputProcessor = new InputProcessor();
      // Both threads are started before DCAL is created and the listener registered. Input
      // delivered through the listener is handed straight to inputProcessor, so the processor must
      // already exist and be running.
      inputProcessor.start();
      // Until enableDevice sets isBackgroundStateAdaptionEnabled, this thread only wakes up and
      // goes back to waiting. Laser requests from the input thread stay pending until then.
      stateProcessor = new StateProcessor();
      stateProcessor.start();

      // DCAL
      try
      {
        // Creates the traced DCAL device under the logical name prefixed with "Scanner.". If this
        // throws, the handler below stops both threads so that a failed open leaves no thread
        // behind.
        dcal = TraceRetailDevice.instanciateRetailDevice("Scanner." + logicalName, "DS-WNScanner");
      }
      catch (final JposException je)
      {
        // On failure the processors are shut down, the error is logged and rethrown, and isOpen
        // stays false.
        stateProcessor.terminate();
        inputProcessor.terminate();
        wnScanner.logger().error(String.format("instanciateRetailDevice() failed due to %s", je.getMessage()), je);
        throw je;
      }
      try
      {
        // The listener is the only way input, error and status callbacks reach this adapter.
        // Without it no response frame is ever filed, and every sendRequest ends with "ACK
        // missing" after its wait.
        dcal.addEventListener(dcalEventListener);
      }
      catch (final JposException je)
      {
        // tidy up
        try
        {
          // A failure while closing is swallowed, so the caller receives the addEventListener
          // exception rather than a secondary one.
          dcal.close();
        }
        catch (final Exception ignore)
        {
        }
        stateProcessor.terminate();
        inputProcessor.terminate();
        wnScanner.logger().error(String.format("dcal.addEventListener failed due to %s", je.getMessage()), je);
        throw je;
      }
      // Set only after every step has succeeded. claimDevice and enableDevice keep rejecting calls
      // with JPOS_E_CLOSED after an open that failed part way.
      isOpen = true;
    }
  }

  /**
   * Closes a previously opened scanner device.
   * 
   * @throws JposException
   *           the jpos exception if failed
   */
  @Override
  public void close() throws JposException
  {
    // disableDevice and releaseDevice only act while their flags are set, so close can be called
    // from any state, including on an adapter that was never claimed or enabled.
    disableDevice();
    releaseDevice();

    if (isOpen)
    {
      // The listener is removed before DCAL is closed and before the input processor is stopped
      // below, so no callback can reach a processor that has already been terminated.
      dcal.removeEventListener(dcalEventListener);
      dcal.close();
      // With dcal null, claimDevice and enableDevice fail early on the isOpen check instead of
      // using the released device.
      dcal = null;
      isOpen = false;
      // the next open reloads the configuration, so the next enable sends it again
      isFirstEnable = true;

      // shutdown processors
      stateProcessor.terminate();
      // Each terminate sets the stop flag, wakes its thread and joins it, so close returns only
      // after both threads have ended. The next open creates new thread objects.
      inputProcessor.terminate();
    }

  }

  /**
   * Claim the adapter {@link #releaseDevice()}.
   * 
   * @param timeout
   *          the timeout to wait for the lock
   * @throws JposException
   *           the JPOS exception if failed
   */
  @Override
  public void claimDevice(final int timeout) throws JposException
  {
    // Claiming needs an open adapter, because the claim goes to the DCAL device that open created.
    if (!isOpen)
    {
      throw new JposException(JposConst.JPOS_E_CLOSED, "device not open");
    }

    if (!isClaimed)
    {
      // If dcal.claim throws, isClaimed stays false and the exception reaches the caller. Repeated
      // claims on an adapter that is already claimed skip the DCAL call, so a second timeout value
      // has no effect.
      dcal.claim(timeout);
      isClaimed = true;
    }

  }

  /**
   * Releases an already claimed scanner device. If the device is enabled the
   * method disable it first.
   * 
   * @throws JposException
   *           the JPOS exception in case of error
   */
  @Override
  public void releaseDevice() throws JposException
  {

    // disable
    disableDevice();

    // Release only calls DCAL while claimed, so a second release, or a release after a failed
    // claim, is a no-op.
    if (isClaimed)
    {
      dcal.release();
      isClaimed = false;
    }

  }

  @Override
  public void setAutoDisableScanningOnLabelReception(boolean autoDisableScanning)
  {
    // Read by the input processor thread after each complete label. When true, the background
    // re-enable of decoding after a label is skipped, so scanning stays off until a caller turns
    // it on again.
    isAutoDisableScanningEnabled = autoDisableScanning;
  }

  /**
   * Powers on the scanner device and enable scanning.
   * 
   * @param powerNotifyEnabled
   *          the power reporting status. If true a power online status is
   *          reported after enabling.
   * @param scanningEnabled
   *          the new scanning enabled status
   * @throws JposException
   *           the JPOS exception if failed
   */
  @Override
  public void enableDevice(final boolean powerNotifyEnabled, final boolean scanningEnabled) throws JposException
  {
    // shutdown request
    // note, e.g. if device is in setup mode this won't work any more
    // using restart sequence number and re-initializing instead

    if (!isOpen)
    {
      throw new JposException(JposConst.JPOS_E_CLOSED, "device not open");
    }
    
    if (!isClaimed)
    {
      // The open check comes first, so an adapter that is neither open nor claimed reports
      // JPOS_E_CLOSED rather than JPOS_E_NOTCLAIMED.
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "device not claimed");
    }

    // already enabled
    if (isEnabled)
    {
      // A second enable returns here without applying the new scanningEnabled value and without
      // sending a power event. Use setLaserEnabled to change scanning while enabled.
      return;
    }

    // enable DCAL
    dcal.enable();
    // Everything in this try is undone by disabling DCAL again if a JposException occurs, leaving
    // isEnabled false so that enable can simply be retried. The restart bit set at the start stays
    // on until the input processor receives a low-level ack from the scanner, so the frames sent
    // before that ack carry it.
    try
    {
      // initialize scanner configuration
      frameCreator.setRestartBit(true);
      // Full initialization and the settings readout run only on the first successful enable
      // after open. If initialization throws, isFirstEnable stays true and the next enable
      // repeats it. close() resets the flag, so a reopen initializes again.
      if (isFirstEnable)
      {
        // initializeScanner sends each setup request separately, and each request waits up to 5000
        // ms for its ack and response. The first enable can therefore take a long time, and it
        // stops at the first request that fails.
        initializeScanner();
        // This step only reads values and logs them. Because it runs before isFirstEnable is
        // cleared, a failure here also aborts enable and causes the whole initialization to run
        // again on the next enable.
        getScannerSettings();
        isFirstEnable = false;
      }

      // enable laser
      stateProcessor.setLaserEnabledAndWaitForExecution(scanningEnabled, "setDeviceEnabledTrue");
      // Background adaption is turned on only after the synchronous decode request has succeeded.
      // From here on, the state processor thread executes the laser requests made by the input
      // thread after each label.
      stateProcessor.isBackgroundStateAdaptionEnabled = true;
    }
    catch (final JposException je)
    {
      try
      {
        // A failure while disabling DCAL during rollback is ignored, so the caller sees the
        // exception that made enable fail.
        dcal.disable();
      }
      catch (final Exception ignore)
      {
      }
      throw je;
    }
    // isEnabled becomes true only after every step above has succeeded, so disableDevice does
    // nothing after an enable that failed.
    isEnabled = true;

    // write event
    if (powerNotifyEnabled)
    {
      // This is the only place a power-online event is raised, since statusUpdateOccurred forwards
      // nothing while power reporting is JPOS_PR_NONE. Whether the event is sent depends solely on
      // the caller's powerNotifyEnabled.
      wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_ONLINE);
    }
  }

  /**
   * Disable the scanner device.
   * 
   * @throws JposException
   *           the jpos exception in case of errors
   */
  @Override
  public void disableDevice() throws JposException
  {
    // should power off if device is powered via deviceControl
    // so in fact this implies power off (COM-DCAL uses power
    // detect pin)
    // TODO: power on laser check missing in wnscanner

    if (isEnabled)
    {
      // disable laser power
      stateProcessor.isBackgroundStateAdaptionEnabled = false;
      // Background adaption is switched off before decoding is turned off, so the state processor
      // thread cannot switch decoding back on between this request and the DCAL disable.
      try
      {
        stateProcessor.setLaserEnabledAndWaitForExecution(false, "setDeviceEnabledFalse");
      }
      catch (final JposException je)
      {
        // A failed decode-off is only logged. DCAL is still disabled and isEnabled cleared, so the
        // device leaves the enabled state even when the scanner does not answer.
        wnScanner.logger().warn("Disable Scanner at setDeviceEnabled(false) failed (IGNORED): " + je.getMessage(), je);
      }

      // disable DCAL
      dcal.disable();
      // If dcal.disable itself throws, this line is not reached and isEnabled stays true.
      isEnabled = false;
    }
  }

  /**
   * Enables or disables the scanner laser power.
   * 
   * @param laserEnabled
   *          The laser enabled flag
   * @throws JposException
   *           the jpos exception if failed
   */
  @Override
  public void setLaserEnabled(boolean laserEnabled) throws JposException
  {
    // Unlike enableDevice, no open, claim or enable check is made here. The request runs
    // synchronously on the caller's thread, and a failure reaches the caller with the prefix
    // "Enable scanner failed" or "Disable scanner failed".
    stateProcessor.setLaserEnabledAndWaitForExecution(laserEnabled, "setLaserEnabled");
  }

  /**
   * Send a {@link IRequest} to the scanner and wait for it's execution.
   * 
   * @param request
   *          The request
   * @return The response data.
   * @throws JposException
   */
  private byte[] sendRequest(final IRequest request) throws JposException
  {
    // add group and function ID to request
    final byte[] parameter = request.getParameter();

    // The frame payload is the group ID byte, then the function ID byte, then the request's
    // parameter bytes. For example, a request with a 2-byte parameter yields a 4-byte payload.
    final byte[] data = new byte[2 + parameter.length];
    data[0] = request.getGroupId();
    data[1] = request.getFunctionId();
    System.arraycopy(parameter, 0, data, 2, parameter.length);

    // create a high level frame and frame data for transmission
    final Frame frame = frameCreator.createHighLevelFrameCommand(request.getHighLevelFrameType(), data);
    // The sequence number of this frame is the key under which the input processor files the
    // scanner's ack and response frames, and the loop below watches only that key.
    final byte[] cmd = frame.createHostCommand();

    wnScanner.logger().debug("sending Request " + request.name() + ", cmd = " + ByteHelper.toHex(cmd, 0, cmd.length).toString());

    // The whole exchange runs under syncRequestResponse, so requests from callers and from the
    // state processor thread never overlap. Frames already filed under this sequence number are
    // removed first. The input processor can file frames only while wait() has released the lock,
    // so a reply arriving between the write and the wait is not lost.
    synchronized (syncRequestResponse)
    {
      // data might be already present in responseMap, remove this
      responseMap.remove(frame.getSequenceNumber());

      // send to scanner
      // note: there might be scanner errors from this call which will be asynchronous to the call
      try
      {
        // The write timeout is 1000 ms. Errors that DCAL detects later are reported asynchronously
        // through errorOccurred, not as an exception from this call.
        dcalWrite(cmd, 1000);
      }
      catch (final JposException je)
      {
        throw je;
      }

      // wait for answer
      long remainingTimeout = 5000; // <<< TODO: hard-coded for the moment
      {
        // The loop works toward an absolute deadline rather than restarting the full wait after
        // each wakeup. For example, if a notifyAll for another sequence number arrives after 1200
        // ms, the next wait lasts only about 3800 ms.
        final long stoptime = System.currentTimeMillis() + remainingTimeout;
        while (remainingTimeout > 0)
        {
          try
          {
            // wait releases syncRequestResponse, which lets the input processor file frames and
            // call notifyAll, and reacquires it before checking responseMap.
            syncRequestResponse.wait(remainingTimeout);
          }
          catch (InterruptedException e)
          {
            // The interrupt flag is restored and the loop continues. It still ends at the deadline
            // or as soon as the response is complete.
            Thread.currentThread().interrupt();
          }

          // The first frame filed for this sequence number must be the low-level ack. Any other
          // first frame ends the waiting at once, and the checks below then decide the outcome.
          if (responseMap.containsKey(frame.getSequenceNumber()))
          {
            // check for ack
            if (responseMap.get(frame.getSequenceNumber()).get(0).isLowLevelAck())
            {

              // acknowledge received
              // now check if there is a response frame too (if the request's response frame type is "none")
              if (responseMap.get(frame.getSequenceNumber()).size() > 1)
              {

                // check for completion
                boolean isComplete = false;
                // The response is complete only when a high-level frame flagged as the last
                // message frame has been filed. For example, with an ack and two data frames the
                // wait ends when the second data frame, marked last, arrives.
                for (final Frame x : responseMap.get(frame.getSequenceNumber()))
                {
                  if (x.isHighLevelFrame() && x.isLastMessageFrame())
                  {
                    isComplete = true;
                    break;
                  }
                }
                if (isComplete)
                {
                  // Leaves the wait loop while still holding the lock, so the checks below see
                  // exactly the frames filed so far.
                  break;
                }
              }
            }
            else
            {
              // ack missing
              // TODO: exception
              break;
            }
          }
          // When the deadline passes, remainingTimeout drops to zero or below and the loop ends.
          // The checks below then run on whatever has been received.
          remainingTimeout = stoptime - System.currentTimeMillis();
        }
      }

      // check response
      {
        // The outcome is decided from the filed frames alone. With no ack the request fails with
        // "ACK missing". With an ack but no high-level frame it fails with "response missing".
        // Otherwise the data of the high-level frames, concatenated, is returned.
        boolean ackReceived = false;
        boolean responseFrameReceived = false;
        final ByteBuffer response = new ByteBuffer();
        // nothing may have been received at all when the timeout elapsed
        final List<Frame> frames = responseMap.get(frame.getSequenceNumber());
        // When nothing at all was filed, the map returns null and an empty list is iterated
        // instead, which leads to "ACK missing".
        for (final Frame f : frames != null ? frames : new ArrayList<Frame>())
        {
          if (f.isLowLevelAck())
          {
            ackReceived = true;
          }
          else if (f.isHighLevelFrame())
          {
            responseFrameReceived = true;
            // The data of each high-level frame for this sequence number is appended in arrival
            // order, so a response split over several frames comes back as one array.
            response.append(f.getData());
          }
          else
          {
            // Frames that are neither a low-level ack nor a high-level frame do not count toward
            // the result. They are only logged.
            wnScanner.logger().warn("Ignored unlinked response frame: " + f.toString());
          }
        }
        if (!ackReceived)
        {
          throw new JposException(JposConst.JPOS_E_FAILURE, "ACK missing");
        }
        if (!responseFrameReceived)
        {
          throw new JposException(JposConst.JPOS_E_FAILURE, "response missing");
        }
        final byte[] ret = response.byteArray();

        // TODO: e.g. handle scanner errors here

        wnScanner.logger().debug("Request returned " + ByteHelper.toHex(ret, 0, ret.length).toString());
        return ret;
      }
    }
  }

  /**
   * Initialize scanner.
   * 
   * @throws JposException
   *           the JPOS exception if failed
   */
  private void initializeScanner() throws JposException
  {
    // TODO: which commands are really needed
    // TODO: which commands could be executed using broadcast command

    // general setup
    sendRequest(Requests.CommandGroup.Control.Decoding.SET_DECODE_OFF);
    // Decoding is switched off first, then the scanner is reset to factory defaults and every
    // symbology is disabled. The settings below are thus applied to a known state, and only
    // symbologies enabled in the configuration are activated again.
    sendRequest(Requests.CommandGroup.Control.Configuration.ADMINISTRATOR_RESET_FACTORY_DEFAULTS);
    sendRequest(Requests.CommandGroup.Control.Configuration.DISABLE_ALL_SYMBOLOGIES);
    // Next come the transmission settings: ISCP protocol activation, packet data format, and no
    // preamble, postamble or symbology identifier.
    sendRequest(Requests.CommandGroup.SetupWrite.Protocol.SET_ACTIVATION_ISCP);
    sendRequest(Requests.CommandGroup.SetupWrite.ISCPParameter.SET_DATA_FORMAT_PACKET_FORMAT_DATA);
    sendRequest(Requests.CommandGroup.SetupWrite.MessageFormat.SET_PREAMBLE_NO_PREAMBLE);
    sendRequest(Requests.CommandGroup.SetupWrite.MessageFormat.SET_POSTAMBLE_NO_POSTAMBLE);
    sendRequest(Requests.CommandGroup.SetupWrite.MessageFormat.SET_SYMBOLOGY_IDENTIFIER_DISABLED);

    // general scanner settings
    sendRequest(Requests.CommandGroup.SetupWrite.DecodingSecurity.SET_CONSECUTIVE_SAME_READ_BEFORE_TRANSMISSION
            .setParameter(config.CONSECUTIVE_SAME_READ_DATA_VALIDATION.value()));
    // Each setParameter passes the value parsed in open, already limited to the range of its
    // IntegerParser. For example, consecutiveSameReadTimeout accepts 0 to 2550 and defaults to
    // 500. Any of these requests failing aborts the whole initialization.
    sendRequest(Requests.CommandGroup.SetupWrite.DecodingSecurity.SET_CONSECUTIVE_SAME_READ_TIMEOUT
            .setParameter(config.CONSECUTIVE_SAME_READ_TIMEOUT.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.DecodingSecurity.SET_CONSECUTIVE_DIFFERENT_READ_TIMEOUT
            .setParameter(config.CONSECUTIVE_DIFFERENT_READ_TIMEOUT.value()));
    // The tone frequency parser accepts 1000 to 4095, with a default of 2093.
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_TONE_FREQUENCY.setParameter(config.TONE_FREQUENCY
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_POWER_UP_BEEP_AND_LED
            .setParameter(config.POWER_UP_BEEP_ENABLED.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_ERROR_BEEP.setParameter(config.ERROR_BEEP_ENABLED
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_SETUP_BEEP.setParameter(config.SETUP_BEEP_ENABLED
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_GOOD_READ_BEEP_NUMBER
            .setParameter(config.GOOD_READ_BEEP_NUMBER.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_GOOD_READ_BEEP_DURATION
            .setParameter(config.GOOD_READ_BEEP_DURATION.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_GOOD_READ_LED_DURATION
            .setParameter(config.GOOD_READ_LED_DURATION.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_GOOD_READ_EVENT_TIMING
            .setParameter(config.GOOD_READ_EVENT_TIMING.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_BEEP_VOLUME.setParameter(config.BEEP_VOLUME
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_STACKED_CODE_CRACKLE
            .setParameter(config.STACKED_CODE_CRACKLE.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.BeepLedIndicator.SET_STACKED_CODE_FLICKER
            .setParameter(config.STACKED_CODE_FLICKER.value()));
    // Trigger settings follow. The trigger mode is a number from 0 to 4 with text aliases, and its
    // default of 1 is the one named "level".
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_TRIGGER_MODE.setParameter(config.TRIGGER_MODE
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_TIMEOUT_T1.setParameter(config.TIMEOUT_T1.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_HARDWARE_TRIGGER
            .setParameter(config.HARDWARE_TRIGGER.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_AIMING_BEAM.setParameter(config.AIMING_BEAM
            .value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_AIMING_BEAM_DURATION
            .setParameter(config.AIMING_BEAM_DURATION.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_TURN_OFF_AFTER_GOOD_READ
            .setParameter(config.TURN_OFF_AFTER_GOOD_READ.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.TriggerSettings.SET_POWER_HOLD.setParameter(config.POWER_HOLD.value()));
    // configurationUsingBarcodes defaults to 2, which is the value mapped to "disable". The
    // transparent mode value after it defaults to 0.
    sendRequest(Requests.CommandGroup.SetupWrite.SetupConfiguration.SET_CONFIGURATION_USING_BARCODES
            .setParameter(config.CONFIGURATION_USING_BARCODES.value()));
    sendRequest(Requests.CommandGroup.SetupWrite.SetupConfiguration.SET_PERMANENT_TRANSPARENT_MODE
            .setParameter(config.PERMANTENT_TRANSPARENT_MODE.value()));

    // symbologies
    if (config.CODABAR_ENABLED.value())
    {
      // Each symbology block runs only when its enable flag is true, and sends the activation
      // request before the detail settings. All enable flags default to false, so without
      // configuration values no symbology is activated after the reset above.
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_START_STOP_TRANSMISSION
              .setParameter(config.CODABAR_START_STOP_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_CLSI_LIBRARY_SYSTEM
              .setParameter(config.CODABAR_CLSI_LIBRARY_SYSTEM.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.CODABAR_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.CODABAR_CHECK_DIGIT_TRANSMISSION.value()));
      // The three length values and the length mode go last in each block. For Codabar all three
      // lengths accept 0 to 255 and the mode 0 or 1, while several other symbologies restrict L2,
      // L3 and the mode to 0.
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_LENGTH_L1.setParameter(config.CODABAR_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_LENGTH_L2.setParameter(config.CODABAR_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_LENGTH_L3.setParameter(config.CODABAR_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Codabar.SET_LENGTH_MODE.setParameter(config.CODABAR_LENGTH_MODE
              .value()));
    }
    // Codablock A and F have no detail settings, only their activation requests.
    if (config.CODABLOCK_A_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.Codablock.SET_ACTIVATION_CODABLOCK_A_ENABLED);
    }
    if (config.CODABLOCK_F_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.Codablock.SET_ACTIVATION_CODABLOCK_F_ENABLED);
    }
    if (config.CODE_11_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_ACTIVATION_ENABLED);
      // Code 11 check digit verification accepts only 1 or 2, defaulting to 2, so it cannot be set
      // to 0 here.
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_CHECK_DIGIT_VERIFICATION.setParameter(config.CODE_11_CHECK_DIGIT_VERIFICATION
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_CHECK_DIGIT_TRANSMISSION.setParameter(config.CODE_11_CHECK_DIGIT_TRANSMISSION
              .value()));
      // For Code 11 the parsers of L2, L3 and the length mode accept only 0, so only L1 can differ
      // from its default.
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_LENGTH_L1.setParameter(config.CODE_11_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_LENGTH_L2.setParameter(config.CODE_11_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_LENGTH_L3.setParameter(config.CODE_11_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code11.SET_LENGTH_MODE.setParameter(config.CODE_11_LENGTH_MODE
              .value()));
    }
    if (config.CODE_39_ENABLED.value())
    {
      // Code 39 has the most settings of the linear codes. Its accepted start character is 0 to 2
      // and its check digit verification 0 to 3, each with text aliases on its parser.
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_FULL_ASCII_CONVERSATION
              .setParameter(config.CODE_39_FULL_ASCII_CONVERSATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_READING_RANGE
              .setParameter(config.CODE_39_READING_RANGE.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_START_STOP_TRANSMISSION
              .setParameter(config.CODE_39_START_STOP_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_ACCEPTED_START_CHARACTER
              .setParameter(config.CODE_39_ACCEPTED_START_CHARACTER.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.CODE_39_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.CODE_39_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_LENGTH_L1.setParameter(config.CODE_39_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_LENGTH_L2.setParameter(config.CODE_39_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_LENGTH_L3.setParameter(config.CODE_39_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code39.SET_LENGTH_MODE.setParameter(config.CODE_39_LENGTH_MODE
              .value()));
    }
    if (config.CODE_93_ENABLED.value())
    {
      // Code 93 has no check digit or format settings here, only activation and lengths.
      sendRequest(Requests.CommandGroup.SetupWrite.Code93.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Code93.SET_LENGTH_L1.setParameter(config.CODE_93_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code93.SET_LENGTH_L2.setParameter(config.CODE_93_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code93.SET_LENGTH_L3.setParameter(config.CODE_93_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code93.SET_LENGTH_MODE.setParameter(config.CODE_93_LENGTH_MODE
              .value()));
    }
    if (config.CODE_128_ENABLED.value())
    {
      // For Code 128, the FNC1 value is an integer from 0 to 255 whose default is written as the
      // string "0x1D". The ISBT concatenation transmission accepts 0 to 2, with only 0 named.
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_EAN128_IDENTIFIER
              .setParameter(config.CODE_128_EAN_128_IDENTIFIER.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_FNC1_CONVERSATION
              .setParameter(config.CODE_128_FNCI_CONVERSATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_ISBT.setParameter(config.CODE_128_ISBT.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_ISBT_CONCATENATION_TRANSMISSION
              .setParameter(config.CODE_128_ISBT_CONCAT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_ISBT_CONCATENATION_OF_ANY_PAIR
              .setParameter(config.CODE_128_ISBT_CONCATENATE_ANY_PAIR.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.CODE_128_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_LENGTH_L1.setParameter(config.CODE_128_LENGTH_L1
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_LENGTH_L2.setParameter(config.CODE_128_LENGTH_L2
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_LENGTH_L3.setParameter(config.CODE_128_LENGTH_L3
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Code128.SET_LENGTH_MODE.setParameter(config.CODE_128_LENGTH_MODE
              .value()));
    }
    if (config.ITF_ENABLED.value())
    {
      // Interleaved 2 of 5, like Codabar and Standard 2 of 5, accepts 0 to 255 for all three
      // lengths and 0 or 1 for the length mode.
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.ITF_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.ITF_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_LENGTH_L1
              .setParameter(config.ITF_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_LENGTH_L2
              .setParameter(config.ITF_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_LENGTH_L3
              .setParameter(config.ITF_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Interleaved2of5.SET_LENGTH_MODE
              .setParameter(config.ITF_LENGTH_MODE.value()));
    }
    if (config.MTF_ENABLED.value())
    {
      // Matrix 2 of 5 check digit verification is 0 or 1. As for Code 11, its L2, L3 and mode are
      // limited to 0.
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.MTF_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.MTF_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_LENGTH_L1.setParameter(config.MTF_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_LENGTH_L2.setParameter(config.MTF_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_LENGTH_L3.setParameter(config.MTF_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Matrix2of5.SET_LENGTH_MODE.setParameter(config.MTF_LENGTH_MODE
              .value()));
    }
    if (config.MSI_ENABLED.value())
    {
      // MSI check digit verification accepts 1 or 2, defaulting to 1, so verification cannot be
      // switched off through this setting.
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.MSI_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.MSI_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_LENGTH_L1.setParameter(config.MSI_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_LENGTH_L2.setParameter(config.MSI_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_LENGTH_L3.setParameter(config.MSI_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.MSICode.SET_LENGTH_MODE.setParameter(config.MSI_LENGTH_MODE
              .value()));
    }
    if (config.PDF_417_ENABLED.value())
    {
      // After activation, eleven PDF417 settings are sent, each 0 or 1. The macro PDF setting
      // defaults to 0, and each of the other ten defaults to 1.
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_MACRO_PDF.setParameter(config.PDF_417_MACRO_PDF
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_CONTROL_HEADER.setParameter(config.PDF_417_CONTROL_HEADER
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_FILE_NAME.setParameter(config.PDF_417_FILE_NAME.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_SEGMENT.setParameter(config.PDF_417_SEGMENT.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_TIME_STAMP.setParameter(config.PDF_417_TIME_STAMP
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_SENDER.setParameter(config.PDF_417_SENDER.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_ADDRESSEE_TRANSMISSION.setParameter(config.PDF_417_ADDRESSEE
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_FILE_SIZE_TRANSMISSION
              .setParameter(config.PDF_417_FILE_SIZE.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_CHECKSUM_TRANSMISSION.setParameter(config.PDF_417_CHECKSUM
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_MICRO_PDF_ACTIVATION
              .setParameter(config.PDF_417_MICRO_PDF_ACTIVATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PDF417.SET_MICRO_PDF_CODE_128_EMULATION
              .setParameter(config.PDF_417_MICRO_PDF_CODE_128_EMULATION.value()));
    }
    if (config.PLESSEY_ENABLED.value())
    {
      // Plessey has a check digit transmission setting but no verification setting here.
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.PLESSEY_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_LENGTH_L1.setParameter(config.PLESSEY_LENGTH_L1
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_LENGTH_L2.setParameter(config.PLESSEY_LENGTH_L2
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_LENGTH_L3.setParameter(config.PLESSEY_LENGTH_L3
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.PlesseyCode.SET_LENGTH_MODE.setParameter(config.PLESSEY_LENGTH_MODE
              .value()));
    }
    if (config.STF_ENABLED.value())
    {
      // The Standard 2 of 5 format is 0 or 1 and defaults to 1, the value named "4 start/stop
      // bars".
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_FORMAT.setParameter(config.STF_FORMAT.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_CHECK_DIGIT_VERIFICATION
              .setParameter(config.STF_CHECK_DIGIT_VERIFICATION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_CHECK_DIGIT_TRANSMISSION
              .setParameter(config.STF_CHECK_DIGIT_TRANSMISSION.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_LENGTH_L1.setParameter(config.STF_LENGTH_L1
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_LENGTH_L2.setParameter(config.STF_LENGTH_L2
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_LENGTH_L3.setParameter(config.STF_LENGTH_L3
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Standard2of5.SET_LENGTH_MODE.setParameter(config.STF_LENGTH_MODE
              .value()));
    }
    if (config.TELEPEN_ENABLED.value())
    {
      // The Telepen format is 0 ("ascii") or 1 ("numeric"), defaulting to 1.
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_ACTIVATION_ENABLED);
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_FORMAT.setParameter(config.TELEPEN_FORMAT.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_LENGTH_L1.setParameter(config.TELEPEN_LENGTH_L1.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_LENGTH_L2.setParameter(config.TELEPEN_LENGTH_L2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_LENGTH_L3.setParameter(config.TELEPEN_LENGTH_L3.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.Telepen.SET_LENGTH_MODE.setParameter(config.TELEPEN_LENGTH_MODE
              .value()));
    }

    // UPC_EAN
    if (config.EAN_8_ENABLED.value() || config.EAN_13_ENABLED.value() || config.UPC_A_ENABLED.value()
            || config.UPC_E_ENABLED.value())
    {
      // The enclosing check sends the shared add-on settings below only when at least one of
      // EAN-8, EAN-13, UPC-A or UPC-E is enabled. Each code's own block still depends on its own
      // flag.
      if (config.EAN_8_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ACTIVATION_EAN8);
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_EAN8_CHECK_DIGIT_TRANSMITTED
                .setParameter(config.EAN_8_CHECK_DIGIT_TRANSMISSION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_EAN8_TRANSMITTED_AS_EAN13
                .setParameter(config.EAN_8_TRANSMITTED_AS_EAN_13.value()));
      }
      if (config.EAN_13_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ACTIVATION_EAN13);
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_EAN13_ISBN_CONVERSATION
                .setParameter(config.EAN_13_ISBN_CONVERSATION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_EAN13_CHECK_DIGIT_TRANSMITTED
                .setParameter(config.EAN_13_CHECK_DIGIT_TRANSMISSION.value()));
      }
      if (config.UPC_A_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ACTIVATION_UPCA);
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCA_CHECK_DIGIT_TRANSMITTED
                .setParameter(config.UPC_A_CHECK_DIGIT_TRANSMISSION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCA_NUMBER_SYSTEM_TRANSMITTED
                .setParameter(config.UPC_A_NUMBER_SYSTEM_TRANSMISSION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCA_TRANSMITTED_AS_EAN13
                .setParameter(config.UPC_A_TRANSMITTED_AS_EAN13.value()));
      }
      if (config.UPC_E_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ACTIVATION_UPCE);
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCE_CHECK_DIGIT_TRANSMITTED
                .setParameter(config.UPC_E_CHECK_DIGIT_TRANSMISSION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCE_NUMBER_SYSTEM_TRANSMITTED
                .setParameter(config.UPC_E_NUMBER_SYSTEM_TRANSMISSION.value()));
        sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_UPCE_TRANSMITTED_AS_UPCA
                .setParameter(config.UPC_E_TRANSMITTED_AS_UPC_A.value()));
      }

      // The add-on settings apply to the whole UPC/EAN family and are sent once, after the
      // individual codes.
      sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ADD_ON_DIGITS.setParameter(config.UPC_EAN_ADD_ON_DIGITS
              .value()));
      sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ADD_ON_2.setParameter(config.UPC_EAN_ADD_ON_2.value()));
      sendRequest(Requests.CommandGroup.SetupWrite.UPC_EAN.SET_ADD_ON_5.setParameter(config.UPC_EAN_ADD_ON_5.value()));

    }

    // 2D
    if (config.AZTEC_ENABLED.value())
    {
      // The 2D codes Aztec and Data Matrix have only activation requests.
      sendRequest(Requests.CommandGroup.SetupWrite.Aztec.SET_ACTIVATION_ENABLED);
    }
    if (config.DATA_MATRIX_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.DataMatrix.SET_ACTIVATION_ENABLED);
    }
    if (config.QRCODE_ENABLED.value())
    {
      // Micro QR is activated only inside the QR block, so MicroQRCodeEnabled has no effect while
      // QRCodeEnabled is false.
      sendRequest(Requests.CommandGroup.SetupWrite.QRCode.SET_ACTIVATION_ENABLED);
      if (config.MICRO_QRCODE_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.QRCode.SET_ACTIVATION_MICRO_QR_CODE_ENABLED);
      }
    }

    // postal
    if (config.BPO_ENABLED.value())
    {
      // Each of the postal and other codes from here on has just one activation request, sent when
      // its flag is true.
      sendRequest(Requests.CommandGroup.SetupWrite.BPO.SET_ACTIVATION_ENABLED);
    }
    if (config.AUSTRALIAN_POST_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.AustralianPost.SET_ACTIVATION_ENABLED);
    }
    if (config.MAXI_CODE_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.MaxiCode.SET_ACTIVATION_ENABLED);
    }
    if (config.GS1_DATABAR_ENABLED.value())
    {
      // The extended and limited GS1 DataBar variants are activated only when GS1 DataBar itself
      // is enabled.
      sendRequest(Requests.CommandGroup.SetupWrite.GS1Databar.SET_ACTIVATION_ENABLED);
      if (config.GS1_DATABAR_EXTENDED_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.GS1Databar.SET_ACTIVATION_EXTENDED_ENABLED);
      }
      if (config.GS1_DATABAR_LIMITED_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.GS1Databar.SET_ACTIVATION_LIMITED_ENABLED);
      }
    }
    if (config.GS1_COMPOSITE_AB_ENABLED.value())
    {
      // Composite CC-C is activated only together with composite A/B.
      sendRequest(Requests.CommandGroup.SetupWrite.GS1Composite.SET_ACTIVATION_ENABLED);
      if (config.GS1_COMPOSITE_C_ENABLED.value())
      {
        sendRequest(Requests.CommandGroup.SetupWrite.GS1Composite.SET_ACTIVATION_CC_C_ENABLED);
      }
    }
    if (config.POSTNET_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.PostNet.SET_ACTIVATION_ENABLED);
    }
    if (config.PLANET_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.Planet.SET_ACTIVATION_ENABLED);
    }
    if (config.CANADA_POST_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.CanadaPost.SET_ACTIVATION_ENABLED);
    }
    if (config.JAPAN_POST_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.JapanPost.SET_ACTIVATION_ENABLED);
    }
    if (config.DUTCH_POST_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.DutchPost.SET_ACTIVATION_ENABLED);
    }
    if (config.SWEDEN_POST_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.SwedenPost.SET_ACTIVATION_ENABLED);
    }
    if (config.INFO_MAIL_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.InfoMail.SET_ACTIVATION_ENABLED);
    }
    if (config.INTELLIGENT_MAIL_ENABLED.value())
    {
      sendRequest(Requests.CommandGroup.SetupWrite.InteligentMail.SET_ACTIVATION_ENABLED);
    }
  }

  /**
   * Read some settings from scanner.
   * 
   * @throws JposException
   */
  private void getScannerSettings() throws JposException
  {
    // Results are collected first and logged only after every request has succeeded. A single
    // failing request throws before anything is logged.
    final List<String> list = new ArrayList<String>();
    // Every SetupRead request is sent first, then every StatusRead request, each with the usual
    // wait of up to 5000 ms. interpreteResponse turns the raw response bytes into the logged text.
    for (final IRequest request : Requests.CommandGroup.SetupRead.requests())
    {
      final byte[] response = sendRequest(request);
      list.add("SetupRead." + request.name() + " returned: " + request.interpreteResponse(response));
    }
    for (final IRequest request : Requests.CommandGroup.StatusRead.requests())
    {
      final byte[] response = sendRequest(request);
      list.add("StatusRead." + request.name() + " returned: " + request.interpreteResponse(response));
    }
    for (final String s : list)
    {
      wnScanner.logger().debug(s);
    }
  }

  /**
   * Check the Health of internal device.
   * 
   * @return the health report
   * 
   * @throws JposException
   *           the JPOS exception
   */
  @Override
  public String checkHealthInternal() throws JposException
  {
    // All three health checks throw JPOS_E_ILLEGAL without contacting the device.
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "cheackHealth(...) is not supported");
  }

  /**
   * Check the Health of external device.
   * 
   * @return the health report
   * 
   * @throws JposException
   *           the JPOS exception
   */
  @Override
  public String checkHealthExternal() throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "cheackHealth(...) is not supported");
  }

  /**
   * Check the Health of internal device interactive.
   * 
   * @return the health report
   * 
   * @throws JposException
   *           the JPOS exception
   */
  @Override
  public String checkHealthInteractive() throws JposException
  {
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "cheackHealth(...) is not supported");
  }

  /**
   * Get a list of the supported direct I/O commands.
   * 
   * @return a list of supported direct I/O commands descriptions, or null if no commands are
   *         supported
   */
  @Override
  public List<DirectIOCommandDescriptor> directIO999()
  {
    return null;
  }

  /**
   * Direct IO.
   * 
   * @param command
   *          the command
   * @param data
   *          the data
   * @param obj
   *          the obj
   * @throws JposException
   *           the JPOS exception
   */
  @Override
  public void directIO(final int command, final int[] data, final Object obj) throws JposException
  {
    // Every command is rejected, matching directIO999 returning null.
    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(...) is not supported");
  }

  /**
   * Clear buffered input data on the input queue.
   */
  @Override
  public void clearBufferedInput()
  {
    // nothing to do
  }

  // TODO: kommentierung der klassen

  /**
   * The Class DcalInputListener.
   */
  private final class DcalInputListener implements DCALEventListener
  {
    /**
     * {@inheritDoc}
     */
    @Override
    public void inputAvailable(final byte[] data, final int len)
    {
      // Three cases are handled. When len equals the array length, the array is passed on as it
      // is. When len is shorter, only the first len bytes are copied, so trailing unused bytes are
      // never parsed; for example, a 64-byte array with len 10 becomes a 10-byte copy. A null
      // array, len of 0 or less, or len larger than the array is logged and dropped.
      if (data != null && len > 0 && len == data.length)
      {
        inputProcessor.addInput(data);
      }
      else if (data != null && len > 0 && len < data.length)
      {
        final byte[] data2 = new byte[len];
        System.arraycopy(data, 0, data2, 0, len);
        inputProcessor.addInput(data2);
      }
      else
      {
        wnScanner.logger().error("Dcal.inputAvailable() call with unexpected parameter: data=%s, len=%s",
                data == null ? "null" : "data[" + data.length + "]", len);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void errorOccurred(final int errorCode, final int errorCodeExtended, final String errorText)
    {
      // Throwable is caught so that a failure in logging or event delivery never propagates back
      // into the DCAL thread that made the callback.
      try
      {
        wnScanner.logger().warn("Error reported by dcal layer: %s, errorCode=0x%s, errorCodeExtended=0x%s, errortext=%s",

                errorText, Integer.toHexString(errorCode).toUpperCase(), Integer.toHexString(errorCodeExtended).toUpperCase(), errorText);
        // Both error codes are passed unchanged to the back reference. No local state changes, so
        // a pending sendRequest still ends by its own timeout.
        wnScanner.addErrorEvent(errorCode, errorCodeExtended);
      }
      catch (final Throwable t)
      {
        wnScanner.logger().warn(String.format("ignoring unexpected exception: %s", t.getMessage()), t);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void statusUpdateOccurred(int status)
    {
      try
      {
        // POWER_ONLINE is passed through, while POWER_OFF and POWER_OFF_OFFLINE are both reported
        // as POWER_OFF_OFFLINE. With getCapPowerReporting returning JPOS_PR_NONE, neither branch
        // forwards anything.
        switch (status)
        {
          case JposConst.JPOS_SUE_POWER_ONLINE:
            if (getCapPowerReporting() != JposConst.JPOS_PR_NONE)
            {
              wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_ONLINE);
            }
            break;

          case JposConst.JPOS_SUE_POWER_OFF:
          case JposConst.JPOS_SUE_POWER_OFF_OFFLINE:

            if (getCapPowerReporting() != JposConst.JPOS_PR_NONE)
            {
              wnScanner.onPowerStatusChanged(JposConst.JPOS_SUE_POWER_OFF_OFFLINE);
            }
            break;

          default:
            // Status codes other than the three power codes are only logged.
            wnScanner.logger().warn("ignored unknwon status=%d reborted by dcal layer", status);
        }
      }
      catch (final Throwable t)
      {
        wnScanner.logger().warn(String.format("ignoring unexpected exception: %s", t.getMessage()), t);
      }
    }

  };

  /**
   * Backend processor to process control commands in background.
   * For ISCP devices this is the enable laser function.
   */
  private final class StateProcessor extends Thread
  {
    // bg processor
    private volatile boolean isBackgroundStateAdaptionEnabled = false;
    /**
     * The stop flag and the pending state are volatile because they are written by other threads
     * and read by run without a common lock.
     */
    private volatile boolean shouldFinish = false;
    /**
     * A null state means no pending request. TRUE or FALSE is a pending laser request from
     * setLaserEnabledInBackground, which run clears after executing it.
     */
    private volatile Boolean state = null;
    /**
     * syncWait is used only to wake the run loop. state itself is not guarded by it.
     */
    private final Object syncWait = new Object();

    /**
     * Shutdown processor.
     */
    public void terminate()
    {
      // The flag is set before notify, so the woken thread sees it. If the notify arrives while
      // run is not waiting, the thread notices the flag after at most one 5000 ms wait, and
      // terminate blocks in join until then.
      shouldFinish = true;

      synchronized (syncWait)
      {
        syncWait.notify();
      }

      try
      {
        this.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }

    /**
     * Enable/disable power for scanner.
     * 
     * @param laserEnabled
     *          laser enable flag
     * @param caller
     *          description of the caller for logging and error messages.
     * @throws JposException
     *           on errors
     * 
     *           Implementation note: Synchronized, so that number of parallel operations is limited
     *           to one.
     */
    public synchronized void setLaserEnabledAndWaitForExecution(boolean laserEnabled, String caller) throws JposException
    {
      // The text becomes the prefix of the error message, for example "Disable scanner failed: ACK
      // missing" after a timeout.
      final String me = (laserEnabled ? "En" : "Dis") + "able scanner";

      // The lock order is this StateProcessor first, then syncRequestResponse inside sendRequest.
      // run takes syncWait only for its wait and releases it before calling here, so the two locks
      // are never held together with syncWait.
      try
      {
        if (laserEnabled)
        {
          // Switching decoding on or off through these two requests is the entire laser switch.
          // Nothing else is sent.
          sendRequest(Requests.CommandGroup.Control.Decoding.SET_DECODE_ON);
        }
        else
        {
          sendRequest(Requests.CommandGroup.Control.Decoding.SET_DECODE_OFF);
        }
      }
      catch (final JposException je)
      {
        // The error code and extended code are kept, and only the message gets the prefix.
        // enableDevice and disableDevice therefore see the original JPOS error codes.
        throw new JposException(je.getErrorCode(), je.getErrorCodeExtended(), me + " failed: " + je.getMessage(), je);
      }
    }

    /**
     * Enable/disable power for scanner in the background.
     * 
     * @param laserEnabled
     *          power enable flag
     */
    public void setLaserEnabledInBackground(boolean laserEnabled)
    {
      // Only the latest request is kept, so two calls before the thread runs collapse into one.
      // The value is stored before the notify so the woken thread reads it.
      state = laserEnabled ? Boolean.TRUE : Boolean.FALSE;
      synchronized (syncWait)
      {
        syncWait.notify();
      }
    }

    @Override
    public void run()
    {
      // The loop wakes on each notify or every 5000 ms. Either way it executes a pending state
      // only while background adaption is enabled.
      while (!shouldFinish)
      {
        try
        {
          // wait for notification
          synchronized (syncWait)
          {
            try
            {
              syncWait.wait(5000l);
            }
            catch (InterruptedException e)
            {
              Thread.currentThread().interrupt();
            }
          }

          // adapt state when event was received and this is not explizitly disabled
          if (!shouldFinish && isBackgroundStateAdaptionEnabled)
          {
            // A request made while adaption is off is kept, not discarded. It runs at the first
            // wakeup after enableDevice turns adaption on again, which is at most about 5000 ms
            // later.
            if (state == Boolean.TRUE)
            {
              setLaserEnabledAndWaitForExecution(true, "Thread");
              // The state is cleared only after the request has succeeded. If it throws, the state
              // stays pending and is tried again on a later pass.
              state = null;
            }
            else if (state == Boolean.FALSE)
            {
              setLaserEnabledAndWaitForExecution(false, "Thread");
              state = null;
            }
          }
        }
        catch (final Throwable t)
        {
          // Any failure, including the JposException of a laser request, is logged and followed by
          // a 250 ms pause. The loop keeps running, so a pending request is retried after the next
          // wait, about 5.25 s later in the worst case.
          wnScanner.logger().error("ignoring unexpected exception caught by StateProcessor: " + t.getMessage(), t);
          try
          {
            Thread.sleep(250);
          }
          catch (InterruptedException e)
          {
            Thread.currentThread().interrupt();
          }
        }
      }
    }
  }

  /**
   * Frame receiver and processor.
   */
  private final class InputProcessor extends Thread
  {
    private volatile boolean shouldFinish = false;
    /**
     * This FIFO queue is filled by addInput on the DCAL callback thread and drained by run. Both
     * sides hold syncFrameReceptionBuffer while touching it.
     */
    private final List<Frame> frameReceptionBuffer = new ArrayList<Frame>();
    private final Object syncFrameReceptionBuffer = new Object();
    /**
     * Holds received bytes that do not yet end in ETX. It is used only inside addInput.
     */
    private final ByteBuffer incompleteInput = new ByteBuffer(INPUT_BYTE_BUFFER_INITIAL_CAPACITY);
    /**
     * Collects the data of consecutive extended barcode frames until the last message frame
     * arrives. It is used only by the run thread.
     */
    private final ByteBuffer incompleteBarcodeData = new ByteBuffer(INPUT_BYTE_BUFFER_INITIAL_CAPACITY);

    @Override
    public void run()
    {
      while (!shouldFinish)
      {
        try
        {
          // Each pass either waits up to 10000 ms because the queue is empty, or takes one frame.
          // After a wait the loop goes round again, so a newly queued frame is taken on the next
          // pass.
          Frame f = null;
          synchronized (syncFrameReceptionBuffer)
          {
            if (frameReceptionBuffer.size() == 0)
            {
              try
              {
                syncFrameReceptionBuffer.wait(10000);
              }
              catch (InterruptedException e)
              {
                Thread.currentThread().interrupt();
              }
            }
            else
            {
              // Frames are taken from the head, so they are processed in the order addInput queued
              // them.
              f = frameReceptionBuffer.remove(0);
            }
          }

          // Processing happens outside syncFrameReceptionBuffer, so addInput can keep queuing
          // frames while acks are written here.
          if (f != null)
          {
            // process frame
            wnScanner.logger().debug("Processing received Frame " + f.toString());

            // check special cases
            if (f.isErrorBitSet())
            {
              wnScanner.logger().warn("Scanner did not received Ack for last sent high level frame (ignored)");
            }
            if (f.isRestartBitSet())
            {
              wnScanner.logger().warn("Scanner did restart (a frame's restart bit was set) unexpectedly (ignored)");
            }
            if (f.isLowLevelAck())
            {
              // The first low-level ack from the scanner clears the restart bit that enableDevice
              // set, so later frames go out without it.
              frameCreator.setRestartBit(false);
            }

            // Scanner-initiated frames are acknowledged with sequence number 0 and never go into
            // responseMap. Responses to host requests take the other branch.
            if (f.isScannerInitiated())
            {
              // send ack
              wnScanner.logger().debug("Responding ACK on Scanner initiated Frame...");
              // The ack is written before the frame data is used, so it is sent even if parsing
              // the barcode fails afterwards.
              dcalWrite(FrameCreator.createCommandAck((byte) 0), 1000); // <<< TODO: hard-coded timeout

              // process frame
              if (f.isExtendedBarcodeData())
              {
                // process barcode frames
                incompleteBarcodeData.append(f.getData());
                
                // A label can span several frames. Their data is appended until the frame marked
                // last arrives; for example, frames of 30 and 12 bytes give one 42-byte label
                // buffer.
                if (f.isLastMessageFrame())
                {
                  // all barcode frames received
                  BarcodeDataExtended bd = null;
                  try
                  {
                    // A parsing failure is logged, and the finally block empties the buffer in
                    // both cases, so no data from a broken label is carried into the next one.
                    bd = new BarcodeDataExtended(incompleteBarcodeData.byteArray());
                  }
                  catch (Exception e)
                  {
                    wnScanner.logger().warn("Create BarcodeDataExtended failed: %s" + e.getMessage());
                  }
                  finally
                  {
                    incompleteBarcodeData.clear();  
                  }
                  
                  if (bd != null)
                  {
                    // The label is handed to WNScanner on this thread, before any further frame is
                    // processed.
                    wnScanner.handleScannedLabel(createLabelDescriptor(bd));
                  }
                  
                  // re-enable scanning in the background unless automatic disabling is requested
                  if (!isAutoDisableScanningEnabled)
                  {
                    // This also runs when parsing failed, so scanning resumes after an unreadable
                    // label too. The state processor executes it only while background adaption is
                    // enabled.
                    stateProcessor.setLaserEnabledInBackground(true);
                  }
                }
              }
              else
              {
                // Scanner-initiated frames other than extended barcode data have already been
                // acknowledged above and are otherwise dropped.
                wnScanner.logger().warn("Unknown or unhandled Scanner initiated Frame...");
              }
            }
            else
            {
              // add frame to response buffer
              synchronized (syncRequestResponse)
              {
                // Filing the frame and calling notifyAll under syncRequestResponse keeps both
                // steps atomic with respect to the checks in sendRequest.
                if (f.isHighLevelFrame())
                {
                  // send ack for all frames but acknowledge frames
                  wnScanner.logger().debug("Responding ACK on Scanner response Frame...");
                  // Each high-level response frame is acknowledged with its own sequence number.
                  // Low-level ack frames are filed without any reply.
                  dcalWrite(FrameCreator.createCommandAck((byte) f.getSequenceNumber()), 1000); // <<< TODO: hard-coded timeout
                }
                // Frames are filed per sequence number in arrival order. sendRequest expects the
                // low-level ack at index 0 of this list.
                if (!responseMap.containsKey(f.getSequenceNumber()))
                {
                  responseMap.put(f.getSequenceNumber(), new ArrayList<Frame>());
                }
                responseMap.get(f.getSequenceNumber()).add(f);
                // notifyAll wakes the waiting sendRequest. It rechecks only its own sequence
                // number, so frames filed under other numbers just lead to another wait.
                syncRequestResponse.notifyAll();
              }
            }

          }
        }
        catch (final Exception e)
        {
          // The exception is logged and the loop continues. The frame being processed is lost, but
          // later frames are still handled.
          wnScanner.logger().error("InputProcessor caught unexpected exception: " + e.getMessage(), e);
        }
      }
    }

    public void terminate()
    {
      // This is the same shutdown pattern as in StateProcessor. A notify that misses the wait
      // delays the end of the thread by at most one 10000 ms wait.
      shouldFinish = true;

      synchronized (syncFrameReceptionBuffer)
      {
        syncFrameReceptionBuffer.notify();
      }

      try
      {
        this.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }

    public void addInput(byte[] data)
    {
      try
      {
        // Runs on the DCAL callback thread. New bytes are appended to the leftover bytes of
        // earlier calls before frames are searched for.
        wnScanner.logger().debug("Input received: %s", ByteHelper.toHex(data, 0, data.length).toString());

        // check, if there is a matching frame (read until we find some STX + ETX)
        incompleteInput.append(data);

        // check STX received
        while (incompleteInput.length() > 0)
        {
          // skip to STX
          int indexSTX = find(Frame.STX, incompleteInput);
          // Bytes before the first STX are logged and discarded, and without any STX the whole
          // buffer is dropped. For example, with the buffer "x y STX a b ETX STX c", "x y" is
          // dropped, "STX a b ETX" becomes a frame, and "STX c" stays buffered for the next call.
          if (indexSTX < 0)
          {
            wnScanner.logger().warn("Ignored unexpected Input : %s", ByteHelper.toHex(incompleteInput.byteArray()).toString());
            incompleteInput.clear();
            break;
          }
          if (indexSTX > 0)
          {
            wnScanner.logger().warn("Ignored unexpected Input : %s", ByteHelper.toHex(incompleteInput.byteArray(), 0, indexSTX).toString());
            incompleteInput.clearHead(indexSTX);
            indexSTX = 0;
          }

          // collect until ETX received
          int indexETX = find(Frame.ETX, incompleteInput);
          // Without an ETX the frame is still incomplete. Its bytes stay buffered until more input
          // arrives.
          if (indexETX < 0)
            break;
          // The frame bytes run from the STX at index 0 through the first ETX, and exactly that
          // many bytes are removed. If constructing the Frame then throws, the bytes are already
          // gone, the catch below logs the error, and the remaining bytes are kept for the next
          // call.
          byte[] frameBytes = incompleteInput.head(indexETX + 1);
          incompleteInput.clearHead(frameBytes.length);

          // add to frame reception buffer and frame validation
          final Frame f = new Frame(frameBytes);
          synchronized (syncFrameReceptionBuffer)
          {
            // notify wakes the run loop if it is waiting on the empty queue.
            frameReceptionBuffer.add(f);
            syncFrameReceptionBuffer.notify();
          }
        }
      }
      catch (final Throwable t)
      {
        // log exception cauth at thread level
        wnScanner.logger().error("Caught and ignored unexpected exception at inputAvailable(): " + t.getMessage(), t);
      }
    }

    /**
     * Create an ILabelDescriptor object from the BarcodeDataExtended object.
     * 
     * @param bd
     *          The BarcodeDataExtended object including all label data.
     * @return The ILabelDescriptor object that is filled with all data from
     *         the BarcodeDataExtended object.
     */
    private WNScanner.ILabelDescriptor createLabelDescriptor(BarcodeDataExtended bd)
    {
      // The descriptor gets both the whole data and the label data. The ISCP identifier is
      // translated to a JPOS symbology below.
      final byte[] labelData = bd.getLabelData();
      final byte[] wholeData = bd.getData();
      final int iscpLabelId = bd.getSTCIdentifier();

      // The ID stays SCAN_SDT_UNKNOWN when no BarcodeSymbologyIdentifier has a matching ISCP identifier;
      // otherwise the first match wins.
      int jposLabelId = ScannerConst.SCAN_SDT_UNKNOWN;

      // convert to jpos identifier
      for (final BarcodeSymbologyIdentifier label : BarcodeSymbologyIdentifier.values())
      {
        // A linear search over BarcodeSymbologyIdentifier.values() compares each entry's ISCP
        // identifier with the received one.
        if (iscpLabelId == label.iscpIdentifier())
        {
          jposLabelId = label.jposIdentifier();
          break;
        }
      }

      wnScanner.logger().debug("BARCODE received: id=" + iscpLabelId + ">>" + jposLabelId + ", label = " + ByteHelper.toHex(labelData).toString());

      // Arguments are the JPOS symbology, then the whole data, then the label data.
      return new WNScanner.LabelDescriptor(jposLabelId, wholeData, labelData);
    }
  }

  /**
   * Low-Level write to DCAL.
   * 
   * @param cmd
   *          The command or byte stream
   * @param timeout
   *          The timeout to wait for complete call available
   * 
   * @throws JposException
   *           the JPOS exception
   */
  private void dcalWrite(final byte[] cmd, final int timeout) throws JposException
  {
    // Used both by sendRequest and for the ack replies of the input processor. The write timeout
    // is given by the caller, always 1000 ms in this adapter.
    dcal.write(cmd, 0, cmd.length, timeout); // note: Write errors will asynchronously reported by the DCAL
  }

  /**
   * Helper to find the first position of a search element in a byte buffer.
   * 
   * @param b
   *          Search element
   * @param buffer
   *          The byte buffer to get data from
   * @return The first position of the search element or -1 if failed.
   */
  private static int find(byte b, ByteBuffer buffer)
  {
    // A linear scan from the start of the buffer returns the first index holding the byte. For
    // example, if STX sits at index 2, the result is 2, and a buffer without it gives -1.
    for (int i = 0; i < buffer.length(); ++i)
      if (b == buffer.element(i))
        return i;
    return -1;
  }

  /**
   * Configuration manager.
   */
  private final class ConfigurationManager extends AConfigurationManager
  {
    // TODO: use scanner documentation for default values, adjust description for scanner model WN version
    
    // Symbologies
    private final ConfigItem<Boolean> CODABAR_ENABLED = new ConfigItem<Boolean>("codabarEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    /**
     * IntegerParser(min, max) sets the accepted range, and addMapping pairs a number with text
     * names, such as 0 with "disable" and "disabled". The range 1 to 1 here leaves 1 as the only
     * value.
     */
    private final ConfigItem<Integer> CODABAR_START_STOP_TRANSMISSION = new ConfigItem<Integer>("codabarStartStopTransmission", "1", new ConfigItem.IntegerParser(1, 1));
    private final ConfigItem<Integer> CODABAR_CLSI_LIBRARY_SYSTEM = new ConfigItem<Integer>("codabarCLSILibrarySystem", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODABAR_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("codabarCheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODABAR_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("codabarCheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODABAR_LENGTH_L1 = new ConfigItem<Integer>("codabarLengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODABAR_LENGTH_L2 = new ConfigItem<Integer>("codabarLengthL2", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODABAR_LENGTH_L3 = new ConfigItem<Integer>("codabarLengthL3", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODABAR_LENGTH_MODE = new ConfigItem<Integer>("codabarLengthMode", "0", new ConfigItem.IntegerParser(0, 1));

    private final ConfigItem<Boolean> CODABLOCK_A_ENABLED = new ConfigItem<Boolean>("codablockAEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> CODABLOCK_F_ENABLED = new ConfigItem<Boolean>("codablockFEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);

    private final ConfigItem<Boolean> CODE_11_ENABLED = new ConfigItem<Boolean>("code11Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> CODE_11_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("code11CheckDigitVerification", "2", new ConfigItem.IntegerParser(1, 2).addMapping(1, "1 digit").addMapping(2, "2 digits"));
    private final ConfigItem<Integer> CODE_11_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("code11CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODE_11_LENGTH_L1 = new ConfigItem<Integer>("code11LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    /**
     * The ranges 0 to 0 for L2, L3 and the mode leave 0 as the only value for these three items.
     */
    private final ConfigItem<Integer> CODE_11_LENGTH_L2 = new ConfigItem<Integer>("code11LengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_11_LENGTH_L3 = new ConfigItem<Integer>("code11LengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_11_LENGTH_MODE = new ConfigItem<Integer>("code11LengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> CODE_39_ENABLED = new ConfigItem<Boolean>("code39Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> CODE_39_FULL_ASCII_CONVERSATION = new ConfigItem<Integer>("code39FullAsciiConversation", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODE_39_READING_RANGE = new ConfigItem<Integer>("code39ReadingRange", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "normal").addMapping(1, "extended"));
    private final ConfigItem<Integer> CODE_39_START_STOP_TRANSMISSION = new ConfigItem<Integer>("code39StartStopTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODE_39_ACCEPTED_START_CHARACTER = new ConfigItem<Integer>("code39AcceptedStartCharacter", "2", new ConfigItem.IntegerParser(0, 2).addMapping(0, "$").addMapping(1, "*").addMapping(2, "$,*", "*,$"));
    private final ConfigItem<Integer> CODE_39_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("code39CheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 3).addMapping(0, "disable", "disabled").addMapping(1, "modulo 43").addMapping(2, "french cip").addMapping(3, "italian cpi"));
    private final ConfigItem<Integer> CODE_39_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("code39CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODE_39_LENGTH_L1 = new ConfigItem<Integer>("code39LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODE_39_LENGTH_L2 = new ConfigItem<Integer>("code39LengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_39_LENGTH_L3 = new ConfigItem<Integer>("code39LengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_39_LENGTH_MODE = new ConfigItem<Integer>("code39LengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> CODE_93_ENABLED = new ConfigItem<Boolean>("code93Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> CODE_93_LENGTH_L1 = new ConfigItem<Integer>("code93LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODE_93_LENGTH_L2 = new ConfigItem<Integer>("code93LengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_93_LENGTH_L3 = new ConfigItem<Integer>("code93LengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_93_LENGTH_MODE = new ConfigItem<Integer>("code93LengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> CODE_128_ENABLED = new ConfigItem<Boolean>("code128Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> CODE_128_EAN_128_IDENTIFIER = new ConfigItem<Integer>("code128EAN128Identifier", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    /**
     * The default is given as the string "0x1D", while the parser range is 0 to 255.
     */
    private final ConfigItem<Integer> CODE_128_FNCI_CONVERSATION = new ConfigItem<Integer>("code128FNC1Conversation", "0x1D", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODE_128_ISBT = new ConfigItem<Integer>("code128ISBT", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    /**
     * The range is 0 to 2, but only 0 has text names. The values 1 and 2 must be given as numbers.
     */
    private final ConfigItem<Integer> CODE_128_ISBT_CONCAT_TRANSMISSION = new ConfigItem<Integer>("code128ISBTConcatenationTransmission", "0", new ConfigItem.IntegerParser(0, 2).addMapping(0, "disable", "disabled"));
    private final ConfigItem<Integer> CODE_128_ISBT_CONCATENATE_ANY_PAIR = new ConfigItem<Integer>("code128ISBTConcatenateAnyPair", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> CODE_128_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("code128CheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled", "french cip"));
    private final ConfigItem<Integer> CODE_128_LENGTH_L1 = new ConfigItem<Integer>("code128LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> CODE_128_LENGTH_L2 = new ConfigItem<Integer>("code128LengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_128_LENGTH_L3 = new ConfigItem<Integer>("code128LengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> CODE_128_LENGTH_MODE = new ConfigItem<Integer>("code128LengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> ITF_ENABLED = new ConfigItem<Boolean>("interleaved2of5Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> ITF_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("interleaved2of5CheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 2).addMapping(0, "disable", "disabled").addMapping(1, "modulo 10").addMapping(2, "french cip hr"));
    private final ConfigItem<Integer> ITF_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("interleaved2of5CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> ITF_LENGTH_L1 = new ConfigItem<Integer>("interleaved2of5LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> ITF_LENGTH_L2 = new ConfigItem<Integer>("interleaved2of5LengthL2", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> ITF_LENGTH_L3 = new ConfigItem<Integer>("interleaved2of5LengthL3", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> ITF_LENGTH_MODE = new ConfigItem<Integer>("interleaved2of5LengthMode", "0", new ConfigItem.IntegerParser(0, 1));

    private final ConfigItem<Boolean> MTF_ENABLED = new ConfigItem<Boolean>("matrix2of5Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> MTF_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("matrix2of5CheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "modulo 10"));
    private final ConfigItem<Integer> MTF_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("matrix2of5CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> MTF_LENGTH_L1 = new ConfigItem<Integer>("matrix2of5LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> MTF_LENGTH_L2 = new ConfigItem<Integer>("matrix2of5LengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> MTF_LENGTH_L3 = new ConfigItem<Integer>("matrix2of5LengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> MTF_LENGTH_MODE = new ConfigItem<Integer>("matrix2of5LengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> MSI_ENABLED = new ConfigItem<Boolean>("MSIEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    /**
     * The range starts at 1, so the default of 1 is the lowest value this item accepts.
     */
    private final ConfigItem<Integer> MSI_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("MSICheckDigitVerification", "1", new ConfigItem.IntegerParser(1, 2).addMapping(1, "modulo 10").addMapping(2, "double modulo 10"));
    private final ConfigItem<Integer> MSI_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("MSICheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> MSI_LENGTH_L1 = new ConfigItem<Integer>("MSILengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> MSI_LENGTH_L2 = new ConfigItem<Integer>("MSILengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> MSI_LENGTH_L3 = new ConfigItem<Integer>("MSILengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> MSI_LENGTH_MODE = new ConfigItem<Integer>("MSILengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> PDF_417_ENABLED = new ConfigItem<Boolean>("PDF417Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> PDF_417_MACRO_PDF = new ConfigItem<Integer>("PDF417MacroPDF", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "unbuffered").addMapping(1, "buffered"));
    private final ConfigItem<Integer> PDF_417_CONTROL_HEADER = new ConfigItem<Integer>("PDF417ControlHeader", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_FILE_NAME = new ConfigItem<Integer>("codePDF417FileName", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_SEGMENT = new ConfigItem<Integer>("codePDF417Segment", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_TIME_STAMP = new ConfigItem<Integer>("codePDF417TimeStamp", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_SENDER = new ConfigItem<Integer>("codePDF417Sender", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_ADDRESSEE = new ConfigItem<Integer>("codePDF417Addressee", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_FILE_SIZE = new ConfigItem<Integer>("codePDF417FileSize", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_CHECKSUM = new ConfigItem<Integer>("codePDF417Checksum", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "not transmitted").addMapping(1, "transmitted"));
    private final ConfigItem<Integer> PDF_417_MICRO_PDF_ACTIVATION = new ConfigItem<Integer>("codePDF417MicroPdf417Activation", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> PDF_417_MICRO_PDF_CODE_128_EMULATION = new ConfigItem<Integer>("codePDF417MicroPdf417Code128Emulation", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));

    private final ConfigItem<Boolean> PLESSEY_ENABLED = new ConfigItem<Boolean>("PlesseyEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> PLESSEY_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("PlesseyCheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> PLESSEY_LENGTH_L1 = new ConfigItem<Integer>("PlesseyLengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> PLESSEY_LENGTH_L2 = new ConfigItem<Integer>("PlesseyLengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> PLESSEY_LENGTH_L3 = new ConfigItem<Integer>("PlesseyLengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> PLESSEY_LENGTH_MODE = new ConfigItem<Integer>("PlesseyLengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> STF_ENABLED = new ConfigItem<Boolean>("standard2of5Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> STF_FORMAT = new ConfigItem<Integer>("standard2of5Format", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "6 start/stop bars").addMapping(1, "4 start/stop bars"));
    private final ConfigItem<Integer> STF_CHECK_DIGIT_VERIFICATION = new ConfigItem<Integer>("standard2of5CheckDigitVerification", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "modulo 10"));
    private final ConfigItem<Integer> STF_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("standard2of5CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> STF_LENGTH_L1 = new ConfigItem<Integer>("standard2of5LengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> STF_LENGTH_L2 = new ConfigItem<Integer>("standard2of5LengthL2", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> STF_LENGTH_L3 = new ConfigItem<Integer>("standard2of5LengthL3", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> STF_LENGTH_MODE = new ConfigItem<Integer>("standard2of5LengthMode", "0", new ConfigItem.IntegerParser(0, 1));

    private final ConfigItem<Boolean> TELEPEN_ENABLED = new ConfigItem<Boolean>("telepenEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> TELEPEN_FORMAT = new ConfigItem<Integer>("telepenFormat", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "ascii").addMapping(1, "numeric"));
    private final ConfigItem<Integer> TELEPEN_LENGTH_L1 = new ConfigItem<Integer>("telepenLengthL1", "0", new ConfigItem.IntegerParser(0, 255));
    private final ConfigItem<Integer> TELEPEN_LENGTH_L2 = new ConfigItem<Integer>("telepenLengthL2", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> TELEPEN_LENGTH_L3 = new ConfigItem<Integer>("telepenLengthL3", "0", new ConfigItem.IntegerParser(0, 0));
    private final ConfigItem<Integer> TELEPEN_LENGTH_MODE = new ConfigItem<Integer>("telepenLengthMode", "0", new ConfigItem.IntegerParser(0, 0));

    private final ConfigItem<Boolean> UPC_A_ENABLED = new ConfigItem<Boolean>("UPCAEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> UPC_E_ENABLED = new ConfigItem<Boolean>("UPCEEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> EAN_8_ENABLED = new ConfigItem<Boolean>("EAN8Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> EAN_13_ENABLED = new ConfigItem<Boolean>("EAN13Enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Integer> EAN_13_ISBN_CONVERSATION = new ConfigItem<Integer>("EAN13ISBNConversation", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_EAN_ADD_ON_DIGITS = new ConfigItem<Integer>("UPCEANAddOnDigits", "0", new ConfigItem.IntegerParser(0, 1));
    private final ConfigItem<Integer> UPC_EAN_ADD_ON_2 = new ConfigItem<Integer>("UPCEANAddOn2", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_EAN_ADD_ON_5 = new ConfigItem<Integer>("UPCEANAddOn5", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_A_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("UPCACheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_E_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("UPCECheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> EAN_8_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("EAN8CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> EAN_13_CHECK_DIGIT_TRANSMISSION = new ConfigItem<Integer>("EAN13CheckDigitTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_A_NUMBER_SYSTEM_TRANSMISSION = new ConfigItem<Integer>("UPCANumberSystemTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_E_NUMBER_SYSTEM_TRANSMISSION = new ConfigItem<Integer>("UPCENumberSystemTransmission", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_A_TRANSMITTED_AS_EAN13 = new ConfigItem<Integer>("UPCATransmittedAsEAN13", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> UPC_E_TRANSMITTED_AS_UPC_A = new ConfigItem<Integer>("UPCETransmittedAsUPCA", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> EAN_8_TRANSMITTED_AS_EAN_13 = new ConfigItem<Integer>("EAN8TransmittedAsEAN13", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));

    private final ConfigItem<Boolean> AZTEC_ENABLED = new ConfigItem<Boolean>("AztecEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> DATA_MATRIX_ENABLED = new ConfigItem<Boolean>("DataMatrixEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> QRCODE_ENABLED = new ConfigItem<Boolean>("QRCodeEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> MICRO_QRCODE_ENABLED = new ConfigItem<Boolean>("MicroQRCodeEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);

    private final ConfigItem<Boolean> BPO_ENABLED = new ConfigItem<Boolean>("BPOEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);

    // Priviledged Scanner Settings
    private final ConfigItem<Integer> CONSECUTIVE_SAME_READ_DATA_VALIDATION = new ConfigItem<Integer>("consecutiveSameReadDataValidation", "5", new ConfigItem.IntegerParser(0, 10).addMapping(0, "auto"));
    /**
     * Both read timeouts accept 0 to 2550 and default to 500.
     * CONSECUTIVE_SAME_READ_DATA_VALIDATION before them accepts 0 to 10, with 0 named "auto".
     */
    private final ConfigItem<Integer> CONSECUTIVE_SAME_READ_TIMEOUT = new ConfigItem<Integer>("consecutiveSameReadTimeout", "500", new ConfigItem.IntegerParser(0, 2550).enableAutoAdjustment());
    private final ConfigItem<Integer> CONSECUTIVE_DIFFERENT_READ_TIMEOUT = new ConfigItem<Integer>("consecutiveDifferentReadTimeout", "500", new ConfigItem.IntegerParser(0, 2550).enableAutoAdjustment());
 
    private final ConfigItem<Integer> TONE_FREQUENCY = new ConfigItem<Integer>("toneFrequency", "2093", new ConfigItem.IntegerParser(1000, 4095).enableAutoAdjustment());
    private final ConfigItem<Integer> POWER_UP_BEEP_ENABLED = new ConfigItem<Integer>("powerUpBeepEnabled", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled", "false").addMapping(1, "enable", "enabled", "true"));
    private final ConfigItem<Integer> ERROR_BEEP_ENABLED = new ConfigItem<Integer>("errorBeepEnabled", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled", "false").addMapping(1, "enable", "enabled", "true"));
    private final ConfigItem<Integer> SETUP_BEEP_ENABLED = new ConfigItem<Integer>("setupBeepEnabled", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled", "false").addMapping(1, "enable", "enabled", "true"));
    private final ConfigItem<Integer> GOOD_READ_BEEP_NUMBER = new ConfigItem<Integer>("goodReadBeepNumber", "1", new ConfigItem.IntegerParser(0, 2));
    private final ConfigItem<Integer> GOOD_READ_BEEP_DURATION = new ConfigItem<Integer>("goodReadBeepDuration", "80", new ConfigItem.IntegerParser(0, 2550).enableAutoAdjustment());
    private final ConfigItem<Integer> GOOD_READ_LED_DURATION = new ConfigItem<Integer>("goodReadLEDDuration", "80", new ConfigItem.IntegerParser(0, 2550).enableAutoAdjustment());
    private final ConfigItem<Integer> GOOD_READ_EVENT_TIMING = new ConfigItem<Integer>("goodReadEventTiming", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "before transmission").addMapping(1, "after transmission"));
    /**
     * The volume names are not in ascending order: 1 is "high" and 2 is "medium".
     */
    private final ConfigItem<Integer> BEEP_VOLUME = new ConfigItem<Integer>("beepVolume", "1", new ConfigItem.IntegerParser(0, 2).addMapping(0, "low").addMapping(1, "high").addMapping(2, "medium"));
    private final ConfigItem<Integer> STACKED_CODE_CRACKLE = new ConfigItem<Integer>("stackedCodeCrackle", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> STACKED_CODE_FLICKER = new ConfigItem<Integer>("stackedCodeFlicker", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));

    private final ConfigItem<Integer> TRIGGER_MODE = new ConfigItem<Integer>("triggerMode", "1", new ConfigItem.IntegerParser(0, 4).addMapping(0, "continous").addMapping(1, "level").addMapping(2, "pulse").addMapping(3, "flashing").addMapping(4, "autostand"));
    private final ConfigItem<Integer> TIMEOUT_T1 = new ConfigItem<Integer>("triggerTimeoutT1", "2", new ConfigItem.IntegerParser(0, 4095).enableAutoAdjustment());
    private final ConfigItem<Integer> HARDWARE_TRIGGER = new ConfigItem<Integer>("HardwareTrigger", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));
    private final ConfigItem<Integer> AIMING_BEAM = new ConfigItem<Integer>("AimingBeam", "0", new ConfigItem.IntegerParser(0, 3).addMapping(0, "disable", "disabled"));
    private final ConfigItem<Integer> AIMING_BEAM_DURATION = new ConfigItem<Integer>("AimingBeamDuration", "500", new ConfigItem.IntegerParser(0, 2550).enableAutoAdjustment());
    /**
     * Besides "enable" and "disable", this item also accepts yes/no and true/false as names for 1
     * and 0.
     */
    private final ConfigItem<Integer> TURN_OFF_AFTER_GOOD_READ = new ConfigItem<Integer>("TurnOffAfterGoodRead", "1", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled", "no", "false").addMapping(1, "enable", "enabled", "yes", "true"));
    private final ConfigItem<Integer> POWER_HOLD = new ConfigItem<Integer>("powerHold", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));

    /**
     * Here 0 is named "enable" and 2 "disable", the reverse of most items, and 2 is the default.
     */
    private final ConfigItem<Integer> CONFIGURATION_USING_BARCODES = new ConfigItem<Integer>("configurationUsingBarcodes", "2", new ConfigItem.IntegerParser(0, 2).addMapping(0, "enable", "enabled").addMapping(1, "inhibit after 1 minute").addMapping(2, "disable", "disabled"));
    
    private final ConfigItem<Integer> PERMANTENT_TRANSPARENT_MODE = new ConfigItem<Integer>("permanentTransparentMode", "0", new ConfigItem.IntegerParser(0, 1).addMapping(0, "disable", "disabled").addMapping(1, "enable", "enabled"));

    
    /**
     * The key is looked up exactly as written, "AustralienPostEnabled". This and the other flags
     * below are only read by the postal and 2D part of initializeScanner.
     */
    private final ConfigItem<Boolean> AUSTRALIAN_POST_ENABLED = new ConfigItem<Boolean>("AustralienPostEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> MAXI_CODE_ENABLED = new ConfigItem<Boolean>("MaxiCodeEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> GS1_DATABAR_ENABLED = new ConfigItem<Boolean>("GS1DatabarEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> GS1_DATABAR_EXTENDED_ENABLED = new ConfigItem<Boolean>("GS1DatabarExtenededEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> GS1_DATABAR_LIMITED_ENABLED = new ConfigItem<Boolean>("GS1DatabarLimitedEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> GS1_COMPOSITE_AB_ENABLED = new ConfigItem<Boolean>("GS1CompositeABEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> GS1_COMPOSITE_C_ENABLED = new ConfigItem<Boolean>("GS1CompositeCEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> POSTNET_ENABLED = new ConfigItem<Boolean>("PostNetEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> PLANET_ENABLED = new ConfigItem<Boolean>("PlanetEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> CANADA_POST_ENABLED = new ConfigItem<Boolean>("CanadaPostEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> JAPAN_POST_ENABLED = new ConfigItem<Boolean>("JapanPostEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> DUTCH_POST_ENABLED = new ConfigItem<Boolean>("DutchPostEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> INFO_MAIL_ENABLED = new ConfigItem<Boolean>("InfoMailEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> INTELLIGENT_MAIL_ENABLED = new ConfigItem<Boolean>("IntelligentMailEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
    private final ConfigItem<Boolean> SWEDEN_POST_ENABLED = new ConfigItem<Boolean>("SwedenPostEnabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
  }

}
