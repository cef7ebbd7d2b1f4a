package com.lorbevel.selfad.network;

import com.lorbevel.selfad.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP GETs to the ad server. Every failure is thrown as an IOException.
 */
public class NetworkManager {

	/**
	 * Asks the server for the banners newer than version, leaving out appId, for one platform and
	 * language, and returns the response body (JSON).
	 */
	public static String getBanners(String version, String appId, String platform, String lang) throws IOException {
		String url = Constants.BANNER_ENDPOINT
				+ "&" + Constants.VERSION_PARAMETER + "=" + URLEncoder.encode(version, "UTF-8")
				+ "&" + Constants.APPID_PARAMETER + "=" + URLEncoder.encode(appId, "UTF-8")
				+ "&" + Constants.PLATFORM_PARAMETER + "=" + URLEncoder.encode(platform, "UTF-8")
				+ "&" + Constants.LANGUAGE_PARAMETER + "=" + URLEncoder.encode(lang, "UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		get(url, body);
		return body.toString("UTF-8");
	}

	/**
	 * Saves the picture at url to path and returns that file.
	 */
	public static File downloadImage(String url, String path) throws IOException {
		File file = new File(path);
		try (OutputStream out = new FileOutputStream(file)) {
			get(url, out);
		}
		return file;
	}

	private static void get(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(Constants.SERVER_TIMEOUT);
		connection.setReadTimeout(Constants.SERVER_TIMEOUT);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			}
		} finally {
			connection.disconnect();
		}
	}
}
