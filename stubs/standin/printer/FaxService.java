package standin.printer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the STAND-IN printer ({@link StandInPrinter}): its fax. The get-printer-attributes
 * answer (POST /get-printer-attributes: whether fax-out is installed, and the make and model) and
 * the raw port 9100, which reads each job to its end: a PJL job whose XPIF ticket names the fax
 * recipients, then the PDF to fax.
 */
public class FaxService implements HttpHandler {

    public static final int PORT = 9100;

    private final StandInPrinter printer;
    private volatile boolean faxInstalled = true;
    private final LinkedBlockingQueue<FaxJob> received = new LinkedBlockingQueue<>();
    private ServerSocket serverSocket;

    /** One job read from port 9100. */
    public static class FaxJob {
        public final List<String> recipients = new ArrayList<>();
        public String jobName;
        public String userName;
        public byte[] document;
    }

    public FaxService(StandInPrinter printer) {
        this.printer = printer;
    }

    public void setFaxInstalled(boolean installed) {
        faxInstalled = installed;
    }

    /** Waits up to timeoutMillis for the next job that reached port 9100; null if none. */
    public FaxJob takeJob(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInPrinter.readBody(exchange);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetPrinterElementsResponse><installable-options-actual-col>"
                + "<installable-fax-out-actual>" + (faxInstalled ? "installed" : "not-installed") + "</installable-fax-out-actual>"
                + "</installable-options-actual-col><printer-make-and-model>" + StandInPrinter.escape(printer.model) + "</printer-make-and-model>"
                + "</GetPrinterElementsResponse>";
        StandInPrinter.send(exchange, 200, "text/xml", xml);
    }

    /** Listens on the printer's address, port 9100, until stop(). */
    public void start() throws IOException {
        serverSocket = new ServerSocket(PORT, 10, InetAddress.getByName(printer.host));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    FaxJob job = parse(readAll(socket.getInputStream()));
                    if (job != null)
                        received.add(job);
                } catch (IOException e) {
                    // closed by stop(), or the client went away
                }
            }
        }, "stand-in fax 9100");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        if (serverSocket != null)
            serverSocket.close();
    }

    /** Text before the PJL universal exit language is not part of the job and is skipped. */
    static FaxJob parse(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\u001b%-12345X@PJL");
        if (start < 0)
            start = text.indexOf("%-12345X@PJL");
        String enter = "@PJL ENTER LANGUAGE = PDF\n";
        int pdfStart = text.indexOf(enter, Math.max(start, 0));
        if (start < 0 || pdfStart < 0)
            return null;
        String ticket = text.substring(start, pdfStart);
        FaxJob job = new FaxJob();
        Matcher uri = Pattern.compile("<destination-uri[^>]*>([^<]*)</destination-uri>").matcher(ticket);
        while (uri.find())
            job.recipients.add(unescape(uri.group(1)));
        job.jobName = value(ticket, "job-name");
        job.userName = value(ticket, "job-originating-user-name");
        int from = pdfStart + enter.length();
        int end = text.lastIndexOf("%%EOF");
        job.document = Arrays.copyOfRange(data, from, end < from ? data.length : end + 5);
        return job;
    }

    private static String value(String ticket, String tag) {
        Matcher m = Pattern.compile("<" + tag + "[^>]*>([^<]*)</" + tag + ">").matcher(ticket);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
