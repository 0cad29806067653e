/*
 * Keeps a user's favorites consistent between the local item database and a remote favorites
 * service. Adding or removing a favorite updates the item in memory, then posts a one-item sync on
 * a background task and records the outcome in ItemDb. syncPendingFavorites later re-posts
 * whatever ItemDb still reports as pending, in batches. Reads fetch a server page, cache it in
 * ItemDb and then page through local rows by fav_time, falling back to local data when offline.
 * Tag (group) lookups and updates go straight to the server using the UserSession user id.
 */
package com.peldevo.pad.data;

import android.content.Context;
import android.util.Log;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.db.ItemDb;
import com.peldevo.pad.model.FavTag;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.Base64Encoder;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteManager {

  /**
   * 批量同步收藏内容
   */
  public static void syncPendingFavorites(boolean isFav) {
    final App app = App.getInstance();

    // Without a logged-in user id nothing can be posted, so pending rows stay pending for a later
    // call.
    final String userId = UserSession.getUserId();
    if (userId == null || userId.length() == 0) {
      // 未登录时返回
      return;
    }

    // 失败次数
    int errCount = 0;

    // 从本地取待同步的收藏ID列表
    ArrayList<Item> idList = ItemDb.loadPendingSync(isFav, app);

    // 同步
    while (idList != null && !idList.isEmpty()) {

      // Each pass posts the whole list ItemDb returned as one request; on success those rows are
      // marked synced and the next pending batch is loaded.
      if (postFavoriteSync(userId, idList, isFav)) {
        // 更新同步状态，标识为已同步
        for (Item item : idList) {
          ItemDb.markSynced(item, app);
        }

        // 更新完成后，重新取待同步的收藏ID列表
        idList = ItemDb.loadPendingSync(isFav, app);
        // 重置失败次数
        errCount = 0;

      } else {
        // A success resets the counter, so only two failures in a row stop the loop, e.g. fail,
        // succeed, fail keeps going, while fail, fail returns.
        errCount++;
        if (errCount >= 2) {
          return;
        }
      }

    }
  }

  /**
   * 添加收藏
   * 
   * @param item 收藏内容
   * @return 是否添加成功
   */
  public static boolean addFavorite(final Item item) {
    // Favorite time is stored in seconds, e.g. 12345 ms gives 12 s, matching the "time" field sent
    // by buildSyncPayload.
    Long favTime = System.currentTimeMillis() / 1000;
    item.setFav(true);
    item.setFavTime(favTime);
    
    BackgroundTask syncTask = new BackgroundTask() {
      public void doTask() {
        syncFavoriteItem(item, true);
      }
    };
    // The sync runs asynchronously, so the true returned below only means the in-memory flags were
    // set, not that the server accepted the change.
    syncTask.start();

    return true;
  }

  /**
   * 取消收藏
   * 
   * @param item 收藏内容
   * @return 操作是否成功
   */
  public static boolean removeFavorite(final Item item) {
    item.setFav(false);
    // A zero time marks the item as not favorited; the background sync below records the result in
    // ItemDb.
    item.setFavTime(0L);
    
    BackgroundTask syncTask = new BackgroundTask() {
      public void doTask() {
        syncFavoriteItem(item, false);
      }
    };
    syncTask.start();

    return true;
  }

  /**
   * 同步收藏内容
   * <p>
   * 在被收藏或取消收藏时触发
   * 
   * @param item 要同步的收藏内容
   * @param isFav 同主 true - 收藏<br />
   *        false - 取消收藏
   */
  protected static void syncFavoriteItem(final Item item, final boolean isFav) {
    // Runs on the background task started by addFavorite or removeFavorite, so it must not touch
    // UI state.
    final App app = App.getInstance();

    boolean ok = false;

    // 同步到服务器
    final String userId = UserSession.getUserId();
    // When no user is logged in, ok stays false and the item is recorded with the failure status
    // so a later batch sync can pick it up.
    if (userId != null && userId.length() > 0) {

      ArrayList<Item> idList = new ArrayList<Item>();
      idList.add(item);

      ok = postFavoriteSync(userId, idList, isFav);
    }

    // 根据同步结果更新本地收藏状态
    if (isFav) {
      if (ok) {
        // The local queries in this class select is_fav values 1 and 2, so a favorite shows in the
        // list whether or not its post succeeded; status 3 after a failed removal is not selected
        // by them.
        ItemDb.updateFavStatus(item, 1, app);
      } else {
        ItemDb.updateFavStatus(item, 2, app);
      }
    } else {
      if (ok) {
        ItemDb.markSynced(item, app);
      } else {
        ItemDb.updateFavStatus(item, 3, app);
      }
    }
  }

  /**
   * 同步收藏或取消收藏操作到服务器
   * 
   * @param userId 用户ID
   * @param idList 收藏条目列表
   * @param isFav 同步操作<br />
   *        ture - 同步收藏<br />
   *        false - 同步取消收藏
   * @return 操作是否成功
   */
  private static boolean postFavoriteSync(String userId, ArrayList<Item> idList, boolean isFav) {
    App.getInstance();

    // 如果待同步为空，则直接返回成功
    if (idList == null || idList.isEmpty()) {
      // An empty batch counts as success, which lets callers treat "nothing to send" like a
      // completed sync.
      return true;
    }

    String url = null;
    if (isFav) {
      // The endpoint depends on direction: one URL records favorites, the other destroys them;
      // both take the same parameters.
      url = "http://api.reader.example/i/favorites/syncfavorite.json?key=YOUR_API_KEY&sectiontype=3";
    } else {
      url = "http://api.reader.example/i/favorites/syncdestroyfav.json?key=YOUR_API_KEY&sectiontype=3";
    }
    try {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("xianguoaccount", userId);
      String item = buildSyncPayload(idList);
      params.put("idlist", item);
      String result = HttpUtil.httpGetWithParams(url, params);
      if (result != null) {
        JSONObject jsonObj = new JSONObject(result);
        // Success needs a non-null body whose "result" field is true; a missing field makes
        // getBoolean throw, which the catch turns into false.
        if (jsonObj.getBoolean("result")) {
          return true;
        }
      }
    } catch (Exception e) {
      Log.e(null, "favItemToXGCloud Error!", e);
    }
    return false;
  }

  /**
   * 构造收藏同步参数
   * <p>
   * 用于构造同步的参数串
   * 
   * @param idList 要同步的收藏条目列表
   * @return 参数串
   */
  private static String buildSyncPayload(ArrayList<Item> idList) throws JSONException {
    JSONArray jsonArray = new JSONArray();
    for (Item item : idList) {

      String sectionId = item.getSectionId();
      SectionType sectionType = item.getSectionType();

      // 此类内容以用户令牌代替 Section ID
      if (sectionType.isXGNormal() || sectionType == SectionType.XIANGUOFEED) {
        sectionId = UserSession.getAuthToken();
      }

      JSONObject subObj = new JSONObject();
      // Section ID
      subObj.put("sectionid", sectionId);
      // Section Type
      subObj.put("sectiontype", sectionType.getOptSectionTypeValue());

      // Fav Time
      subObj.put("time", item.getFavTime());

      // Status ID
      subObj.put("status_id", item.getItemId());
      // Owner ID, for RenRen only
      if (item.getSectionType() == SectionType.RENREN) {
        subObj.put("owner_id", item.getOwnerId());
        subObj.put("media_id", item.getMediaId());
      }

      jsonArray.put(subObj);
    }
    String idString = jsonArray.toString();
    // The JSON array text, e.g. [{"sectionid":…,"sectiontype":…,"time":12,"status_id":…}], is
    // Base64-encoded from its bytes in the platform default charset.
    idString = new String(Base64Encoder.encode(idString.getBytes()));
    return idString;
  }

  /**
   * 查询本地收藏
   * 
   * @param offset the number of the first row to return
   * @return local favorite items
   */
  public static ArrayList<Item> queryLocalFavorites(int offset) {
    Context context = App.getInstance();
    int pageSize = ScreenLayoutUtil.getPageSize((SectionType) null);
    String whereClause = "is_fav in(1,2)";
    // The limit string is in "offset,count" form, e.g. offset 20 with a page size of 10 gives
    // "20,10": skip 20 rows, return 10.
    String limit = offset + "," + pageSize;
    return ItemDb.queryItems(whereClause, limit, context);
  }

  /**
   * 刷新用户收藏（与服务器同步）
   * 
   * @param userId 用户ID（站内用户名）
   * @return 用户收藏列表
   */
  public static ArrayList<Item> refreshFavorites(String userId) throws ApiException2 {

    final App app = App.getInstance();
    ArrayList<Item> favoriteItemList = fetchFavoritesFromServer(userId, null, app);

    // Local favorites are replaced only when the server returned at least one item, so an empty
    // server reply leaves the cached list untouched.
    if (favoriteItemList != null && !favoriteItemList.isEmpty()) {
      // 清空本地收藏列表
      ItemDb.clearFavoriteItems(app);

      // 保存到本地
      ItemDb.saveFavoriteItems(favoriteItemList, app);
    }

    // 需要返回刷新的列表
    return favoriteItemList;
  }

  /**
   * 读取用户收藏
   * 
   * @param userId 用户ID/站内用户名
   * @param maxFavoriteTime 最大收藏时间
   * @return 新取得的收藏列表
   */
  public static ArrayList<Item> getFavorites(String userId, String maxFavoriteTime) throws ApiException2 {
    ArrayList<Item> feedItems = null;

    final App app = App.getInstance();

    // The online path saves the fetched page first so the following local query can return it
    // together with any older cached rows.
    if (SystemUtil.isNetworkConnected(app)) {
      // 有网络时，去服务取收藏，保存到本地，并取新本地收藏内容
      ArrayList<Item> favoriteItemList = fetchFavoritesFromServer(userId, maxFavoriteTime, app);
      // 缓存到本地
      ItemDb.saveFavoriteItems(favoriteItemList, app);

      // 直接取本地收藏
      feedItems = queryLocalFavoritesAfter(maxFavoriteTime);
    } else {
      // 无网络时，直接取本地收藏
      feedItems = queryLocalFavoritesAfter(maxFavoriteTime);
      // Offline with no cached rows, the caller gets an ApiException2 asking the user to connect
      // instead of an empty list.
      if (feedItems.isEmpty()) {
        throw new ApiException2("请连接网络获取更多内容！");
      }
    }
    return feedItems;
  }

  /**
   * 从服务器读取收藏
   * 
   * @param userId 用户ID（站内ID）
   * @param maxFavoriteTime 最大收藏时间
   * @return 收藏列表
   */
  private static ArrayList<Item> fetchFavoritesFromServer(String userId, String maxFavoriteTime, Context context)
      throws ApiException2 {

    StringBuilder builder = new StringBuilder();
    // 内容类型及用户ID
    builder.append("http://api.reader.example/i/favorites/getfavorites.json?key=YOUR_API_KEY&sectiontype=3&sectionid=")
        .append(userId);
    // 最大收藏时间
    if (maxFavoriteTime != null) {
      // maxFavoriteTime pages backwards: the server returns favorites older than this value, and
      // queryLocalFavoritesAfter applies the same bound locally.
      builder.append("&maxid=").append(maxFavoriteTime);
    }
    // 屏幕大小，设置返回的缩略图尺寸
    if (ScreenUtil.getScreenSize(context) == ScreenSize.NORMAL) {
      builder.append("&isThumb=1");
    } else if (ScreenUtil.getScreenSize(context) == ScreenSize.LARGE) {
      builder.append("&isThumb=2");
    } else {
      builder.append("&isThumb=0");
    }

    // 每页条数
    int pageSize = ScreenLayoutUtil.getPageSize((SectionType) null);
    builder.append("&count=").append(pageSize);

    // 返回完整内容
    builder.append("&isShowContent=1");

    // 从服务器读取
    String jsonStr = HttpUtil.httpGet(builder.toString());

    // HttpUtil.httpGet may throw ApiException2, which propagates to the caller; parse failures
    // instead yield an empty list.
    ArrayList<Item> statusListArray = parseFavorites(jsonStr, context);
    return statusListArray;
  }

  /**
   * 解析收藏列表（包含解析收藏时间）
   *
   * @param jsonStr 收藏列表
   * @return 收藏列表
   */
  public static ArrayList<Item> parseFavorites(String jsonStr, Context context) {
    ArrayList<Item> statusListArray = new ArrayList<Item>();
    try {
      // A null body or the literal texts "null" and "[]" return an empty list without attempting
      // to parse.
      if (jsonStr == null || "null".equals(jsonStr) || "[]".equals(jsonStr)) {
        return statusListArray;
      }
      JSONArray jsonArray = new JSONArray(jsonStr);
      for (int i = 0; i < jsonArray.length(); ++i) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);

        String sid = JsonUtil.getString(jsonObject, "section_id");
        String sdesc = null;
        int stype = jsonObject.getInt("section_type");

        Item item = ItemApi.parseItem(sid, sdesc, SectionType.getSectionType(stype), jsonObject, context);

        // 收藏信息
        item.setFav(true);
        // fav_time is read with getLong, so an entry lacking it throws and the catch discards the
        // whole page, not just that entry.
        long favTime = jsonObject.getLong("fav_time");
        item.setFavTime(favTime);
        statusListArray.add(item);
      }
    } catch (Exception e) {
      Log.e(null, "Parse Status List Error!", e);
      // Parsing is all-or-nothing: a single bad entry clears items already added, so callers never
      // see a partial page.
      statusListArray.clear();
    }

    return statusListArray;
  }

  /**
   * 取收藏
   * 
   * @param favoriteTime - 当前收藏时间，为空时，取最新收藏
   * @return 收藏列表
   */
  private static ArrayList<Item> queryLocalFavoritesAfter(String favoriteTime) {
    final App app = App.getInstance();

    int pageSize = ScreenLayoutUtil.getPageSize((SectionType) null);
    String whereClause = "is_fav in(1,2)";
    // 如果有指定的当前收藏时间，则要取所有当前收藏时间之前的所有产品
    if (favoriteTime != null) {
      // The time is appended directly as a numeric comparison, giving favorites strictly older
      // than the given one; the limit always starts at row 0 because this bound does the paging.
      whereClause = whereClause + " and fav_time < " + favoriteTime;
    }
    String limit = "0" + "," + pageSize;
    return ItemDb.queryItems(whereClause, limit, app);
  }

  /**
   * 获取所有收藏夹
   */
  public static ArrayList<FavTag> fetchFavTags(String... ownerName) {

    ArrayList<FavTag> tags = null;

    final App app = App.getInstance();
    // 有网络且已登录时
    if (SystemUtil.isNetworkConnected(app) && UserSession.isLoggedIn()) {
      String url = "http://api.reader.example/i/favorites/gettags.json?key=YOUR_API_KEY&xianguoaccount="
          + UserSession.getUserId();
      // Only the first vararg is used, as doings_id; any further values are ignored.
      if (ownerName.length > 0) {
        url += "&doings_id=" + ownerName[0];
      }
      try {
        // 从服务器读取
        String jsonStr = HttpUtil.httpGet(url);
        tags = parseFavTags(jsonStr);
      } catch (ApiException2 e) {
        // 读取失败时返回 null
      }
    }

    return tags;
  }

  /**
   * 解析收藏夹列表
   *
   */
  private static ArrayList<FavTag> parseFavTags(String jsonStr) {

    JSONArray jsonArray = null;
    ArrayList<FavTag> tagList = null;
    JSONObject jsonObject = null;

    // Unlike parseFavorites, empty or unparseable input returns null here, including "[]".
    if (jsonStr == null || "null".equals(jsonStr) || "[]".equals(jsonStr)) {
      return tagList;
    }
    try {
      jsonArray = new JSONArray(jsonStr);
    } catch (JSONException e) {
      return tagList;
    }

    tagList = new ArrayList<FavTag>(jsonArray.length());

    // A failure part way through keeps tags parsed before it; the list is sized to the array
    // length only as a capacity hint.
    try {
      for (int i = 0; i < jsonArray.length(); ++i) {
        FavTag tag = new FavTag();
        jsonObject = jsonArray.getJSONObject(i);

        tag.setTagId(JsonUtil.getString(jsonObject, "tagId"));
        tag.setTagName(JsonUtil.getString(jsonObject, "name"));
        tag.setFavNumInTag(JsonUtil.getString(jsonObject, "num"));
        tag.setIsInTag(JsonUtil.getString(jsonObject, "isFav"));
        tagList.add(tag);
      }
    } catch (JSONException e) {
      // 解析出错时返回已解析的部分
    }

    return tagList;
  }

  /***
   * 更新分组
   *
   */
  public static boolean updateFavTags(String tags, String doingsId) {
    String peldevoAccount = UserSession.getUserId();
    String url = "http://api.reader.example/i/favorites/update.json?key=YOUR_API_KEY&xianguoaccount="
        + peldevoAccount + "&doings_id=" + doingsId + "&tags=" + JsonUtil.urlEncode(tags);
    boolean isTrue = false;
    try {
      String jsonStr = HttpUtil.httpGet(url);
      // Success is a substring check, so any response text containing "true" counts; a request
      // exception is printed and yields false.
      if (jsonStr != null && jsonStr.contains("true")){
        isTrue = true;
      }
    } catch (ApiException2 e) {
      e.printStackTrace();
    }

    return isTrue;
  }

}
