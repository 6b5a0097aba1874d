/*
 * Stand-in for the dealer's web service, which can't be had: a small HTTP server that the tests and
 * the README's start command run on this machine, at the address that application_service_url
 * names. It does the service's work from its own data files in stubs/service/data: per application
 * id (and language where asked) the details, news feed, content and content XML, and under files/
 * the news pages and pictures. Mails sent and devices registered are kept in memory and printed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DealerService {

    public static final File DATA = new File("stubs/service/data");

    /** Each mail sent: pwd, address, subject and content. */
    public final List<Map<String, String>> mails = Collections.synchronizedList(new ArrayList<>());
    /** Each registration: idphoneapp, regid and pushactive. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final File data;
    private final String base;

    public DealerService(String serviceUrl, File data) throws IOException {
        URL url = new URL(serviceUrl);
        this.data = data;
        base = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), this::service);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void file(HttpExchange ex) throws IOException {
        File file = new File(new File(data, "files"), new File(ex.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            answer(ex, 200, "application/octet-stream", read(file));
        } else {
            answer(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void service(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            get(ex);
            return;
        }
        try {
            soap(ex);
        } catch (Exception e) {
            answer(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(e.getMessage()) + "</faultstring></soap:Fault>"));
        }
    }

    /** The SOAP methods, named by the Body's element. */
    private void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = null;
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                call = (Element) n;
                break;
            }
        }
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String method = call.getLocalName();
        String result;
        if (method.equals("GetContentUrl")) {
            File app = application(params.get("idphoneapp"));
            if (app == null) {
                throw new IllegalArgumentException("Unknown application " + params.get("idphoneapp"));
            }
            result = text(new File(app, "application.txt")).trim();
        } else if (method.equals("SendEmail")) {
            mails.add(params);
            System.out.println("Stand-in service: mail to " + params.get("address") + ": " + params.get("subject"));
            result = "true";
        } else {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        answer(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + call.getNamespaceURI()
                + "\"><" + method + "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>"));
    }

    /** The HTTP GET methods: ?idphoneapp=..&iphoneid=0[&language=..] */
    private void get(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String method = new File(ex.getRequestURI().getPath()).getName();
        File app = application(query.get("idphoneapp"));
        String language = query.getOrDefault("language", "fr");
        if (app == null) {
            answer(ex, 404, "text/plain", "Unknown application".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GetNews")) {
            answer(ex, 200, "text/xml; charset=utf-8", localized(app, "news", language, ".xml"));
        } else if (method.equals("GetContentLocalized")) {
            answer(ex, 200, "text/html; charset=utf-8", localized(app, "content", language, ".htm"));
        } else if (method.equals("GetContentXML")) {
            answer(ex, 200, "text/xml; charset=utf-8", text(new File(app, "content.xml")).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("RegisterDevice")) {
            registrations.add(query);
            System.out.println("Stand-in service: device " + query.get("regid") + " push " + query.get("pushactive"));
            answer(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(ex, 404, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The application's data folder, or null for an unknown id. */
    private File application(String id) {
        File app = new File(data, String.valueOf(id));
        return id != null && id.matches("\\d+") && app.isDirectory() ? app : null;
    }

    /** The file in the asked language, else the French one. */
    private byte[] localized(File app, String name, String language, String ext) throws IOException {
        File file = new File(app, name + "_" + language + ext);
        return text(file.exists() ? file : new File(app, name + "_fr" + ext)).getBytes(StandardCharsets.UTF_8);
    }

    /** A data file's text, with ${base} standing for this server's address. */
    private String text(File file) throws IOException {
        return new String(read(file), StandardCharsets.UTF_8).replace("${base}", base);
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] content) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, content.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content);
        }
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
