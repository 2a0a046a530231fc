/*
 * Converts strings to and from compressed bytes in two paired formats: GZIP through gzipCompress
 * and gzipDecompress, and zlib-wrapped deflate through deflate and inflate. Text becomes bytes and
 * back with the platform default charset, so a round trip restores the text only when both ends
 * share that charset. The compress methods return null for a null or empty string and let
 * IOException propagate. The decompress methods return null for null input, and print and swallow
 * any failure, again returning null.
 */
package com._21cn.cloudcontact.sdk.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * 压缩解压缩工具类
 * 
 */
public class Compressor {
	/**
	 * 用GZIP压缩
	 * 
	 * @param data
	 *            待压缩数据
	 * @return byte[] 压缩后的数据
	 */
	public byte[] gzipCompress(String data) throws IOException {
		if (!TextUtils.isEmpty(data)) {
			byte[] buffer = data.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzipos = new GZIPOutputStream(baos);

			int count = 0;
			byte[] tmp = new byte[1024];
			while ((count = bais.read(tmp, 0, tmp.length)) != -1) {
				gzipos.write(tmp, 0, count);
			}
			gzipos.flush();
			// Closing writes the GZIP trailer, so it has to happen before baos is read; read
			// earlier, the output would lack it.
			gzipos.close();
			buffer = baos.toByteArray();

			baos.flush();
			baos.close();
			bais.close();

			return buffer;
		}
		return null;
	}

	/**
	 * 用GZIP解压缩
	 * 
	 * @param compressedBytes
	 *            入参，被压缩的数据
	 * @return 返回解压缩后的字符串
	 */
	public String gzipDecompress(byte[] compressedBytes) {
		String res = null;
		if (compressedBytes != null) {
			ByteArrayOutputStream out = null;
			ByteArrayInputStream in = null;
			GZIPInputStream ungzip = null;

			out = new ByteArrayOutputStream();
			in = new ByteArrayInputStream(compressedBytes);

			try {
				ungzip = new GZIPInputStream(in);
				byte[] tmpBuffer = new byte[256];
				int n = 0;
				// read gives -1 at end of stream; corrupt data throws instead and res stays null.
				while ((n = ungzip.read(tmpBuffer)) >= 0) {
					out.write(tmpBuffer, 0, n);
				}

				res = new String(out.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	// 提供压缩方法
	public byte[] deflate(String data, int level) throws IOException {
		byte[] output = null;
		if (TextUtils.isEmpty(data)) {
			return output;
		}
		byte[] input = data.getBytes();
		ByteArrayInputStream bais = new ByteArrayInputStream(input);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// level uses Deflater's range, 0 to 9 or -1 for the default; other values make the
		// constructor throw IllegalArgumentException.
		Deflater compresser = new Deflater(level);
		compresser.setInput(input);
		// finish has to come before the loop, or finished() never turns true and the loop does not
		// end.
		compresser.finish();
		int count = 0;
		byte[] tmp = new byte[1024];
		while (!compresser.finished()) {
			count = compresser.deflate(tmp);
			baos.write(tmp, 0, count);
		}
		output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		// Frees the Deflater's native memory; reached only when nothing above threw.
		compresser.end();
		return output;
	}

	// 提供解压缩方法
	public String inflate(byte[] input) {
		String ret = null;
		if (input == null) {
			return ret;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Inflater decompresser = new Inflater();
		int count = 0;
		try {
			decompresser.setInput(input);
			byte[] buffer = new byte[1024];
			// Loops until the end of the stream; input cut short or needing a dictionary is
			// treated as corrupt and the result stays null.
			while (!decompresser.finished()) {
				count = decompresser.inflate(buffer);
				if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete deflate stream");
				}
				baos.write(buffer, 0, count);
			}
			ret = new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
