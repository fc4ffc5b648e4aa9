/*
 * Exercises the base library under Robolectric, one check per test. A BaseActivity subclass must
 * route its button click to click(View) and report its simple class name as TAG, and finishAll
 * must finish two open screens. The library's layout, ids and app name must resolve, and a long
 * preference must read back through another context. MyParseTag must turn a 32-character EPC into
 * a JSON tag, and AsyncHttpUtil.post must hand a local HttpServer's JSON reply to success.
 */
package com.mibedor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibedor.base.util.AsyncHttpUtil;
import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.rfid.MyParseTag;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

	/** A screen as the app writes them: its views' clicks reach click(View). */
	public static class ClickActivity extends BaseActivity {
		Button button;
		/**
		 * Null until click(View) runs, so the assertSame in the test shows whether the click was
		 * routed there.
		 */
		View clicked;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			button = new Button(this);
			setContentView(button);
			initView();
		}

		@Override
		protected void initView() {
			// The activity itself is the listener; the test expects BaseActivity's click handling
			// to pass the view on to click(View).
			button.setOnClickListener(this);
		}

		@Override
		protected void initTitleView() {
		}

		@Override
		protected void click(View view) {
			clicked = view;
		}
	}

	@Test
	public void clickReachesClickAndFinishAllClosesOpenScreens() {
		// Two screens are open at once, so finishAll has to reach both and not only the latest.
		ClickActivity first = Robolectric.buildActivity(ClickActivity.class).setup().get();
		ClickActivity second = Robolectric.buildActivity(ClickActivity.class).setup().get();
		first.button.performClick();
		assertSame(first.button, first.clicked);
		assertEquals("ClickActivity", first.TAG);

		BaseActivity.finishAll();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void baseResourceIdsResolve() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common_msg, null);
		assertTrue(view.findViewById(R.id.msg) instanceof TextView);
		assertTrue(view.findViewById(R.id.okBtn) instanceof Button);
		assertEquals("PSS", activity.getString(R.string.app_name));
	}

	@Test
	public void pingTimeWrittenBySetSettingLongIsReadByGetPrefLong() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Written through the activity and read through the application, so both must see one
		// stored value. 1700000000123 is above the int maximum of 2147483647, so a value cut to 32
		// bits fails the check.
		PreferenceUtils.setSettingLong(activity, "ping_time", 1700000000123L);
		assertEquals(1700000000123L, PreferenceUtils.getPrefLong(RuntimeEnvironment.getApplication(), "ping_time", 0));
	}

	@Test
	public void rfidEpcParsesToBarcodeAndBrand() throws Exception {
		// parseRfidData returns a JSON string; the lowercase input is expected back upper-cased as
		// epc, next to the barcode, brand and sold flag.
		JSONObject tag = new JSONObject(new MyParseTag().parseRfidData("c00400001a5e5640000000008a010000"));
		assertEquals("C00400001A5E5640000000008A010000", tag.getString("epc"));
		assertEquals("0000006912345", tag.getString("barcode"));
		assertEquals("8A01", tag.getString("brandNo"));
		assertTrue(tag.getBoolean("isSold"));
		// an EPC that is not 32 hex characters gives no tag
		assertEquals("", new MyParseTag().parseRfidData("c00400001a5e56400000"));
	}

	@Test
	public void asyncHttpPostHandsTheJsonReplyToSuccess() throws Exception {
		// Port 0 lets the system choose a free port, read back below through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"data\":\"1.2\"}".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// A one-element array lets the inner handler record its outcome: the reply on success, the
		// Throwable on fail. The cast on the last line then throws if fail ran.
		final Object[] got = new Object[1];
		try {
			AsyncHttpUtil.post("http://127.0.0.1:" + server.getAddress().getPort() + "/app/user/center/getAppVersion", null,
					new AsyncHttpUtil.JsonHttpHandler() {
						public void start() {}
						public void finish() {}
						public void success(JSONObject response) { got[0] = response; }
						public void success(JSONArray response) {}
						public void fail(Throwable error) { got[0] = error; }
					});
			// At most 1200 passes of 25 ms, about 30 seconds; each pass runs the main looper's
			// pending tasks so posted callbacks can fire.
			for (int i = 0; i < 1200 && got[0] == null; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			// Stopped in finally so the port is released even when post or the wait throws.
			server.stop(0);
		}
		assertEquals("1.2", ((JSONObject) got[0]).getString("data"));
	}
}
