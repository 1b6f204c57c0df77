package standin.printer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * STAND-IN for a networked multifunction printer (a device, not rebuilt): one small program that
 * answers what the app asks a printer, computed from its own name, model and location.
 * <ul>
 * <li>SNMP v2c agent on UDP 161 (on SNMP4J): GETs of the system group, hrDeviceType and the
 * printer interpreters; the remote-scan SET with the write community.</li>
 * <li>One HTTP server on the given port (80 by default) whose handler dispatches on the path;
 * it serves the device-information SOAP service.</li>
 * <li>mDNS: answers a DNS-SD query for _ipp._tcp.local with PTR, SRV, TXT and A records.</li>
 * </ul>
 * Start it with {@link #main} ({@code host [httpPort [name [model]]]}, default 127.0.0.1 80), or
 * in-process: {@code new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 80).start()} and
 * {@link #stop()}. Each test may take its own loopback address (127.x.y.z), so that runs in
 * parallel do not share port 161.
 * <p>
 * To extend it: add an HTTP service with {@link #addService(String, HttpHandler)} (the request
 * path, e.g. "/webservices/ScanService/1", mapped to a handler), before or after start; add a
 * listener on another port (e.g. 9100) in a method started from {@link #start()} and closed in
 * {@link #stop()}; add SNMP values with {@link #setValue(String, Variable)}.
 */
public class StandInPrinter {

	public static final String OID_SYS_DESCR = "1.3.6.1.2.1.1.1.0";
	public static final String OID_SYS_NAME = "1.3.6.1.2.1.1.5.0";
	public static final String OID_SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
	public static final String OID_DEVICE_TYPE = "1.3.6.1.2.1.25.3.2.1.2.1";
	public static final String OID_DEVICE_PRINTER = "1.3.6.1.2.1.25.3.1.5";
	/** prtInterpreterDescription.1.N */
	public static final String OID_INTERPRETER = "1.3.6.1.2.1.43.15.1.1.5.1.";
	/** The remote-scan TCP port (the app also sets the EIP password and the mark, kept as any set value). */
	public static final String OID_REMOTE_SCAN_PORT = "1.3.6.1.4.1.253.8.74.7.2.1.1.31";
	public static final String DEVICE_INFORMATION_PATH = "/webservices/office/device_configuration/1";

	private static final String MDNS_GROUP = "224.0.0.251";
	private static final int MDNS_PORT = 5353;
	private static final String IPP_SERVICE = "_ipp._tcp.local";

	public final String host;
	public final int httpPort;
	public String name = "Office MFP";
	public String model = "Xerox WorkCentre 7855";
	public String location = "Second floor";
	public String mac = "02:00:00:00:78:55";
	public String serial = "STANDIN7855";
	public String eipVersion = "3.5";
	public String readCommunity = "public";
	public String writeCommunity = "private";
	public List<String> interpreters = Arrays.asList("PCL 6", "PostScript 3", "PDF 1.7", "TIFF 6.0", "JPEG",
			"XPS", "PCL 5e", "Plain Text");
	/** The document formats announced over mDNS. */
	public String pdl = "application/pdf,image/jpeg,application/postscript";

	private final Map<String, Variable> values = new HashMap<String, Variable>();
	private final Map<String, HttpHandler> services = new LinkedHashMap<String, HttpHandler>();
	/** The scan service and the fax: see their classes. */
	public final ScanService scan = new ScanService(this);
	public final FaxService fax = new FaxService(this);
	private Snmp snmp;
	private HttpServer http;
	private MulticastSocket mdns;

	public StandInPrinter(String host, int httpPort) {
		this.host = host;
		this.httpPort = httpPort;
		addService(DEVICE_INFORMATION_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answerDeviceInformation(exchange);
			}
		});
		addService("/webservices/ScanService/1", scan);
		addService("/webservices/JobManagement/1", scan);
		addService("/get-printer-attributes", fax);
		setValue(OID_REMOTE_SCAN_PORT, new Integer32(2225));
	}

	public static void main(String[] args) throws Exception {
		StandInPrinter printer = new StandInPrinter(args.length > 0 ? args[0] : "127.0.0.1",
				args.length > 1 ? Integer.parseInt(args[1]) : 80);
		if (args.length > 2) {
			printer.name = args[2];
		}
		if (args.length > 3) {
			printer.model = args[3];
		}
		printer.start();
		System.out.println("Stand-in printer \"" + printer.name + "\" (" + printer.model + "): SNMP udp " + printer.host
				+ ":161, HTTP " + printer.host + ":" + printer.httpPort + ", fax tcp " + printer.host + ":" + FaxService.PORT + ", mDNS " + IPP_SERVICE
				+ ". Type its address in the app: " + printer.host + (printer.httpPort == 80 ? "" : ":" + printer.httpPort));
		Thread.currentThread().join();
	}

	/**
	 * A random loopback address whose SNMP port is free.
	 */
	public static String pickLoopbackAddress() throws IOException {
		Random random = new Random();
		for (int i = 0; i < 50; i++) {
			String address = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(253));
			try {
				new java.net.DatagramSocket(new InetSocketAddress(address, SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT)).close();
				return address;
			} catch (IOException e) {
				// taken; try another
			}
		}
		throw new IOException("No free loopback address");
	}

	public void addService(String path, HttpHandler handler) {
		synchronized (services) {
			services.put(path, handler);
		}
	}

	/** Sets or adds an SNMP value. */
	public void setValue(String oid, Variable value) {
		synchronized (values) {
			values.put(oid, value);
		}
	}

	public Variable getValue(String oid) {
		synchronized (values) {
			return values.get(oid);
		}
	}

	/** True after the remote-scan SET has set the scan port to 2225. */
	public boolean isRemoteScanEnabled() {
		Variable port = getValue(OID_REMOTE_SCAN_PORT);
		return port != null && port.toInt() == 2225;
	}

	public void start() throws IOException {
		setValue(OID_SYS_NAME, new OctetString(name));
		setValue(OID_SYS_DESCR, new OctetString(model));
		setValue(OID_SYS_LOCATION, new OctetString(location));
		setValue(OID_DEVICE_TYPE, new OID(OID_DEVICE_PRINTER));
		for (int i = 0; i < interpreters.size(); i++) {
			setValue(OID_INTERPRETER + (i + 1), new OctetString(interpreters.get(i)));
		}
		startSnmp();
		startHttp();
		startMdns();
		fax.start();
	}

	public void stop() {
		try {
			if (snmp != null) {
				snmp.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (http != null) {
			http.stop(0);
		}
		if (mdns != null) {
			mdns.close();
		}
		try {
			fax.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- SNMP

	private void startSnmp() throws IOException {
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(host), SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT)));
		snmp.addCommandResponder(new CommandResponder() {
			@Override
			public void processPdu(CommandResponderEvent event) {
				answerSnmp(event);
			}
		});
		snmp.listen();
	}

	/**
	 * GET answers each OID or noSuchObject; SET stores the values. A request with a community
	 * the agent does not accept gets no answer, as on a real agent.
	 */
	private void answerSnmp(CommandResponderEvent event) {
		PDU request = event.getPDU();
		String community = new String(event.getSecurityName());
		boolean set = request != null && request.getType() == PDU.SET;
		boolean accepted = set ? writeCommunity.equals(community)
				: readCommunity.equals(community) || writeCommunity.equals(community);
		if (request == null || !accepted) {
			return;
		}
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		for (VariableBinding vb : request.getVariableBindings()) {
			String oid = vb.getOid().toDottedString();
			if (set) {
				setValue(oid, vb.getVariable());
				response.add(vb);
			} else {
				Variable value = getValue(oid);
				response.add(new VariableBinding(vb.getOid(), value != null ? value : Null.noSuchObject));
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void startHttp() throws IOException {
		http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				HttpHandler handler;
				synchronized (services) {
					handler = services.get(exchange.getRequestURI().getPath());
				}
				try {
					if (handler == null) {
						send(exchange, 404, "text/plain", "Not found");
					} else {
						handler.handle(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toString("UTF-8");
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The device information as a SOAP 1.1 response whose Information element holds, as text, an
	 * XML document with the device and its EIP version.
	 */
	private void answerDeviceInformation(HttpExchange exchange) throws IOException {
		String body = readBody(exchange);
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:devcfg=\"http://www.cymelia.com/webservices/office/device_configuration/1\"><SOAP-ENV:Body>";
		if (!"POST".equals(exchange.getRequestMethod()) || !body.contains("GetDeviceInformationRequest")) {
			send(exchange, 500, "text/xml", envelope + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode>"
					+ "<faultstring>Unknown request</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>");
			return;
		}
		String[] version = eipVersion.split("\\.");
		String information = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DeviceInformation><device>"
				+ "<name>" + escape(name) + "</name><mac>" + escape(mac) + "</mac><serial>" + escape(serial)
				+ "</serial><model>" + escape(model) + "</model></device><version><eipSoftware><majorVersion>"
				+ version[0] + "</majorVersion><minorVersion>" + version[1]
				+ "</minorVersion></eipSoftware></version></DeviceInformation>";
		send(exchange, 200, "text/xml", envelope + "<devcfg:GetDeviceInformationResponse><devcfg:Information>"
				+ escape(information) + "</devcfg:Information></devcfg:GetDeviceInformationResponse>"
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
	}

	// ---------------------------------------------------------------- mDNS

	/**
	 * Listens on the mDNS group on the interface the app uses (eth0 when there is one) and
	 * answers a question for _ipp._tcp.local by multicast, a moment later, once the app listens.
	 */
	private void startMdns() throws IOException {
		mdns = new MulticastSocket(MDNS_PORT);
		NetworkInterface eth0 = NetworkInterface.getByName("eth0");
		if (eth0 != null) {
			mdns.setNetworkInterface(eth0);
		}
		mdns.joinGroup(InetAddress.getByName(MDNS_GROUP));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1500];
				while (!mdns.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						mdns.receive(packet);
						if (asksForIpp(packet)) {
							Thread.sleep(300);
							byte[] answer = mdnsAnswer();
							mdns.send(new DatagramPacket(answer, answer.length, InetAddress.getByName(MDNS_GROUP), MDNS_PORT));
						}
					} catch (Exception e) {
						// closed, or a packet that is not DNS
					}
				}
			}
		}, "stand-in printer mDNS");
		thread.setDaemon(true);
		thread.start();
	}

	/** A query (not a response) with a question naming _ipp._tcp.local. */
	private boolean asksForIpp(DatagramPacket packet) {
		byte[] data = packet.getData();
		if (packet.getLength() < 12 || (data[2] & 0x80) != 0) {
			return false;
		}
		String text = new String(data, 0, packet.getLength(), java.nio.charset.StandardCharsets.ISO_8859_1);
		return text.contains("\u0004_ipp\u0004_tcp\u0005local");
	}

	private byte[] mdnsAnswer() throws IOException {
		String instance = name + "." + IPP_SERVICE;
		String target = "standin-" + host.replace('.', '-') + ".local";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeShort(out, 0);
		writeShort(out, 0x8400); // response, authoritative
		writeShort(out, 0);
		writeShort(out, 1);
		writeShort(out, 0);
		writeShort(out, 3);
		ByteArrayOutputStream rdata = new ByteArrayOutputStream();
		writeName(rdata, instance);
		writeRecord(out, IPP_SERVICE, 12, rdata.toByteArray());
		rdata.reset();
		writeShort(rdata, 0);
		writeShort(rdata, 0);
		writeShort(rdata, 631);
		writeName(rdata, target);
		writeRecord(out, instance, 33, rdata.toByteArray());
		rdata.reset();
		String vendor = model.split(" ")[0];
		for (String text : new String[] { "txtvers=1", "ty=" + model, "usb_MFG=" + vendor, "note=" + location,
				"adminurl=http://" + host + "/", "pdl=" + pdl, "rp=ipp/print" }) {
			byte[] bytes = text.getBytes("UTF-8");
			rdata.write(bytes.length);
			rdata.write(bytes);
		}
		writeRecord(out, instance, 16, rdata.toByteArray());
		writeRecord(out, target, 1, InetAddress.getByName(host).getAddress());
		return out.toByteArray();
	}

	private void writeRecord(ByteArrayOutputStream out, String name, int type, byte[] rdata) throws IOException {
		writeName(out, name);
		writeShort(out, type);
		writeShort(out, 1);
		writeShort(out, 0);
		writeShort(out, 120); // ttl
		writeShort(out, rdata.length);
		out.write(rdata);
	}

	/** Labels split at dots; the instance name's own label may hold no dot. */
	private void writeName(ByteArrayOutputStream out, String name) throws IOException {
		for (String label : name.split("\\.")) {
			byte[] bytes = label.getBytes("UTF-8");
			out.write(bytes.length);
			out.write(bytes);
		}
		out.write(0);
	}

	private void writeShort(ByteArrayOutputStream out, int value) {
		out.write((value >> 8) & 0xff);
		out.write(value & 0xff);
	}
}
