package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mail server and the ad server, which are not rebuilt: plain HTTP on a free
 * loopback port. POST /send keeps and prints the JSON mail it gets; GET /ads?location=NAME answers
 * the ad document this server was given. Other paths answer 404.
 */
public class MailAndAdServer {

    private final HttpServer mServer;
    private final List<String> mMails = new CopyOnWriteArrayList<String>();

    public MailAndAdServer(final String adDocument) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/send", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    answer(exchange, 405, "");
                    return;
                }
                String mail = read(exchange.getRequestBody());
                mMails.add(mail);
                System.out.println("mail server stand-in got: " + mail);
                answer(exchange, 200, "{}");
            }
        });
        mServer.createContext("/ads", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                if (!"GET".equals(exchange.getRequestMethod()) || query == null || !query.startsWith("location=")) {
                    answer(exchange, 400, "");
                    return;
                }
                answer(exchange, 200, adDocument);
            }
        });
        mServer.start();
    }

    /**
     * The address to store as the app's "server_url" preference.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public List<String> getMails() {
        return mMails;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
