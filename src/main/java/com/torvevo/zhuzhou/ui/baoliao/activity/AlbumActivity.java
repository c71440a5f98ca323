/*
 * Lets the user pick images from the device gallery, compresses each pick and returns the
 * resulting file paths to the caller. On create, a background task queries MediaStore for JPEG and
 * PNG images, newest first, and groups their paths by parent folder name; the folder list then
 * drives which images the grid shows. Tapping a grid image starts a compression task, and its
 * result adds a thumbnail to the selected strip and an entry to results keyed by the original
 * path. An optional limit extra caps the number of picks, and the complete button returns the
 * collected paths under PIC_URL.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.baoliao.adapter.FolderListAdapter;
import com.torvevo.zhuzhou.ui.baoliao.adapter.ImageGridAdapter;
import com.torvevo.zhuzhou.ui.baoliao.bean.ImageBean;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.PictureUtil;
import com.torvevo.zhuzhou.utils.TaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 * 选择相册的图片
 *
 */
@ContentView(R.layout.baoliao_album_activity)
public class AlbumActivity extends BaseActivity implements ImageLoaderInterface, AdapterView.OnItemClickListener {
    /**
     * Value for limit meaning no cap on the number of picks.
     */
    private static final int unlimited = -1;
    public static final String TAG = AlbumActivity.class.getSimpleName();
    @ViewInject(R.id.activity_title_text_view)
    private TextView tvTitle;
    @ViewInject(R.id.activity_back_button)
    private ImageButton btn_back;
    @ViewInject(R.id.activity_album_gridview)
    private GridView gridView;
    @ViewInject(R.id.activity_album_listview)
    private ListView listView;
    private FolderListAdapter listAdapter;
    private ImageGridAdapter gridAdapter;
    @ViewInject(R.id.activity_album_btn_complete)
    private Button btn_complete;
    @ViewInject(R.id.activity_album_linear)
    private LinearLayout selectedLayout;
    /**
     * Original path of the image being compressed; written on the worker thread and read in
     * CompressTask.onPostExecute.
     */
    private String currentPath;
    /**
     * Null or empty after a compression run means the original path is used in its place.
     */
    private String compressPath;//压缩路径
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    @ViewInject(R.id.list_pic_show_layout)
    private LinearLayout picShowListLayout;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loadingLayout;
    private PicListTask picListTask;
    // 当前选择的文件夹索引
    private int chooseFolderID = 0;
    // 从上一个activity传递过来的参数，限制上限
    private int limit = unlimited;
    // 选择图片文件集合
    private ArrayList<String> chooseList = new ArrayList<String>();
    /**
     * Keyed by original path. Each value holds the compressed path and the thumbnail view in the
     * selected strip, and its size is what the limit is checked against.
     */
    private HashMap<String, ImageBean> results = new HashMap<String, ImageBean>();//选中压缩文件
    @ViewInject(R.id.activity_album_btn_back)
    private Button btn_return;
    @ViewInject(R.id.activity_album_linear_showimage)
    private LinearLayout showImageLayout;
    @ViewInject(R.id.activity_album_btn_delete)
    private Button btn_delete;
    @ViewInject(R.id.activity_album_iv_show)
    private ImageView iv_show;

