// Stand-in for the ad service: serves stubs/adserver/www over HTTPS on 127.0.0.1:443 as
// adsdk.ads.example (the hosts file beside it points the tests' JVM there). A request with an
// adUnitId parameter gets www/<path>/<adUnitId>.json, or 204 (no fill) when there is none.
// Tests and the example start it in their JVM; alone, from the repository root:
//   java stubs/adserver/AdServer.java
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    private static final String DIR = "stubs/adserver/";
    private static final char[] PASSWORD = "adserver".toCharArray();

    /**
     * The path and query of each request, in the order they came.
     */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        start();
    }

    /**
     * Starts the server, unless one is running already.
     */
    public static synchronized void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", AdServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String adUnitId = null;
        for (String param : String.valueOf(uri.getQuery()).split("&")) {
            if (param.startsWith("adUnitId=")) {
                adUnitId = param.substring("adUnitId=".length());
            }
        }
        File file = new File(DIR + "www" + uri.getPath() + (adUnitId == null ? "" : "/" + adUnitId + ".json"));
        int code = file.isFile() ? 200 : adUnitId != null ? 204 : 404;
        requests.add(uri.toString());
        System.out.println("AdServer: " + exchange.getRequestMethod() + " " + uri + " -> " + code);
        byte[] body = code == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
