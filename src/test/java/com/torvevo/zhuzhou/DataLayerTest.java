/*
 * Robolectric tests of the data layer that use no screens. JsonParser is fed hand-written server
 * replies built with wrap, and the token from Api.AuthToken is unpacked to check its signature.
 * ColumnDao is written and read per node code, and ConfigKeep settings are set and read back. Each
 * test builds its own input.
 */
package com.torvevo.zhuzhou;

import android.util.Base64;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.db.ColumnDao;
import com.torvevo.zhuzhou.utils.StrMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.HttpMethod;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer: parsing the server's JSON, the signed parameters, the column store, the kept settings. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Puts data into the envelope the parser expects (suc 1 with an empty message), so each test
	 * only writes the data part. For example, wrap("[]") gives {"suc":1,"message":"","data":[]}.
	 */
	private static String wrap(String data) {
		return "{\"suc\":1,\"message\":\"\",\"data\":" + data + "}";
	}

	/**
	 * Two columns go in. The first keeps its one content, with fields read back under other names:
	 * daffleForm as getRaffleForm and bigUrl as getImgUrlBig. The second has an empty contentList;
	 * it is still counted but comes back with null contents rather than an empty list.
	 */
	@Test
	public void homePageColumnsKeepTheirContentsAndAnEmptyColumnStays() {
		String item = "{\"contentType\":2,\"id\":7,\"contentId\":70,\"commentCount\":3,\"playCount\":9,\"title\":\"抽奖\","
				+ "\"subtitle\":\"\",\"source\":\"s\",\"summary\":\"\",\"appPublishTime\":\"t\",\"focusResourceUrl\":\"f\","
				+ "\"smallResourceUrl\":\"m\",\"daffleForm\":1,\"imgList\":[{\"url\":\"u\",\"bigUrl\":\"b\"}]}";
		List<Column> columns = JsonParser.getHomePageData(wrap("{\"list\":["
				+ "{\"style\":2,\"columnId\":5,\"columnName\":\"要闻\",\"contentList\":[" + item + "]},"
				+ "{\"style\":3,\"columnId\":6,\"columnName\":\"空\",\"contentList\":[]}]}"));
		assertEquals(2, columns.size());
		Content c = columns.get(0).getContents().get(0);
		assertEquals("抽奖", c.getTitle());
		assertEquals(1, c.getRaffleForm());
		assertEquals("b", c.getImages().get(0).getImgUrlBig());
		assertNull(columns.get(1).getContents());
	}

	/**
	 * contentType 6 must map to Column.Type.GALLERY and 9 to VIDEO. The node code passed as the
	 * second argument is stamped on each parsed column, which is checked here on the second one.
	 */
	@Test
	public void subscribedColumnTypesMapFromTheContentType() throws Exception {
		List<Column> columns = JsonParser.listSubscribeColumn(wrap("{\"list\":["
				+ "{\"columnId\":1,\"columnName\":\"图\",\"defaultSubscribe\":true,\"contentType\":6,\"existSubcolumn\":false},"
				+ "{\"columnId\":2,\"columnName\":\"视\",\"defaultSubscribe\":false,\"contentType\":9,\"existSubcolumn\":true}]}"), "zz");
		assertEquals(Column.Type.GALLERY, columns.get(0).getType());
		assertEquals(Column.Type.VIDEO, columns.get(1).getType());
		assertTrue(columns.get(1).getExistSubcolumn());
		assertEquals("zz", columns.get(1).getNodeCode());
	}

	/**
	 * The same focusList is parsed under style 1 and under style 2: only style 1 yields items, and
	 * style 2 yields null.
	 */
	@Test
	public void onlyStyleOneColumnsHaveACarousel() {
		String focus = "\"focusList\":[{\"contentType\":5,\"id\":1,\"contentId\":1,\"title\":\"焦点\",\"imgUrl\":\"i\"}]";
		assertEquals("焦点", JsonParser.getColumnHomePageDataForTop(wrap("{\"style\":1," + focus + "}")).get(0).getTitle());
		assertNull(JsonParser.getColumnHomePageDataForTop(wrap("{\"style\":2," + focus + "}")));
	}

	/**
	 * The token is undone step by step: reversed, Base64-decoded, then split at "?" into an MD5
	 * and a millisecond timestamp. The MD5 must equal the one the test computes from the two query
	 * parameters in name order. The timestamp must lie within 60 seconds of the test's clock.
	 */
	@Test
	public void authTokenSignsTheSortedParameters() {
		Api.ReqParams a = new Api.ReqParams("http://planner.api.example/amc/client/x");
		a.setMethod(HttpMethod.GET);
		a.addQueryStringParameter("nodeCode", "zz");
		a.addQueryStringParameter("pageNo", 1);
		String message = new String(Base64.decode(new StringBuilder(Api.AuthToken.getAuthToken(a)).reverse().toString(), 0));
		String[] parts = message.split("\\?");
		assertEquals(StrMd5.MD5("nodeCode=zz&pageNo=1?YOUR_AUTH_SALT"), parts[0]);
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(parts[1])) < 60000);
	}

	/**
	 * Saving a again with the same id 9901 must replace its name rather than add a row, so node
	 * dao-a holds one column named 头条. Deleting by node code then empties dao-a, where null or an
	 * empty list are both accepted, while dao-b keeps its one column.
	 */
	@Test
	public void columnsAreStoredPerNode() {
		ColumnDao dao = new ColumnDao();
		Column a = new Column();
		a.setId(9901);
		a.setName("要闻");
		a.setNodeCode("dao-a");
		Column b = new Column();
		b.setId(9902);
		b.setName("瓷谷");
		b.setNodeCode("dao-b");
		dao.saveOrUpdate(Arrays.asList(a, b));
		a.setName("头条");
		dao.saveOrUpdate(Arrays.asList(a));
		List<Column> zz = dao.finalAllByNodeCode("dao-a");
		assertEquals(1, zz.size());
		assertEquals("头条", zz.get(0).getName());
		dao.deleteByNodeCode("dao-a");
		assertTrue(dao.finalAllByNodeCode("dao-a") == null || dao.finalAllByNodeCode("dao-a").isEmpty());
		assertEquals(1, dao.finalAllByNodeCode("dao-b").size());
	}

	/**
	 * Starts from an empty store, so getNodeCode is null before setNode. The values set then read
	 * back, while getTextZoom, which was never set, returns its default argument 100.
	 */
	@Test
	public void settingsAreKept() {
		assertNull(ConfigKeep.getNodeCode());
		Node node = new Node();
		node.setNodeCode("ll");
		node.setName("醴陵");
		node.setMmsUrl("http://mms.api.example/");
		ConfigKeep.setNode(node);
		ConfigKeep.setThemeStyle(R.style.AppTheme_yellow);
		ConfigKeep.setAllowPush(false);
		assertEquals("ll", ConfigKeep.getNodeCode());
		assertEquals("醴陵", ConfigKeep.getNode().getName());
		assertEquals(R.style.AppTheme_yellow, ConfigKeep.getThemeStyle(R.style.AppTheme));
		assertEquals(false, ConfigKeep.isAllowPush(true));
		assertEquals(100, ConfigKeep.getTextZoom(100));
	}
}
