/*
 * Turns JSON response strings from the server into the app's bean objects, with one static method
 * per response shape. Most methods call filterData to parse the string and step into its "data"
 * object, then loop over arrays guarded by isEmptyJSONArray and copy fields into new beans; some
 * read the root object directly, and a few read "data" twice or step into a nested object. Image
 * arrays are turned back into strings and handed to parseImgList, and channel arrays are appended
 * by parserChannelList into a list the caller owns. The class keeps no state beyond the letter
 * constants used for option labels, but userLogin and thirdPlatformLogin write into the object
 * returned by User.getInstance(). What a method returns on empty input or a parse failure differs
 * from method to method (null, an empty value, or a partly filled bean), so check the method
 * before relying on a null test.
 */
package com.torvevo.zhuzhou.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torvevo.zhuzhou.bean.Ad;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Huodong;
import com.torvevo.zhuzhou.bean.HuodongDetail;
import com.torvevo.zhuzhou.bean.HuodongListItem;
import com.torvevo.zhuzhou.bean.Image;
import com.torvevo.zhuzhou.bean.Integral;
import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.bean.Program;
import com.torvevo.zhuzhou.bean.Result;
import com.torvevo.zhuzhou.bean.Segment;
import com.torvevo.zhuzhou.bean.Special;
import com.torvevo.zhuzhou.bean.SponsorUrlListItem;
import com.torvevo.zhuzhou.bean.Stream;
import com.torvevo.zhuzhou.bean.Survey;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.UserBookInData;
import com.torvevo.zhuzhou.bean.UserReceiveAddress;
import com.torvevo.zhuzhou.bean.Vote;
import com.torvevo.zhuzhou.bean.VoteItem;
import com.torvevo.zhuzhou.ui.baoliao.bean.BaoliaoContent;
import com.torvevo.zhuzhou.ui.baoliao.bean.SocketConfig;
import com.torvevo.zhuzhou.ui.huodong.bean.AdVideoItem;
import com.torvevo.zhuzhou.ui.huodong.bean.BackerItem;
import com.torvevo.zhuzhou.ui.huodong.bean.ContentDetailBean;
import com.torvevo.zhuzhou.ui.huodong.bean.CustomeItem;
import com.torvevo.zhuzhou.ui.huodong.bean.CustomeItemFile;
import com.torvevo.zhuzhou.ui.huodong.bean.HuodongVote;
import com.torvevo.zhuzhou.utils.JSONArray;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holder of static parse methods only. Each method takes one raw response string and hands back
 * beans; callers must know which result a given method uses to report empty input or a failed
 * parse.
 */
public class JsonParser {

	/**
	 * Private so the class is used only through its static methods and never instantiated.
	 */
	private JsonParser() {

	}

	/**
	 * Treats a null array the same as a zero-length one, so callers guard both cases with one test
	 * before looping; most list parsers return their null or empty result as soon as this is true.
	 */
	private static boolean isEmptyJSONArray(JSONArray array) {
		return array == null || array.length() == 0;
	}

	/**
	 * Parses the whole response and returns its "data" object, where most endpoints put their
	 * payload. Nothing is caught here: a JSONException from the parse or the lookup goes to the
	 * caller, and each caller's own catch decides whether it returns null, an empty value or a
	 * partly filled bean. Methods that read "suc", "result" or lists at the root skip this step
	 * and build their own JSONObject.
	 */
	public static JSONObject filterData(String json) throws JSONException {
		JSONObject rootJO = new JSONObject(json);

		JSONObject dataJO = rootJO.getJSONObject("data");

		return dataJO;
	}
	
