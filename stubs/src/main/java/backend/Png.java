/*
 * Replacement for the app's backend: pictures the operator would have uploaded (banners, heads of
 * seeded agents, news images) are served as small solid PNGs, one colour per path.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

	private Png() {
	}

	static byte[] solid(String key) {
		int h = key.hashCode();
		int r = 60 + ((h >> 16) & 0x7f), g = 60 + ((h >> 8) & 0x7f), b = 60 + (h & 0x7f);
		int w = 64, ht = 64;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < ht; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(r);
					raw.write(g);
					raw.write(b);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw.toByteArray());
			d.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream hdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(hdr);
			hd.writeInt(w);
			hd.writeInt(ht);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(o, "IHDR", hdr.toByteArray());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		o.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
