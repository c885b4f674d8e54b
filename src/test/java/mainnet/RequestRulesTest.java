/*
 * Checks the network layer and the JSON parsers against a local /echo endpoint. echo points both
 * configured URLs at that endpoint, which records each request in seen and answers {"code":1} with
 * the chosen status. Requests can then be read back and replies checked. Replies are posted to
 * handler, which keeps copies in replies in arrival order, so tests wait on its size.
 */
package mainnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvefen.AppTestBase;
import com.elvefen.element.Album;
import com.elvefen.element.Mp3List;
import com.elvefen.jsonpar.get_activity_json;
import com.elvefen.jsonpar.get_albumbyid_json;
import com.elvefen.jsonpar.get_mp3list_josn;
import com.elvefen.jsonpar.get_recommand_json;
import com.elvefen.jsonpar.get_version_json;
import com.elvefen.utils.FileManager;
import com.prinero.cmd_getmp3list;
import com.prinero.cmd_search;
import com.prinero.cmd_userlogin;
import com.net_volley_element.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestRulesTest extends AppTestBase {
	private final List<String> seen = new ArrayList<>();
	private final List<Message> replies = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message once handleMessage returns, so a copy is kept instead.
			replies.add(Message.obtain(msg));
		}
	};

	/** Points the app at /echo, which records each request and answers with status. */
	private void echo(int status) {
		httpServer.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Each entry reads as method, raw query and, for a POST, the body, such as "POST
			// type=login email=...". The asserts below match it by prefix.
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + (body.isEmpty() ? "" : " " + body));
			byte[] reply = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		String echo = base.replace("/api", "/echo");
		NetConfig.setConfig(NetConfig.CONFIG_HTTP_URL, echo, false);
		NetConfig.setConfig("httpUrl_out", echo + "?type=getmp3list", false);
	}

	private static cmd_userlogin login(String email, String pwd) {
		cmd_userlogin login = new cmd_userlogin();
		login.user = new User();
		login.user.name = email;
		login.user.pwd = pwd;
		return login;
	}

	@Test
	public void requestsCarryTheirParametersEncodedAndRepliesComeBackAsTheGivenCode() throws Exception {
		echo(200);
		cmd_search search = new cmd_search();
		// These are static fields, so they stay set for later requests in the same run.
		cmd_search.filter = "夜 a&b";
		cmd_search.pageNum = "2";
		cmd_search.token = "t+/=";
		netWokrManager.getdata(RuntimeEnvironment.getApplication(), search, handler, 9);
		waitFor("search", () -> replies.size() == 1);
		String query = seen.get(0);
		assertTrue(query, query.startsWith("GET type=search&"));
		// filter is encoded twice: 夜 becomes %E5%A4%9C, the space becomes + and & becomes %26.
		// Encoding again turns each % into %25 and + into %2B. token is encoded once, so t+/=
		// becomes t%2B%2F%3D.
		assertTrue(query, query.contains("&filter=%25E5%25A4%259C%2Ba%2526b"));
		assertTrue(query, query.contains("&token=t%2B%2F%3D") && query.contains("&pagenum=2"));
		// getdata posts its reply with the what it was given, 9, and the parsed JSON as obj.
		assertEquals(9, replies.get(0).what);
		assertEquals(1, ((JSONObject) replies.get(0).obj).getInt("code"));

		cmd_getmp3list.scts_id = "1001";
		// getdata_out goes to the httpUrl_out address and sends scts_id as bookId.
		netWokrManager.getdata_out(RuntimeEnvironment.getApplication(), new cmd_getmp3list(), handler, 1);
		waitFor("tracks", () -> replies.size() == 2);
		assertTrue(seen.get(1), seen.get(1).startsWith("GET type=getmp3list&") && seen.get(1).contains("&bookId=1001"));

		// postdata sends its fields in the body, with @ as %40 and the space as +; its reply comes
		// back with what 1.
		netWokrManager.postdata(RuntimeEnvironment.getApplication(), login("a@b.com", "p w"), handler);
		waitFor("login", () -> replies.size() == 3);
		assertTrue(seen.get(2), seen.get(2).startsWith("POST type=login ") && seen.get(2).contains("email=a%40b.com")
				&& seen.get(2).contains("pwd=p+w"));
		assertEquals(1, replies.get(2).what);
	}

	@Test
	public void anErrorStatusComesBackAsZero() throws Exception {
		// With status 500, both the GET and the POST reply with what 0 instead of the code passed
		// in.
		echo(500);
		netWokrManager.getdata(RuntimeEnvironment.getApplication(), new cmd_search(), handler, 1);
		netWokrManager.postdata(RuntimeEnvironment.getApplication(), login("a", "b"), handler);
		waitFor("two replies", () -> replies.size() == 2);
		assertEquals(0, replies.get(0).what);
		assertEquals(0, replies.get(1).what);
	}

	@Test
	public void parsersGiveNothingForAnotherCodeAndRefuseAMissingKey() throws Exception {
		// A code other than 1 makes each parser give an empty list, a null title or a versonCode
		// of 0.
		JSONObject refused = new JSONObject("{\"code\":0,\"result\":[{\"id\":1}]}");
		assertTrue(get_activity_json.GetFromJson(refused).isEmpty());
		assertTrue(get_recommand_json.GetFromJson(refused.toString()).isEmpty());
		assertNull(get_albumbyid_json.GetFromJson(refused).title);
		assertEquals(0, get_version_json.GetFromJson(refused).versonCode);
		String noPic = "{\"code\":1,\"result\":[{\"id\":1,\"title\":\"t\",\"desc\":\"d\"}]}";
		// A row without a pic key makes both parsers throw JSONException. The wrappers turn it
		// into IllegalStateException so it can leave a Runnable.
		for (Runnable parse : new Runnable[] {() -> parseActivity(noPic), () -> parseAlbums(noPic)}) {
			try {
				parse.run();
				throw new AssertionError("a missing key was accepted");
			} catch (IllegalStateException expected) {
				assertTrue(expected.getCause() instanceof JSONException);
			}
		}
		// The track parser ignores code: code 0 still yields the track, and an object with no list
		// gives an empty list.
		List<Mp3List> tracks = get_mp3list_josn.GetFromJson(new JSONObject(
				"{\"code\":0,\"list\":[{\"id\":3,\"name\":\"n\",\"path\":\"http://x/3.mp3\",\"size\":9,\"section\":3}]}"));
		assertEquals(1, tracks.size());
		assertEquals("http://x/3.mp3", tracks.get(0).path);
		assertTrue(get_mp3list_josn.GetFromJson(new JSONObject("{\"code\":0}")).isEmpty());
		// In the album parser, albumname fills title and desc fills albumdesc.
		Album album = get_albumbyid_json.GetFromJson(new JSONObject("{\"code\":1,\"result\":[{\"id\":1,\"scts_id\":1001,"
				+ "\"albumname\":\"a\",\"desc\":\"d\",\"author\":\"w\",\"sayer\":\"s\",\"pic\":\"p\",\"hot\":5}]}"));
		assertEquals("a", album.title);
		assertEquals("d", album.albumdesc);
	}

	private static void parseActivity(String json) {
		try {
			get_activity_json.GetFromJson(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseAlbums(String json) {
		try {
			get_recommand_json.GetFromJson(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void theFileCacheKeepsOnlyTheLastCopy() {
		// A missing key reads as null, a second write replaces the first, and delFile leaves the
		// key missing again.
		assertNull(FileManager.getFileData("nothing"));
		FileManager.addFile("page", "{\"first\":1}");
		FileManager.addFile("page", "{\"second\":2}");
		assertEquals("{\"second\":2}", FileManager.getFileData("page"));
		FileManager.delFile("page");
		assertNull(FileManager.getFileData("page"));
	}
}
