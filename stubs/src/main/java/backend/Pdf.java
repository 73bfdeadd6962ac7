/*
 * Replacement for the app's backend: a one-page PDF of text lines, for the electronic policy the
 * app downloads (al_services/pdfDownloadInterface). ASCII lines use Helvetica, others the standard
 * Chinese font STSong-Light as UCS-2 hex strings.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

final class Pdf {

	private Pdf() {
	}

	static byte[] text(List<String> lines) {
		StringBuilder content = new StringBuilder("BT 14 TL 50 780 Td\n");
		for (String line : lines) {
			boolean ascii = true;
			for (char c : line.toCharArray()) {
				ascii &= c < 128;
			}
			if (ascii) {
				content.append("/F1 12 Tf (")
						.append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			} else {
				content.append("/F2 12 Tf <");
				for (char c : line.toCharArray()) {
					content.append(String.format("%04X", (int) c));
				}
				content.append("> Tj T*\n");
			}
		}
		content.append("ET");
		String stream = content.toString();
		List<String> objs = new ArrayList<String>();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
				+ "/Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> >>");
		objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H "
				+ "/DescendantFonts [7 0 R] >>");
		objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light "
				+ "/CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 8 0 R >>");
		objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] "
				+ "/ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			pdf.append(String.format("%010d 00000 n \n", off));
		}
		pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		byte[] bytes = pdf.toString().getBytes(java.nio.charset.Charset.forName("ISO-8859-1"));
		out.write(bytes, 0, bytes.length);
		return out.toByteArray();
	}
}
