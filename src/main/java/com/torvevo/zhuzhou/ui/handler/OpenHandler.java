/*
 * Routes UI actions to screens and dialogs. Its static methods build Intents that carry ids and
 * flags as extras and start the matching activity, or they build and show a dialog. openContent is
 * the central dispatcher: it picks a private opener by the Content type, then records a play
 * through Api. Ad items go through an asynchronous lookup in loadData, which can loop back into
 * openContent. The comment and lottery entry points first check User.isAlreadyLogined and send the
 * user to the login screen otherwise. The class keeps no state beyond its log tag, so the methods
 * share nothing and can be called independently.
 */
package com.torvevo.zhuzhou.ui.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Ad;
import com.torvevo.zhuzhou.bean.ApplyFormListItem;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Shareable;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoDetailActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoHomeActivity;
import com.torvevo.zhuzhou.ui.baoliao.bean.BaoliaoContent;
import com.torvevo.zhuzhou.ui.comment.CommentActivity;
import com.torvevo.zhuzhou.ui.comment.CommentEditTextActivity;
import com.torvevo.zhuzhou.ui.comment.CommentPublishDialog;
import com.torvevo.zhuzhou.ui.comment.HtmlCommentActivity;
import com.torvevo.zhuzhou.ui.composite.MultipleColumnListActivity;
import com.torvevo.zhuzhou.ui.composite.MultipleContentListActivity;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryDetailActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.ImagesActivity;
import com.torvevo.zhuzhou.ui.home.NewMoreColumnActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongDetailActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinItemDetailActivity;
import com.torvevo.zhuzhou.ui.liveroom.LiveRoomActivity;
import com.torvevo.zhuzhou.ui.news.MoreSpecialColumnActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity;
import com.torvevo.zhuzhou.ui.news.SpecialActivity;
import com.torvevo.zhuzhou.ui.o2o.EcBusinessHomeActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.EcBusinessDetailActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.TuanDetailActivity;
import com.torvevo.zhuzhou.ui.player.VideoPlayerActivity;
import com.torvevo.zhuzhou.ui.setting.TextSizeSetupDialog;
import com.torvevo.zhuzhou.ui.shake.ShakeActivity;
import com.torvevo.zhuzhou.ui.shake.ShakeListActivity;
import com.torvevo.zhuzhou.ui.shake.WebShakeActivity;
import com.torvevo.zhuzhou.ui.share.ShareActivity;
import com.torvevo.zhuzhou.ui.survey.SurveyDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.user.UserHuodongActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.video.activity.AudioDetailActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.ui.voice.VoiceDetailActivity;
import com.torvevo.zhuzhou.ui.vote.VoteDetailActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;
import com.torvevo.zhuzhou.ui.web.WebBoxActivity;
import com.torvevo.zhuzhou.ui.web.WebLinkActivity;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.common.Callback;

/**
 * Stateless collection of static navigation helpers; every method builds its own Intent or dialog
 * from the arguments, and no instance is needed.
 */
public class OpenHandler {
    /**
     * Log tag for the L.i calls below; it resolves to the simple class name.
     */
    public static final String TAG = OpenHandler.class.getSimpleName();