	/**
	 * 
	 * 解析通用返回结果 json={"suc":"1","data":null,"message":""}
	 * 
	 * @param json
	 * @return 通用返回json数据模型
	 */
	public static Result getResult(String json) {

		// Created before the input is checked, so every path returns an object; on empty input or
		// any exception suc and msg keep the bean's defaults.
		Result result = new Result();
		if (TextUtils.isEmpty(json)) {

		} else {

			try {
				JSONObject jsonObject = new JSONObject(json);
				// suc and message are read from the root object, not from "data". Both reads come
				// before either setter, so if reading message throws, suc is left unset as well.
				int suc = jsonObject.getInt("suc");
				String msg = jsonObject.getString("message");
				result.setSuc(suc);
				result.setMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 启动广告解析
	public static List<Image> getStartAd(String json) {

		// Stays null for empty input, for a missing or empty startPics array and for a failure
		// before the list is created; a failure partway through keeps the images already added.
		List<Image> list = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			try {

				JSONObject dataJO = filterData(json);

				JSONArray startPicsJA = dataJO.getJSONArray("startPics");

				if (isEmptyJSONArray(startPicsJA)) {
					return list;
				}

				list = new ArrayList<Image>();
				for (int i = 0; i < startPicsJA.length(); i++) {

					JSONObject itemJO = startPicsJA.getJSONObject(i);

					String imgUrl = itemJO.getString("picUrl");
					int duration = itemJO.getInt("duration");
					int type = itemJO.getInt("type");
					Image image = new Image();
					image.setImgUrl(imgUrl);
					image.setDuration(duration);
					image.setType(type);
					// Type 2 pictures open an in-app content item described by the nested
					// resultContent object; every other type carries a plain linkUrl instead. The
					// single contentId value is written to both id and contentId of the new
					// Content, so code downstream can use either.
					if (type == 2) {
						JSONObject resultContent = itemJO
								.getJSONObject("resultContent");
						Content content = new Content();
						content.setContentId(resultContent
								.getInt("contentId"));
						content.setId(resultContent
								.getInt("contentId"));
						content.setContentType(resultContent
								.getInt("contentType"));
						image.setContent(content);
					} else {
						String linkUrl = itemJO.getString("linkUrl");
						image.setLinkUrl(linkUrl);
					}
					list.add(image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 解析首页数据
	 * 
	 * @param json
	 * @return
	 */
	public static List<Column> getHomePageData(String json) {
		// Null means no usable list: empty input, an empty "list" array, or a JSONException before
		// the list exists. Only JSONException is caught here, so other runtime exceptions reach
		// the caller.
		List<Column> list = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			try {
				JSONObject rootJO = filterData(json);

				JSONArray rootJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(rootJA)) {
					return list;
				}

				list = new ArrayList<Column>();
				for (int i = 0; i < rootJA.length(); i++) {
					// Each column is added to the result before its contents are read, so a column
					// whose contentList is empty stays in the list with contents left unset.
					Column column = new Column();
					JSONObject columnJO = rootJA.getJSONObject(i);

					int style = columnJO.getInt("style");
					int columnId = columnJO.getInt("columnId");
					String columnName = columnJO.getString("columnName");
					column.setId(columnId);
					column.setName(columnName);
					column.setStyle(style);

					// Must stay ahead of the inner loop; the continue below skips only the
					// contents, not the column.
					list.add(column);

					JSONArray contentListJA = columnJO
							.getJSONArray("contentList");
					if (isEmptyJSONArray(contentListJA)) {
						continue;
					}
					List<Content> contents = new ArrayList<Content>();
					column.setContents(contents);
					for (int j = 0; j < contentListJA.length(); j++) {
						Content content = new Content();
						JSONObject contentJO = contentListJA.getJSONObject(j);

						int contentType = contentJO.getInt("contentType");
						int id = contentJO.getInt("id");
						int contentId = contentJO.getInt("contentId");
						int commentCount = contentJO.getInt("commentCount");
						int playCount = contentJO.getInt("playCount");
						String title = contentJO.getString("title");
						String subtitle = contentJO.getString("subtitle");
						String resource = contentJO.getString("source");
						String summary = contentJO.getString("summary");
						String publishTime = contentJO
								.getString("appPublishTime");
						String focusResourceUrl = contentJO
								.getString("focusResourceUrl");
						String smallResourceUrl = contentJO
								.getString("smallResourceUrl");

						// Only items of contentType 2 read a raffle form, taken from the
						// "daffleForm" key; items of other types leave raffleForm at the bean's
						// default.
						if (contentType == 2) {
							int raffleForm = contentJO.getInt("daffleForm");
							content.setRaffleForm(raffleForm);
						}

						content.setId(id);
						content.setContentId(contentId);
						content.setContentType(contentType);
						content.setSummary(summary);
						content.setPublishTime(publishTime);
						content.setTitle(title);
						content.setSubtitle(subtitle);
						content.setSource(resource);
						content.setFocusResourceUrl(focusResourceUrl);
						content.setSmallResourceUrl(smallResourceUrl);
						content.setPlayCount(playCount);
						content.setCommentCount(commentCount);
						// Only this parser sets the home flag, so items built by the other methods
						// keep the bean's default.
						content.setIsHome(true);

						// Added before its images are attached; if reading imgList throws, the
						// entry stays in the list without images and the outer catch ends the
						// whole parse.
						contents.add(content);

						// The image array is serialized back to a string and re-parsed by
						// parseImgList, which returns null for an empty array and catches its own
						// JSONException, so a bad image entry does not stop this loop.
						String imgListJson = contentJO.getJSONArray("imgList")
								.toString();
						content.setImages(parseImgList(imgListJson));
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取节点列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Node> listNode(String json) {

		// Null for empty input, an empty "list" array, or a failure before the list exists; a
		// failure partway returns the nodes already added.
		List<Node> nodes = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			try {
				JSONObject rootJO = filterData(json);

				JSONArray rootJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(rootJA)) {
					return nodes;
				}

				nodes = new ArrayList<Node>();
				for (int i = 0; i < rootJA.length(); i++) {
					JSONObject jo = rootJA.getJSONObject(i);
					String nodeCode = jo.getString("nodeCode");
					String name = jo.getString("name");
					String mmsurl = jo.getString("mmsurl");
					String mmsToken = jo.getString("mmsToken");
					// One Node per entry, carrying its code, name and the mmsurl/mmsToken pair
					// exactly as the server sent them.
					Node node = new Node();
					node.setNodeCode(nodeCode);
					node.setName(name);
					node.setMmsUrl(mmsurl);
					node.setMmsToken(mmsToken);

					nodes.add(node);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nodes;
	}

	/**
	 * 获取节点下的默认订阅的栏目列表
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<Column> listSubscribeColumn(String json, String nodeCode)
			throws JSONException {
		// No try/catch: any JSONException, including one from filterData, is thrown to the caller.
		// Empty input or an empty "list" array returns null.
		List<Column> list = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject rootJO = filterData(json);
			JSONArray jsonArray = rootJO.getJSONArray("list");

			if (isEmptyJSONArray(jsonArray)) {
				return list;
			}
			list = new ArrayList<Column>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				int columnId = jo.getInt("columnId");
				String columnName = jo.getString("columnName");
				boolean defaultSubscribe = jo.getBoolean("defaultSubscribe");
				int contentType = jo.getInt("contentType");
				boolean existSubcolumn = jo.getBoolean("existSubcolumn");

				Column column = new Column();
				column.setId(columnId);
				column.setName(columnName);
				column.setIsDefaultSubscribe(defaultSubscribe);
				// nodeCode comes from the caller, not from the JSON, so every column in the result
				// is tagged with the node it was requested for.
				column.setNodeCode(nodeCode);
				column.setExistSubcolumn(existSubcolumn);
				// Maps the server's contentType onto a column type: 0 gives NEWS, 6 gives GALLERY,
				// 9 gives VIDEO. Any other number, for example 3, leaves the column's type unset
				// while the column is still added.
				switch (contentType) {
				case 0:
					column.setType(Column.Type.NEWS);
					break;
				case 6:
					column.setType(Column.Type.GALLERY);
					break;
				case 9:
					column.setType(Column.Type.VIDEO);
					break;
				default:
					break;
				}
				list.add(column);
			}
		}
		return list;
	}

	/**
	 * 获取父栏目下的子栏目
	 * 
	 * @param json
	 * @param nodeCode
	 * @return
	 * @throws JSONException
	 */
	public static List<Column> listChannelByParentId(String json,
			String nodeCode) throws JSONException {
		// Same flow as listSubscribeColumn, but reads an image URL instead of defaultSubscribe;
		// exceptions likewise reach the caller, and empty input or an empty array returns null.
		List<Column> list = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject rootJO = filterData(json);
			JSONArray jsonArray = rootJO.getJSONArray("list");

			if (isEmptyJSONArray(jsonArray)) {
				return list;
			}
			list = new ArrayList<Column>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				int columnId = jo.getInt("columnId");
				String columnName = jo.getString("columnName");
				int contentType = jo.getInt("contentType");
				String imageUrl = jo.getString("imageUrl");
				boolean existSubcolumn = jo.getBoolean("existSubcolumn");

				Column column = new Column();
				column.setId(columnId);
				column.setName(columnName);
				column.setNodeCode(nodeCode);
				column.setColumn_img(imageUrl);
				column.setExistSubcolumn(existSubcolumn);
				// Same 0/6/9 mapping as listSubscribeColumn; keep both switches in step when a
				// type is added.
				switch (contentType) {
				case 0:
					column.setType(Column.Type.NEWS);
					break;
				case 6:
					column.setType(Column.Type.GALLERY);
					break;
				case 9:
					column.setType(Column.Type.VIDEO);
					break;
				default:
					break;
				}
				list.add(column);
			}
		}
		return list;
	}

	/**
	 * 获取专题列表的顶部图片信息--顶部轮播图
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> getColumnHomePageDataForTop(String json) {
		// Returns null unless the response style is 1 and focusList has entries, so responses with
		// any other style yield no focus items even if a focusList is present.
		List<Content> list = null;
		String jsonStr = json;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				int style = rootJO.getInt("style");

				// The style test runs before focusList is read, so a style 2 response returns null
				// without touching that key.
				if (style != 1) {
					return list;
				}

				JSONArray focusListJA = rootJO.getJSONArray("focusList");

				if (isEmptyJSONArray(focusListJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < focusListJA.length(); i++) {
					JSONObject jo = focusListJA.getJSONObject(i);

					int contentType = jo.getInt("contentType");
					int id = jo.getInt("id");
					int contentId = jo.getInt("contentId");
					String title = jo.getString("title");
					String imgUrl = jo.getString("imgUrl");

					Content content = new Content();
					content.setId(id);
					content.setContentId(contentId);
					content.setTitle(title);
					content.setContentType(contentType);
					content.setImgUrl(imgUrl);

					list.add(content);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static List<Content> getColumnHomePageData2(String json) {
		// Reads contentList into video-style items (duration, topCount, share URL, fromFlag)
		// whatever the style value is; null for empty input, a missing or empty contentList, or a
		// failure before the list is created.
		List<Content> list = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			try {
				JSONObject rootJO = filterData(json);

				rootJO.getInt("style");

				JSONArray contentListJA = rootJO.getJSONArray("contentList");

				if (isEmptyJSONArray(contentListJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < contentListJA.length(); i++) {
					JSONObject jo = contentListJA.getJSONObject(i);

					Content content = new Content();

					content.setContentType(jo.getInt("contentType"));
					content.setId(jo.getInt("id"));
					content.setContentId(jo.getInt("contentId"));
					content.setTitle(jo.getString("title"));
					// The subtitle key here is "subTitle" with a capital T, as in style 4 of
					// getColumnHomePageData; style 1 and style 2 there read "subtitle". Match the
					// server's spelling when editing.
					content.setSubtitle(jo.getString("subTitle"));
					content.setDuration(jo.getString("duration"));
					content.setImgUrl(jo.getString("imgUrl"));
					content.setPublishTime(jo.getString("publishTime"));
					content.setPlayCount(jo.getInt("playCount"));
					content.setTopCount(jo.getInt("topCount"));
					content.setShareUrl(jo.getString("shareUlr"));
					// fromFlag 1 sets isSpecialContent; any other value, 0 included, clears it
					// explicitly.
					int fromFlag = jo.getInt("fromFlag");
					if (fromFlag == 1) {
						content.setIsSpecialContent(true);
					} else {
						content.setIsSpecialContent(false);
					}
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 解析专题页
	public static List<Content> getColumnHomePageData(String json) {
		// Picks one of four item shapes by the response style: 1 reads source, summary and an
		// image list; 2 reads duration, topCount and share URL; 3 reads a single image with
		// imgCount; 4 reads duration and share URL with "subTitle". A style outside 1 to 4 returns
		// null without reading any item.
		List<Content> list = null;
		String jsonStr = json;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				int style = rootJO.getInt("style");

				// contentList is read before the style branch, so a failure on this key ends
				// parsing for every style with list still null.
				JSONArray contentListJA = rootJO.getJSONArray("contentList");

				if (style == 1) {

					// Each branch repeats its own empty check, so a style with an empty array
					// returns null just like an unknown style.
					if (isEmptyJSONArray(contentListJA)) {
						return list;
					}

					list = new ArrayList<Content>();
					for (int i = 0; i < contentListJA.length(); i++) {
						JSONObject jo = contentListJA.getJSONObject(i);

						int contentType = jo.getInt("contentType");
						int id = jo.getInt("id");
						int contentId = jo.getInt("contentId");
						String title = jo.getString("title");
						String subtitle = jo.getString("subtitle");
						String resource = jo.getString("source");
						String summary = jo.getString("summary");
						String publishTime = jo.getString("publishTime");
						int commentCount = jo.getInt("commentCount");
						int playCount = jo.getInt("playCount");

						Content content = new Content();
						content.setId(id);
						content.setContentId(contentId);
						content.setTitle(title);
						content.setSubtitle(subtitle);
						content.setSource(resource);
						content.setContentType(contentType);
						content.setSummary(summary);
						content.setPublishTime(publishTime);
						content.setPlayCount(playCount);
						content.setCommentCount(commentCount);

						// Image array is re-serialized and parsed by parseImgList; only style 1
						// items get an image list, the other styles carry a single imgUrl.
						String imgListJson = jo.getJSONArray("imgList")
								.toString();
						content.setImages(parseImgList(imgListJson));

						list.add(content);
					}

				} else if (style == 2) {

					if (isEmptyJSONArray(contentListJA)) {
						return list;
					}

					list = new ArrayList<Content>();
					for (int i = 0; i < contentListJA.length(); i++) {
						JSONObject jo = contentListJA.getJSONObject(i);

						Content content = new Content();

						content.setContentType(jo.getInt("contentType"));
						content.setId(jo.getInt("id"));
						content.setContentId(jo.getInt("contentId"));
						content.setTitle(jo.getString("title"));
						content.setSubtitle(jo.getString("subtitle"));
						// Duration stays the string the server sent; nothing here converts it to a
						// number.
						content.setDuration(jo.getString("duration"));
						content.setImgUrl(jo.getString("imgUrl"));
						content.setPublishTime(jo.getString("publishTime"));
						content.setPlayCount(jo.getInt("playCount"));
						content.setTopCount(jo.getInt("topCount"));
						content.setCommentCount(jo.getInt("commentCount"));
						content.setShareUrl(jo.getString("shareUlr"));
						list.add(content);
					}
				}

				else if (style == 3) {

					if (isEmptyJSONArray(contentListJA)) {
						return list;
					}

					list = new ArrayList<Content>();
					for (int i = 0; i < contentListJA.length(); i++) {
						JSONObject jo = contentListJA.getJSONObject(i);

						int contentType = jo.getInt("contentType");
						int id = jo.getInt("id");
						int contentId = jo.getInt("contentId");
						String title = jo.getString("title");
						String subtitle = jo.getString("subtitle");
						String imgUrl = jo.getString("imgUrl");
						// imgCount is specific to style 3 and is copied so the list can show how
						// many pictures the item holds without loading them.
						int imgCount = jo.getInt("imgCount");
						int commentCount = jo.getInt("commentCount");
						int playCount = jo.getInt("playCount");

						Content content = new Content();
						content.setId(id);
						content.setContentId(contentId);
						content.setTitle(title);
						content.setSubtitle(subtitle);
						content.setContentType(contentType);
						content.setImgUrl(imgUrl);
						content.setImgCount(imgCount);
						content.setPlayCount(playCount);
						content.setCommentCount(commentCount);

						list.add(content);
					}
				}

				else if (style == 4) {

					if (isEmptyJSONArray(contentListJA)) {
						return list;
					}

					list = new ArrayList<Content>();
					for (int i = 0; i < contentListJA.length(); i++) {
						JSONObject jo = contentListJA.getJSONObject(i);

						int contentType = jo.getInt("contentType");
						int id = jo.getInt("id");
						int contentId = jo.getInt("contentId");
						String title = jo.getString("title");
						String imgUrl = jo.getString("imgUrl");
						int commentCount = jo.getInt("commentCount");
						int playCount = jo.getInt("playCount");
						// Style 4 reads the same core fields as style 2 but not topCount, and
						// takes the subtitle from "subTitle".
						String duration = jo.getString("duration");
						String shareUrl = jo.getString("shareUlr");
						String subtitle = jo.getString("subTitle");
						String publishTime = jo.getString("publishTime");

						Content content = new Content();
						content.setId(id);
						content.setContentId(contentId);
						content.setSubtitle(subtitle);
						content.setTitle(title);
						content.setPublishTime(publishTime);
						content.setDuration(duration);
						content.setContentType(contentType);
						content.setImgUrl(imgUrl);
						content.setPlayCount(playCount);
						content.setCommentCount(commentCount);
						content.setShareUrl(shareUrl);

						list.add(content);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Builds Image beans from an array string whose entries each hold a url and a bigUrl. Returns
	 * null for an empty string or an empty array; on a JSONException it returns the images parsed
	 * so far, not null, because the list exists before the loop starts.
	 */
	private static List<Image> parseImgList(String json) {
		String imgListJson = json;

		List<Image> list = null;
		if (TextUtils.isEmpty(imgListJson)) {

		} else {
			try {
				JSONArray imgJA = new JSONArray(imgListJson);

				if (isEmptyJSONArray(imgJA)) {
					return list;
				}
				list = new ArrayList<Image>();
				for (int j = 0; j < imgJA.length(); j++) {
					JSONObject imgJO = imgJA.getJSONObject(j);

					String url = imgJO.getString("url");
					String bigUrl = imgJO.getString("bigUrl");

					Image image = new Image();
					image.setImgUrl(url);
					image.setImgUrlBig(bigUrl);

					list.add(image);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 解析图片集的图片列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<String> parseImgsArray(String json) {
		// Expects a bare top-level array of URL strings with no "data" wrapper, for example
		// ["a.jpg","b.jpg"] gives a two-item list. Null for empty input or an empty array; any
		// exception after the list exists returns the URLs gathered so far.
		ArrayList<String> imgs = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			try {
				JSONArray ja = new JSONArray(json);
				if (isEmptyJSONArray(ja)) {
					return null;
				}
				imgs = new ArrayList<String>();
				for (int i = 0; i < ja.length(); i++) {
					String url = ja.getString(i);
					imgs.add(url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgs;
	}

	/**
	 * 解析详情
	 * 
	 * @param json
	 * @return
	 */
	public static Content getImageTextContentById(String json) {
		// Builds the full article Content: header fields, ads, top comments, related items and an
		// optional survey. Null for empty input or a failure before the Content is created.
		String jsonStr = json;

		Content content = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				int id = rootJO.getInt("id");
				int contentId = rootJO.getInt("contentId");

				String code = rootJO.getString("code");
				String title = rootJO.getString("title");
				String subtitle = rootJO.getString("subtitle");
				String contentImgUrl = rootJO.getString("imgUrl");
				String source = rootJO.getString("source");
				String publishTime = rootJO.getString("publishTime");
				String text = rootJO.getString("text");

				int topCount = rootJO.getInt("topCount");

				String shareUrl = rootJO.getString("shareUlr");

				// Created before ads, comments, related items and vote are read, so a
				// JSONException in any of those sections returns this partly filled Content
				// instead of null.
				content = new Content();
				// Keeps the complete data object as JSON text alongside the copied fields, so
				// fields not mapped below are still available to callers.
				content.setRootJson(rootJO.toString());
				content.setId(id);
				content.setContentId(contentId);
				content.setCode(code);
				content.setTitle(title);
				content.setSubtitle(subtitle);
				content.setImgUrl(contentImgUrl);
				content.setSource(source);
				content.setPublishTime(publishTime);
				content.setText(text);
				content.setTopCount(topCount);
				content.setShareUrl(shareUrl);
				content.setType(Content.Type.NEWS);

				JSONArray adArrary = rootJO.getJSONArray("ads");
				// The ads list is set even when it ends up empty, unlike topComments and
				// relatedContents, which stay unset when their arrays are empty.
				List<Ad> adList = new ArrayList<Ad>();
				if (!isEmptyJSONArray(adArrary)) {

					for (int i = 0; i < adArrary.length(); i++) {
						JSONObject adJo = adArrary.getJSONObject(i);

						int adId = adJo.getInt("adId");
						String adTitle = adJo.getString("title");
						String adImgUrl = adJo.getString("imgUrl");
						String link = adJo.getString("link");
						String adText = adJo.getString("adText");
						int type = adJo.getInt("type");
						Content innerContent = null;
						// Type 7 ads point to an in-app content item through resultContent, using
						// the keys adContentId and adContentType; the id goes into both id and
						// contentId.
						if (type == 7) {
							JSONObject resultContent = adJo
									.getJSONObject("resultContent");
							innerContent = new Content();
							innerContent.setContentId(resultContent
									.getInt("adContentId"));
							innerContent.setId(resultContent
									.getInt("adContentId"));
							innerContent.setContentType(resultContent
									.getInt("adContentType"));
						}
						// Entries with adId 0 or below are dropped, but only after all their keys
						// were read above, so a read that throws on such an entry still ends the
						// whole parse.
						if (adId > 0) {
							Ad ad = new Ad();
							ad.setId(adId);
							ad.setTitle(adTitle);
							ad.setImgUrl(adImgUrl);
							ad.setLink(link);
							ad.setAdText(adText);
							ad.setType(type);
							ad.setContent(innerContent);
							adList.add(ad);
						}
					}
				}
				content.setAds(adList);

				JSONArray commentJA = rootJO.getJSONArray("commentList");
				if (!isEmptyJSONArray(commentJA)) {
					List<Comment> comments = new ArrayList<Comment>();
					content.setTopComments(comments);

					for (int i = 0; i < commentJA.length(); i++) {
						JSONObject commentJO = commentJA.getJSONObject(i);

						// Comment ids are kept as strings while member ids are ints; the same
						// split holds in listCommentByContentIdAndType.
						String commentid = commentJO.getString("id");
						int memberId = commentJO.getInt("memberId");
						int commentTopCount = commentJO.getInt("topCount");
						String memberName = commentJO.getString("memberName");
						String memberImg = commentJO.getString("memberImg");
						String createTime = commentJO.getString("createTime");
						String commentText = commentJO.getString("comment");

						Comment comment = new Comment();
						comment.setId(commentid);
						comment.setMemberId(memberId);
						comment.setTopCount(commentTopCount);
						comment.setMemberName(memberName);
						comment.setMemberImg(memberImg);
						comment.setCreateTime(createTime);
						comment.setText(commentText);

						comments.add(comment);
					}
				}

				JSONArray relatedJA = rootJO.getJSONArray("relatedList");
				if (!isEmptyJSONArray(relatedJA)) {
					List<Content> relateds = new ArrayList<Content>();
					content.setRelatedContents(relateds);
					for (int i = 0; i < relatedJA.length(); i++) {
						JSONObject relatedJO = relatedJA.getJSONObject(i);
						int contentType = relatedJO.getInt("contentType");
						int relatedId = relatedJO.getInt("id");
						int relatedContentId = relatedJO.getInt("contentId");
						int fromFlag = relatedJO.getInt("fromFlag");
						String relatedTitle = relatedJO.getString("title");
						String relatedPublishTime = relatedJO
								.getString("publishTime");
						String relatedSummary = relatedJO.getString("summary");
						String imgUrl = relatedJO.getString("imgUrl");

						Content related = new Content();
						related.setId(relatedId);
						related.setContentId(relatedContentId);
						// fromFlag 1 marks the related item as special content; any other value
						// clears the flag.
						if (fromFlag == 1) {
							related.setIsSpecialContent(true);
						} else {
							related.setIsSpecialContent(false);
						}
						related.setContentType(contentType);
						related.setTitle(relatedTitle);
						related.setPublishTime(relatedPublishTime);
						related.setSummary(relatedSummary);
						related.setImgUrl(imgUrl);

						relateds.add(related);
					}
				}

				// The survey is attached only when a vote object is returned; its votes list is
				// set only when subtopicList has entries.
				JSONObject voteJO = rootJO.getJSONObject("vote");
				if (voteJO != null) {
					int voteId = voteJO.getInt("voteId");
					String votetitle = voteJO.getString("title");
					Survey survey = new Survey();
					survey.setId(voteId);
					survey.setTitle(votetitle);
					content.setSurvey(survey);
					JSONArray subtopicListJA = voteJO
							.getJSONArray("subtopicList");
					if (!isEmptyJSONArray(subtopicListJA)) {
						List<Vote> votes = new ArrayList<Vote>();
						survey.setVotes(votes);
						for (int i = 0; i < subtopicListJA.length(); i++) {
							JSONObject jo = subtopicListJA.getJSONObject(i);
							int subtopicId = jo.getInt("");
							String subtopicTitle = jo
									.getString("subtopicTitle");
							// A multiselect value of 1 makes the subtopic multiple-choice; any
							// other value, 0 included, makes it single-choice.
							int multiselect = jo.getInt("multiselect");
							boolean isMultiple = multiselect == 1 ? true
									: false;

							Vote vote = new Vote();
							vote.setId(subtopicId);
							vote.setTitle(subtopicTitle);
							votes.add(vote);
							if (isMultiple) {
								vote.setType(Vote.Type.multiple);
							} else {
								vote.setType(Vote.Type.single);
							}

							JSONArray itemListJA = jo.getJSONArray("itemList");
							// Vote items are attached only when itemList is non-empty; otherwise
							// the vote keeps the bean's default item list.
							if (!isEmptyJSONArray(itemListJA)) {
								List<VoteItem> voteItems = new ArrayList<VoteItem>();
								vote.setVoteItems(voteItems);
								for (int j = 0; j < itemListJA.length(); j++) {
									JSONObject itemJO = itemListJA
											.getJSONObject(j);

									int itemId = itemJO.getInt("itemId");
									String itemTitle = itemJO
											.getString("title");
									// count is the tally per option as sent by the server; no
									// percentage is computed here, unlike ballotDetailed.
									int itemCount = itemJO.getInt("count");
									VoteItem item = new VoteItem();
									item.setItemId(itemId);
									item.setTitle(itemTitle);
									item.setCount(itemCount);
									voteItems.add(item);
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 获取广告信息
	 * 
	 * @param json
	 * @return
	 */
	public static Ad getPlAdInfo(String json) {

		// No empty-input check: filterData fails on null or empty text and the catch returns null,
		// the same as any other failure before the Ad is built.
		Ad ad = null;
		try {
			JSONObject rootJO = filterData(json);

			int adId = rootJO.getInt("adId");
			String title = rootJO.getString("title");

			int type = rootJO.getInt("type");
			String resultContent = "";
			Content content = null;
			// Type 7 carries resultContent as a nested object describing an in-app item; every
			// other type carries it as a plain string.
			if (type == 7) {
				JSONObject resultContentInfo = rootJO
						.getJSONObject("resultContent");
				content = new Content();
				content.setContentId(resultContentInfo.getInt("contentId"));
				content.setId(resultContentInfo.getInt("contentId"));
				content.setContentType(resultContentInfo.getInt("contentType"));
			} else {
				resultContent = rootJO.getString("resultContent");
			}

			ad = new Ad();

			ad.setId(adId);
			ad.setTitle(title);
			ad.setType(type);
			// Routes the payload by the type Ad reports back after setType: for Link the
			// resultContent string becomes the link, for INNER_LINK the Content built above is
			// attached, and any other type stores the string as ad text. content is non-null only
			// when the raw type was 7.
			if (ad.getType() == Ad.Type.Link) {
				ad.setLink(resultContent);
			} else if (ad.getType() == Ad.Type.INNER_LINK) {
				ad.setContent(content);
			} else {
				ad.setAdText(resultContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	/**
	 * 解析评论总数
	 * 
	 * @param json
	 * @return
	 */
	public static int parseCommentTotal(String json) {
		// Returns 0 on any failure, empty or null input included, so 0 cannot be told apart from a
		// real count of zero.
		int total = 0;

		try {
			JSONObject rootJSO = filterData(json);
			total = rootJSO.getInt("totalCount");

		} catch (Exception e) {
			e.printStackTrace();

		}

		return total;
	}

	/**
	 * 获取专题
	 * 
	 * @param json
	 * @return
	 */
	public static Special getSpecialContentById(String json) {
		// Builds a Special header with its classification columns and their items. Null for empty
		// input or a failure before the Special exists; a later failure returns it partly filled
		// because the catch takes any Exception.
		String jsonStr = json;

		Special special = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				int id = rootJO.getInt("id");
				// The special's own contentId is stamped onto every child Content through
				// setCountId, so each item carries the special it came from.
				int countId = rootJO.getInt("contentId");

				String specialTitle = rootJO.getString("specialTitle");
				String createTime = rootJO.getString("createTime");
				String bigResouceUrl = rootJO.getString("bigResouceUrl");
				String shareUrl = rootJO.getString("shareUlr");

				special = new Special();
				special.setId(id);
				special.setTitle(specialTitle);
				special.setImgUrl(bigResouceUrl);
				special.setPublishTime(createTime);
				special.setShareUrl(shareUrl);

				JSONArray contentClassifysJA = rootJO
						.getJSONArray("contentClassifys");

				// With no classifications the Special is returned with its header fields set and
				// columns left unset.
				if (isEmptyJSONArray(contentClassifysJA)) {
					return special;
				}

				List<Column> columns = new ArrayList<Column>();
				special.setColumns(columns);
				for (int i = 0; i < contentClassifysJA.length(); i++) {
					JSONObject columnJO = contentClassifysJA.getJSONObject(i);

					int classifyId = columnJO.getInt("classifyId");
					String classifyName = columnJO.getString("classifyName");

					Column column = new Column();
					column.setId(classifyId);
					column.setName(classifyName);
					// The column joins the list before its contents are checked, so a
					// classification with no contents stays visible with contents unset.
					columns.add(column);

					JSONArray contentsJA = columnJO.getJSONArray("contents");
					if (isEmptyJSONArray(contentsJA)) {
						continue;
					}
					List<Content> contents = new ArrayList<Content>();
					column.setContents(contents);
					for (int j = 0; j < contentsJA.length(); j++) {
						JSONObject jo = contentsJA.getJSONObject(j);

						int cid = jo.getInt("id");
						int contentId = jo.getInt("contentId");
						int contentType = jo.getInt("contentType");
						int commentCount = jo.getInt("commentCount");
						int playCount = jo.getInt("playCount");
						// Child items use their own key names: contentTitle becomes title,
						// introduction becomes summary and appPublishTime becomes publishTime.
						String contentTitle = jo.getString("contentTitle");
						String introduction = jo.getString("introduction");
						String appPublishTime = jo.getString("appPublishTime");
						String source = jo.getString("source");

						Content content = new Content();
						content.setId(cid);
						content.setContentId(contentId);
						content.setCountId(countId);
						content.setContentType(contentType);
						content.setCommentCount(commentCount);
						content.setPlayCount(playCount);
						content.setTitle(contentTitle);
						content.setSummary(introduction);
						content.setPublishTime(appPublishTime);
						content.setSource(source);
						// Every item under a special is flagged special content; no fromFlag is
						// read here.
						content.setIsSpecialContent(true);

						contents.add(content);

						String imgListJson = jo.getJSONArray("imgList")
								.toString();
						content.setImages(parseImgList(imgListJson));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return special;
	}

	/**
	 * 获取图集
	 * 
	 * @param json
	 * @return
	 */
	public static Content getAtlasContentById(String json) {
		// Builds a gallery Content with its pictures and related items. Null for empty input or a
		// failure before the Content exists; after that, any Exception returns it partly filled.
		String jsonStr = json;

		Content content = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				int id = rootJO.getInt("id");
				int contentId = rootJO.getInt("contentId");

				String code = rootJO.getString("code");
				int topCount = rootJO.getInt("topCount");
				int commentCount = rootJO.getInt("commentCount");
				int imgCount = rootJO.getInt("imgCount");
				String title = rootJO.getString("title");
				String subtitle = rootJO.getString("subtitle");
				String img = rootJO.getString("imgUrl");
				String publishTime = rootJO.getString("publishTime");
				String shareUrl = rootJO.getString("shareUlr");

				content = new Content();
				content.setId(id);
				content.setContentId(contentId);
				content.setCode(code);
				content.setTopCount(topCount);
				content.setCommentCount(commentCount);
				content.setImgCount(imgCount);
				content.setTitle(title);
				content.setSubtitle(subtitle);
				content.setImgUrl(img);
				content.setShareUrl(shareUrl);
				content.setPublishTime(publishTime);
				content.setType(Content.Type.GALLERY);

				JSONArray pictureListJA = rootJO.getJSONArray("pictureList");

				if (!isEmptyJSONArray(pictureListJA)) {
					List<Image> images = new ArrayList<Image>();
					content.setImages(images);
					for (int i = 0; i < pictureListJA.length(); i++) {
						JSONObject jo = pictureListJA.getJSONObject(i);

						String imagePath = jo.getString("imagePath");
						String desc = jo.getString("desc");

						Image image = new Image();
						image.setImgUrl(imagePath);
						image.setDesc(desc);
						// Each Image holds a reference to the gallery Content, and the Content
						// holds the image list, so the two objects point at each other.
						image.setContent(content);
						images.add(image);
					}
				}

				JSONArray relatedListJA = rootJO.getJSONArray("relatedList");

				// Returns early with relatedContents unset when relatedList is empty; the pictures
				// were already attached by then.
				if (isEmptyJSONArray(relatedListJA)) {
					return content;
				}

				List<Content> contents = new ArrayList<Content>();
				content.setRelatedContents(contents);
				for (int i = 0; i < relatedListJA.length(); i++) {
					JSONObject jo = relatedListJA.getJSONObject(i);

					Content related = new Content();
					int relatedId = jo.getInt("id");
					int relatedContentId = jo.getInt("contentId");
					int contentType = jo.getInt("contentType");
					int fromFlag = jo.getInt("fromFlag");
					String relatedTitle = jo.getString("title");
					String imgUrl = jo.getString("imgUrl");
					related.setId(relatedId);
					related.setContentId(relatedContentId);
					related.setContentType(contentType);
					if (fromFlag == 1) {
						related.setIsSpecialContent(true);
					} else {
						related.setIsSpecialContent(false);
					}
					related.setTitle(relatedTitle);
					related.setImgUrl(imgUrl);

					contents.add(related);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Comment> listCommentByContentIdAndType(String json) {

		// Null for empty input, an empty "list" array, or a failure before the list exists; a
		// JSONException partway returns the comments already added.
		String jsonStr = json;

		List<Comment> comments = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);

				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return comments;
				}
				comments = new ArrayList<Comment>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject jo = listJA.getJSONObject(i);

					String id = jo.getString("id");
					// This endpoint uses userId, portrait and createdTime, where the commentList
					// inside getImageTextContentById uses memberId, memberImg and createTime; both
					// end up in the same Comment fields.
					int memberId = jo.getInt("userId");
					int topCount = jo.getInt("topCount");
					String memberName = jo.getString("memberName");
					String memberImg = jo.getString("portrait");
					String createTime = jo.getString("createdTime");
					String commentText = jo.getString("comment");

					Comment comment = new Comment();
					comment.setId(id);
					comment.setCreateTime(createTime);
					comment.setMemberId(memberId);
					comment.setMemberImg(memberImg);
					comment.setMemberName(memberName);
					comment.setTopCount(topCount);
					comment.setText(commentText);

					comments.add(comment);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return comments;
	}

	/**
	 * 获取投票信息 投票信息详情
	 * 
	 * @param json
	 * @return
	 */
	public static Vote ballotDetailed(String json) {
		// No empty-input check: a null or empty string fails in filterData and the catch returns
		// null. Once the Vote exists, a later failure returns it partly filled.
		String jsonStr = json;

		Vote vote = null;
		try {
			JSONObject rootJO = filterData(jsonStr);
			// Reads a second "data" object inside the one filterData returned, so the payload sits
			// at data.data in the response.
			JSONObject dataJA = rootJO.getJSONObject("data");

			int id = dataJA.getInt("id");
			String title = dataJA.getString("title");
			String image = dataJA.getString("ballotImagePath");
			String description = dataJA.getString("description");
			String question = dataJA.getString("subtopicTitle");
			// 投票的状态，默认为1，为1时允许投票
			int status = dataJA.getInt("status", 1);
			// Any status other than 1, for example 2, turns voting off for this ballot.
			boolean isAllowVote = (status == 1) ? true : false;
			int total = dataJA.getInt("sum");
			int count = dataJA.getInt("count");
			int multipleChoise = dataJA.getInt("multipleChoise");
			int multiselectNumber = dataJA.getInt("multiselectNumber");
			int drawRaffleId = dataJA.getInt("drawRaffleId");

			vote = new Vote();
			vote.setId(id);
			vote.setTitle(title);
			vote.setImage(image);
			vote.setDesc(description);
			vote.setTotal(total);
			vote.setCount(count);
			vote.setIsAllowVote(isAllowVote);
			vote.setQuestion(question);
			// multipleChoise 1 selects multiple choice; any other value, 0 included, selects
			// single choice.
			vote.setType((multipleChoise == 1) ? Vote.Type.multiple : Vote.Type.single);
			vote.setDrawRaffleId(drawRaffleId);
			vote.setMultiselectNumber(multiselectNumber);
			JSONArray itemListJA = dataJA.getJSONArray("itemList");

			// With no items the Vote is returned with its header fields set and voteItems unset.
			if (isEmptyJSONArray(itemListJA)) {
				return vote;
			}

			List<VoteItem> items = new ArrayList<VoteItem>();
			vote.setVoteItems(items);

			for (int i = 0; i < itemListJA.length(); i++) {
				JSONObject o = itemListJA.getJSONObject(i);

				int itemId = o.getInt("itemId");
				String itemTitle = o.getString("itemTitle");
				String itemImage = o.getString("imagePath");
				int amount = o.getInt("amount");
				int isDefaultTemp = o.getInt("isDefault");
				// Only an isDefault value of 1 marks the item as preselected.
				boolean isDefault = isDefaultTemp == 1 ? true : false;
				VoteItem item = new VoteItem();
				item.setItemId(itemId);
				item.setTitle(itemTitle);
				item.setImage(itemImage);
				item.setCount(count);
				item.setIsDefault(isDefault);
				// The float division keeps fractions before scaling and the cast truncates: amount
				// 1 with count 3 gives 33.33 and then 33, amount 3 with count 12 gives 25. With
				// count 0 nothing is thrown: 0/0 is NaN and casts to 0, while a positive amount
				// gives Infinity and casts to Integer.MAX_VALUE.
				int percent = (int) (((float) amount / (float) count) * 100);
				item.setPercent(percent);
				items.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vote;
	}

	/**
	 * 解析投票提交结果
	 * 
	 * @param json
	 * @return
	 */
	public static int addBallotData(String json) {
		// Reads suc inside the "data" object, unlike getResult and isSuccess, which read it at the
		// root; 0 is returned for empty input or any failure.
		String jsonStr = json;

		int result = 0;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject suc = filterData(jsonStr);
				result = suc.getInt("suc");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 投票之后，返回当前后的数据
	 * 
	 * @param json
	 * @return
	 */
	public static Vote addBallotDataSucc(String json) {
		// Always returns a Vote, possibly with only some fields set; a failure keeps whatever was
		// filled before it.
		Vote vote = new Vote();
		try {
			JSONObject jsonObjcet = filterData(json);
			// count comes from the data level and is the divisor for every item's percent below,
			// while total comes from the nested vote object.
			int count = jsonObjcet.getInt("count");
			JSONObject object = jsonObjcet.getJSONObject("vote");
			int sum = object.getInt("total");
			vote.setTotal(sum);
			JSONArray itemListJA = object.getJSONArray("itemList");

			if (isEmptyJSONArray(itemListJA)) {
				return vote;
			}

			List<VoteItem> items = new ArrayList<VoteItem>();
			vote.setVoteItems(items);

			for (int i = 0; i < itemListJA.length(); i++) {
				JSONObject o = itemListJA.getJSONObject(i);

				int itemId = o.getInt("itemId");
				String itemTitle = o.getString("title");
				String itemImage = o.getString("resourceUrl");
				int amount = o.getInt("count");

				VoteItem item = new VoteItem();
				item.setItemId(itemId);
				item.setTitle(itemTitle);
				item.setImage(itemImage);
				item.setCount(amount);
				// Same truncating float formula as ballotDetailed: an item count of 5 with a data
				// count of 20 gives 25.
				int percent = (int) (((float) amount / (float) count) * 100);
				item.setPercent(percent);
				items.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vote;
	}

	/**
	 * 直播
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listLiveroom(String json) {
		// Empty input returns an empty list while a parse failure returns null, so the two cases
		// can be told apart by the caller.
		String jsonStr = json;

		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			list = new ArrayList<Content>();
		} else {

			try {
				list = new ArrayList<Content>();
				JSONObject jsonRoot = filterData(jsonStr);
				JSONArray jsonArray = jsonRoot.getJSONArray("list");
				if (isEmptyJSONArray(jsonArray)) {
					return list;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Content content = new Content();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int id = jsonObject.getInt("id");
					content.setId(id);
					String title = jsonObject.getString("title");
					content.setTitle(title);
					String startTime = jsonObject.getString("startTime");
					content.setStartTime(startTime);
					int status = jsonObject.getInt("status");
					content.setStatus(status);
					String imgUrl = jsonObject.getString("imgUrl");
					content.setImgUrl(imgUrl);
					int partCount = jsonObject.getInt("partCount");
					content.setPartCount(partCount);
					// Every live room item is typed LIVEROOM here, independent of its status
					// value.
					content.setType(Content.Type.LIVEROOM);

					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * Maps a guest profile onto a Comment: guestId becomes memberId, guestName becomes memberName
	 * and description becomes text. Empty input gives a blank Comment, a failure gives null.
	 */
	public static Comment getGuestInfoByGuestid(String json) {
		Comment comment = null;
		if (TextUtils.isEmpty(json)) {
			comment = new Comment();
		} else {

			try {
				comment = new Comment();
				JSONObject jsonobject = filterData(json);
				comment.setMemberId(jsonobject.getInt("guestId"));
				comment.setMemberName(jsonobject.getString("guestName"));
				comment.setRoleName(jsonobject.getString("roleName"));
				comment.setText(jsonobject.getString("description"));
			} catch (Exception e) {
				e.printStackTrace();
				comment = null;
			}
		}
		return comment;
	}

	/**
	 * Parses guest speeches into Comments, with speechId as the comment id. Empty input gives an
	 * empty list, a failure anywhere gives null and discards the items already parsed.
	 */
	public static List<Comment> listGuestReviewByLiveroomid(String json) {
		String jsonStr = json;

		List<Comment> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			list = new ArrayList<Comment>();
		} else {
			try {
				list = new ArrayList<Comment>();
				JSONObject jsonobject = filterData(jsonStr);
				JSONArray jsonArray = jsonobject.getJSONArray("list");
				if (isEmptyJSONArray(jsonArray)) {
					return list;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Comment comment = new Comment();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					comment.setMemberId(jsonObject.getInt("guestId"));
					comment.setMemberName(jsonObject.getString("guestName"));
					comment.setMemberImg(jsonObject.getString("guestImgUrl"));
					comment.setRoleName(jsonObject.getString("roleName"));
					comment.setId(jsonObject.getString("speechId"));
					comment.setCreateTime(jsonObject.getString("createTime"));
					comment.setText(jsonObject.getString("text"));
					comment.setTopCount(jsonObject.getInt("topCount"));
					// 获取图片列表
					JSONArray array = jsonObject.getJSONArray("pictureList");
					// pictureList entries are objects and only their url field is kept; the list
					// is attached only when the array has entries, otherwise the Comment keeps its
					// default.
					List<String> listPictrueList = new ArrayList<String>();
					if (null != array && array.length() > 0) {

						for (int j = 0; j < array.length(); j++) {
							String url = array.getJSONObject(j).getString(
									"url");
							listPictrueList.add(url);
						}
						comment.setPictureList(listPictrueList);
					}
					comment.setVideoUrl(jsonObject.getString("videoUrl"));
					comment.setVideoUrlpicture(jsonObject
							.getString("videoPictureUrl"));
					list.add(comment);

				}

			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}

		}
		return list;
	}

	/**
	 * Empty input gives a blank Content; any failure, including in the optional backers, vote or
	 * comment sections, gives null.
	 */
	public static Content getLiveroomInfo(String json) {
		Content content = null;
		if (TextUtils.isEmpty(json)) {
			content = new Content();
		} else {
			try {
				content = new Content();
				JSONObject jsonobject = filterData(json);
				content.setId(jsonobject.getInt("id"));
				content.setCode(jsonobject.getString("code"));
				content.setTitle(jsonobject.getString("title"));
				content.setStartTime(jsonobject.getString("startTime"));
				content.setStatus(jsonobject.getInt("status"));
				content.setImgUrl(jsonobject.getString("imgUrl"));
				content.setPartCount(jsonobject.getInt("partCount"));
				// Status 3 uses replayUrl both as the replay URL and as the play URL; every other
				// status plays playUrl and leaves replayUrl unset.
				if (jsonobject.getInt("status")==3){
					content.setReplayUrl(jsonobject.getString("replayUrl"));
					content.setRelatedVideoPlayUrl(jsonobject.getString("replayUrl"));
				}else{
					content.setRelatedVideoPlayUrl(jsonobject.getString("playUrl"));
				}

				content.setDescription(jsonobject.getString("description"));
				content.setShareUrl(jsonobject.getString("shareUrl"));
				content.setType(Content.Type.LIVEROOM);
				// 关联赞助商
				JSONArray jsonArray = jsonobject.getJSONArray("backers");
				List<Content> backersList = new ArrayList<Content>();
				// Checked for null but not for length, so an empty backers array still sets an
				// empty list on the Content.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Content backers = new Content();
						backers.setId(jsonObject.getInt("id"));
						backers.setBackerName(jsonObject.getString("backerName"));
						backers.setBackerURL(jsonObject.getString("backerURL"));
						backers.setBackerThumbnail(jsonObject
								.getString("backerThumbnail"));
						backers.setBackerResourceId(jsonObject
								.getInt("backerResourceId"));
						backersList.add(backers);
					}
					content.setmBackersList(backersList);
				}
				// 关联投票
				JSONObject voteObj = jsonobject.getJSONObject("vote");
				// The related vote ids are copied only when a vote object comes back; otherwise
				// those fields keep their defaults.
				if (voteObj != null) {
					content.setRelatedVoteId(voteObj.getInt("relatedVoteId"));
					content.setRelatedVoteRaffleId(voteObj
							.getInt("relatedVoteRaffleId"));
				}
				// 关联评论抽奖
				JSONObject commentObj = jsonobject.getJSONObject("comment");
				// The comment raffle id and chance count are copied only when a comment object
				// comes back.
				if (commentObj != null) {
					content.setRelatedRaffleId(commentObj
							.getInt("relatedRaffleId"));
					content.setRelatedRaffleChance(commentObj
							.getInt("relatedRaffleChance"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	/**
	 * 获取抽奖列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listDrawRaffle(String json) {

		// Empty input gives an empty list; a failure anywhere gives null and drops the items
		// already parsed.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			list = new ArrayList<Content>();
		} else {

			try {
				list = new ArrayList<Content>();
				JSONObject rootJO = filterData(jsonStr);
				JSONArray jsonArray = rootJO.getJSONArray("list");
				if (isEmptyJSONArray(jsonArray)) {
					return list;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Content content = new Content();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int id = jsonObject.getInt("id");
					content.setId(id);
					String title = jsonObject.getString("raffleName");
					content.setTitle(title);
					String startDate = jsonObject.getString("startDate");
					content.setStartTime(startDate);
					String endDate = jsonObject.getString("endDate");
					content.setEndDate(endDate);
					int raffleType = jsonObject.getInt("raffleType");
					content.setRaffleType(raffleType);
					int raffleForm = jsonObject.getInt("raffleForm");
					content.setRaffleForm(raffleForm);
					int nodeUserId = jsonObject.getInt("nodeUserId");
					content.setNodeUserId(nodeUserId);
					String nodeCode = jsonObject.getString("nodeCode");
					content.setNodeCode(nodeCode);
					int resourceId = jsonObject.getInt("resourceId");
					content.setResourceId(resourceId);
					String resourceUrl = jsonObject.getString("resourceUrl");
					content.setResourceUrl(resourceUrl);
					int backgroundMusicId = jsonObject
							.getInt("backgroundMusicId");
					content.setBackgroundMusicId(backgroundMusicId);
					String subtitle = jsonObject.getString("subhead");
					content.setSubtitle(subtitle);
					String details = jsonObject.getString("details");
					content.setDetails(details);
					int status = jsonObject.getInt("status");
					content.setStatus(status);
					content.setType(Content.Type.LOTTERY);
					// Items from this list are typed LOTTERY and get lottery_type 1;
					// getDrawRaffleItem sets neither.
					content.setLottery_type(1);

					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * 获取抽奖次数
	 * 
	 * @param json
	 * @return
	 */
	public static Content getDrawRaffleTimes(String json) {

		// Empty input gives a blank Content; a failure gives null. drawRaffleId becomes the
		// Content id and surplusTimes is the number of draws left.
		String jsonStr = json;
		Content content = null;
		if (TextUtils.isEmpty(jsonStr)) {
			content = new Content();
		} else {

			try {
				content = new Content();
				JSONObject jsonObject = filterData(jsonStr);
				int drawRaffleid = jsonObject.getInt("drawRaffleId");
				content.setId(drawRaffleid);
				int surplusTimes = jsonObject.getInt("surplusTimes");
				content.setSurplusTimes(surplusTimes);

			} catch (Exception e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	/**
	 * 获取抽奖item
	 * 
	 * @param json
	 * @return
	 */
	public static Content getDrawRaffleItem(String json) {
		// No empty-input check, so null or empty text fails in filterData and null is returned.
		// Reads the same fields as a listDrawRaffle item but sets id into contentId as well and
		// leaves type and lottery_type unset.
		String jsonStr = json;
		Content content = null;

		try {
			content = new Content();
			JSONObject jsonObject = filterData(jsonStr);
			int id = jsonObject.getInt("id");
			content.setId(id);
			content.setContentId(id);
			String title = jsonObject.getString("raffleName");
			content.setTitle(title);
			String startDate = jsonObject.getString("startDate");
			content.setStartTime(startDate);
			String endDate = jsonObject.getString("endDate");
			content.setEndDate(endDate);
			int raffleType = jsonObject.getInt("raffleType");
			content.setRaffleType(raffleType);
			int raffleForm = jsonObject.getInt("raffleForm");
			content.setRaffleForm(raffleForm);
			int nodeUserId = jsonObject.getInt("nodeUserId");
			content.setNodeUserId(nodeUserId);
			String nodeCode = jsonObject.getString("nodeCode");
			content.setNodeCode(nodeCode);
			int resourceId = jsonObject.getInt("resourceId");
			content.setResourceId(resourceId);
			String resourceUrl = jsonObject.getString("resourceUrl");
			content.setResourceUrl(resourceUrl);
			int backgroundMusicId = jsonObject.getInt("backgroundMusicId");
			content.setBackgroundMusicId(backgroundMusicId);
			String subtitle = jsonObject.getString("subhead");
			content.setSubtitle(subtitle);
			String details = jsonObject.getString("details");
			content.setDetails(details);
			int status = jsonObject.getInt("status");
			content.setStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}

		return content;
	}

	/**
	 * 获取抽奖结果
	 * 
	 * @param json
	 * @return
	 */
	public static Content doDrawRaffle(String json) {
		// Empty input gives a blank Content; any failure gives null. awardid is kept as a string
		// while awardType is an int.
		String jsonStr = json;
		Content content = null;
		if (TextUtils.isEmpty(jsonStr)) {
			content = new Content();
		} else {
			try {
				content = new Content();
				JSONObject jsonObject = filterData(jsonStr);
				int id = jsonObject.getInt("drawRaffleId");
				content.setId(id);
				int surplusTimes = jsonObject.getInt("surplusTimes");
				content.setSurplusTimes(surplusTimes);
				int result = jsonObject.getInt("result");
				content.setResult(result);
				int raffleType = jsonObject.getInt("raffleType");
				content.setRaffleType(raffleType);
				int raffleForm = jsonObject.getInt("raffleForm");
				content.setRaffleForm(raffleForm);
				String awardid = jsonObject.getString("awardid");
				content.setAwardid(awardid);
				String awardName = jsonObject.getString("awardName");
				content.setAwardName(awardName);
				int awardType = jsonObject.getInt("awardType");
				content.setAwardType(awardType);
				int coins = jsonObject.getInt("coins");
				// The server's coins value is stored as the award number.
				content.setAwardNum(coins);

			} catch (Exception e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	/**
	 * 获取抽奖中的奖品列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listAwardByDrawRaffleId(String json) {
		// Reads the "awards" array, not "list"; empty input gives an empty list and a failure
		// gives null.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			list = new ArrayList<Content>();
		} else {
			try {
				list = new ArrayList<Content>();
				JSONObject jsonObjcet = filterData(jsonStr);
				JSONArray array = jsonObjcet.getJSONArray("awards");
				if (isEmptyJSONArray(array)) {
					return list;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject mobj = array.getJSONObject(i);
					Content mContent = new Content();
					mContent.setResourceUrl(mobj.getString("resourceUrl"));
					mContent.setDetails(mobj.getString("details"));
					mContent.setAwardName(mobj.getString("awardName"));
					list.add(mContent);
				}

			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}

		}
		return list;
	}

	/**
	 * 搜索内容
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<Content> searchContent(String json) throws JSONException {
		// The list exists from the start, so empty input returns an empty list and a failure
		// partway returns the items already added; nothing is actually thrown to the caller
		// because the catch takes any Exception.
		String jsonStr = json;
		List<Content> list = new ArrayList<Content>();
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject object = filterData(jsonStr);
				JSONArray array = object.getJSONArray("list");
				if (isEmptyJSONArray(array)) {
					return list;
				}
				for (int i = 0; i < array.length(); i++) {
					Content content = new Content();
					JSONObject jsonObject = array.getJSONObject(i);
					int contentType = jsonObject.getInt("contentType");
					int id = jsonObject.getInt("id");
					int contentId = jsonObject.getInt("contentId");
					String title = jsonObject.getString("title");
					String summary = jsonObject.getString("summary");
					content.setContentType(contentType);
					content.setId(id);
					content.setContentId(contentId);
					content.setTitle(title);
					content.setSummary(summary);
					// 加入图集列表
					String imgListJson = jsonObject.getJSONArray("imgList")
							.toString();
					content.setImages(parseImgList(imgListJson));
					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 热门搜索
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<Content> listHotSearchWord(String json)
			throws JSONException {
		// Empty input or an empty listWord array gives an empty list; each hot word is carried as
		// the title of a Content.
		List<Content> list = new ArrayList<Content>();
		if (TextUtils.isEmpty(json)) {
			return list;
		} else {
			try {
				JSONObject jsonObject = filterData(json);
				JSONArray array = jsonObject.getJSONArray("listWord");
				if (isEmptyJSONArray(array)) {
					return list;
				}

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Content content = new Content();
					String wordName = obj.getString("word");

					content.setTitle(wordName);
					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取视频专题内容
	 * 
	 * @param json
	 * @return
	 */
	public static Content getVideoContentById(String json) {
		// Always returns a Content; a failure keeps the fields set before it, and segments and
		// related items are set only when parsing reaches them.
		Content content = new Content();
		if (TextUtils.isEmpty(json)) {
			return content;
		} else {
			try {
				JSONObject jsonObject = filterData(json);
				content.setId(jsonObject.getInt("id"));
				content.setContentId(jsonObject.getInt("contentId"));
				content.setCode(jsonObject.getString("code"));
				content.setTitle(jsonObject.getString("title"));
				content.setSubtitle(jsonObject.getString("subtitle"));
				content.setImgUrl(jsonObject.getString("imgUrl"));
				content.setPublishTime(jsonObject.getString("publishTime"));
				content.setText(jsonObject.getString("text"));
				content.setSummary(jsonObject.getString("summary"));
				content.setTopCount(jsonObject.getInt("topCount"));
				content.setShareUrl(jsonObject.getString("shareUlr"));
				content.setCommentCount(jsonObject.getInt("commentCount"));
				int contentType = jsonObject.getInt("contentType");
				// Keeps the raw type only when it equals the VOICE value; every other contentType
				// is stored as VIDEO.
				if (Content.Type.VOICE.value() == contentType) {
					content.setType(contentType);
				} else {// 均设为视频类型
					content.setType(Content.Type.VIDEO);
				}

				JSONArray videoListArr = jsonObject.getJSONArray("videoList");
				List<Segment> segments = new ArrayList<Segment>();
				// One Segment per videoList entry, each holding one Stream per playUrls entry; a
				// segment with an empty playUrls array is still added with an empty stream list.
				if (!isEmptyJSONArray(videoListArr)) {
					for (int i = 0; i < videoListArr.length(); i++) {
						Segment segment = new Segment();
						JSONObject obj = videoListArr.getJSONObject(i);
						String title = obj.getString("title");

						JSONArray playUrlsArr = obj.getJSONArray("playUrls");
						List<Stream> streamList = new ArrayList<Stream>();
						if (!isEmptyJSONArray(playUrlsArr)) {
							for (int j = 0; j < playUrlsArr.length(); j++) {
								Stream stream = new Stream();
								JSONObject ob = playUrlsArr.getJSONObject(j);
								stream.setBitStreamName(ob.getString("bitStreamName"));
								stream.setPlayUrl(ob.getString("playUrl"));
								streamList.add(stream);
							}
						}
						segment.setTitle(title);
						segment.setStreamList(streamList);
						segments.add(segment);
					}
				}
				// Set even when empty, so once parsing gets this far callers see an empty list
				// rather than the bean's default.
				content.setSegments(segments);

				JSONArray relativeArr = jsonObject.getJSONArray("relatedList");
				List<Content> relatedContents = new ArrayList<Content>();
				if (!isEmptyJSONArray(relativeArr)) {
					for (int i = 0; i < relativeArr.length(); i++) {
						Content cont = new Content();
						JSONObject obj = relativeArr.getJSONObject(i);
						cont.setContentType(obj.getInt("contentType"));
						cont.setId(obj.getInt("id"));
						cont.setContentId(obj.getInt("contentId"));
						cont.setTitle(obj.getString("title"));
						cont.setDuration(obj.getString("duration"));
						cont.setPublishTime(obj.getString("publishTime"));
						cont.setPlayCount(obj.getInt("playCount"));
						cont.setImgUrl(obj.getString("imgUrl"));
						int fromFlag = obj.getInt("fromFlag");
						// fromFlag 1 marks the related item as special content; any other value
						// clears it.
						if (fromFlag == 1) {
							cont.setIsSpecialContent(true);
						} else {
							cont.setIsSpecialContent(false);
						}
						relatedContents.add(cont);
					}
				}
				content.setRelatedContents(relatedContents);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return content;
	}

	/**
	 * 获取频道列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<Channel> listChannel(String json) {
		// Reads videoList and audioList from the root object (no "data" step) and returns an empty
		// list for empty input or a failure.
		String jsonStr = json;
		ArrayList<Channel> channelList = new ArrayList<Channel>();
		if (TextUtils.isEmpty(jsonStr)) {
			return channelList;
		}

		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONArray videoListArr = object.getJSONArray("videoList");// 视频
			JSONArray audioListArr = object.getJSONArray("audioList");// 音频
			// Both arrays are read before either is parsed, so a failure reading audioList leaves
			// the list empty. Video channels are appended first with type 1, then audio channels
			// with type 2, so the result keeps that order.
			channelList = parserChannelList(videoListArr, channelList, 1);
			channelList = parserChannelList(audioListArr, channelList, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelList;
	}

	/**
	 * 解析电台电视台列表
	 */
	public static ArrayList<Channel> parserChannelList(JSONArray array,
			ArrayList<Channel> channels, int type) {
		// Appends into the list the caller passes and returns that same list; no new list is
		// created. A failure partway leaves the channels already appended and is caught here, not
		// by listChannel.
		try {
			if (isEmptyJSONArray(array)) {
				return channels;
			}
			for (int i = 0; i < array.length(); i++) {
				Channel channel = new Channel();
				JSONObject obj = array.getJSONObject(i);

				channel.setChannel_id(obj.getInt("id"));
				channel.setChannel_name(obj.getString("name"));
				channel.setChanne_img(obj.getString("imageUrl"));
				channel.setPlay_name(obj.getString("currentProgram"));
				Program next = new Program();
				// Only the next program's name and start time are known here, so they go into a
				// fresh Program attached to the channel.
				next.setName(obj.getString("nextProgram"));
				next.setStartTime(obj.getString("nextTime"));
				channel.setNext_program(next);
				channel.setChanneType(type);
				channels.add(channel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}

	/**
	 * 获取频道的播放地址
	 */
	public static Channel getChannelInfo(String json) {
		// Empty input or any failure returns a blank Channel; all setters run after the streams
		// are built, so a failure leaves every field unset.
		String jsonStr = json;
		Channel channel = new Channel();
		if (TextUtils.isEmpty(jsonStr)) {
			return channel;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			int channel_id = object.getInt("id");
			String channel_name = object.getString("name");
			String currentProgram = object.getString("currentProgram");
			String channel_shareUlr = object.getString("amcShareUrl");// AMC分享链接

			JSONArray streamArr = object.getJSONArray("streamList");
			List<Stream> streamList = new ArrayList<Stream>();
			if (!isEmptyJSONArray(streamArr)) {
				for (int i = 0; i < streamArr.length(); i++) {
					JSONObject obj = streamArr.getJSONObject(i);
					Stream stream = new Stream();
					// This endpoint names its keys displayName, isdefault and streamURL, where
					// getProgramInfo uses streamUrl; keep each method on its own spelling.
					stream.setBitStreamName(obj.getString("displayName"));
					stream.setIsdefault(obj.getBoolean("isdefault"));
					stream.setPlayUrl(obj.getString("streamURL"));
					streamList.add(stream);
				}
			}

			channel.setCommentCount(object.getInt("commentCount"));
			channel.setPlay_name(currentProgram);
			channel.setChannel_id(channel_id);
			channel.setChannel_name(channel_name);
			channel.setChannel_share(channel_shareUlr);
			channel.setBitStreams(streamList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * 获取频道一天的节目单
	 */
	public static List<Program> getOneDayScheduleByChannelid(String json) {
		// Empty input returns null, unlike getProgramInfo and getChannelInfo, which return a blank
		// bean; otherwise the list is returned, possibly empty or partly filled after a failure.
		String jsonStr = json;
		List<Program> programs = new ArrayList<Program>();
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			int channel_id = object.getInt("id");
			object.getString("date");
			Channel channel = new Channel();
			// One Channel holding only the id is shared by every Program in the result, so
			// changing it through one program changes it for all.
			channel.setChannel_id(channel_id);
			JSONArray jsonArr = object.getJSONArray("programList");
			if (!isEmptyJSONArray(jsonArr)) {
				for (int i = 0; i < jsonArr.length(); i++) {
					Program program = new Program();
					JSONObject obj = jsonArr.getJSONObject(i);
					String startTime = obj.getString("startTime");
					String name = obj.getString("name");
					String program_id = obj.getString("programid");
					String localProgramID = obj.getString("localProgramID");
					String params = obj.getString("params");
					String mobileParams = obj.getString("mobileParams");
					if (!TextUtils.isEmpty(mobileParams)) {
						
					}
					String countParams = obj.getString("countParams");
					String duration = obj.getString("duration");
					program.setStartTime(startTime);
					program.setName(name);
					program.setProgramid(program_id);
					program.setLocalProgramID(localProgramID);
					program.setMobileParams(mobileParams);
					program.setCountParams(countParams);
					program.setParams(params);
					program.setDuration(duration);
					program.setChannel(channel);
					programs.add(program);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return programs;
	}

	/**
	 * 根据节目id获取播放地址等信息
	 * 
	 * @param json
	 * @return
	 */
	public static Program getProgramInfo(String json) {
		// Empty input or a failure returns a blank Program; name and streams are set only after
		// the whole stream array was read.
		String jsonStr = json;

		Program program = new Program();
		if (TextUtils.isEmpty(jsonStr)) {
			return program;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			String name = object.getString("name");
			JSONArray streamArr = object.getJSONArray("streamList");
			List<Stream> streamList = new ArrayList<Stream>();
			if (!isEmptyJSONArray(streamArr)) {
				for (int i = 0; i < streamArr.length(); i++) {
					JSONObject obj = streamArr.getJSONObject(i);
					Stream stream = new Stream();
					stream.setBitStreamName(obj.getString("displayName"));
					// Key is "streamUrl" here, while getChannelInfo reads "streamURL".
					stream.setPlayUrl(obj.getString("streamUrl"));
					streamList.add(stream);
				}
			}
			program.setName(name);
			program.setStreamList(streamList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return program;
	}

	/**
	 * 积分流水
	 * 
	 * @param result
	 */
	public static List<Integral> getIntegralData(String result) {
		// Empty input returns null, an empty "list" array returns an empty list, and a
		// JSONException partway returns the records already added. Score stays a string.
		List<Integral> integraList = new ArrayList<Integral>();
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = filterData(result);
			JSONArray jsonArr = jsonObject.getJSONArray("list");
			if (isEmptyJSONArray(jsonArr)) {
				return integraList;
			}

			for (int i = 0; i < jsonArr.length(); i++) {

				Integral integral = new Integral();
				JSONObject obj = jsonArr.getJSONObject(i);
				String contentDesc = obj.getString("content");
				String score = obj.getString("score");
				String creationTime = obj.getString("createdTime");

				integral.setContent(contentDesc);
				integral.setCreation_time(creationTime);
				integral.setScore(score);
				integraList.add(integral);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return integraList;
	}

	/**
	 * 获取签到数据
	 * 
	 * @param result
	 * @return
	 */
	public static List<UserBookInData> getUserBookInData(String result) {
		// Same null and empty conventions as getIntegralData; each entry keeps only its signtime.
		List<UserBookInData> bookInDatas = new ArrayList<UserBookInData>();
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject jsonObject = filterData(result);
			JSONArray jsonArr = jsonObject.getJSONArray("list");
			if (isEmptyJSONArray(jsonArr)) {
				return bookInDatas;
			}

			for (int i = 0; i < jsonArr.length(); i++) {
				UserBookInData userBookInData = new UserBookInData();

				JSONObject obj = jsonArr.getJSONObject(i);
				String signtime = obj.getString("signtime");
				userBookInData.setSigntime(signtime);

				bookInDatas.add(userBookInData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bookInDatas;
	}

	/**
	 * 查询活动列表
	 * 
	 * @param result
	 * @return
	 */
	public static Huodong getHuodongData(String result) {
		// Empty input returns null. Paging fields are set first and the activity list only after
		// the whole loop, so a JSONException inside the loop returns paging data with activityList
		// unset.
		Huodong huodong = new Huodong();
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			// 分页信息
			JSONObject obj = filterData(result);
			int total = obj.getInt("total");
			int pageNo = obj.getInt("pageNo");
			int count = obj.getInt("count");
			huodong.setTotal(total);
			huodong.setPageNo(pageNo);
			huodong.setCount(count);
			// 活动数据
			JSONArray jsonArr = obj.getJSONArray("activityList");
			List<HuodongListItem> huodongListItemList = new ArrayList<HuodongListItem>();
			// No emptiness guard on activityList or sponsorUrlList; both loops rely on the arrays
			// being present.
			for (int i = 0; i < jsonArr.length(); i++) {
				HuodongListItem huodongListItem = new HuodongListItem();

				JSONObject jsonObj = jsonArr.getJSONObject(i);
				int id = jsonObj.getInt("id");
				String activityName = jsonObj.getString("activityName");
				String startTime = jsonObj.getString("startTime");
				String endTime = jsonObj.getString("endTime");
				// 过滤时分秒
				startTime = startTime.substring(0, startTime.indexOf(" "));
				endTime = endTime.substring(0, endTime.indexOf(" "));
				String subject = jsonObj.getString("subject");
				String form = jsonObj.getString("form");
				String pictureUrl = jsonObj.getString("pictureUrl");
				String status = jsonObj.getString("status");

				huodongListItem.setActivityName(activityName);
				huodongListItem.setId(id);
				huodongListItem.setStartTime(startTime);
				huodongListItem.setEndTime(endTime);
				huodongListItem.setSubject(subject);
				huodongListItem.setForm(form);
				huodongListItem.setPictureUrl(pictureUrl);
				huodongListItem.setStatus(status);
				// 赞助商
				JSONArray jsonArray = jsonObj.getJSONArray("sponsorUrlList");
				List<SponsorUrlListItem> sponsorUrlList = new ArrayList<SponsorUrlListItem>();
				for (int j = 0; j < jsonArray.length(); j++) {
					SponsorUrlListItem sponsorUrlListItem = new SponsorUrlListItem();
					JSONObject jsonObject = jsonArray.getJSONObject(j);

					// Sponsor keys here are sponsor and linkAddress, whereas getHuodongDetailData
					// reads sponsorName and sponsorURL into the same bean fields.
					String sponsor = jsonObject.getString("sponsor");
					String linkAddress = jsonObject.getString("linkAddress");
					sponsorUrlListItem.setSponsor(sponsor);
					sponsorUrlListItem.setLinkAddress(linkAddress);
					sponsorUrlList.add(sponsorUrlListItem);
				}
				huodongListItem.setSponsorUrlList(sponsorUrlList);
				huodongListItemList.add(huodongListItem);
			}
			huodong.setActivityList(huodongListItemList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return huodong;
	}

	/**
	 * 个人中心，查看报名的活动列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<HuodongListItem> getHuodongDataFromUserCenter(
			String json) {
		// Empty input and a JSONException both return null.
		List<HuodongListItem> list;
		try {
			if (TextUtils.isEmpty(json)) {
				return null;
			}
			JSONObject rootJO = filterData(json);

			JSONArray jsonArr = rootJO.getJSONArray("list");
			// 活动数据
			list = new ArrayList<HuodongListItem>();
			for (int i = 0; i < jsonArr.length(); i++) {
				HuodongListItem huodongListItem = new HuodongListItem();

				JSONObject jsonObj = jsonArr.getJSONObject(i);
				int id = jsonObj.getInt("id");
				String activityName = jsonObj.getString("activityName");
				String activityTime = jsonObj.getString("activityTime");
				// activityTime holds both ends split at the first '~': "A~B" gives start "A" and
				// end "B", and any later '~' stays in the end part, so "A~B~C" gives end "B~C".
				int index = activityTime.indexOf('~');
				String startTime = activityTime.substring(0, index);
				String endTime = activityTime.substring(index + 1);
				String status = jsonObj.getString("status");
				int checkStatus = jsonObj.getInt("checkStatus");
				String pictureUrl = jsonObj.getString("pictureUrl");
				huodongListItem.setActivityName(activityName);
				huodongListItem.setId(id);
				huodongListItem.setStartTime(startTime);
				huodongListItem.setEndTime(endTime);
				huodongListItem.setPictureUrl(pictureUrl);
				huodongListItem.setStatus(status);
				huodongListItem.setCheckStatus(checkStatus);

				list.add(huodongListItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * 查询活动的详情
	 * 
	 * @param result
	 */
	public static HuodongDetail getHuodongDetailData(String result) {
		// Empty input returns null, but a JSONException returns the partly filled detail rather
		// than null, unlike getHuodongJoinlistItemDetail.
		HuodongDetail huodongDetail = new HuodongDetail();
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject JsonObject = filterData(result);
			int id = JsonObject.getInt("id");
			String activityName = JsonObject.getString("activityName");
			int applyCount = JsonObject.getInt("applyCount");
			int participantsNumber = JsonObject.getInt("participantsNumber");
			String startTime = JsonObject.getString("startTime");
			String endTime = JsonObject.getString("endTime");
			String subject = JsonObject.getString("subject");
			String form = JsonObject.getString("form");
			String address = JsonObject.getString("address");
			double longitude = JsonObject.getDouble("longitude");
			double latitude = JsonObject.getDouble("latitude");
			String pictureUrl = JsonObject.getString("pictureUrl");
			String shareUrl = JsonObject.getString("shareUrl");
			String status = JsonObject.getString("status");
			String description = JsonObject.getString("description");
			boolean isSupportApply = JsonObject.getBoolean("isSupportApply");
			boolean isSupportSignUp = JsonObject.getBoolean("isSupportSignUp");
			boolean isApplyValid = JsonObject.getBoolean("isApplyValid");
			boolean isVoteValid = JsonObject.getBoolean("isVoteValid");
			
			int applyType = JsonObject.getInt("applyType");
			int applyFormType = JsonObject.getInt("applyFormType", 2);// 默认为2
			String liveRoomId = JsonObject.getString("liveRoomId");
			int signUpRaffleId = JsonObject.getInt("signUpRaffleId");
			int applyRaffleId = JsonObject.getInt("applyRaffleId");
			int applyRaffleTimes = JsonObject.getInt("applyRaffleTimes");
			String huodongRule = JsonObject.getString("activityDetail");
			int relatedSignedRaffleId = JsonObject.getInt("relatedSignedRaffleId");
			int raffleId = JsonObject.getInt("raffleId");
			int raffleForm = JsonObject.getInt("raffleForm");
			int isMultiselect = JsonObject.getInt("isMultiselect");
			int multiselectNumber = JsonObject.getInt("multiselectNumber");
			int voteTimes = JsonObject.getInt("voteTimes");
			
			huodongDetail.setId(id);
			huodongDetail.setActivityName(activityName);
			huodongDetail.setApplyCount(applyCount);
			huodongDetail.setParticipantsNumber(participantsNumber);
			huodongDetail.setStartTime(startTime);
			huodongDetail.setEndTime(endTime);
			huodongDetail.setSubject(subject);
			huodongDetail.setForm(form);
			huodongDetail.setAddress(address);
			huodongDetail.setLongitude(longitude);
			huodongDetail.setLatitude(latitude);
			huodongDetail.setPictureUrl(pictureUrl);
			huodongDetail.setShareUrl(shareUrl);
			huodongDetail.setStatus(status);
			huodongDetail.setDescription(description);
			// isSupportApply from the response is stored through setIsNeedApply.
			huodongDetail.setIsNeedApply(isSupportApply);
			huodongDetail.setIsSupportSignUp(isSupportSignUp);
			huodongDetail.setIsApplyValid(isApplyValid);
			huodongDetail.setIsVoteValid(isVoteValid);
			huodongDetail.setApplyFormType(applyFormType);
			huodongDetail.setIsMultiselect(isMultiselect);
			huodongDetail.setMultiselectNumber(multiselectNumber);
			huodongDetail.setVoteTimes(voteTimes);
			// applyType为1或3时为直播报名
			if (applyType == 1 || applyType == 3){
				huodongDetail.setIsLiveSignUp(true);
			}else {
				huodongDetail.setIsLiveSignUp(false);
			}
			// 直播ID
			huodongDetail.setLiveRoomId(liveRoomId);
			huodongDetail.setRelatedSignedRaffleId(relatedSignedRaffleId);
			// 抽奖ID及抽奖类型
			huodongDetail.setRaffleId(raffleId);
			huodongDetail.setRaffleForm(raffleForm);
			// 签到抽奖id
			huodongDetail.setSignUpRaffleId(signUpRaffleId);
			// 报名抽奖id
			huodongDetail.setApplyRaffleId(applyRaffleId);
			// 报名抽奖次数
			huodongDetail.setApplyRaffleTimes(applyRaffleTimes);
			// 活动规则
			huodongDetail.setActivityDetail(huodongRule);
			// 赞助商
			JSONArray jsonArray = JsonObject.getJSONArray("sponsorUrlList");
			List<SponsorUrlListItem> sponsorUrlList = new ArrayList<SponsorUrlListItem>();
			// Each sponsor carries id, name, URL, thumbnail and resource id; the list is set even
			// when empty.
			for (int j = 0; j < jsonArray.length(); j++) {
				SponsorUrlListItem sponsorUrlListItem = new SponsorUrlListItem();
				JSONObject jsonObject = jsonArray.getJSONObject(j);

				int SponsorItemId = jsonObject.getInt("id");
				String sponsor = jsonObject.getString("sponsorName");
				String linkAddress = jsonObject.getString("sponsorURL");
				String sponsorThumbnail = jsonObject
						.getString("sponsorThumbnail");
				int sponsorResourceId = jsonObject.getInt("sponsorResourceId");

				sponsorUrlListItem.setId(SponsorItemId);
				sponsorUrlListItem.setSponsor(sponsor);
				sponsorUrlListItem.setLinkAddress(linkAddress);
				sponsorUrlListItem.setSponsorResourceId(sponsorResourceId);
				sponsorUrlListItem.setSponsorThumbnail(sponsorThumbnail);
				sponsorUrlList.add(sponsorUrlListItem);
			}
			huodongDetail.setSponsorUrlList(sponsorUrlList);
			// 主办单位
			JSONArray jsonArrayBacker = JsonObject
					.getJSONArray("backers");
			List<BackerItem> backers = new ArrayList<BackerItem>();
			// Organizers are parsed into BackerItem beans with the same shape as the live room
			// backers in getLiveroomInfo.
			for (int j = 0; j < jsonArrayBacker.length(); j++) {
				BackerItem backerItem = new BackerItem();
				JSONObject jsonObject = jsonArrayBacker.getJSONObject(j);

				int backerId = jsonObject.getInt("id");
				String backerName = jsonObject.getString("backerName");
				String backerURL = jsonObject.getString("backerURL");
				int backerResourceId = jsonObject.getInt("backerResourceId");
				String backerThumbnail = jsonObject
						.getString("backerThumbnail");

				backerItem.setId(backerId);
				backerItem.setBackerName(backerName);
				backerItem.setBackerURL(backerURL);
				backerItem.setBackerResourceId(backerResourceId);
				backerItem.setBackerThumbnail(backerThumbnail);
				backers.add(backerItem);
			}
			huodongDetail.setBackers(backers);
			// 视频广告
			JSONArray jsonArrayAdVideo = JsonObject
					.getJSONArray("adVideo");
			List<AdVideoItem> adVideos = new ArrayList<AdVideoItem>();
			// Each ad video keeps its transcode status as sent; nothing here filters entries by
			// it.
			for (int j = 0; j < jsonArrayAdVideo.length(); j++) {
				AdVideoItem adVideoItem = new AdVideoItem();
				JSONObject jsonObject = jsonArrayAdVideo.getJSONObject(j);

				int resourceId = jsonObject.getInt("resourceId");
				String url = jsonObject.getString("url");
				int transcodeStatus = jsonObject.getInt("transcodeStatus");
				String coverUrl = jsonObject.getString("coverUrl");

				adVideoItem.setResourceId(resourceId);
				adVideoItem.setUrl(url);
				adVideoItem.setTranscodeStatus(transcodeStatus);
				adVideoItem.setCoverUrl(coverUrl);

				adVideos.add(adVideoItem);
			}
			huodongDetail.setAdVideo(adVideos);
			// 投票
			JSONObject jsonObjectVote = JsonObject.getJSONObject("vote");
			// The vote object is used without a null check, unlike getImageTextContentById and
			// getLiveroomInfo.
			HuodongVote voteItem = new HuodongVote();
			int voteId = jsonObjectVote.getInt("voteId");
			int voteRaffleId = jsonObjectVote.getInt("voteRaffleId");

			voteItem.setVoteId(voteId);
			voteItem.setVoteRaffleId(voteRaffleId);
			huodongDetail.setVote(voteItem);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return huodongDetail;
	}

	/**
	 * 活动报名的详情数据
	 * 
	 * @param json
	 * @return
	 */
	public static ContentDetailBean getHuodongJoinlistItemDetail(String json) {
		// Empty input and a JSONException both return null.
		ContentDetailBean contentDetailBean = new ContentDetailBean();
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = filterData(json);
			int id = jsonObject.getInt("id");
			int memberId = jsonObject.getInt("memberId");
			int topTimes = jsonObject.getInt("topTimes");
			String title = jsonObject.getString("title");
			String profile = jsonObject.getString("profile");
			String applyTime = jsonObject.getString("applyTime");
			String memberNickName = jsonObject.getString("memberNickName");
			String memberProfile = jsonObject.getString("memberProfile");
			String shareUrl = jsonObject.getString("shareUrl");

			contentDetailBean.setId(id);
			contentDetailBean.setMemberId(memberId);
			contentDetailBean.setTopTimes(topTimes);
			contentDetailBean.setTitle(title);
			contentDetailBean.setProfile(profile);
			contentDetailBean.setApplyTime(applyTime);
			contentDetailBean.setMemberNickName(memberNickName);
			contentDetailBean.setMemberProfile(memberProfile);
			contentDetailBean.setShareUrl(shareUrl);

			JSONArray jsonArray = jsonObject.getJSONArray("custom");
			List<CustomeItem> custom = new ArrayList<CustomeItem>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				CustomeItem customeItem = new CustomeItem();

				int customType = jsonObject2.getInt("customType");
				String customUUID = jsonObject2.getString("customUUID");
				String displayName = jsonObject2.getString("displayName");
				List<String> strListvalue = new ArrayList<String>();
				List<CustomeItemFile> customeItemListValue = new ArrayList<CustomeItemFile>();

				// The value's shape depends on customType: 1, 2 and 3 carry one string, 4 carries
				// an array of strings, 5 carries an array of file objects. Any other type leaves
				// the value unset but the item is still added with its id, name and type.
				if (1 == customType || 2 == customType || 3 == customType) {

					String textValue = jsonObject2.getString("value");
					customeItem.setValue(textValue);

				} else if (4 == customType) {
					JSONArray jsonArray2 = jsonObject2.getJSONArray("value");
					for (int j = 0; j < jsonArray2.length(); j++) {
						strListvalue.add(jsonArray2.getString(j));
					}
					customeItem.setValue(strListvalue);
				} else if (5 == customType) {

					JSONArray jsonArray3 = jsonObject2.getJSONArray("value");
					for (int j = 0; j < jsonArray3.length(); j++) {
						CustomeItemFile customeItemFile = new CustomeItemFile();
						JSONObject jsonObject3 = jsonArray3.getJSONObject(j);

						int resourceId = jsonObject3.getInt("resourceId");
						int transcodeStatus = jsonObject3
								.getInt("transcodeStatus");
						String url = jsonObject3.getString("url");
						String coverUrl = jsonObject3.getStringHuodong("coverUrl");

						customeItemFile.setResourceId(resourceId);
						customeItemFile.setTranscodeStatus(transcodeStatus);
						customeItemFile.setUrl(url);
						customeItemFile.setCoverUrl(coverUrl);

						customeItemListValue.add(customeItemFile);
					}
					customeItem.setValue(customeItemListValue);

				}
				customeItem.setCustomUUID(customUUID);
				customeItem.setDisplayName(displayName);
				customeItem.setCustomType(customType);
				custom.add(customeItem);
			}
			contentDetailBean.setCustom(custom);

		} catch (JSONException e) {
			e.printStackTrace();
			contentDetailBean = null;
		}

		return contentDetailBean;
	}

	/**
	 * 解析关键词列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<String> listKeyword(String json) {
		// Reads "keywords" from the root object. Empty input returns null; the list exists before
		// parsing, so a JSONException returns the keywords gathered so far.
		String jsonStr = json;
		List<String> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			list = new ArrayList<String>();
			try {
				JSONObject rootJSO = new JSONObject(jsonStr);
				JSONArray array = rootJSO.getJSONArray("keywords");

				for (int i = 0; i < array.length(); i++) {
					// The cast expects every element to be a string.
					String tag = (String) array.get(i);
					list.add(tag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取同步栏目
	 * 
	 * @param json
	 * @return
	 */
	public static List<Column> listCategoryByParentId(String json) {
		// Reads "category" from the root. Each field is optional: a missing id becomes 0 and a
		// missing name becomes null. Empty input returns null; a JSONException returns the columns
		// gathered so far.
		String jsonStr = json;
		List<Column> columnList = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			columnList = new ArrayList<Column>();
			try {
				JSONObject rootJO = new JSONObject(jsonStr);
				JSONArray jsonArray = rootJO.getJSONArray("category");
				// The null test in the loop condition makes a null array produce an empty list
				// instead of failing.
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject beanObject = jsonArray.getJSONObject(i);
					int id = 0;
					if (beanObject.has("id")) {
						id = beanObject.getInt("id");
					}
					String s = null;
					if (beanObject.has("name")) {
						s = beanObject.getString("name");
					}
					Column c = new Column();
					c.setName(s);
					c.setId(id);
					columnList.add(c);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return columnList;
	}

	/**
	 * 爆料
	 * 
	 * @param json
	 * @return
	 */
	public static List<BaoliaoContent> listApprovedProgramByCategoryId(
			String json) {
		// Optional fields fall back to "" (or 0 for ids and status, null for picUrl), but
		// createTime is read without a has check. A JSONException makes the whole result null.
		String jsonStr = json;

		List<BaoliaoContent> arrayList = new ArrayList<BaoliaoContent>();
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.getJSONArray("programList");
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					int id = 0;
					if (obj.has("id")) {
						id = obj.getInt("id");
					}
					String title = "";
					if (obj.has("title")) {
						title = obj.getString("title");
					}
					String tags = "";
					if (obj.has("keyWord")) {
						tags = obj.getString("keyWord");
					}
					String site = "";
					if (obj.has("site")) {
						site = obj.getString("site");
					}
					String discloseMember = "";
					if (obj.has("discloseMember")) {
						discloseMember = obj.getString("discloseMember");
					}
					String description = "";
					if (obj.has("description")) {
						description = obj.getString("description");
					}
					String videoStreamId = "";
					if (obj.has("videoStreamId")) {
						videoStreamId = obj.getString("videoStreamId");
					}
					int audioStreamId = 0;
					if (obj.has("audioStreamId")) {
						audioStreamId = obj.getInt("audioStreamId");
					}
					String picFileId = "";
					if (obj.has("picFileId")) {
						picFileId = obj.getString("picFileId");
					}
					String time = obj.getString("createTime");
					String img = null;
					if (obj.has("picUrl")) {
						img = obj.getString("picUrl");
					}
					String userphoto = "";
					if (obj.has("userphoto")) {
						userphoto = obj.getString("userphoto");
					}
					int status = 0;
					if (obj.has("status")) {
						status = obj.getInt("status");
					}
					BaoliaoContent c = new BaoliaoContent();
					c.setId(id);
					c.setTitle(title);
					c.setTags(tags);
					c.setAddress(site);
					c.setUsername(discloseMember);
					c.setTime(time);
					c.setImgUrl(img);
					c.setMessage(description);
					c.setVideoId(videoStreamId);
					c.setAudioId(audioStreamId);
					c.setPicFileId(picFileId);
					c.setStatus(status);

					c.setUserPhoto(userphoto);
					// picUrlList is parsed as an array only when its string form contains "[", so
					// a plain string value under that key is skipped instead of failing the entry.
					if (obj.has("picUrlList")
							&& obj.getString("picUrlList").contains("[")) {
						JSONArray picArr = obj.getJSONArray("picUrlList");

						List<String> imgList = new ArrayList<String>();
						for (int j = 0; j < picArr.length(); j++) {
							JSONObject picObj = picArr.getJSONObject(j);
							imgList.add(picObj.getString("picUrl"));
						}
						c.setImgUrlList(imgList);
					}
					arrayList.add(c);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				arrayList = null;
			}
		}

		return arrayList;
	}

	/**
	 * 用户个人 爆料列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<BaoliaoContent> listProgramByUser(String json) {
		// Same flow as listApprovedProgramByCategoryId, but missing fields fall back to null and
		// any Exception, not only JSONException, turns the result into null.
		String jsonStr = json;

		List<BaoliaoContent> arrayList = new ArrayList<BaoliaoContent>();
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.getJSONArray("programList");
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					int id = 0;
					if (obj.has("id")) {
						id = obj.getInt("id");
					}
					String title = null;
					if (obj.has("title")) {
						title = obj.getString("title");
					}
					String tags = null;
					if (obj.has("keyWord")) {
						tags = obj.getString("keyWord");
					}
					String site = null;
					if (obj.has("site")) {
						site = obj.getString("site");
					}
					String discloseMember = null;
					if (obj.has("discloseMember")) {
						discloseMember = obj.getString("discloseMember");
					}
					String time = null;
					if (obj.has("createTime")) {
						time = obj.getString("createTime");
					}
					String videoUrl = null;
					if (obj.has("videoStreamId")) {
						videoUrl = obj.getString("videoStreamId");
					}
					String imgUrl = null;
					if (obj.has("picFileId")) {
						imgUrl = obj.getString("picFileId");
					}
					int status = 0;
					if (obj.has("status")) {
						status = obj.getInt("status");
					}

					BaoliaoContent c = new BaoliaoContent();
					c.setId(id);
					c.setTitle(title);
					c.setTags(tags);
					c.setAddress(site);
					c.setUsername(discloseMember);
					c.setTime(time);
					c.setVideoUrl(videoUrl);
					c.setImgUrl(imgUrl);
					c.setStatus(status);

					arrayList.add(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
				arrayList = null;
			}
		}

		return arrayList;
	}

	/**
	 * 单条爆料数据解析
	 * 
	 * @param json
	 * @return
	 */
	public static BaoliaoContent getProgram(String json) {
		// Reads from the root object. Empty input returns a blank bean; a JSONException returns
		// null.
		String jsonStr = json;
		BaoliaoContent content = new BaoliaoContent();
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				int id = obj.getInt("id");
				String title = obj.getString("title");
				String description = obj.getString("description");
				String keyWord = obj.getString("keyWord");
				String site = obj.getString("site");
				String discloseMember = obj.getString("discloseMember");
				String createTime = obj.getString("createTime");
				String longitude = obj.getString("longitude");
				String latitude = obj.getString("latitude");
				String reply = obj.getString("replyContent");
				String shareUrl = obj.getString("amcShareUrl");
				int status = 0;
				if (obj.has("status")) {
					status = obj.getInt("status");
				}
				// usernickname takes the same discloseMember value as username.
				String usernickname = obj.getString("discloseMember");

				String videoScreenshot = "";
				if (obj.has("videoScreenshot")) {
					videoScreenshot = obj.getString("videoScreenshot");
				}
				int commentCount = obj.getInt("commentTotal");
				JSONArray videoArray = null;
				// videos and picUrlList are optional; when absent or empty the bean's lists are
				// set to null, not to empty lists.
				if (obj.has("videos")) {
					videoArray = obj.getJSONArray("videos");
				}
				List<String> videoList = null;
				if (videoArray != null && videoArray.length() > 0) {
					videoList = new ArrayList<String>();
					for (int i = 0; i < videoArray.length(); i++) {
						String url = videoArray.getJSONObject(i).getString(
								"videoUrl");
						videoList.add(url);
					}
				}

				JSONArray imgArray = null;
				if (obj.has("picUrlList")) {
					imgArray = obj.getJSONArray("picUrlList");
				}
				List<String> imgUrlList = null;
				if (imgArray != null && imgArray.length() > 0) {
					imgUrlList = new ArrayList<String>();
					for (int i = 0; i < imgArray.length(); i++) {
						String imgUrl = imgArray.getJSONObject(i).getString(
								"picUrl");
						imgUrlList.add(imgUrl);
					}
				}

				content.setId(id);
				content.setTitle(title);
				content.setMessage(description);
				content.setTags(keyWord);
				content.setAddress(site);
				content.setUsername(discloseMember);
				content.setUsernickname(usernickname);
				content.setTime(createTime);
				content.setVideoList(videoList);
				content.setImgUrlList(imgUrlList);
				content.setReply(reply);
				content.setShareUrl(shareUrl);
				content.setStatus(status);
				content.setVideoScreenshot(videoScreenshot);
				content.setCommentTotal(commentCount);

				// Coordinates arrive as strings; an empty one becomes 0.0 and "28.1" becomes 28.1.
				// Only JSONException is caught here, so a non-numeric value's
				// NumberFormatException reaches the caller.
				content.setLongitude(TextUtils.isEmpty(longitude) ? 0.0
						: Double.parseDouble(longitude));
				content.setLatitude(TextUtils.isEmpty(latitude) ? 0.0
						: Double.parseDouble(latitude));

			} catch (JSONException e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	/**
	 * 评论列表数据解析
	 * 
	 * @param json
	 * @return
	 */
	public static List<Comment> getComments(String json) {
		// Reads commentList from the root. Empty input returns null; the list exists before
		// parsing, so a JSONException returns the comments gathered so far.
		String jsonStr = json;
		List<Comment> commentList = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			commentList = new ArrayList<Comment>();
			try {
				JSONObject obj = new JSONObject(jsonStr);
				JSONArray jsonArray = obj.getJSONArray("commentList");
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject obj2 = jsonArray.getJSONObject(i);

					obj2.getInt("id");
					String commentTime = obj2.getString("commentTime");
					String commentUserNick = obj2.getString("commentUserNick");
					String commentContent = obj2.getString("commentContent");

					Comment comment = new Comment();
					comment.setMemberName(commentUserNick);
					// commentTime must be a number string; it is parsed to a long and passed to
					// Utils.formatData. An empty time leaves createTime unset, and a non-numeric
					// one throws NumberFormatException past the JSONException catch.
					if (!TextUtils.isEmpty(commentTime)) {
						comment.setCreateTime(Utils.formatData(Long
								.parseLong(commentTime)));
					}

					comment.setText(commentContent);
					commentList.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return commentList;
	}

	/**
	 * 获取视频图片上传信息参数解析
	 * 
	 * @param json
	 * @return
	 */
	public static SparseArray<SocketConfig> getFileUploadInfo(String json) {
		// Returns a map keyed 2 for the video upload server and 1 for the picture upload server.
		// Empty input returns null; a failure before the two puts returns an empty map.
		String jsonStr = json;
		SparseArray<SocketConfig> array = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			array = new SparseArray<SocketConfig>(2);
			try {
				SocketConfig videoConfig = null;
				SocketConfig imageConfig = null;
				JSONObject obj = new JSONObject(jsonStr);

				JSONObject videoJsonObj = null;
				if (obj.has("videoFileUploadInfo")) {
					videoJsonObj = obj.getJSONObject("videoFileUploadInfo");
				}
				if (videoJsonObj != null) {
					String host = null;
					if (videoJsonObj.has("serverIp")) {
						host = videoJsonObj.getString("serverIp");
					}
					int port = 0;
					if (videoJsonObj.has("port")) {
						port = videoJsonObj.getInt("port");
					}

					// Needs both a non-empty host and a nonzero port; otherwise the config stays
					// null and a null entry is stored under the key.
					if (!TextUtils.isEmpty(host) && port != 0) {
						videoConfig = new SocketConfig(host, port, 2);
					}
				}

				JSONObject imgJsonObj = null;
				if (obj.has("picFileUploadInfo")) {
					imgJsonObj = obj.getJSONObject("picFileUploadInfo");
				}
				if (imgJsonObj != null) {
					String host = null;
					if (imgJsonObj.has("serverIp")) {
						host = imgJsonObj.getString("serverIp");
					}
					int port = 0;
					if (imgJsonObj.has("port")) {
						port = imgJsonObj.getInt("port");
					}
					if (!TextUtils.isEmpty(host) && port != 0) {
						imageConfig = new SocketConfig(host, port, 2);
					}
				}

				array.put(2, videoConfig);
				array.put(1, imageConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/**
	 * 获取返回结果码
	 * 
	 * @param json
	 * @return
	 */
	public static String getResultCode(String json) {
		// Defaults to "0" and reads result inside "data"; a JSONException keeps the default.
		// getResultCodeBaoliao reads the same key at the root instead.
		String result = "0";
		try {
			// 返回为过滤后的数据
			JSONObject obj = filterData(json);
			result = obj.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取爆料接口返回结果码
	 * 
	 * @param json
	 * @return
	 */
	public static String getResultCodeBaoliao(String json) {
		// Reads result from the root object; "0" is returned when parsing fails.
		String result = "0";
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取抽奖图片形式
	 * 
	 * @param json
	 * @return
	 */
	public static String getResultDaffleForm(String json) {
		// Defaults to "1" when the data object or the daffleForm key cannot be read.
		String result = "1";
		try {
			// 返回为过滤后的数据
			JSONObject obj = filterData(json);
			result = obj.getString("daffleForm");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 登录
	 * 
	 * @param json
	 * @return
	 */
	public static User userLogin(String json) {
		// Reads the member from the root object and writes it into the object returned by
		// User.getInstance(); that object is returned even after a failure, holding whatever
		// fields were set before it.
		String jsonStr = json;
		User user = User.getInstance();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			int userId = obj.getInt("id");// 用户ID
			String memberPhone = obj.getString("mobilePhone");
			String nickName = obj.getString("nickName");
			String sex = obj.getString("sex");
			String resourceUrl = obj.getString("resourceUrl");
			String email = obj.getString("email");
			String province = obj.getString("province");
			String city = obj.getString("city");
			String county = obj.getString("county");
			String invitationCode = obj.getString("invitationCode");
			String inviterInvitationCode = obj
					.getString("inviterInvitationCode");
			String shareUlr = obj.getString("shareUlr");
			user.setUserId(userId);
			user.setPhone(memberPhone);
			user.setUsername(nickName);
			user.setGender(sex);
			user.setPhotoUrl(resourceUrl);
			user.setEmail(email);
			user.setProvince(province);
			user.setCity(city);
			user.setCounty(county);
			user.setInvitationCode(invitationCode);
			user.setInviterInvitationCode(inviterInvitationCode);
			user.setShareUlr(shareUlr);

			JSONArray thirdPlatformJA = obj.getJSONArray("thirdPlatform");

			// With no thirdPlatform entries the method returns without touching
			// bindThirdPlatforms, so that field keeps whatever value the User object already held.
			if (isEmptyJSONArray(thirdPlatformJA)) {
				return user;
			}
			List<ThirdPlatform> thirdPlatforms = new ArrayList<ThirdPlatform>();
			user.setBindThirdPlatforms(thirdPlatforms);
			for (int i = 0; i < thirdPlatformJA.length(); i++) {
				JSONObject objThirdPlatform = thirdPlatformJA.getJSONObject(i);
				int platformFlag = objThirdPlatform.getInt("platformFlag");
				ThirdPlatform.PlatformType platformType = ThirdPlatform.PlatformType
						.parseValue(platformFlag);
				// Entries whose platformFlag parseValue does not map (null) are skipped.
				if (platformType != null) {
					ThirdPlatform platform = new ThirdPlatform();
					platform.setOpenid(objThirdPlatform.getString("openid"));
					platform.setNickname(objThirdPlatform
							.getString("nickName"));
					platform.setPlatformType(platformType);
					thirdPlatforms.add(platform);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 第三方登录
	 * 
	 * @param json
	 * @return
	 */
	public static User thirdPlatformLogin(String json) {
		// Reads the member from data.memberInfo rather than the root, and returns the
		// User.getInstance() object even after a failure.
		String jsonStr = json;
		User user = User.getInstance();
		try {
			JSONObject obj = filterData(jsonStr);// 拿到数据
			JSONObject obj2 = obj.getJSONObject("memberInfo");
			int userId = obj2.getInt("id");// 用户ID
			String memberPhone = obj2.getString("mobilePhone");
			String nickName = obj2.getString("nickName");
			int sex = obj2.getInt("sex");
			String resourceUrl = obj2.getString("resourceUrl");
			String email = obj2.getString("email");
			String province = obj2.getString("province");
			String city = obj2.getString("city");
			String county = obj2.getString("county");
			String invitationCode = obj2.getString("invitationCode");
			String inviterInvitationCode = obj2
					.getString("inviterInvitationCode");
			String shareUlr = obj2.getString("shareUlr");
			user.setUserId(userId);
			user.setPhone(memberPhone);
			user.setUsername(nickName);
			// sex is an int in this response and is stored as text: 1 becomes "1". userLogin reads
			// it as a string directly.
			user.setGender(sex + "");
			user.setPhotoUrl(resourceUrl);
			user.setEmail(email);
			user.setProvince(province);
			user.setCity(city);
			user.setCounty(county);
			user.setInvitationCode(invitationCode);
			user.setInviterInvitationCode(inviterInvitationCode);
			user.setShareUlr(shareUlr);
			JSONArray thirdPlatformJA = obj2.getJSONArray("thirdPlatform");
			if (isEmptyJSONArray(thirdPlatformJA)) {

				return user;
			}

			List<ThirdPlatform> thirdPlatforms = new ArrayList<ThirdPlatform>();
			user.setBindThirdPlatforms(thirdPlatforms);

			for (int i = 0; i < thirdPlatformJA.length(); i++) {
				JSONObject objThirdPlatform = thirdPlatformJA.getJSONObject(i);
				int platformFlag = objThirdPlatform.getInt("platformFlag");
				ThirdPlatform.PlatformType platformType = ThirdPlatform.PlatformType
						.parseValue(platformFlag);
				if (platformType != null) {
					ThirdPlatform platform = new ThirdPlatform();
					platform.setOpenid(objThirdPlatform.getString("openid"));
					platform.setNickname(objThirdPlatform
							.getString("nickName"));
					platform.setPlatformType(platformType);
					thirdPlatforms.add(platform);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获得地址列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<UserReceiveAddress> getAddresses(String result) {
		// No empty-input check: a failure in filterData is caught and an empty list returned; a
		// failure partway returns the addresses already added.
		List<UserReceiveAddress> list = new ArrayList<UserReceiveAddress>();
		try {
			JSONObject obj = filterData(result);
			JSONArray array = obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				UserReceiveAddress userReceiveAddress = new UserReceiveAddress();
				JSONObject obj2 = array.getJSONObject(i);
				String addressId = obj2.getString("id");
				// The receiver name is read from the key "nice".
				String nick = obj2.getString("nice");
				String phone = obj2.getString("phone");
				String province = obj2.getString("province");
				String city = obj2.getString("city");
				String county = obj2.getString("county");
				String address = obj2.getString("address");
				// 值为1时是默认地址
				int isDefaultAddressInt = obj2.getInt("isDefaultAddress");
				boolean isDefaultAddress = false;
				if (1 == isDefaultAddressInt) {
					isDefaultAddress = true;
				}

				userReceiveAddress.setAddressId(addressId);
				userReceiveAddress.setReceiverName(nick);
				userReceiveAddress.setPhone(phone);
				userReceiveAddress.setProvince(province);
				userReceiveAddress.setCity(city);
				userReceiveAddress.setCounty(county);
				userReceiveAddress.setDetailAddress(address);
				userReceiveAddress.setIsDefaultAddress(isDefaultAddress);
				list.add(userReceiveAddress);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取签到数据
	 * 
	 * @param json
	 * @return
	 */
	public static List<String> getSignedDates(String json) {
		// Empty input or any JSONException returns an empty or partial list; each entry keeps only
		// its signtime string.
		List<String> signedDates = new ArrayList<String>();

		try {
			JSONObject object = filterData(json);
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String signedDate = obj.getString("signtime");
				signedDates.add(signedDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return signedDates;
	}

	/**
	 * 获取抽奖记录
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listAwardLogsByMemberId(String json) {
		// Empty input gives an empty list; any failure gives null and drops the items already
		// parsed.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			list = new ArrayList<Content>();
		} else {

			try {
				list = new ArrayList<Content>();
				JSONObject rootJO = filterData(jsonStr);
				JSONArray jsonArray = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(jsonArray)) {
					return list;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Content content = new Content();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The record id goes into contentId, drawTime into startTime and luckerStatus
					// into status.
					content.setContentId(jsonObject.getInt("id"));
					String title = jsonObject.getString("raffleName");
					content.setTitle(title);
					String startDate = jsonObject.getString("drawTime");
					content.setStartTime(startDate);
					System.out.print(jsonObject.getString("drawTime")
							+ "======jsonObject==========" + content.getStartTime());
					content.setAwardid(jsonObject.getString("awardId"));
					content.setAwardName(jsonObject.getString("awardName"));
					content.setAward(jsonObject.getString("award"));
					content.setResourceUrl(jsonObject.getString("resourceUrl"));
					content.setStatus(jsonObject.getInt("luckerStatus"));
					content.setAwardRule(jsonObject.getString("awardRule"));

					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * Reads "list" from the root. Empty input returns null; a JSONException returns the comments
	 * gathered so far. The member id key is "memberid" in lower case.
	 */
	public static List<Comment> getTVComments(String json) {
		List<Comment> commentList = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			commentList = new ArrayList<Comment>();
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray jsonArray = obj.getJSONArray("list");
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject obj2 = jsonArray.getJSONObject(i);
					Comment comment = new Comment();
					comment.setId(obj2.getString("id"));
					comment.setMemberId(obj2.getInt("memberid"));
					comment.setText(obj2.getString("commentContent"));
					comment.setCreateTime(obj2
							.getString("createdTimeDescription"));
					comment.setMemberName(obj2.getString("memberNickName"));
					comment.setMemberImg(obj2.getString("portraitUrl"));
					commentList.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return commentList;
	}

	/**
	 * Reads data.children. Empty input returns null; a JSONException returns the columns gathered
	 * so far.
	 */
	public static List<Column> getEssenceChannel(String json) {
		List<Column> list = null;
		if (TextUtils.isEmpty(json)) {

		} else {
			list = new ArrayList<Column>();
			try {
				JSONObject object = filterData(json);
				JSONArray jsonArray = object.getJSONArray("children");
				for (int i = 0; (jsonArray != null && i < jsonArray.length()); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Column column = new Column();
					column.setName(obj.getString("name"));
					column.setId(obj.getInt("id"));
					column.setColumn_img(obj.getString("picUrl"));
					list.add(column);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * 获取栏目简介
	 * 
	 * @param json
	 * @return
	 */
	public static Column getColumnByColumnId(String json) {
		// Empty input returns null; any failure returns the column with only the fields set before
		// it.
		String jsonStr = json;
		Column column = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			column = new Column();
			try {
				JSONObject object = filterData(jsonStr);
				column.setName(object.getString("columnTitle"));
				column.setDescrition(object.getString("intro"));
				column.setColumn_img(object.getString("columnListPicUrl"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return column;
	}

	/**
	 * Empty input returns null; a JSONException returns the items gathered so far. contentType is
	 * passed to setType, not to setContentType.
	 */
	public static List<Content> getFindRecommendList(String result) {
		List<Content> contentList = null;
		if (TextUtils.isEmpty(result)) {

		} else {
			contentList = new ArrayList<Content>();
			try {
				JSONObject jsonObject = filterData(result);
				JSONArray jsonArr = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArr.length(); i++) {
					Content content = new Content();
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					int contentType = jsonObj.getInt("contentType");
					int id = jsonObj.getInt("id");
					int contentId = jsonObj.getInt("contentId");
					String title = jsonObj.getString("title");
					String imgUrl = jsonObj.getString("imgUrl");
					content.setType(contentType);
					content.setContentId(contentId);
					content.setId(id);
					content.setTitle(title);
					content.setImgUrl(imgUrl);
					contentList.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contentList;
	}

	/**
	 * True only when the root suc value equals 1; empty input or any failure gives false.
	 */
	public static boolean isSuccess(String json) {
		boolean result = false;
		String jsonStr = json;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				int suc = object.getInt("suc");
				if (suc == 1) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Reads suc inside "data"; 0 for empty input or any failure.
	 */
	public static int boundOrRemoveBoundOpenid(String json) {
		String jsonStr = json;
		int suc = 0;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				suc = object.getJSONObject("data").getInt("suc");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return suc;
	}

	/**
	 * Null for empty input, an empty "list" array or a failure before the list exists; a failure
	 * partway returns the ballots already added.
	 */
	public static List<Vote> listBallot(String json) {
		String jsonStr = json;

		List<Vote> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {

			try {
				JSONObject rootJO = filterData(jsonStr);
				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return list;
				}

				list = new ArrayList<Vote>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject jo = listJA.getJSONObject(i);
					int id = jo.getInt("id");
					String title = jo.getString("title");
					jo.getString("startTime");
					jo.getString("endTime");
					String image = jo.getString("imgUrl");
					int status = jo.getInt("status");

					Vote vote = new Vote();
					vote.setId(id);
					vote.setTitle(title);
					vote.setImage(image);

					vote.setStatus(status);

					list.add(vote);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取专题分类下的内容列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listSpecialContentsByContentClassifyId(
			String json, int countId) {
		// Null for empty input, an empty array, or a failure before the list exists. countId comes
		// from the caller and is stamped on every item.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);
				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject jo = listJA.getJSONObject(i);
					int originalId = jo.getInt("originalId");
					int id = jo.getInt("id");
					String createTime = jo.getString("createdTime");
					String title = jo.getString("title");
					String imgUrl = jo.getString("listThumbnail");
					int contentType = jo.getInt("contentType");
					int hits = jo.getInt("hits");

					Content content = new Content();
					// originalId becomes the Content id and the response's own id becomes
					// contentId.
					content.setId(originalId);
					content.setContentId(id);
					content.setCountId(countId);
					content.setTitle(title);
					content.setPublishTime(createTime);
					content.setImgUrl(imgUrl);
					// The hit count is stored as the play count.
					content.setPlayCount(hits);
					content.setContentType(contentType);
					content.setIsSpecialContent(true);

					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	/**
	 * 用户已登录后的第三方登录绑定情况
	 */

	public static List<ThirdPlatform> getThirdPlatformInfo(String json) {
		// Returns an empty list for empty input or failure. Unlike the login parsers, entries
		// whose platformFlag has no PlatformType are kept with a null type.
		List<ThirdPlatform> platformList = new ArrayList<ThirdPlatform>();
		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject rootJO = filterData(json);
				JSONArray listJA = rootJO.getJSONArray("thirdPlatform");

				if (isEmptyJSONArray(listJA)) {
					return platformList;
				}
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject jo = listJA.getJSONObject(i);
					ThirdPlatform platform = new ThirdPlatform();
					String openid = jo.getString("openid");
					String nickName = jo.getString("nickName");
					platform.setOpenid(openid);
					platform.setNickname(nickName);
					int platformFlag = jo.getInt("platformFlag");
					ThirdPlatform.PlatformType platformType = ThirdPlatform.PlatformType
							.parseValue(platformFlag);

					platform.setPlatformType(platformType);
					platformList.add(platform);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return platformList;
	}

	/**
	 * 
	 * listQuestionnaireByCode问卷调查
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> listQuestionnaireByCode(String json) {

		// Null for empty input, an empty array, or a failure before the list exists; a failure
		// partway returns the questionnaires already added.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);
				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject obj = listJA.getJSONObject(i);
					int id = obj.getInt("id");
					int contentId = obj.getInt("contentId");
					String title = obj.getString("title");
					String startTime = obj.getString("startTime");
					String endTime = obj.getString("endTime");
					// The focusThumbnail image serves as the list image, and every entry is typed
					// SURVEY.
					String imgUrl = obj.getString("focusThumbnail");
					int status = obj.getInt("status");
					boolean isDraw = obj.getBoolean("isDraw");// 是否开启抽奖

					Content content = new Content();
					content.setId(id);
					content.setContentId(contentId);
					content.setTitle(title);
					content.setImgUrl(imgUrl);
					content.setStatus(status);
					content.setStartTime(startTime);
					content.setEndTime(endTime);
					content.setIsDraw(isDraw);
					content.setType(Content.Type.SURVEY);

					list.add(content);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 调查详情
	 * 
	 * @param json
	 * @return
	 */
	public static Content getQuestionnaireDetail(String json) {
		// Always returns a Content; a failure leaves only the fields set before it, since all
		// setters after id and title run once every value has been read.
		String jsonStr = json;
		Content content = new Content();
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject object = filterData(jsonStr);
				content.setId(object.getInt("id"));
				content.setTitle(object.getString("title"));
				String introduction = object.getString("introduction");
				String description = object.getString("description");
				String startTime = object.getString("startTime");
				String endTime = object.getString("endTime");
				String endDate = object.getString("endDate");
				String startDate = object.getString("startDate");
				// 问卷图片ID
				int focusPictureId = object.getInt("focusPictureId");
				String focusPicUrl = object.getString("focusPicUrl");
				// 参与人数
				int involvementNumber = object.getInt("involvementNumber");
				// 是否允许代理填写
				boolean isMultiagent = object.getBoolean("isMultiagent");
				boolean isSubmitDraw = object.getBoolean("isSubmitDraw");
				int relatedSubmitDrawid = object.getInt("relatedSubmitDrawid");
				// 是否开启评分抽奖
				boolean isGrade = object.getBoolean("isGrade");
				// 满多少分可以得到抽奖机会
				int drawMingrade = object.getInt("drawMingrade");
				int relatedGradeDrawid = object.getInt("relatedGradeDrawid");
				int status = object.getInt("status");
				int participateNumber = object.getInt("participateNumber");
				boolean isMemberInfo = object.getBoolean("isMemberInfo");
				String shareUrl = object.getString("shareUrl");

				content.setText(object.getString("text"));
				content.setSummary(introduction);
				content.setDescription(description);
				content.setFocusPictureId(focusPictureId);
				content.setFocusPicUrl(focusPicUrl);
				content.setInvolvementNumber(involvementNumber);
				content.setIsMultiagent(isMultiagent);
				// 是否允许提交抽奖
				content.setIsSubmitDraw(isSubmitDraw);
				content.setIsMemberInfo(isMemberInfo);
				content.setRelatedSubmitDrawid(relatedSubmitDrawid);
				// 是否评分
				content.setIsGrade(isGrade);
				content.setDrawMingrade(drawMingrade);
				content.setRelatedGradeDrawid(relatedGradeDrawid);
				content.setShareUrl(shareUrl);
				content.setStartTime(startTime);
				content.setEndTime(endTime);
				content.setStartDate(startDate);
				content.setEndDate(endDate);
				content.setParticipantsNumber(participateNumber);
				content.setStatus(status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 问卷调查，首页数据
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> getMainbodyList(String json) {

		// Null for empty input, an empty array, or a failure before the list exists. Each entry
		// gets a child list, set even when its classify array is empty.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);
				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject obj = listJA.getJSONObject(i);
					int id = obj.getInt("id");
					String mainbodyName = obj.getString("mainbodyName");
					int type = obj.getInt("type");

					Content content = new Content();
					content.setId(id);
					content.setContentId(id);
					content.setMainbodyName(mainbodyName);
					content.setType(type);

					JSONArray classArray = obj.getJSONArray("classify");
					List<Content> listsChild = new ArrayList<Content>();
					if (isEmptyJSONArray(classArray)) {
					} else {
						for (int j = 0; j < classArray.length(); j++) {
							JSONObject objClass = classArray.getJSONObject(j);
							int childId = objClass.getInt("childId");
							String childMainbodyName = objClass
									.getString("childMainbodyName");

							Content child = new Content();
							child.setId(childId);
							child.setContentId(childId);
							child.setMainbodyName(childMainbodyName);
							listsChild.add(child);
						}
					}
					// 设置问卷调查第一项为默认选项
					if (i == 0) {
						content.setIsdefult(true);
					}

					content.setClassifyContents(listsChild);
					list.add(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 调查问卷
	 * 
	 * @param json
	 * @return
	 */
	public static List<Content> getQuestionnaireSubjects(String json) {
		// Null for empty input, an empty array, or a failure before the list exists. Each subject
		// carries its options as child Contents.
		String jsonStr = json;
		List<Content> list = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			try {
				JSONObject rootJO = filterData(jsonStr);
				JSONArray listJA = rootJO.getJSONArray("list");

				if (isEmptyJSONArray(listJA)) {
					return list;
				}

				list = new ArrayList<Content>();
				for (int i = 0; i < listJA.length(); i++) {
					JSONObject obj = listJA.getJSONObject(i);
					int subjectId = obj.getInt("subjectId");
					int questionnaireId = obj.getInt("questionnaireId");// 问卷ID
					String title = obj.getString("title");
					String fillingTitle = obj.getString("fillingTitle");
					// supportPicture and isAnswer are read with a fallback of false.
					boolean supportPicture = obj.getBoolean("supportPicture",
							false);
					boolean isAnswer = obj.getBoolean("isAnswer", false);
					int mostOptions = obj.getInt("mostOptions");
					int maxWordcount = obj.getInt("maxWordcount");
					int minWordcount = obj.getInt("minWordcount");
					int score = obj.getInt("score");
					// 题目类型，3为填空
					int type = obj.getInt("type");

					Content content = new Content();
					content.setId(subjectId);
					content.setContentId(subjectId);
					content.setTitle(title);
					content.setType(type);
					// 设置问卷Id
					content.setQuestionnaireId(questionnaireId);
					// Numbering is one-based: the first subject gets 1, the third gets 3.
					content.setAnwserNum(i+1);
					content.setSupportPicture(supportPicture);
					content.setIsAnswer(isAnswer);
					content.setMostOptions(mostOptions);
					content.setMaxWordcount(maxWordcount);
					content.setMinWordcount(minWordcount);
					content.setScore(score);
					content.setFillingTitle(fillingTitle);
					// For type 3 the whole subject object is also kept as JSON text through
					// setFillingJson.
					if (type == 3) {
						content.setFillingJson(obj.toString());
					}

					JSONArray optionsArray = obj.getJSONArray("options");
					List<Content> listsOptions = new ArrayList<Content>();
					if (isEmptyJSONArray(optionsArray)) {
					} else {
						for (int j = 0; j < optionsArray.length(); j++) {
							JSONObject objOption = optionsArray.getJSONObject(j);
							int itemId = objOption.getInt("itemId");
							String itemTitle = objOption.getString("itemTitle");
							int dataResourceid = objOption
									.getInt("dataResourceid");
							String dataPath = objOption.getString("dataPath");

							Content option = new Content();
							option.setId(itemId);
							option.setContentId(itemId);
							option.setTitle(itemTitle);
							// Options are numbered from 1 within their subject, and each also gets
							// a letter label from getUpperChar.
							option.setAnwserNum(j+1);
							option.setDataResourceid(dataResourceid);
							option.setDataPath(dataPath);
							String charStr = getUpperChar(j);
							option.setQuestChar(charStr);
							listsOptions.add(option);
						}
					}

					content.setClassifyContents(listsOptions);
					list.add(content);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Letter range used for option labels.
	 */
	private static char firstE = 'A';
	private static char lastE = 'Z';
	/**
	 * Code of 'A', which is 65, computed once when the class loads; getUpperChar adds the option
	 * index to it.
	 */
	private static int firstEnglish = (int) firstE;

	// 选项序号转为大写字母，0对应A
	private static String getUpperChar(int c) {
		// Index 0 gives 65 and "A", index 2 gives 67 and "C"; indexes above 25 go past 'Z', for
		// example 26 gives "[".
		int f = firstEnglish + c;
		char uppercase = (char) f;
		return uppercase + "";
	}

	/**
	 * 添加问卷结果
	 * 
	 * @param json
	 * @return
	 */
	public static Content getAddQuestionAnswer(String json) {
		// Empty input returns null; a failure returns the Content with only the fields set before
		// it, which here is none since every setter runs after all reads.
		String jsonStr = json;
		Content content = null;

		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			content = new Content();
			try {
				JSONObject obj = filterData(jsonStr);
				int questionAnswerId = obj.getInt("questionAnswerId");
				// isDrawRaffle and isGrade are read with a fallback of false, while raffleId,
				// raffleForm and score have none.
				boolean isDrawRaffle = obj.getBoolean("isDrawRaffle", false);
				boolean isGrade = obj.getBoolean("isGrade", false);
				int raffleId = obj.getInt("raffleId");
				int raffleForm = obj.getInt("raffleForm");
				int score = obj.getInt("score");

				content.setQuestionAnswerId(questionAnswerId);
				content.setScore(score);
				// 抽奖类型
				content.setRaffleForm(raffleForm);
				// 抽奖Id
				content.setRaffleId(raffleId);
				content.setIsGrade(isGrade);
				content.setIsDrawRaffle(isDrawRaffle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	/**
	 * 解析会员介绍标志字段
	 */
	public static Content getCustomMemberFields(String json) {
		// Empty input returns null; a failure leaves the Content blank because all setters run
		// after the reads. Each is... flag is kept as the int the server sent.
		String jsonStr = json;
		Content content = null;
		if (TextUtils.isEmpty(jsonStr)) {

		} else {
			content = new Content();
			try {
				JSONObject obj = filterData(jsonStr);
				int id = obj.getInt("id");
				int questionnaireId = obj.getInt("questionnaireId");// 会员所在问卷
				int isMemberName = obj.getInt("isMemberName");// 姓名
				int isMemberPhone = obj.getInt("isMemberPhone");// 手机号
				int isOrganization = obj.getInt("isOrganization");// 单位
				int isDepartment = obj.getInt("isDepartment");// 部门
				int isOrganizationCode = obj.getInt("isOrganizationCode");// 编码
				content.setId(id);
				content.setContentId(id);
				content.setQuestionnaireId(questionnaireId);
				content.setIsMemberName(isMemberName);
				content.setIsMemberPhone(isMemberPhone);
				content.setIsOrganization(isOrganization);
				content.setIsDepartment(isDepartment);
				content.setIsOrganizationCode(isOrganizationCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return content;
	}

	/**
	 * 获取音频内容
	 * 
	 * @param json
	 * @return
	 */
	public static Content getAudionContentById(String json) {
		// Same flow as getVideoContentById, but reads audioList and always types the result VOICE;
		// always returns a Content, partly filled after a failure.
		Content content = new Content();
		if (TextUtils.isEmpty(json)) {
			return content;
		} else {
			try {
				JSONObject jsonObject = filterData(json);
				content.setId(jsonObject.getInt("id"));
				content.setContentId(jsonObject.getInt("contentId"));
				content.setCode(jsonObject.getString("code"));
				content.setTitle(jsonObject.getString("title"));
				content.setImgUrl(jsonObject.getString("imgUrl"));
				content.setSubtitle(jsonObject.getString("subtitle"));
				content.setPublishTime(jsonObject.getString("publishTime"));
				content.setText(jsonObject.getString("text"));
				content.setSummary(jsonObject.getString("summary"));
				content.setTopCount(jsonObject.getInt("topCount"));
				content.setShareUrl(jsonObject.getString("shareUlr"));
				content.setCommentCount(jsonObject.getInt("commentCount"));
				content.setType(Content.Type.VOICE);
				JSONArray videoListArr = jsonObject.getJSONArray("audioList");
				List<Segment> segments = new ArrayList<Segment>();
				// One Segment per audioList entry with one Stream per playUrls entry; a segment
				// without play URLs is still added.
				if (!isEmptyJSONArray(videoListArr)) {
					for (int i = 0; i < videoListArr.length(); i++) {
						Segment segment = new Segment();
						JSONObject obj = videoListArr.getJSONObject(i);
						String title = obj.getString("title");
						JSONArray playUrlsArr = obj.getJSONArray("playUrls");
						List<Stream> streamList = new ArrayList<Stream>();
						if (!isEmptyJSONArray(playUrlsArr)) {
							for (int j = 0; j < playUrlsArr.length(); j++) {
								Stream stream = new Stream();
								JSONObject ob = playUrlsArr.getJSONObject(j);
								stream.setBitStreamName(ob.getString("bitStreamName"));
								stream.setPlayUrl(ob.getString("playUrl"));
								streamList.add(stream);
							}
						}
						segment.setTitle(title);
						segment.setStreamList(streamList);
						segments.add(segment);
					}
				}
				content.setSegments(segments);

				JSONArray relativeArr = jsonObject.getJSONArray("relatedList");
				List<Content> relatedContents = new ArrayList<Content>();
				if (!isEmptyJSONArray(relativeArr)) {
					for (int i = 0; i < relativeArr.length(); i++) {
						Content cont = new Content();
						JSONObject obj = relativeArr.getJSONObject(i);
						cont.setContentType(obj.getInt("contentType"));
						cont.setId(obj.getInt("id"));
						cont.setContentId(obj.getInt("contentId"));
						cont.setTitle(obj.getString("title"));
						cont.setDuration(obj.getString("duration"));
						cont.setPublishTime(obj.getString("publishTime"));
						cont.setPlayCount(obj.getInt("playCount"));
						cont.setImgUrl(obj.getString("imgUrl"));
						int fromFlag = obj.getInt("fromFlag");
						if (fromFlag == 1) {
							cont.setIsSpecialContent(true);
						} else {
							cont.setIsSpecialContent(false);
						}
						relatedContents.add(cont);
					}
				}
				// Set even when empty once parsing gets this far.
				content.setRelatedContents(relatedContents);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return content;
	}

	/**
	 * Always returns a Content; empty input or a failure leaves it blank because every setter runs
	 * after all reads.
	 */
	public static Content getOuterLinkById(String json) {
		Content content = new Content();

		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject rootJO = filterData(json);

				int id = rootJO.getInt("id");
				String title = rootJO.getString("title");
				String linkUrl = rootJO.getString("linkUrl");
				int contentType = rootJO.getInt("contentType");
				String shareUlr = rootJO.getString("shareUlr");

				content.setId(id);
				// The single id is written to both id and contentId, and contentType goes through
				// setType.
				content.setContentId(id);
				content.setType(contentType);
				content.setTitle(title);
				content.setShareUrl(shareUlr);
				content.setLinkUrl(linkUrl);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return content;
	}
}
