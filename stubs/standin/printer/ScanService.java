/*
 * Handles SOAP 1.2 scan requests by parsing the request body, taking the first element inside Body
 * and choosing the operation from that element's local name; any exception becomes an
 * InternalServerError fault. A scan request checks the printer's remote-scan value and the busy
 * flag, then reads the ticket. From the ticket it sets the format, the colour mode and a page size
 * in points, and stores the job under the next number in a map guarded by this object's monitor.
 * GetImageFile removes a job once its ready time has passed and returns the generated page
 * Base64-encoded. CancelJob only flags the stored job, so a later GetImageFile for it answers
 * JobCanceled.
 */
package standin.printer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Part of the STAND-IN printer ({@link StandInPrinter}): its scan web service (POST
 * /webservices/ScanService/1, SOAP 1.2) and the cancel call of its job management service (POST
 * /webservices/JobManagement/1). A scan is refused while remote scanning is off (the SNMP
 * remote-scan setting) or while someone uses the device (busy). A scan job takes scanMillis; until
 * then GetImageFile answers the NoReadyImages fault. The scanned page is made from the ticket: a
 * PDF or a JPEG of the ticket's media size and colour mode.
 */
public class ScanService implements HttpHandler {

    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String SOAP12_TYPE = "application/soap+xml; charset=utf-8";
    private static final String SCAN_NS = "http://xml.namespaces.cymelia.com/enterprise/ScanService/1";

    private final StandInPrinter printer;
    private final Map<String, Job> jobs = new HashMap<>();
    private int nextJobId = 1;
    private volatile boolean busy;
    private volatile long scanMillis = 1000;

    private static class Job {
        String format;
        boolean color;
        int widthPt;
        int heightPt;
        long readyAt;
        boolean cancelled;
    }

    public ScanService(StandInPrinter printer) {
        this.printer = printer;
    }