    /**
     * A null context or content returns before anything is logged or recorded. Otherwise exactly
     * one branch runs, and Api.addPlayDataByContent then runs for every type. That includes
     * unsupported types that only show a toast, and AD items whose screen opens later inside
     * loadData's callback.
     */
    public static void openContent(Context context, Content content) {
        if (context == null || content == null) {
            return;
        }
        L.i(TAG, "openContent " + content.getType().label() + " id:" + content.getId());
        if (content.getType() == Content.Type.NEWS) {
            openNewsDetailActivity(context, content);
        } else if (content.getType() == Content.Type.GALLERY) {
            openGalleryActivity(context, content);
        } else if (content.getType() == Content.Type.VIDEO) {
            openVideoDetailActivity(context, content);
        } else if (content.getType() == Content.Type.SPECIAL) {
            // Special items pass only their id; the other Content fields are not forwarded.
            openSpecialActivity(context, content.getId());
        } else if (content.getType() == Content.Type.VOTE) {
            // Votes receive plain ids rather than the Content object, so this goes through the
            // public overload that other screens also use.
            openVoteDetailActivity(context, content.getId(), content.getCountID());
        } else if (content.getType() == Content.Type.AD) {
            // The ad id is resolved over the network first, so the target screen opens
            // asynchronously, after openContent has returned.
            openAd(context, content.getId());
        } else if (content.getType() == Content.Type.SURVEY) {
            openSurveyDetailActivity(context, content);
        }else if(content.getType() == Content.Type.VOICE){
            openVoiceDetailActivity(context,content);

        }else if(content.getType() == Content.Type.EXPLICIKLINK){
            // Passes fromFlag 0, so openWebLink sends only the content id and no cId extra.
            openWebLink(context,content,0);

        }else if(content.getType() == Content.Type.LIVEROOM){
            openLiveRoomActivity(context, content);
        }else if(content.getType() == Content.Type.ACTIVITY){
            openHuodongDetailActivity(context, content);
        }else if(content.getType() == Content.Type.LOTTERY){
            openShakeActivity(context, content);
        } else {
            // Unknown types only produce a toast that shows the type label and id; no activity is
            // started.
            ToastUtils.showToast("暂不支持打开[" + content.getType().label() + "]类型 id:" + content.getId());
        }
        Api.addPlayDataByContent(content.getRealId(), content.getContentType());

    }



