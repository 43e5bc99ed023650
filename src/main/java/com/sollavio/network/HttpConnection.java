package com.sollavio.network;

import com.sollavio.commons.CommonsObjects;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Form POSTs to the server for the tasks, which parse the returned text.
 */
public class HttpConnection
{
	/**
	 * Posts the pairs as a UTF-8 url-encoded form and returns the reply body, or null when the
	 * request fails.
	 */
	public String executeHttpPost(String url, List<NameValuePair> nameValuePairs)
	{
		// A new client per call, shut down in finally, so no connection is kept between calls.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Blocks on the network, so it must not run on the main thread.
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		catch (Exception e)
		{
			CommonsObjects.logger.log_error("HTTP POST failed: " + url, e);
			// Any failure gives null, so callers check before parsing.
			return null;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
