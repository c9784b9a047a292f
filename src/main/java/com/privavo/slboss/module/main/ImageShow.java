/*
 * Shows a shop's pictures in a three-column grid where the user can add pictures through a picker
 * screen (up to six), remove them and save. An empty string in the adapter's photoList marks the
 * add tile, and the list of paths to save is kept separately in upPic_list. Saving fetches an
 * upload token first. Each local file is then uploaded one at a time, the chain running from
 * listener through listener5, and each returned resource path is put back at the file's old index.
 * Finally the comma-joined list goes to updateShop, the store screens are refreshed and this
 * screen closes.
 */
package com.privavo.slboss.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.BitmapUtil;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.utils.WantuPic;
import com.privavo.slboss.common.utils.pic.Utils;
import com.privavo.slboss.module.main.adapter.ImageShowItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Server replies come back through the overridden successHandle and failedHandle, told apart by
 * the what code (GETTOKEN or UPDATE) given to each ResultHandler.
 */
public class ImageShow extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;

    private RecyclerView recycler_view_grid;
    private ImageShowItemAdapter imageAdapter;
    private TextView bt_add_address;

    /**
     * Set in onCreate to the most recently created screen, so it stays non-null after this screen
     * finishes.
     */
    public static ImageShow instance;
    private ImageView iv_add;

    /**
     * Parsed from the comma-separated "pics" extra; stays null when the extra is missing or empty.
     */
    private String[] contextPics;
    /**
     * Reassigned in initView to an Arrays.asList view, which is fixed-size; that is why its
     * entries are copied into upPic_list rather than edited in place.
     */
    private List<String> listPic = new ArrayList<String>();

    /**
     * Passed as the second argument of every wantuService.upload call in the chain.
     */
    public static final String IMG_API = "sdhimg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so instance already points here while initView runs.
        instance = this;
        setContentView(R.layout.image_show);
        initView();
        initData();
    }

    private void initView() {
        //通过快速编写findViewById等方法来获取资源id
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);

        // Existing pictures arrive as one comma-joined string, the same form upLoad sends to
        // updateShop.
        if(getIntent().getStringExtra("pics") !=null && getIntent().getStringExtra("pics").length()>0){
            contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
            listPic = Arrays.asList(contextPics);
            // Copies the entries, so later adds and removes work on a growable list and leave the
            // asList view untouched.
            upPic_list.addAll(listPic);

            imageAdapter = new ImageShowItemAdapter(this, 0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_view_grid.setAdapter(imageAdapter);

            // The grid shows the existing pictures first; the add tile is handled separately
            // below.
            imageAdapter.addPhoto(upPic_list);
        }else {
            imageAdapter = new ImageShowItemAdapter(this, 0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
        }



        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address = (TextView) findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);

        imageAdapter.addPhoto();
        updatePhotoLayout();

        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {

                // Only a tap on the last cell counts, and only when that cell holds an empty
                // string, which is the add tile; taps on real pictures do nothing here.
                if (position == imageAdapter.photoList.size() - 1
                        && TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                    //判断是否有拍照权限、写权限
                    if (ContextCompat.checkSelfPermission(ImageShow.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ImageShow.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED) {
                        // On Android M and later this shows the system prompt, and the answer
                        // arrives in onRequestPermissionsResult with request code NEED_CAMERA.
                        requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    } else {
                        // 有拍照权限，开启相机, 本地相册的自定义(数量勾选)
                        Intent it = new Intent(ImageShow.this, SelectPhoto.class);
                        // Tells the picker how many slots are left under the cap of six, e.g. 2
                        // pictures shown gives 4.
                        it.putExtra("num",6-upPic_list.size());
                        it.putExtra("type",type);
                        startActivityForResult(it, SELECT_ONE_PHOTO);
                    }
                }
            }
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // With six pictures the add tile would be a seventh cell, so position 6, right after
            // the pictures, is passed to removePhoto; any exception is only printed.
            if (upPic_list.size()==6){
                imageAdapter.removePhoto(6);
                updatePhotoLayout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            // Same permission check and picker launch as the add tile in the grid.
            case R.id.iv_add:
                //判断是否有拍照权限、写权限
                if (ContextCompat.checkSelfPermission(ImageShow.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ImageShow.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                } else {
                    // 有拍照权限，开启相机, 本地相册的自定义(数量勾选)
                    Intent it = new Intent(ImageShow.this, SelectPhoto.class);
                    it.putExtra("num",6-upPic_list.size());
                    it.putExtra("type",type);
                    startActivityForResult(it, SELECT_ONE_PHOTO);
                }
                break;

            case R.id.bt_add_address:
                // 发送添加请求
                bt_add_address.setClickable(false);
                bt_add_address.setFocusable(false);
                // With pictures, a token must be fetched first, and its reply continues in
                // successHandle under GETTOKEN.
                if (upPic_list != null && upPic_list.size() > 0) {
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(
                            new ResultHandler(GETTOKEN));
                }else{
                    // With no pictures, updateShop is called straight away with an empty string in
                    // every field, including the picture field.
                    UserModule.getInstance().updateShop(
                            new ResultHandler(UPDATE),getIntent().getStringExtra("id"),"","","","","","","","");
                }
                break;
            default:
                break;
        }
    }

    /**
     * String.split drops trailing empty strings but keeps inner ones: "a,b," gives [a, b] and
     * "a,,b" gives [a, "", b].
     */
    public static String[] convertStrToArray(String str){
        String[] strArray = null;
        strArray = str.split(",");
        return strArray ;
    }


    /**
     * Kept in a field because the upload listeners read it when they start the next upload.
     */
    private String token;
    private static final int SELECT_ONE_PHOTO = 4;
    private final int NEED_CAMERA = 200;
    /**
     * Tags for ResultHandler; successHandle and failedHandle switch on them.
     */
    public static final int UPDATE = 2;
    public static final int GETTOKEN = 7;


    /**
     * Collects every picked path; this screen only appends to it.
     */
    public List<String> pictures = new ArrayList<String>();
    /**
     * Sent to the picker as the "type" extra and replaced by the value the picker returns; starts
     * as "1".
     */
    private String type = "1";
    private List<String> stringList = new ArrayList<>();


    /**
     * Removes the picture at index from both the data list and the grid.
     */
    public void delete(int index){
        try {

            upPic_list.remove(index);
            // Worked case: six pictures with no tile, deleting index 2 leaves 5 in upPic_list, so
            // "" is appended (7 cells), and removing index 2 leaves five pictures plus the add
            // tile. Appending before the removal keeps the index valid.
            if (upPic_list.size() == 5)//当集合大小为5时，添加"+"
                imageAdapter.photoList.add("");
            imageAdapter.photoList.remove(index);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only the first result, the CAMERA grant, is checked before the picker opens.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 可以开启相机
                Intent it = new Intent(ImageShow.this, SelectPhoto.class);
                it.putExtra("num",6-upPic_list.size());
                it.putExtra("type",type);
                startActivityForResult(it, SELECT_ONE_PHOTO);
            } else {
                T.showLong(ImageShow.this, "该功能需要相机和读写文件权限");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode first, so any result other than RESULT_OK ignores the request
        // code.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_ONE_PHOTO:
                        if (data != null){
                            // Stored in the field so the next picker launch passes the same value
                            // back.
                            type = data.getExtras().getString("type");
                            stringList = data.getStringArrayListExtra("list");
                            // Each picked path goes into pictures, upPic_list and the adapter, so
                            // the grid and the list to save grow together.
                            for (int i = 0;i<stringList.size();i++){
                                    pictures.add(stringList.get(i));

                                    upPic_list.add(stringList.get(i));
                                    imageAdapter.addPhoto(stringList.get(i));

                            }
                            updatePhotoLayout();
                        }

                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:

                break;
        }
    }


    /**
     * 跟新图片
     */
    private void updatePhotoLayout() {
        // Setting the adapter again after notifyDataSetChanged makes the grid rebuild every cell.
        imageAdapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(imageAdapter);
    }

    /**
     * Empty; the screen is set up in initView.
     */
    private void initData() {

    }
    /**
     * Holds the paths that will be saved: server resource paths and local file paths mixed. Local
     * entries are taken out and put back during upLoadPic and the listener chain.
     */
    List<String> upPic_list = new ArrayList<>();

    @Override
    protected void successHandle(Object object, int what) {
        switch (what) {
            // 获取上传token
            case GETTOKEN:
                // Kept in the field token for the later links of the chain, and also passed to
                // upLoadPic for the first upload.
                token = (String) object;
                upLoadPic(token);
                break;

            case UPDATE:
                ProgressDialogUtil.dismiss(this);
                // The other screens are reached through their static instance fields and reloaded
                // only when they exist.
                if(StoreList.instance!=null){
                    StoreList.instance.initData();
                }
                if(StoreSetting.instance!=null){
                    StoreSetting.instance.initData();
                }
                // Closing here leaves the button disabled; it never becomes tappable again on this
                // screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the upload chain. Local files are taken out of upPic_list, and each uploaded path is
     * later put back at its old index. What an earlier save left in resumeList is dropped first.
     */
    private void upLoadPic(String token) {
        resumeList.clear();
        resumeNum.clear();
        for (int i=0;i<upPic_list.size();i++){
            if (upPic_list.get(i).contains("storage/emulated")){
                resumeList.add(upPic_list.get(i));
                // The index is taken after earlier removals, so the number already removed is
                // added back to get the original position. Trace for [r0, L1, L2, r3], where the L
                // entries are local: L1 is found at i=1 and recorded as 1+0=1; after the removal
                // L2 is found at i=1 and recorded as 1+1=2. That leaves [r0, r3], resumeNum [1,
                // 2].
                resumeNum.add(i + resumeNum.size());
                upPic_list.remove(i);
                // Steps back so the entry that moved into slot i is checked as well.
                i = i-1;
            }
        }

        // Without any local files the current list is saved directly through upLoad.
        if (resumeList.size()>0){
            final String val = resumeList.get(0);
            // The name carries the file's original index, e.g. "android-<random>-1.jpg" for index
            // 1.
            final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(0) + ".jpg";
            // Runs on the WantuPic.SERVICE executor, so the bitmap is shrunk and the upload
            // started off the main thread.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {


                    try {
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                        // When no bytes come back, upload is not called, so no listener callback
                        // follows for this file.
                        if (bytes != null) {
                            App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            upLoad();
        }
    }


    private void upLoad() {

        // Sorted with the Utils.sort() comparator only when there are at least two entries; if the
        // sort throws, the error is printed and the list is saved in its current order.
        if (upPic_list.size()>1){
            try {
                Collections.sort(upPic_list, Utils.sort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listToString leaves a trailing comma, which the substring removes: [a, b] gives "a,b,"
        // and then "a,b". The list is not empty here, because a save with pictures reaches this
        // only after all uploads have put their paths back.
        UserModule.getInstance().updateShop(
                new ResultHandler(UPDATE),getIntent().getStringExtra("id"),"","",""
            ,listToString(upPic_list,',').substring(0,listToString(upPic_list,',').length()-1)
                ,"","","","");
    }

    /**
     * A separator follows every element, including the last, and an empty list gives "".
     */
    public String listToString(List list, char separator) {

        if (list.size()>0){
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        }else {
            return "";
        }

    }
    /**
     * Local paths still to upload, in the order found; item k is uploaded by listener k (listener
     * for k=0, listener1 for k=1, up to listener5).
     */
    private List<String> resumeList = new ArrayList<>();
    /**
     * Original index in upPic_list for the item at the same position in resumeList, in ascending
     * order.
     */
    private List<Integer> resumeNum = new ArrayList<>();

    /**
     * Ends a save whose upload of resumeList item step failed: the files not yet uploaded go back
     * to their indexes in upPic_list, so the next save sends them again.
     */
    private void uploadFailed(int step) {
        // Items before step were already put back as resource paths. Example with resumeNum [1, 2,
        // 4] failing at step 2: indexes 1 and 2 already hold uploaded paths, and the local file
        // goes back in at index 4. Ascending order keeps each insert at its old position.
        for (int i = step; i < resumeList.size(); i++) {
            upPic_list.add(resumeNum.get(i), resumeList.get(i));
        }
        ProgressDialogUtil.dismiss(this);
        bt_add_address.setClickable(true);
        bt_add_address.setFocusable(true);
        T.showLong(this, "图片上传失败，请稍后重试");
    }
    /**
     * Handles item 0 of resumeList; each onUploadComplete in the chain either starts the next item
     * with the next listener or calls upLoad.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            // A failure ends the chain without sending updateShop, and the save can be tapped again.
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed(0);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // Only the part of the returned URL from "resource" on is kept, e.g.
            // ".../resource/a.jpg" becomes "resource/a.jpg".
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));
            // Inserting in ascending index order rebuilds the original layout: with resumeNum [1,
            // 2], [r0, r3] becomes [r0, u1, r3] and then [r0, u1, u2, r3].
            upPic_list.add(resumeNum.get(0),substring);
            // More than one pending file means item 1 exists and goes next, through listener1.
            if (resumeList.size()>1){
                final String val = resumeList.get(1);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(1) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener1, token);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Handles item 1: a failure passes step 1, and completion inserts at resumeNum.get(1), then
     * starts item 2 with listener2 or finishes with upLoad.
     */
    UploadListener listener1 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed(1);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(1),substring);
            if (resumeList.size()>2){
                final String val = resumeList.get(2);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(2) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener2, token);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Handles item 2 in the same way, handing over to listener3.
     */
    UploadListener listener2 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed(2);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(2),substring);
            if (resumeList.size()>3){
                final String val = resumeList.get(3);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(3) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener3, token);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Handles item 3, handing over to listener4.
     */
    UploadListener listener3 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed(3);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(3),substring);
            if (resumeList.size()>4){
                final String val = resumeList.get(4);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(4) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener4, token);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Handles item 4, handing over to listener5.
     */
    UploadListener listener4 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;

            }
            uploadFailed(4);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(4),substring);
            if (resumeList.size()>5){
                final String val = resumeList.get(5);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(5) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500,100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener5, token);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Handles item 5, the sixth file and the last link, matching the cap of six pictures.
     * Completion always goes on to upLoad.
     */
    UploadListener listener5 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;

            }
            uploadFailed(5);
        }

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            String substring = url.substring(url.indexOf("resource"));

            upPic_list.add(resumeNum.get(5),substring);

            upLoad();

        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Runs when a GETTOKEN or UPDATE request fails: the dialog is closed and the save button can
     * be tapped again, with upPic_list as it stands.
     */
    @Override
    protected void failedHandle(Object object, int what) {
        super.failedHandle(object, what);
        ProgressDialogUtil.dismiss(this);
        bt_add_address.setClickable(true);
        bt_add_address.setFocusable(true);
    }
}