    // 相册文件路径
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    // 相册文件夹
    private List<ImageBean> list = new ArrayList<ImageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the content view, the annotated views and the @Event click handler; initview reads
        // those fields, so it must come after.
        x.view().inject(this);
        initview();
        loadContentList();
    }

    private void initview() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Callers pass the cap as an int extra named limit; without it, picks are unlimited.
        limit = getIntent().getIntExtra("limit", unlimited);//默认不限制
        tvTitle.setText("选择图片");

        //文件夹列表
        listAdapter = new FolderListAdapter(context);
        listView.setAdapter(listAdapter);
        // The activity handles clicks from both the list and the grid, and onItemClick tells them
        // apart by comparing the parent view.
        listView.setOnItemClickListener(this);

        //图片预览
        gridAdapter = new ImageGridAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /***
     * 清空图片List适配器数据
     *
     * @param childList
     *            刷新当前图片集合
     */
    private void showImageAdapter(List<String> childList) {
        // 清空原有数据
        gridAdapter.removeAllItem();
        // chooseList is attached again after clearing, so images already picked stay marked when
        // another folder is shown.
        gridAdapter.removeChooseItem();
        gridAdapter.setList(childList);
        gridAdapter.setChooseList(chooseList);
        gridAdapter.notifyDataSetChanged();
    }

    /***
     * 查询记录图片
     */
    private void getAllFolder() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // The selection matches either MIME type. Sorting by DATE_ADDED descending makes each
        // folder's first path its newest image.
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " desc");
        try {
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Images are grouped by the short name of the parent folder, so folders with the same
            // name on different paths share one entry.
            String parentName = new File(path).getParentFile().getName();
            if (!mGruopMap.containsKey(parentName)) {
                List<String> chileList = new ArrayList<String>();
                chileList.add(path);
                mGruopMap.put(parentName, chileList);
            } else {
                mGruopMap.get(parentName).add(path);
            }
        }
        } finally {
            // The cursor is closed even when reading a row throws.
            mCursor.close();
        }
    }

    /***
     * 组装分类文件夹集合
     */
    private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
        // No folders yields null, not an empty list.
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<ImageBean> list = new ArrayList<ImageBean>();
        // Folders come out in HashMap order, not by name or date; positions in the returned list
        // are what folder clicks and chooseFolderID index into.
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            ImageBean mImageBean = new ImageBean();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            // The first path is the group's newest image and serves as the folder cover; for
            // example, a folder holding three paths gets count 3 and its first path as cover.
            mImageBean.setTopImagePath(value.get(0));
            list.add(mImageBean);
        }
        return list;
    }

    //初始加载
    private void loadContentList() {
        // Without mounted external storage no task starts, and the loading view stays visible.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("暂无外部存储");
            return;
        }
        picListTask = new PicListTask();
        picListTask.execute();
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.activity_back_button,
            R.id.activity_album_btn_complete,
            R.id.activity_album_btn_delete,
            R.id.activity_album_btn_back
    })
    private void onClickSet(View v) {
        switch (v.getId()) {
            case R.id.activity_back_button:
                finish();
                break;
            case R.id.activity_album_btn_complete://选择完成并返回
                Intent intent = new Intent();
                // The result carries one compressed path per entry in results, in the map's
                // iteration order.
                intent.putStringArrayListExtra("PIC_URL", hashMapToArrayList());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.activity_album_btn_delete://删除当前选择
                // The delete button's tag is the thumbnail view stored there by showBigImage, and
                // that view's tag is the original path.
                View currentView = (View) v.getTag();
                String path = (String) currentView.getTag();
                selectedLayout.removeView(currentView);
                chooseList.remove(path);
                results.remove(path);

                // The grid for the current folder is rebuilt so the deleted path loses its checked
                // mark.
                List<String> childList = mGruopMap.get(list.get(chooseFolderID).getFolderName());
                showImageAdapter(childList);
                hidenImageContent();
                break;
            case R.id.activity_album_btn_back://显示已选图片
                hidenImageContent();
                break;
        }
    }

    private void hidenImageContent() {
        showImageLayout.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);
        picShowListLayout.setVisibility(View.VISIBLE);
        showImageLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.base_slide_right_out));
    }

    public ArrayList<String> hashMapToArrayList() {
        Collection<ImageBean> s = results.values();
        ArrayList<String> temps = new ArrayList<String>();
        for (Iterator<ImageBean> it = s.iterator(); it.hasNext(); ) {
            ImageBean b = it.next();
            // Each pick contributes its compressed path, which equals the original path when
            // compression produced none.
            temps.add(b.getCompress());
        }
        i("集合结果==" + temps.toString());
        return temps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {//选择了文件夹
            // position indexes list, the folder list built by subGroupOfImage, which is also what
            // the list adapter shows.
            List<String> childList = mGruopMap.get(list.get(position).getFolderName());
            chooseFolderID = position;
            listAdapter.setSelectedItem(position);
            showImageAdapter(childList);
        } else if (parent == gridView) {//选择了文件
            //获取当前图片路径
            String path = (String) parent.getItemAtPosition(position);

            // Paths the grid currently shows as checked.
            List<String> chooseList = gridAdapter.getChooseList();
            // Tapping a picked image unselects it; otherwise the image is picked if the cap
            // allows.
            if (chooseList.contains(path)) {
                chooseList.remove(path);
                removeChooseImage(path);
                gridAdapter.notifyDataSetChanged();
            } else {
                if (limit == unlimited) {//不限制数量
                    getCompressPicture(path);
                    chooseList.add(path);
                    gridAdapter.notifyDataSetChanged();
                } else {// 限制图片选择数量
                    // The cap counts finished compressions in results; for example, with limit 3
                    // and three entries present, a fourth tap only shows the toast.
                    if (results.values().size() < limit) {
                        getCompressPicture(path);
                        chooseList.add(path);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        showToast("最多选择" + limit + "张照片");
                    }
                }
            }
        }
    }

    /***
     * 选中或者添加时删除图片
     *
     * @param path
     *            地址
     */
    private void removeChooseImage(String path) {
        // The path is expected to have an entry in results, whose stored thumbnail view is removed
        // from the strip.
        View v = results.get(path).getAttchView();
        selectedLayout.removeView(v);
        results.remove(path);
        chooseList.remove(path);
    }

    //压缩图片
    public void getCompressPicture(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Compression runs off the UI thread; the pick reaches results only when the task
            // finishes.
            new CompressTask().execute(path);
        } else {
            showToast("压缩图片失败");
        }
    }

    private void addChooseImage(String curentPath, String CompressPath) {
        // The thumbnail's tag holds the original path, which showBigImage and the delete button
        // read back.
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.album_selected_attachment_item, null);
        v.setPadding(15, 0, 15, 0);
        v.setTag(curentPath);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(v);
            }
        });
        ImageView iv = (ImageView) v.findViewById(R.id.image);
        // Thumbnails show the compressed file, while showBigImage shows the original one.
        imageLoader.displayImage("file://" + Uri.parse(CompressPath).toString(), iv, options);
        // 将选中的图片加入集合
        ImageBean bean = new ImageBean(curentPath, CompressPath, v);
        // Keying by original path lets a later tap or delete find this entry and its view.
        results.put(curentPath, bean);
        chooseList.add(curentPath);
        selectedLayout.addView(v);
    }

    private void showBigImage(View v) {
        String path = (String) v.getTag();
        p("显示图片的大图:" + path);
        // The delete button remembers which thumbnail is being previewed, for the delete case in
        // onClickSet.
        btn_delete.setTag(v);
        picShowListLayout.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
        showImageLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_left_in));
        imageLoader.displayImage(Uri.parse("file://" + path).toString(), iv_show, options);
    }

    /****
     * 加载所有图片
     *
     */
    class PicListTask extends AsyncTask<Void, Void, TaskResult> {

        @Override
        protected TaskResult doInBackground(Void... params) {
            try {
                // Only a cancel issued before the query starts is noticed; once getAllFolder runs,
                // it runs to the end.
                if (isCancelled()) {
                    return TaskResult.CANCEL;
                }
                // Fills mGruopMap on the worker thread; it is read in onPostExecute after this
                // returns.
                getAllFolder();
            } catch (Exception e) {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            try {
                super.onPostExecute(result);
                loadingLayout.setVisibility(View.GONE);
                // Only OK updates the lists; FAILED and CANCEL just hide the loading view.
                switch (result) {
                    case OK:
                        list = subGroupOfImage(mGruopMap);
                        listAdapter.setLists(list);
                        listAdapter.notifyDataSetChanged();
                        // The first folder is selected and its images are shown by default.
                        listAdapter.setSelectedItem(0);
                        showImageAdapter(mGruopMap.get(list.get((0)).getFolderName()));
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Compresses one picked image per execution, showing a blocking spinner, then hands the
     * original and compressed paths to addChooseImage.
     */
    class CompressTask extends AsyncTask<String, Void, TaskResult> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在为您准备图片.....");
            // Not cancelable, so the user waits for each compression before picking again.
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected TaskResult doInBackground(String... params) {
            try {
                // Paths reach onPostExecute through fields, not the return value; compressPath is
                // reset first so a failed run leaves it null.
                currentPath = params[0];
                compressPath = null;
                p("压缩前地址==" + currentPath);
                compressPath = PictureUtil.compressImage(currentPath);
                p("压缩后地址==" + compressPath);
            } catch (Exception e) {
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            try {
                progressDialog.dismiss();
                // A null or empty compressed path falls back to the original file, so even a
                // failed compression still adds the pick.
                if (compressPath == null || "".equals(compressPath))
                    addChooseImage(currentPath, currentPath);
                else
                    addChooseImage(currentPath, compressPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Logs at info level under the class name tag.
     */
    private void i(String msg) {
        Log.i(TAG, msg);
    }
}
