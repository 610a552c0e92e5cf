/*
 * Fetches an update-explanation XML file from the host over commons-httpclient and turns it into
 * display text. getUpdateDescInfo downloads the file through a lazily created shared client and
 * passes the body to getDescVersionInfo. That method reads the d children of the root's language
 * element and joins their text with newlines. main runs one fetch.
 */
package com.norrerix.tbituser.test;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Test {

	/**
	 * Base URL; the fixed XML path is appended to it.
	 */
	public static  String host = "http://updates.example";
	
	private static HttpClient httpClient = null;
	
	/**
	 * Returns an empty string on any network or parse error. The stream is closed and the
	 * connection is released in every case.
	 */
	public static String getUpdateDescInfo() {
		String updateDesc = "";
		GetMethod get = null;
		try {
			get = new GetMethod(host
					+ "/version/android/GPSUser_update_explain.xml");
			getClient().executeMethod(get);
			InputStream descInfo = get.getResponseBodyAsStream();
			try {
				updateDesc = getDescVersionInfo(descInfo);
			} finally {
				if (descInfo != null) {
					descInfo.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
		}

		return updateDesc;
	}
	
	
	/**
	 * Built on first use with an 8-second connect timeout, a 15-second read timeout and UTF-8
	 * content.
	 */
	private static HttpClient getClient() {
		if (httpClient == null) {
			httpClient = new HttpClient(
					new MultiThreadedHttpConnectionManager());
			httpClient.getHttpConnectionManager().getParams()
					.setConnectionTimeout(8000);
			httpClient.getHttpConnectionManager().getParams().setSoTimeout(15000);
			httpClient.getParams().setContentCharset("UTF-8");
		}
		return httpClient;
	}
	
	/**
	 * Expects root > language[value] > d elements. A missing language element throws inside the
	 * try, so the caught result is whatever text was gathered, here empty.
	 */
	private static String getDescVersionInfo(InputStream descInfo) {
		StringBuilder descString = new StringBuilder("");
		try {
			SAXBuilder builder = new SAXBuilder(false);
			// Do not resolve external entities or DTDs from the downloaded XML
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(descInfo);
			Element root = doc.getRootElement();

			Element languageElment = root.getChild("language");
			Attribute languageAttr = languageElment.getAttribute("value");
			String language = languageAttr.getValue();
			System.out.println("Hammer==========" + language);
			List childs = languageElment.getChildren("d");
			int size = childs.size();
			for (int i = 0; i < size; i++) {
				Element e = (Element) childs.get(i);
				// Separators go only between entries, so three d elements a, b, c give "a\nb\nc".
				if(i>0){
					descString.append("\n");
				}
				descString.append(e.getValue());
				System.out.println("Hammer===" + e.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return descString.toString();
	}

	public static void main(String[] args) {
		 getUpdateDescInfo();
	}

}
