/*
 * Local stand-in for the sticker and material server. It answers the group-list POST
 * (.../Material_library/public/V1/SquareArt/getGroupStickers) with the JSON the app parses, built
 * from the sticker groups in its data folder, and serves each group's zip, icon, cover, banner and
 * preview thumbs at the URLs it puts in that JSON. It listens on 127.0.0.1 only; the app reaches
 * it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the server names in
 * the code stay as they are.
 *
 * Data folder: one folder per group, named as the group; in it group.properties (position, is_lock,
 * is_rec, is_m_banner, sort_num), icon.png, cover.png, banner.png and stickers/1.png..n.png. The
 * zip is made on request from stickers/, one top-level entry per file.
 */
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerServer {
    public static final String LIST_PATH = "/Material_library/public/V1/SquareArt/getGroupStickers";
    private final HttpServer server;
    private final File dataDir;

    public StickerServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(LIST_PATH, this::list);
        server.createContext("/files/", this::file);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private File[] groups() {
        File[] groups = dataDir.listFiles(File::isDirectory);
        Arrays.sort(groups);
        return groups;
    }

    private static File[] stickers(File group) {
        File[] files = new File(group, "stickers").listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    private void list(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringBuilder conf = new StringBuilder();
        for (File group : groups()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(new File(group, "group.properties"))) {
                p.load(in);
            }
            String name = group.getName();
            String files = base + name + "/";
            if (conf.length() > 0) conf.append(',');
            conf.append("{\"uniqid\":\"").append(name).append('"')
                    .append(",\"position\":").append(p.getProperty("position", "0"))
                    .append(",\"is_lock\":\"").append(p.getProperty("is_lock", "0")).append('"')
                    .append(",\"is_hot\":0,\"is_new\":0,\"is_h_banner\":0,\"is_h_cell\":0,\"is_paid\":0")
                    .append(",\"is_rec\":").append(p.getProperty("is_rec", "0"))
                    .append(",\"is_m_banner\":").append(p.getProperty("is_m_banner", "0"))
                    .append(",\"sort_num\":").append(p.getProperty("sort_num", "0"))
                    .append(",\"min_version\":\"\",\"max_version\":\"\",\"update_time\":\"\"")
                    .append(",\"material\":{\"id\":\"").append(name).append('"')
                    .append(",\"name\":\"").append(name).append('"')
                    .append(",\"icon\":\"").append(files).append("icon.png\"")
                    .append(",\"image\":\"").append(files).append("cover.png\"")
                    .append(",\"banner\":\"").append(files).append("banner.png\"")
                    .append(",\"data_zip\":\"").append(base).append(name).append(".zip\"")
                    .append(",\"data_size\":\"\"")
                    .append(",\"data_number\":").append(stickers(group).length)
                    .append(",\"desc\":\"\"")
                    .append(",\"thumbs\":\"").append(files).append("stickers/\"}}");
        }
        String json = "{\"status\":1,\"data\":[{\"id\":\"1\",\"name\":\"Stickers\",\"icon\":\"\",\"sort_num\":1,"
                + "\"desc\":\"\",\"conf\":[" + conf + "]}]}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        if (path.endsWith(".zip") && !path.contains("/")) {
            File group = inside(path.substring(0, path.length() - 4));
            if (group != null && group.isDirectory()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (File sticker : stickers(group)) {
                        zip.putNextEntry(new ZipEntry(sticker.getName()));
                        zip.write(Files.readAllBytes(sticker.toPath()));
                        zip.closeEntry();
                    }
                }
                send(exchange, 200, "application/zip", bytes.toByteArray());
                return;
            }
        }
        File file = inside(path);
        if (file != null && file.isFile()) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The file at path under the data folder, or null when path leads outside it. */
    private File inside(String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        return file.getPath().startsWith(dataDir.getPath() + File.separator) ? file : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: [port, default 8765] [data folder, default stubs/stickerserver/data]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/stickerserver/data");
        StickerServer server = new StickerServer(data, port);
        server.start();
        System.out.println("Sticker server on 127.0.0.1:" + server.getPort() + " serving " + data
                + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }
}
