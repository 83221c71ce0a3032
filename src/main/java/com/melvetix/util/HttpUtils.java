/*
 * Blocking HTTP helpers built on HttpURLConnection: a GET and a form POST that return the body as
 * text, thread-spawning variants that pass that text to a StringCallback, a multipart upload of
 * fields plus one file, and bitmap loading. Bitmap loading is backed by a disk cache file and
 * decodes the image subsampled. Failures are caught and printed, and each method reports them in
 * its own way. GET and the bitmap methods return null, POST returns a JSON error text, and upload
 * returns whatever text it has gathered.
 */
package com.melvetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cache.DiskCache;

import com.google.gson.Gson;
import com.melvetix.net.JsonResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Http util
 *
 */
public class HttpUtils {

	/**
	 * Milliseconds, used as both the connect and the read timeout wherever a timeout is set.
	 */
	private static final int TIMEOUT_MS = 10000;

	/**
	 * Get Bitmap
	 * @param file
	 * @return
	 */
	private static Bitmap decodeSampledBitmap(File file) {
		// Returns null if the file is missing or unreadable; decode failures inside BitmapFactory
		// are not checked here.
		try {
			BitmapFactory.Options opts;
			opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels; the stream is
			// consumed, so the second pass opens the file again.
			opts.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(file);
			BitmapFactory.decodeStream(stream1, null, opts);
			stream1.close();

			// Halves the size while both halved sides stay at least 70, doubling the power-of-two
			// inSampleSize each time. Example: 500x400 gives 250x200 (scale 2), then 125x100
			// (scale 4); 62 is under 70, so it stops and decodes at scale 4.
			int scale = 1;
			int imageWidth = opts.outWidth;
			int imageHeight = opts.outHeight;

			int finalWidth = 70;
			int finalHeight = 70;
			while (true) {
				if ((imageWidth / 2 < finalWidth) || (imageHeight / 2 < finalHeight))
					break;
				imageWidth /= 2;
				imageHeight /= 2;
				scale *= 2;
			}

			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, opts);
			stream2.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	public static String httpGet(String uriAPI){
		URL url;
		InputStream inputStream = null;
		ByteArrayOutputStream bos = null;
		HttpURLConnection connection = null;
		try {
			Logger.info("请求地址：", uriAPI);
			url = new URL(uriAPI);
			connection = (HttpURLConnection)url.openConnection();
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");

			// Any status other than 200 is thrown so that the catch below turns it into a null
			// return.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException(" responseCode is not 200 ... ");
			}

			inputStream = connection.getInputStream();
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			// Decodes the collected bytes with the platform default charset.
			return bos.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Runs on a new thread, so the callback also runs there, not on the UI thread, and receives
	 * null when the GET fails.
	 */
	public static void getAsync(final String url, final StringCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					String rsp = httpGet(url);
					if(callback != null) {
						callback.onResponse(rsp);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Joins the response lines without their line breaks; an empty body returns the initial empty
	 * string.
	 */
	public static String httpPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			Logger.info("请求地址：", url + "  参数：" + param);
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			((HttpURLConnection) conn).setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setUseCaches(false);
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setConnectTimeout(TIMEOUT_MS);
			// 获取URLConnection对象对应的输出流，发送请求参数
			if (param != null && !param.trim().equals("")){
				out = new PrintWriter(conn.getOutputStream());
				out.print(param);
				out.flush();
			}
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure this returns a JsonResult serialised with success false instead of
			// null, so callers that parse a JsonResult still get an object. The finally block
			// below still runs before the return.
			JsonResult errorResult = new JsonResult();
			errorResult.setSuccess(false);
			errorResult.setMessage("连接服务器异常！");
			return new Gson().toJson(errorResult);
		}
		// 使用finally块来关闭输出流、输入流
		finally{
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * On its own thread, a failed POST reaches the callback as the JSON error text from httpPost.
	 */
	public static void postAsync(final String url, final String params,  final StringCallback callback) throws Exception {
		new Thread() {
			@Override
			public void run() {
				try {
					String rsp = httpPost(url ,params);
					if(callback != null) {
						callback.onResponse(rsp);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	public static String uploadFile(File file,String fieldName, String actionUrl, Map<String, String> params) {
		// A random UUID boundary makes it unlikely that the delimiter appears inside field values
		// or file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		String CHARSET = "UTF-8";
		StringBuffer result = new StringBuffer();
		DataOutputStream outStream = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			// 建立连接
			HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();

			conn.setDoInput(true);// 从服务器获取数据
			conn.setDoOutput(true);// 上传数据
			conn.setUseCaches(false);// 不使用Cache
			conn.setRequestMethod("POST");// 设置为POST形式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			// 开始上传数据
			outStream = new DataOutputStream(conn.getOutputStream());
			// 传字段的参数值到服务器
			if (params != null && params.size() > 0){
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()){
					String key = it.next();
					String value = params.get(key);
					// Each field part is CRLF, --boundary, CRLF, a Content-Disposition header, a
					// blank line, then the raw UTF-8 value.
					outStream.writeBytes(LINE_END +PREFIX + BOUNDARY + LINE_END);
					outStream.write(("Content-Disposition: form-data; "
							+ "name=\"" + key  + "\"" + LINE_END).getBytes(CHARSET));
					outStream.writeBytes(LINE_END);
					outStream.write(value.getBytes(CHARSET));
				}
			}

			// 传文件到服务器
			if (file != null){
				outStream.writeBytes(LINE_END +PREFIX + BOUNDARY + LINE_END);
				outStream.write(("Content-Disposition: form-data; "
						+ "name=\"" + fieldName
						+ "\";filename=\"" + file.getName() + "\"" + LINE_END).getBytes(CHARSET));
				// The file part is always labelled image/jpeg, whatever the file contains.
				outStream.writeBytes("Content-Type: image/jpeg; charset=utf-8" + LINE_END);
				outStream.writeBytes(LINE_END);

				FileInputStream fIs = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fIs.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					fIs.close();
				}
			}

			// Closing delimiter CRLF "--boundary--" ends the multipart body.
			outStream.writeBytes(LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END);
			outStream.flush();
			// 得到响应码
			int res = conn.getResponseCode();
			// Codes of 300 and above are thrown, caught below and printed, so an empty string is
			// returned.
			if (res >= 300) {
				throw new Exception("HTTP Request is not success, Response code is " + conn.getResponseCode());
			}
			// Any 2xx code other than 200 leaves the body unread and returns empty text.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					result.append(line);
					// Each line is followed by a newline, unlike in httpPost, which drops them.
					result.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * Download a bitmap
	 */
	public static Bitmap downloadBitmap(String url) {

		// Decodes straight from the network at full size, with no timeouts set and no cache;
		// returns null on a bad URL or an I/O failure.
		URL imageUrl;
		try {
			imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Load icon bitmap
	 * @return
	 */
	public static Bitmap loadBitmap(String url, DiskCache diskCache){
		// The disk cache file for this URL is tried first; decodeSampledBitmap returns null when
		// it is missing or unreadable, which falls through to the network.
		File f = diskCache.getFile(url);
		
		Bitmap b = decodeSampledBitmap(f);
		if (b != null)
			return b;

		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// The response is saved to the cache file and then decoded from it, so the next call
			// for this URL decodes from disk.
			OutputStream os = new FileOutputStream(f);
			StreamUtils.copyStream(is, os);
			os.close();
			return decodeSampledBitmap(f);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Receives the response text from getAsync or postAsync on their worker thread.
	 */
	public static interface StringCallback {
		void onResponse(String response);
	}
}
