/*
 * Stand-in for ksoap2's HttpTransportSE (see SoapEnvelope): posts the envelope to the service and
 * reads its answer. An HTTP error or a SOAP fault throws an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();

        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        try {
            // A SOAP fault comes with status 500 and throws here with its own text.
            envelope.parse(in);
        } finally {
            in.close();
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
    }
}
