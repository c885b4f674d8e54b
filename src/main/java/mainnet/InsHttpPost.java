/*
 * Both entry points wrap their arguments in a FormRequest and add it to one lazily created Volley
 * queue. Volley then asks getBodyContentType and getBody for the body and parses the reply in
 * parseNetworkResponse on its worker thread. On the main thread it calls deliverResponse or the
 * error listener, which hand the result to the caller's Handler. Without a file the body is
 * Volley's own URL-encoded form of the parameters; with a file it is built here as multipart.
 */
package mainnet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The POST twin of InsHttpget: the parameters go as a form, the JSON reply comes back to the
 * handler as what = okResult (1 by default) with the JSONObject in obj; any error sends what = 0.
 */
public class InsHttpPost {
	private static RequestQueue mRequestQueue = null;

	public static void setJsonObject(Context context, String url, HashMap<String, String> pars,
			Handler handle, int... okResult) {
		// Only the first okResult is read; with none, the success message uses what = 1.
		send(context, new FormRequest(url, pars, null, handle, okResult.length == 0 ? 1 : okResult[0]));
	}

	/**
	 * Sends the parameters and the file as multipart/form-data, the file under the field "file".
	 */
	public static void setUpload(Context context, String url, HashMap<String, String> pars,
			byte[] file, Handler handle) {
		send(context, new FormRequest(url, pars, file, handle, 1));
	}

	private static void send(Context context, FormRequest request) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		mRequestQueue.add(request);
	}

	private static class FormRequest extends Request<JSONObject> {
		private static final String BOUNDARY = "----insHttpPostBoundary";
		private final Map<String, String> pars;
		private final byte[] file;
		private final Handler handle;
		private final int ok;

		FormRequest(String url, Map<String, String> pars, byte[] file, final Handler handle, int ok) {
			// The listener is passed to super before the fields are set, so it captures the handle
			// parameter. Network failures and a ParseError from parseNetworkResponse both end
			// here.
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (handle != null) {
						handle.sendEmptyMessage(0);
					}
				}
			});
			// A null map becomes an empty one, so getParams and the multipart loop never see null.
			this.pars = pars == null ? new HashMap<String, String>() : pars;
			this.file = file;
			this.handle = handle;
			this.ok = ok;
		}

		@Override
		protected Map<String, String> getParams() {
			return pars;
		}

		@Override
		public String getBodyContentType() {
			return file == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws com.android.volley.AuthFailureError {
			if (file == null) {
				return super.getBody();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				for (Map.Entry<String, String> e : pars.entrySet()) {
					// Each parameter is one part: a delimiter line, a header line, a blank line
					// and the value. For a=1 this writes ------insHttpPostBoundary, then
					// Content-Disposition: form-data; name="a", an empty line and 1, each line
					// ending in CRLF.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("utf-8"));
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
				out.write(file);
				// The closing delimiter ends with two extra dashes, which marks the last part.
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			} catch (IOException e) {
				// The checked exceptions come from write and getBytes; the body sent is whatever
				// was written before the failure.
				e.printStackTrace();
			}
			return out.toByteArray();
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				// The charset comes from the Content-Type header, or UTF-8 when the header names
				// none.
				String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
			} catch (IOException | JSONException e) {
				// A reply that is not a JSON object, such as an array, becomes a ParseError and
				// reaches the handler as what = 0.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			if (handle != null) {
				// With a null handle the parsed reply is dropped.
				Message msg = new Message();
				msg.what = ok;
				msg.obj = response;
				handle.sendMessage(msg);
			}
		}
	}
}
