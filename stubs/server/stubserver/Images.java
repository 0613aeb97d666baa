// Tracking-server stand-in: the images the app loads by URL. Uploaded ones (checklist photos,
// signatures) are served as stored; any other path under /images/ is a plain placeholder: a
// filled circle whose colour comes from the path.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Images {

    private Images() {
    }

    /** The bytes for a path below /images/, or null when it names no image. */
    static byte[] get(Store store, String path) {
        synchronized (store) {
            byte[] uploaded = store.uploads.get(path);
            if (uploaded != null) return uploaded;
        }
        if (!path.endsWith(".png")) return null;
        return placeholder(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.7f, 0.85f)));
    }

    static byte[] placeholder(Color color) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(2, 2, 28, 28);
        g.setColor(Color.WHITE);
        g.fillOval(11, 11, 10, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
