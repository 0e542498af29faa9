/*
 * Routes display payloads for one hub either straight to hardware or, while the hub reports its
 * buffer full, into the inherited FIFO queue that display acks drain.
 */
package zalritia.dm.connections;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RFRFCommDeviceIO extends RFCommDeviceIO {

	protected static final Logger logger = Logger
					.getLogger(NativeDeviceIO.class.getName());

	

	@SuppressWarnings("unused")
	private RFRFCommDeviceIO() {
		
	}

	public RFRFCommDeviceIO( long nativeInstanceHandle) {
		super(nativeInstanceHandle);
			isBufferFull = false;
		
	}
	
	public void sendMessage( byte[] destinationAddress, byte[] message) {
		if (!isBufferFull){
			logger.log(Level.FINEST, "Sending non buffered message");
			sendDisplayMessage(destinationAddress, message);
			// Counts commands sent without an ack yet; processAckMessage decrements it.
			bufferCommmandCount++;
		} else {
			logger.log(Level.FINEST, "Hardware buffer full. Adding to software buffer. size:" + commandBuffer.size());
			ArrayList commandArray = new ArrayList<byte[]>();
			commandArray.add(destinationAddress);
			commandArray.add(message);
			commandBuffer.add(commandArray);
		} 
	}
	
	/**
	 * Does nothing, so addressed sends must use the two-argument form.
	 */
	public void sendMessage( byte[] message) {
	}


}
