// Part of the stand-in for the app's backend (which can't be had here): makes the small media files the seed data names, at start, so no binary file lives in git.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

final class Media {

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private Media() {
    }

    /** A small file of the kind the URL's extension names: a solid-colour picture, a short silent WAV, or a short text. */
    static byte[] generate(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        String ext = extension(name);
        try {
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("bmp")) {
                BufferedImage img = new BufferedImage(64, 64, ext.equals("png") || ext.equals("gif") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                int h = name.hashCode();
                g.setColor(new Color(h & 0xFFFFFF));
                g.fillRect(0, 0, 64, 64);
                g.setColor(Color.WHITE);
                g.fillRect(8, 28, 48, 8);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, out);
                return out.toByteArray();
            }
            if (ext.equals("wav")) {
                return silentWav(8000);
            }
            return ("stand-in media file " + name + "\n").getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    static String contentType(String path) {
        String ext = extension(path);
        if (ext.equals("png")) return "image/png";
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("gif")) return "image/gif";
        if (ext.equals("bmp")) return "image/bmp";
        if (ext.equals("mp4")) return "video/mp4";
        if (ext.equals("3gp")) return "video/3gpp";
        if (ext.equals("mp3")) return "audio/mpeg";
        if (ext.equals("wav")) return "audio/wav";
        if (ext.equals("txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** One second of 8-bit mono silence. */
    private static byte[] silentWav(int samples) {
        byte[] b = new byte[44 + samples];
        writeAscii(b, 0, "RIFF");
        le(b, 4, 36 + samples, 4);
        writeAscii(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, samples, 4);
        le(b, 28, samples, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        writeAscii(b, 36, "data");
        le(b, 40, samples, 4);
        for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80;
        return b;
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) b[at + i] = (byte) (value >>> (8 * i));
    }
}
