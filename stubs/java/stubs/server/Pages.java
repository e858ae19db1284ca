// Stands in for the web pages and the image host: the support, terms and privacy pages
// (/pages/support, /pages/terms, /pages/privacy), small pages for products, shops, designers and
// "buy it" links, and every image the data names, served as a solid-colour PNG made here
// (https://localhost:18001/images/<name>.png; the colour comes from the name).
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages {

    static final int WIDTH = 120;
    static final int HEIGHT = 160;

    private final Store store;
    private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

    Pages(Store store) {
        this.store = store;
    }

    void handle(Req r) throws IOException {
        String[] s = r.segments();
        if (s.length == 2 && s[0].equals("images")) {
            String name = s[1];
            if (name.indexOf('~') >= 0) {
                name = name.substring(0, name.indexOf('~'));
            }
            if (!name.endsWith(".png")) {
                r.html(404, page("Not found", "No such image."));
                return;
            }
            r.send(200, "image/png", png(name.substring(0, name.length() - 4)));
        } else if (s.length == 2 && s[0].equals("pages") && store.pages.has(s[1])) {
            JsonObject p = store.pages.getAsJsonObject(s[1]);
            r.html(200, page(Store.str(p, "title"), Store.str(p, "body")));
        } else if (s.length == 3 && s[0].equals("pages") && s[1].equals("products") && store.productById.containsKey(s[2])) {
            JsonObject p = store.productById.get(s[2]);
            r.html(200, page(Store.str(p, "name"), Store.str(p, "description")
                    + "<p><img src=\"" + Store.imageUrl(Store.str(p, "image")) + "\"></p>"));
        } else if (s.length == 3 && s[0].equals("pages") && s[1].equals("buy") && store.productById.containsKey(s[2])) {
            JsonObject p = store.productById.get(s[2]);
            r.html(200, page("Buy " + Store.str(p, "name"), "Price: $" + Store.str(p, "price")));
        } else if (s.length == 3 && s[0].equals("pages") && s[1].equals("shops") && store.shopById(s[2]) != null) {
            JsonObject shop = store.shopById(s[2]);
            r.html(200, page(Store.str(shop, "name"), Store.str(shop, "description") + "<p>"
                    + Store.str(shop, "address") + ", " + Store.str(shop, "city") + ", " + Store.str(shop, "state")
                    + "</p><p>" + Store.str(shop, "phoneFormatted") + "</p>"));
        } else if (s.length == 3 && s[0].equals("pages") && s[1].equals("designers") && store.designers.containsKey(s[2])) {
            JsonObject d = store.designers.get(s[2]);
            r.html(200, page(Store.str(d, "name"), Store.str(d, "introText")));
        } else {
            r.html(404, page("Not found", "No such page."));
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + body + "</p></body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    synchronized byte[] png(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) {
            return cached;
        }
        int hash = name.hashCode();
        // A soft colour per name: each channel between 96 and 255.
        int red = 96 + ((hash >>> 16) & 0xff) % 160;
        int green = 96 + ((hash >>> 8) & 0xff) % 160;
        int blue = 96 + (hash & 0xff) % 160;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + WIDTH * 3];
        for (int x = 0; x < WIDTH; x++) {
            row[1 + x * 3] = (byte) red;
            row[2 + x * 3] = (byte) green;
            row[3 + x * 3] = (byte) blue;
        }
        for (int y = 0; y < HEIGHT; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(WIDTH);
        h.writeInt(HEIGHT);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        byte[] bytes = out.toByteArray();
        images.put(name, bytes);
        return bytes;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
