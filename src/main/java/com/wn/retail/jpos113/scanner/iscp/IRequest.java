package com.wn.retail.jpos113.scanner.iscp;

/**
 * This is the interface of a request which can be sent to the scanner.
 */
public interface IRequest {

	Frame.HighLevelFrameType getHighLevelFrameType();

	byte getGroupId();

	byte getFunctionId();

	/**
	 * Declared to throw IllegalStateException, so callers building a frame must handle it.
	 */
	byte[] getParameter() throws IllegalStateException;

	CharSequence interpreteResponse(byte[] frameData);

	String name();

	Requests.IResponseInterpreter interpreter();
}
