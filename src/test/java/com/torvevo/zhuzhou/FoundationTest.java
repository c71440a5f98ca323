/*
 * Robolectric checks of parts shared by many screens. They inflate every layout of the app's own
 * resources, run the like handler TopHandler, and parse live stream lists with the SAX handler.
 * StandInServer is started once before all tests of the class.
 */
package com.torvevo.zhuzhou;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Stream;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.xml.LiveProgramPlayUrlXmlHandler;
import com.torvevo.zhuzhou.ui.xml.SAXParserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The foundation under the screens: every layout inflates, a like counts once, the live play URLs parse. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * R.layout also lists layouts merged in from libraries, so only names with a file under
	 * src/main/res/layout are inflated. The app theme is set first so that theme attributes in the
	 * layouts resolve. Each layout is inflated under a throwaway FrameLayout with attachToRoot
	 * false, which gives its layout parameters a parent. A failure is recorded by its deepest
	 * cause and the loop goes on, so one assertion reports every broken layout at once.
	 */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).create().get();
		context.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> failed = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			if (!new File("src/main/res/layout", f.getName() + ".xml").exists()) {
				continue; // a library's layout
			}
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(context), false);
			} catch (Exception e) {
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failed.add(f.getName() + ": " + cause);
			}
		}
		assertEquals(failed.toString(), 0, failed.size());
	}

	/**
	 * The first handleTop answers asynchronously, hence the wait for one result. It must report
	 * true and leave the content recorded for TopHandler.exist. The second call answers at once
	 * with false and the 您已经赞过了 toast, which is read without settling.
	 */
	@Test
	public void aContentIsLikedOnce() throws Exception {
		Content content = new Content();
		content.setId(3);
		content.setContentId(3);
		content.setContentType(Content.Type.NEWS.value());
		final List<Boolean> results = new ArrayList<>();
		TopHandler.handleTop(content, results::add);
		assertTrue(Screen.settleUntil(() -> results.size() == 1));
		assertTrue(results.get(0));
		assertTrue(TopHandler.exist(content));
		TopHandler.handleTop(content, results::add);
		assertFalse(results.get(1));
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Of three Stream elements, one uses child elements, one uses attributes and one has no
	 * PlayURL. Only the first two come out, in document order, with IsDefault 0 and 1 read as
	 * false and true.
	 */
	@Test
	public void livePlayUrlsParseFromTheXmlAnswer() throws Exception {
		LiveProgramPlayUrlXmlHandler handler = new LiveProgramPlayUrlXmlHandler();
		SAXParserUtils.parser(handler, "<Response><StreamList>"
				+ "<Stream><BitStreamName>标清</BitStreamName><PlayURL>http://stream.example/1.m3u8</PlayURL><IsDefault>0</IsDefault></Stream>"
				+ "<Stream BitStreamName=\"高清\" PlayURL=\"http://stream.example/2.m3u8\" IsDefault=\"1\"/>"
				+ "<Stream><BitStreamName>空</BitStreamName></Stream></StreamList></Response>");
		List<Stream> streams = handler.getStreamList();
		assertEquals(2, streams.size());
		assertEquals("标清", streams.get(0).getBitStreamName());
		assertFalse(streams.get(0).isDefault());
		assertEquals("http://stream.example/2.m3u8", streams.get(1).getPlayUrl());
		assertTrue(streams.get(1).isDefault());
	}
}
