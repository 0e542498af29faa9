/*
 * Turns small annotated holder objects into single-line XML strings for the client API. Each
 * public builder fills one private holder class and passes it to write, which serializes it with a
 * fresh Persister. ServiceListSerializer reuses write for the service list. Holder fields map to
 * attributes through the Simple XML annotations, and the builders declare Exception because write
 * passes serializer failures straight up.
 */
package zalritia.dm.deviceapi.xml;

import java.io.StringWriter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Builds the small documents the client API sends, each on one line with no prolog, in the form
 * of the service list:
 * &lt;ServiceSubscriptionConfirmation serverport="40001"/&gt;,
 * &lt;ServiceSubscriptionRefusal reason="nosuchdevice" deviceid="7"/&gt;,
 * &lt;ServiceSubscriptionRefusal reason="exception" message="..."/&gt; and
 * &lt;Command name="NextReport"/&gt;.
 */
public class DeviceManagerAPIDocumentGenerator {

	/**
	 * serverPort is the device's UDP port the client sends its own messages to.
	 */
	public static String getConfirmSubscriptionMessage(int serverPort) throws Exception {
		return write(new Confirmation(serverPort));
	}

	public static String getNoSuchDeviceSubscriptionRefusalMessage(int deviceId) throws Exception {
		Refusal refusal = new Refusal("nosuchdevice");
		// Setting deviceId leaves message null, so this refusal carries only reason and deviceid.
		refusal.deviceId = deviceId;
		return write(refusal);
	}

	/**
	 * A null message leaves the message attribute out.
	 */
	public static String getExceptionThrownRefuseSubscriptionMessage(String message) throws Exception {
		// deviceId stays null here, so only reason and message can appear.
		Refusal refusal = new Refusal("exception");
		refusal.message = message;
		return write(refusal);
	}

	/**
	 * The document a device-API command sends to the device's subscribed clients.
	 */
	static String getCommandMessage(String name) throws Exception {
		return write(new Command(name));
	}

	/**
	 * Writes a document of this API, the service list among them. Indent 0 keeps the whole
	 * document on one line.
	 */
	static String write(Object document) throws Exception {
		// A new Persister on each call means no serializer state is shared between calls or
		// threads.
		Serializer persister = new Persister(new Format(0));
		StringWriter writer = new StringWriter();
		persister.write(document, writer);
		return writer.toString();
	}

	@Root(name = "ServiceSubscriptionConfirmation")
	private static class Confirmation {
		@Attribute(name = "serverport")
		private int serverPort;

		private Confirmation(int serverPort) {
			this.serverPort = serverPort;
		}
	}

	/**
	 * Only one of deviceid and message is set; an unset one is not written.
	 */
	@Root(name = "ServiceSubscriptionRefusal")
	private static class Refusal {
		@Attribute
		private String reason;
		@Attribute(name = "deviceid", required = false)
		private Integer deviceId;
		@Attribute(required = false)
		private String message;

		/**
		 * reason is required, and every caller of this constructor sets it.
		 */
		private Refusal(String reason) {
			this.reason = reason;
		}
	}

	@Root(name = "Command")
	private static class Command {
		@Attribute
		private String name;

		private Command(String name) {
			this.name = name;
		}
	}
}