	/**
	 * Most openers below set FLAG_ACTIVITY_NEW_TASK because Android requires it when startActivity
	 * is called on a Context that is not an Activity, such as the application context.
	 */
	private static void openNewsDetailActivity(Context context, Content content) {
        Intent intent = new Intent(context, NewsDetailTemplateActivity.class);
        intent.putExtra("cid", content.getId());
        intent.putExtra("is_special_content", content.isSpecialContent());
        intent.putExtra("countID", content.getCountID());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	private static void openSpecialActivity(Context context, int specialId) {
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra("specialId", specialId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	/**
	 * An essType of 2 selects the audio screen, which also receives ess_id. Any other value
	 * selects the video screen, which also receives the whole Content under "content". For
	 * example, essType 2 opens AudioDetailActivity, and essType 1 or 0 opens VideoDetailActivity.
	 */
	private static void openVideoDetailActivity(Context context, Content content) {
        Intent intent = null;
        if (2 == content.getEssType()) {
            intent = new Intent(context, AudioDetailActivity.class);
            intent.putExtra("id", content.getId());
            intent.putExtra("countID", content.getCountID());
            intent.putExtra("ess_id",content.getEssID());
            intent.putExtra("is_special_content", content.isSpecialContent());
        } else {
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("id", content.getId());
            intent.putExtra("countID", content.getCountID());
            intent.putExtra("is_special_content", content.isSpecialContent());
            intent.putExtra("content", content);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same branching rule as above, applied to channels: getChanneType() == 2 opens the radio
     * screen, and every other value opens the TV screen. Both receive the channel id and the full
     * Channel object.
     */
    public static void openLiveDetailActivity(Context context, Channel channel) {
        Intent intent;
        if (2 == channel.getChanneType()) {
            intent = new Intent(context, RadioDetailActivity.class);
        } else {
            intent = new Intent(context, TVDetailActivity.class);
        }
        intent.putExtra("channel_id", channel.getChannel_id());
        intent.putExtra("channel", channel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openLiveRoomActivity(Context context, Content content){
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomId",content.getId());
        intent.putExtra("title",content.getTitle());
        intent.putExtra("countID",content.getCountID());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	private static void openGalleryActivity(Context context, Content content) {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra("contentId", content.getId());
        intent.putExtra("countID", content.getCountID());
        intent.putExtra("is_special_content", content.isSpecialContent());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * cId is an Integer that is unboxed by the == 0 check, so callers must pass a non-null value.
     * Zero returns at once. Values 1 to 3 open a screen, 4 to 6 show a "coming soon" style toast,
     * and any other value does nothing.
     */
    public static void openFindItemActivity(Context context, Integer cId) {
        if (cId == 0) {
            return;
        }
        switch (cId) {
            case 1:
                Intent intentEcBusiness = new Intent(context, EcBusinessHomeActivity.class);
                context.startActivity(intentEcBusiness);
                break;
            case 2:
                Intent intentUserHuodong = new Intent(context, UserHuodongActivity.class);
                intentUserHuodong.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // openFrom 2 tells UserHuodongActivity that it was reached from this entry point.
                intentUserHuodong.putExtra("openFrom", 2);
                context.startActivity(intentUserHuodong);
                break;
            case 3:
                Intent intent = new Intent(context, ShakeListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 4:
            case 5:
            case 6:
                ToastUtils.showToast("敬请期待");
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list opens nothing. A position past the end falls back to the first image:
     * with 3 URLs and position 5, the viewer starts at index 0.
     */
    public static void openImagesActivity(Context context, ArrayList<String> imgs, int position) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        if (position >= imgs.size())
            position = 0;
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("img_urls_array", imgs);
        intent.putExtra("current_img_position", position);
        context.startActivity(intent);
    }

    /**
     * Login is checked first. A logged-out user gets a toast and the login screen, and the lottery
     * screen is not queued behind it.
     */
    public static void openShakeActivity(Context context, Content content) {
        if (content == null) {
            return;
        }
        if (User.isAlreadyLogined()) {
            // raffleForm 0 or 1 uses the native ShakeActivity, which also receives title and
            // details. Any other form, for example 2, uses WebShakeActivity and passes the form
            // value under "raffleform". Both receive the lottery type under the key
            // "lotteyr_type", so readers must use that exact key.
            int raffleForm = content.getRaffleForm();
            if(raffleForm ==1||raffleForm==0) {
                Intent intent = new Intent(context, ShakeActivity.class);
                intent.putExtra("id", content.getId());
                intent.putExtra("countID", content.getCountID());
                intent.putExtra("title", content.getTitle());
                intent.putExtra("detail", content.getDetails());
                intent.putExtra("lotteyr_type",content.getLottery_type());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, WebShakeActivity.class);
                intent.putExtra("id", content.getId());
                intent.putExtra("countID", content.getCountID());
                intent.putExtra("raffleform", raffleForm);
                intent.putExtra("lotteyr_type",content.getLottery_type());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        }else {
            ToastUtils.showToast("请先登录");
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * A null content opens nothing. The full Content goes to HtmlCommentActivity so it can load
     * comments for that item.
     */
    public static void openCommentActivity(Context context, Content content) {
        if (content != null) {
            Intent intent = new Intent(context, HtmlCommentActivity.class);
            intent.putExtra("content", content);
            context.startActivity(intent);
        }
    }

    /**
     * Reuses CommentActivity for reports. isBaoliao switches it to the baoliao_id passed here
     * instead of a Content.
     */
    public static void openBaoliaoCommentActivity(Context context,int baoliao_id){
        Intent intent = new Intent(context,CommentActivity.class);
        intent.putExtra("isBaoliao",true);
        intent.putExtra("baoliao_id",baoliao_id);
        context.startActivity(intent);
    }

    /**
     * Dialog-based publishing. The three openCommentPublish overloads share the same login guard,
     * and each sends a logged-out user to UserLoginActivity after a toast.
     */
    public static void openCommentPublish(Context context, Content content) {
        if (User.isAlreadyLogined()) {
            CommentPublishDialog dialog = new CommentPublishDialog(context);
            dialog.setContent(content);
            dialog.show();
        } else {
            ToastUtils.showToast("登录后发表评论");
            openUserLoginActivity(context);
        }
    }

    /**
     * Full-screen editor variant. The emojo flag tells CommentEditTextActivity whether to offer
     * emoji input.
     */
    public static void openCommentPublish(Context context, Content content, boolean isSupportEmojo) {
        if (User.isAlreadyLogined()) {
            Intent intent = new Intent(context, CommentEditTextActivity.class);
            intent.putExtra("content", content);
            intent.putExtra("emojo",isSupportEmojo);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast("登录后发表评论");
            openUserLoginActivity(context);
        }
    }

    /**
     * Reply variant. It always sets isAddComment to true and forwards the parent comment id, the
     * type and guestSpeechId, so the editor posts under an existing comment.
     */
    public static void openCommentPublish(Context context, Content content, String parentId, int type, int guestSpeechId){
        if (User.isAlreadyLogined()) {
            Intent intent = new Intent(context, CommentEditTextActivity.class);
            intent.putExtra("content", content);
            intent.putExtra("parentId",parentId);
            intent.putExtra("type",type);
            intent.putExtra("guestSpeechId",guestSpeechId);
            intent.putExtra("isAddComment",true);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast("登录后发表评论");
            openUserLoginActivity(context);
        }
    }

    /**
     * Both setters must run before show(). setBaoliao_id supplies the target and setBaoliao
     * switches the dialog into report mode.
     */
    public static void openBaoCommentPublish(Context context,int baoliao_Id){
        if (User.isAlreadyLogined()) {
            CommentPublishDialog dialog = new CommentPublishDialog(context);
            dialog.setBaoliao_id(baoliao_Id);
            dialog.setBaoliao();
            dialog.show();
        } else {
            ToastUtils.showToast("登录后发表评论");
            openUserLoginActivity(context);
        }

    }
    /**
     * setIsChanel(true) makes the dialog post against the Channel instead of a Content.
     */
    public static void openTVCommentPublish(Context context,Channel channel){
        if (User.isAlreadyLogined()) {
            CommentPublishDialog dialog = new CommentPublishDialog(context);
            dialog.setChannel(channel);
            dialog.setIsChanel(true);
            dialog.show();
        } else {
            ToastUtils.showToast("登录后发表评论");
            openUserLoginActivity(context);
        }

    }

    /**
     * The dialog keeps its default message. Only the positive-button listener is set, so closing
     * uses the dialog's own behaviour.
     */
    public static void openObtainRaffleDialog(Context context,
                                              ObtainRaffleDialog.OnClickPositiveListener listener) {
        ObtainRaffleDialog dialog = new ObtainRaffleDialog(context);
        dialog.setOnClickPositiveListener(listener);
        dialog.show();
    }

    public static void openObtainRaffleDialog(Context context,
                                              ObtainRaffleDialog.OnClickPositiveListener listener,
                                              ObtainRaffleDialog.OnClickCloseListener closeListener) {
        ObtainRaffleDialog dialog = new ObtainRaffleDialog(context);
        dialog.setOnClickCloseListener(closeListener);
        dialog.setOnClickPositiveListener(listener);
        dialog.show();
    }

    /**
     * Unlike the other two overloads, this one also sets a custom message and a cancel listener.
     * Callers can therefore react when the dialog is dismissed by back press or an outside tap,
     * and not only by its buttons.
     */
    public static void openObtainRaffleDialogFromHuodongSignup(Context context, String message, DialogInterface.OnCancelListener cancelListener,
                                              ObtainRaffleDialog.OnClickPositiveListener listener,
                                              ObtainRaffleDialog.OnClickCloseListener closeListener) {
        ObtainRaffleDialog dialog = new ObtainRaffleDialog(context);
        dialog.setOnClickPositiveListener(listener);
        dialog.setOnClickCloseListener(closeListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void openVoteDetailActivity(Context context, int id, int countID) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("countID", countID);
        context.startActivity(intent);
    }

    /**
     * Opens the same vote screen as openVoteDetailActivity. It sends raffleId and isFromHD instead
     * of countID, so the screen can tie the vote to an activity's raffle.
     */
    public static void openVoteDetailActivityFromHuodong(Context context, int id, int raffleId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("raffleId", raffleId);
        intent.putExtra("isFromHD", true);
        context.startActivity(intent);
    }
	
	/**
	 * An adId of 0 is ignored, and no request is made.
	 */
	private static void openAd(Context context, int adId) {
        if (adId != 0) {
            loadData(adId,context);
        }
    }

    /**
     * Fetches ad info asynchronously through the xUtils callback and holds the given context until
     * onSuccess runs. On success the response is parsed twice: filterData gives the root object
     * and getPlAdInfo builds the Ad. A screen opens only when resultContent is non-empty. A Link
     * ad opens WebActivity on its URL, an INNER_LINK ad recurses into openContent with the
     * embedded Content (which records play data again), and any other type shows the ad in
     * WebBoxActivity.
     */
    public static void loadData(int adId,final Context context) {
        Api.getPlAdInfo(adId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject root = JsonParser.filterData(result);
                        Ad ad = JsonParser.getPlAdInfo(result);
                        String resultContent = root.getString("resultContent");
                        if (!TextUtils.isEmpty(resultContent)) {
                            if (ad.getType() == Ad.Type.Link) {
                                Intent intent = new Intent(context,WebActivity.class);
                                intent.setData(Uri.parse(ad.getLink()));
                                context.startActivity(intent);
                            } else if (ad.getType() == Ad.Type.INNER_LINK) {
                                openContent(context, ad.getContent());
                            } else {
                                openWebBoxNewS(context,ad);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // Network errors, cancellation and completion are deliberately left empty, so a failed
            // ad lookup gives the user no feedback.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

	public static void openGroupbyActivity(Context context, int id) {
		Intent intent = new Intent(context, TuanDetailActivity.class);
		intent.putExtra("group_id", id);
		context.startActivity(intent);
	}
	
	public static void openSellerActivity(Context context, int id) {
		Intent intent = new Intent(context,EcBusinessDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

    public static void openUserLoginActivity(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logs the full rich text before handing both strings to WebBoxActivity through its own extra
     * keys.
     */
    public static void openWebBox(Context context, String title, String richText) {
        L.i(TAG, "openWebBox title:" + title + " richText:" + richText);
        Intent intent = new Intent(context, WebBoxActivity.class);
        intent.putExtra(WebBoxActivity.EXTRA_TITLE, title);
        intent.putExtra(WebBoxActivity.EXTRA_RICH_TEXT, richText);
        context.startActivity(intent);
    }

    /**
     * Passes the whole Ad under EXTRA_AD, leaving WebBoxActivity to pick the title and body from
     * it.
     */
    public static void openWebBoxNewS(Context context, Ad ad) {
        Intent intent = new Intent(context, WebBoxActivity.class);
        intent.putExtra(WebBoxActivity.EXTRA_AD, ad);
        context.startActivity(intent);
    }

    /**
     * An empty or null uri shows a toast instead of opening the player. Otherwise the uri is sent
     * both as an extra and as the intent data.
     */
    public static void openVideoPlayer(Context context, String title, String uri) {
        if (TextUtils.isEmpty(uri)) {
            ToastUtils.showToast("没有视频播放地址");
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("uri", uri);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    /**
     * Uses requestCode -1, which the overload below treats as "no result wanted".
     */
    public static void openWeb(Activity activity, String url) {
        openWeb(activity, url, -1);
    }

    /**
     * Returns true only when an activity was started. A null activity returns false silently, and
     * an empty url returns false after a toast. A requestCode of 0 or more uses
     * startActivityForResult, so the caller's onActivityResult receives that code; a negative code
     * uses plain startActivity.
     */
    public static boolean openWeb(Activity activity, String url, int requestCode) {
        boolean result = false;
        L.i(TAG, "openWeb url:" + url);
        if (activity != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast("没有可供打开的链接");
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.setData(Uri.parse(url));
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Gravity is set before show() so the dialog appears at the bottom. The size is applied after
     * show(): the decor padding is cleared and width and height are written back through
     * setAttributes, so the dialog spans the full screen width at its content height.
     */
    public static void openTextSizeSetupDialog(Context context, TextSizeSetupDialog.onTextSizeSetupChangeListener listener) {
        TextSizeSetupDialog dialog = new TextSizeSetupDialog(context);
        dialog.setOnTextSizeSetupChangeListener(listener);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = null;
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
    /**
     * shareable is cast to Serializable before it is put in the intent, so the object passed in
     * must also implement Serializable at runtime, or the cast throws.
     */
    public static void openShareDialog(Context context, Shareable shareable,int type){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("shareable",(Serializable)shareable);
        context.startActivity(intent);
    }

    /**
     * The activity id is sent under "activityId", which is the key HuodongDetailActivity reads,
     * not "id".
     */
    private static void openHuodongDetailActivity(Context context, Content content) {
        Intent intent = new Intent(context, HuodongDetailActivity.class);
        intent.putExtra("activityId", content.getId());
        intent.putExtra("countID", content.getCountID());
        context.startActivity(intent);
    }

    /**
     * A null column opens nothing. This method and openMultipleContent send the same "column"
     * extra and differ only in the target screen.
     */
    public static void openMultipleColumn(Context context, Column column){
        if(column!=null){
            Intent intent=new Intent(context,MultipleColumnListActivity.class);
            intent.putExtra("column", column);
            if(intent!=null){
                context.startActivity(intent);
            }
        }
    }

    public static void openMultipleContent(Context context, Column column){
        if(column!=null){
            Intent intent=new Intent(context,MultipleContentListActivity.class);
            intent.putExtra("column", column);
            if(intent!=null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only the report's id is forwarded, under "BID".
     */
    public static void openBaoliaoDetailActivity(Context context, BaoliaoContent content){
        Intent intent = new Intent(context, BaoliaoDetailActivity.class);
        intent.putExtra("BID",content.getId());
        context.startActivity(intent);
    }

    /**
     * comeFromSearch is always false here, and position lets the detail screen refer back to the
     * list row it was opened from.
     */
    public static void openHuodongJoinListDetailActivity(Context context,ApplyFormListItem applyFormListItem,
                                                         int position){
        Intent intent = new Intent(context,HuodongJoinItemDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("applyFormId",applyFormListItem.getApplyFormId());
        intent.putExtra("applyFormStatus",applyFormListItem.getApplyFormStatus());
        intent.putExtra("applyFormTitle",applyFormListItem.getApplyFormTitle());
        intent.putExtra("position",position);
        intent.putExtra("comeFromSearch",false);
        context.startActivity(intent);
    }

    /**
     * BaoliaoHomeActivity is built with the context and shown like a dialog. Its window attributes
     * are changed after show(), which stretches it to full width at its content height.
     */
    public static void openBaoliaoHomeDialog(Context context){
        BaoliaoHomeActivity dialog = new BaoliaoHomeActivity(context);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
    /**
     * Builds a throwaway Column from the id, title and style, so the screen receives the same
     * "column" extra as when a real Column is passed. An id of 0 returns without opening anything.
     */
    public static void openNewsTypeMoreActivity(Context context,int id,int typeColum,String title){
        if (id==0){
            return;
        }
        Column column=new Column();
        column.setId(id);
        column.setName(title);
        column.setStyle(typeColum);
        Intent intent=new Intent(context, NewMoreColumnActivity.class);
        intent.putExtra("column", column);
        context.startActivity(intent);
    }

    /**
     * Sends the column's id and name as separate extras rather than the Column object, together
     * with the caller's countId.
     */
    public static void openMoreSpeciColumn(Context context, Column column,int countId) {
        if (column != null) {
            Intent intent = new Intent(context, MoreSpecialColumnActivity.class);
            intent.putExtra("columnId", column.getId());
            intent.putExtra("columnName", column.getName());
            intent.putExtra("countID", countId);
            context.startActivity(intent);
        }
    }

    /**
     * mContent must be non-null because getId() is called on it without a check, and only the id
     * is forwarded.
     */
    public static void openSurveyDetailActivity(Context context,Content mContent){
         Intent intent = new Intent(context, SurveyDetailActivity.class);
         intent.putExtra("id",mContent.getId());
         context.startActivity(intent);

    }

    private static void openVoiceDetailActivity(Context context, Content content){

        Intent intent = new Intent(context, VoiceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id",content.getId());
        intent.putExtra("countID", content.getCountID());
        intent.putExtra("is_special_content", content.isSpecialContent());
        context.startActivity(intent);
    }

    /**
     * A null content shows a toast. Otherwise EXTRA_ID always carries getContentId(), and fromFlag
     * is always forwarded. A non-zero fromFlag also adds EXTRA_cId with getId(). For example,
     * fromFlag 0 from openContent sends the content id only, and fromFlag 1 sends both ids.
     */
    public static void openWebLink(Context activity, Content mContent,int fromFlag){
        if(mContent==null){
            ToastUtils.showToast("没有可供打开的链接");
        }else{
            L.i(TAG, "openWebLink Id:" +mContent.getId());
            L.i(TAG, "openWebLink fromFlag:" +fromFlag);
            L.i(TAG, "openWebLink ContentId:" +mContent.getContentId());
            Intent intent=new Intent(activity, WebLinkActivity.class);
            if(fromFlag !=0){
                intent.putExtra(WebLinkActivity.EXTRA_ID, mContent.getContentId());
                intent.putExtra(WebLinkActivity.EXTRA_cId, mContent.getId());
            }else{
                intent.putExtra(WebLinkActivity.EXTRA_ID, mContent.getContentId());
            }
            intent.putExtra(WebLinkActivity.EXTRA_fromFlag,fromFlag);
            activity.startActivity(intent);
        }

    }
}