    /** Someone is using the device at its panel: a new scan is refused with DeviceBusy. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setScanMillis(long scanMillis) {
        this.scanMillis = scanMillis;
    }

    public synchronized boolean isCancelled(String jobId) {
        Job job = jobs.get(jobId);
        return job != null && job.cancelled;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Element request = firstBodyElement(StandInPrinter.readBody(exchange).getBytes(StandardCharsets.UTF_8));
            String name = request == null ? "" : request.getLocalName();
            if ("InitiateScanWithTicketRequest".equals(name))
                initiateScan(exchange, text(request, "ScanJobTicketXmlDocument"));
            else if ("GetImageFileRequest".equals(name))
                getImageFile(exchange, text(request, "JobId"));
            else if ("CancelJobRequest".equals(name))
                cancelJob(exchange, text(request, "JobIdentifierString"));
            else
                fault(exchange, "InvalidRequest", "Unknown operation " + name);
        } catch (Exception e) {
            fault(exchange, "InternalServerError", String.valueOf(e.getMessage()));
        }
    }

    private void initiateScan(HttpExchange exchange, String ticketXml) throws IOException {
        if (!printer.isRemoteScanEnabled()) {
            fault(exchange, "OperationNotAllowedForRemoteClients", "Remote scanning is disabled on this device");
            return;
        }
        if (busy) {
            fault(exchange, "DeviceBusy", "The device is busy");
            return;
        }
        Element ticket;
        try {
            ticket = parse(ticketXml.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
        } catch (Exception e) {
            fault(exchange, "JobTicketInvalidXML", "The job ticket is not valid XML");
            return;
        }
        Job job = new Job();
        job.format = text(ticket, "DocumentFormat");
        if (!"PDF".equals(job.format) && !"PDFA1B".equals(job.format) && !"JFIFJPEG".equals(job.format)) {
            fault(exchange, "JobTicketValidationFailed", "Unsupported document format " + job.format);
            return;
        }
        job.color = !"BlackAndWhite".equals(text(ticket, "ColorMode")) && !"Grayscale".equals(text(ticket, "ColorMode"));
        String media = String.valueOf(text(ticket, "MediaSizeType"));
        boolean landscape = media.endsWith("LEF");
        int[] size = media.startsWith("ISO_A3") ? new int[]{842, 1191} : media.startsWith("ISO_A4") ? new int[]{595, 842}
                : media.startsWith("NA_8.5x14") ? new int[]{612, 1008} : media.startsWith("NA_11x17") ? new int[]{792, 1224}
                : new int[]{612, 792};
        job.widthPt = landscape ? size[1] : size[0];
        job.heightPt = landscape ? size[0] : size[1];
        job.readyAt = System.currentTimeMillis() + scanMillis;
        String jobId;
        synchronized (this) {
            jobId = String.valueOf(nextJobId++);
            jobs.put(jobId, job);
        }
        StandInPrinter.send(exchange, 200, SOAP12_TYPE, envelope(SOAP12, "<InitiateScanWithTicketResponse xmlns=\"" + SCAN_NS + "\"><JobId>" + jobId
                + "</JobId></InitiateScanWithTicketResponse>"));
    }

    private void getImageFile(HttpExchange exchange, String jobId) throws IOException {
        Job job;
        synchronized (this) {
            job = jobs.get(jobId);
        }
        if (job == null) {
            fault(exchange, "InvalidJobId", "No job " + jobId);
        } else if (job.cancelled) {
            fault(exchange, "JobCanceled", "Job " + jobId + " was cancelled");
        } else if (System.currentTimeMillis() < job.readyAt) {
            fault(exchange, "NoReadyImages", "The scan of job " + jobId + " is not finished");
        } else {
            synchronized (this) {
                jobs.remove(jobId);
            }
            byte[] image = "JFIFJPEG".equals(job.format) ? jpeg(job) : pdf(job);
            StandInPrinter.send(exchange, 200, SOAP12_TYPE, envelope(SOAP12, "<GetImageFileResponse xmlns=\"" + SCAN_NS + "\"><ImageFile>"
                    + Base64.getEncoder().encodeToString(image) + "</ImageFile></GetImageFileResponse>"));
        }
    }

    /** JobManagement CancelJob: SOAP 1.1 reply, a SOAP-ENV:Fault for an unknown job. */
    private void cancelJob(HttpExchange exchange, String jobId) throws IOException {
        Job job;
        synchronized (this) {
            job = jobs.get(jobId);
            if (job != null)
                job.cancelled = true;
        }
        String body = job == null
                ? "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>No job " + StandInPrinter.escape(String.valueOf(jobId))
                        + "</faultstring><detail>InvalidJobId</detail></SOAP-ENV:Fault>"
                : "<CancelJobResponse xmlns=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\"/>";
        StandInPrinter.send(exchange, job == null ? 500 : 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    /** A one-page PDF: the page's frame and a few text-like bars, in colour or grey. */
    private static byte[] pdf(Job job) {
        int w = job.widthPt, h = job.heightPt;
        String fill = job.color ? "0.1 0.3 0.8 rg" : "0.3 g";
        StringBuilder content = new StringBuilder("1 g 0 0 " + w + " " + h + " re f " + fill + "\n");
        for (int y = h - 72; y > h / 2; y -= 24)
            content.append("72 ").append(y).append(" ").append(w - 144).append(" 10 re f\n");
        content.append("0 G 2 w 36 36 ").append(w - 72).append(" ").append(h - 72).append(" re S\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents 4 0 R /Resources << >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The same page as a 72 dpi JPEG. */
    private static byte[] jpeg(Job job) throws IOException {
        BufferedImage image = new BufferedImage(job.widthPt, job.heightPt, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, job.widthPt, job.heightPt);
        g.setColor(job.color ? new Color(26, 77, 204) : Color.DARK_GRAY);
        for (int y = 72; y < job.heightPt / 2; y += 24)
            g.fillRect(72, y, job.widthPt - 144, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void fault(HttpExchange exchange, String subcode, String reason) throws IOException {
        StandInPrinter.send(exchange, 500, SOAP12_TYPE, envelope(SOAP12, "<env:Fault xmlns:scan=\"" + SCAN_NS + "\"><env:Code><env:Value>env:Receiver</env:Value>"
                + "<env:Subcode><env:Value>scan:" + subcode + "</env:Value></env:Subcode></env:Code>"
                + "<env:Reason><env:Text xml:lang=\"en\">" + StandInPrinter.escape(reason) + "</env:Text></env:Reason>"
                + "<env:Detail>" + StandInPrinter.escape(reason) + "</env:Detail></env:Fault>"));
    }

    private static String envelope(String namespace, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"" + namespace + "\"><env:Body>" + body
                + "</env:Body></env:Envelope>";
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element firstBodyElement(byte[] xml) throws Exception {
        NodeList bodies = parse(xml).getElementsByTagNameNS("*", "Body");
        if (bodies.getLength() == 0)
            return null;
        for (org.w3c.dom.Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    private static String text(Element element, String localName) {
        NodeList nodes = element.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }
}
