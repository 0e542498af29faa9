/*
 * Snapshots a list of devices into private Service holders at construction, then writes itself
 * through the shared single-line writer. Later changes to the devices do not show unless a new
 * serializer is built.
 */
package zalritia.dm.deviceapi.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The document a client application gets on connecting: one Service element per device, each
 * with its id, type and friendly name, written on one line with no prolog, e.g.
 * &lt;ServiceList&gt;&lt;Service id="2" type="15APT iPanel" friendlyname=""/&gt;&lt;/ServiceList&gt;
 */
@Root(name = "ServiceList")
public class ServiceListSerializer {

	/**
	 * inline = true writes each Service directly under the ServiceList root.
	 */
	@ElementList(inline = true)
	private List<Service> services = new ArrayList<Service>();

	/**
	 * The values are read from the devices here, so the document shows them as they are now.
	 */
	public ServiceListSerializer(List<? extends IService> devices) {
		// An empty device list gives a ServiceList root with no children.
		for (IService device : devices) {
			services.add(new Service(device));
		}
	}

	/**
	 * Throws whatever the persister throws; nothing is caught here.
	 */
	public String getXML() throws Exception {
		return DeviceManagerAPIDocumentGenerator.write(this);
	}

	/**
	 * One device in the list. The attributes are written in the order they are declared.
	 */
	@Root(name = "Service")
	private static class Service {
		@Attribute
		private String id;
		@Attribute
		private String type;
		@Attribute(name = "friendlyname")
		private String friendlyName;

		private Service(IService service) {
			this.id = service.getID();
			this.type = service.getType();
			this.friendlyName = service.getFriendlyName();
		}
	}
}
