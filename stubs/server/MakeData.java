// Makes the stand-in server's placeholder data once: per style a hair photo (a dark hair-shaped
// region over a plain face), its mask (the same region white on black), a thumbnail and the style
// JSON; per package a cover; packages.json, version.json and activities.json.
// Run from the project root: java stubs/server/MakeData.java
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class MakeData {
    static final File DIR = new File("stubs/server/data");
    // The 10 reference points of the 320x400 style template (hair editor's DEFAULT_REF_POINTS).
    static final int[] REF = {160,126, 77,188, 246,188, 80,259, 239,259, 105,313, 212,313, 160,66, 62,125, 259,125};

    public static void main(String[] a) throws Exception {
        new File(DIR, "styles").mkdirs();
        new File(DIR, "covers").mkdirs();
        // package id, name, badges (new, hot, recommend), cover colour, styles: id, hair colour, width, length
        Object[][] packs = {
            {45L, "Short cuts", 1, 0, 0, 0x3F7FBF, new int[][]{{101, 0x2B1B10, 140, 170}, {102, 0x4A2A12, 150, 200}}},
            {1002L, "Long waves", 0, 1, 0, 0xBF6F3F, new int[][]{{201, 0x1A1A1A, 150, 380}, {202, 0x6B3A1E, 155, 340}, {203, 0x8A5A2B, 145, 300}}},
            {1003L, "Bobs", 0, 0, 1, 0x5FA05F, new int[][]{{301, 0x3A2416, 150, 250}, {302, 0x202840, 145, 230}}},
        };
        StringBuilder pj = new StringBuilder("[\n");
        for (int p = 0; p < packs.length; p++) {
            Object[] pk = packs[p];
            int[][] styles = (int[][]) pk[6];
            StringBuilder ids = new StringBuilder();
            for (int[] s : styles) {
                writeStyle(s[0], s[1], s[2], s[3]);
                ids.append(ids.length() == 0 ? "" : ", ").append(s[0]);
            }
            writeCover((Long) pk[0], (Integer) pk[5], styles);
            pj.append(String.format("  {\"packageId\": %d, \"name\": \"%s\", \"isNew\": %d, \"isHot\": %d, \"isRecommend\": %d, \"cover\": \"cover_%d.jpg\", \"styles\": [%s]}%s\n",
                    pk[0], pk[1], pk[2], pk[3], pk[4], pk[0], ids, p < packs.length - 1 ? "," : ""));
        }
        pj.append("]\n");
        Files.writeString(new File(DIR, "packages.json").toPath(), pj.toString());
    }

    static Area hair(int width, int length) {
        Area hair = new Area(new Ellipse2D.Double(160 - width, 150 - 140, 2 * width, 280));
        if (length > 290) {
            hair.add(new Area(new RoundRectangle2D.Double(160 - width, 150, 2 * width, length - 150, 60, 60)));
        } else {
            hair.intersect(new Area(new java.awt.Rectangle(0, 0, 320, length)));
        }
        hair.subtract(new Area(new Ellipse2D.Double(60, 60, 200, 280)));
        return hair;
    }

    static void writeStyle(int id, int colour, int width, int length) throws Exception {
        Area hair = hair(width, length);
        BufferedImage photo = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new Color(0xE8E8E8));
        g.fillRect(0, 0, 320, 400);
        g.setColor(new Color(0xF0C8A8));
        g.fill(new Ellipse2D.Double(60, 60, 200, 280));
        g.setColor(new Color(colour));
        g.fill(hair);
        g.dispose();
        BufferedImage mask = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB);
        g = mask.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 320, 400);
        g.setColor(Color.WHITE);
        g.fill(hair);
        g.dispose();
        BufferedImage thumb = new BufferedImage(80, 100, BufferedImage.TYPE_INT_RGB);
        g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(photo, 0, 0, 80, 100, null);
        g.dispose();
        ImageIO.write(photo, "jpg", new File(DIR, "styles/h_" + id + ".jpg"));
        ImageIO.write(mask, "jpg", new File(DIR, "styles/h_m_" + id + ".jpg"));
        ImageIO.write(thumb, "jpg", new File(DIR, "styles/h_t_" + id + ".jpg"));
        StringBuilder pts = new StringBuilder("[");
        for (int i = 0; i < REF.length; i += 2) {
            pts.append(i == 0 ? "" : ",").append("{\"x\":").append(REF[i]).append(",\"y\":").append(REF[i + 1]).append("}");
        }
        pts.append("]");
        Files.writeString(new File(DIR, "styles/h_" + id + ".json").toPath(),
                "{\"hairContour\":" + pts + ",\"HairPoint\":" + pts + "}\n");
    }

    static void writeCover(long id, int colour, int[][] styles) throws Exception {
        BufferedImage cover = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = cover.createGraphics();
        g.setColor(new Color(colour));
        g.fillRect(0, 0, 240, 180);
        for (int i = 0; i < styles.length; i++) {
            g.setColor(new Color(styles[i][1]));
            g.fill(new Ellipse2D.Double(20 + i * 70, 50, 60, 80));
        }
        g.dispose();
        ImageIO.write(cover, "jpg", new File(DIR, "covers/cover_" + id + ".jpg"));
    }
}
