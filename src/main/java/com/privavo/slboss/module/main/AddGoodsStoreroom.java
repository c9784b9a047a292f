/*
 * Runs the add-or-edit screen for a store record: a name, an address picked on a map, and a photo.
 * initData decides the mode: it switches to edit mode only when the "title" extra equals "修改门店",
 * and then fills the views and the shared lat, lng and id fields from a StoreroomBean. The map and
 * photo pickers return through onActivityResult and set lat, lng and toPic. Saving is a chain of
 * calls: getToken, then upLoadPic on a background executor, then the upload listener, then upLoad,
 * then addStoreroom. Server results come back to successHandle or failedHandle, matched by the
 * request code each ResultHandler was built with.
 */
package com.privavo.slboss.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.BitmapUtil;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.utils.WantuPic;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.main.address.MapSelectAddress;
import com.privavo.slboss.module.main.address.PassAddressBean;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑门店
 */

public class AddGoodsStoreroom extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to ResultHandler and returned in successHandle. Each must differ from
     * DELETE_STOREROOM, UPDATE and GETTOKEN.
     */
    private static final int ADD_STOREROOM = 0;


    /**
     * 删除
     */
    private static final int DELETE_STOREROOM = 1;
    /**
     * 设置门店
     */
    public static final int UPDATE = 2;

    //相册
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Request code for the map picker; onActivityResult matches the reply on it, as it does
     * SELECT_ONE_PHOTO for the photo picker.
     */
    private static final int SELECT_ADDRESS = 10;
    /**
     * Name of the upload namespace, passed to wantuService.upload with each picture.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Request code whose success result is the upload token string that starts the picture upload.
     */
    public static final int GETTOKEN = 7;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private ImageView iv_avatar;
    private EditText et_text_character;
    private TextView tv_address;
    private TextView tv_to_address;
    private TextView tv_add;
    private PassAddressBean address;

    /**
     * Request code for the camera and storage permission request, checked in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private TextView tv_delete;
    private LinearLayout ll_address_setting;
    /**
     * lat and lng stay empty until an address is picked or loaded from the edit bean. The save
     * check tests only lng to decide whether an address is set.
     */
    private String lat = "";
    private String lng = "";
    private StoreroomBean bean;
    /**
     * Stays empty for a new store and takes the bean's id in edit mode. The same value goes to
     * both addStoreroom and deleteStoreroom.
     */
    private String id = "";
    /**
     * Sent to SelectPhoto and replaced by the "type" it returns, so each later picker launch
     * receives the value from the previous pick.
     */
    private String type = "1";
    /**
     * Holds the local path of the picked photo until onUploadComplete replaces it with the
     * uploaded URL. It must be non-empty to save, and edit mode never fills it, so editing also
     * needs a new photo.
     */
    private String toPic = "";
    private DisplayImageOptions options;
    /**
     * Paths returned by the photo picker; only the first is used, since the picker is launched
     * with num 1.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because initData writes into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_storeroom_goods);
        initView();
        initData();

    }

    private void initView() {
        // Loader options for the existing store picture: memory and disk caching, with EXIF
        // orientation taken into account.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_to_address = (TextView) findViewById(R.id.tv_to_address);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // The intent must carry a "title" extra. Any value other than "修改门店" means add mode, which
        // hides the delete button and leaves id, lat and lng empty.
        if (!getIntent().getStringExtra("title").equals("修改门店")) {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增门店");
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (StoreroomBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            tv_address.setText(bean.getAddress());
            // A stored picture that does not start with "http" is treated as relative and prefixed
            // with NetworkConstants.IMG_SERVE. For example, "a/b.jpg" is loaded from IMG_SERVE +
            // "a/b.jpg".
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), iv_avatar, options);

            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), iv_avatar, options);

            }
            // Copying the bean's coordinates lets an unchanged address pass the address check on
            // save.
            lat = bean.getLat();
            lng = bean.getLng();
            id = bean.getId();
            et_text_character.setSelection(et_text_character.getText().length());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the address row and its arrow text open the same map picker.
            case R.id.ll_address_setting:
            case R.id.tv_to_address:
                Intent intent = new Intent(this, MapSelectAddress.class);
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_avatar:
                // The picker opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted.
                // Otherwise, on API 23 and above, both are requested and
                // onRequestPermissionsResult reopens the picker.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent photoIntent = new Intent(this, SelectPhoto.class);
                    photoIntent.putExtra("num", 1);
                    photoIntent.putExtra("type", type);
                    startActivityForResult(photoIntent, SELECT_ONE_PHOTO);
                } else {
                    if (Build.VERSION.SDK_INT >= 23)
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;

            case R.id.tv_add:
                // Checks run in the order name, address, picture. The first one that fails shows
                // its message and returns before the button is disabled, so no request is sent.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入门店名称");
                    return;
                }
                if (lng.length() <= 0) {
                    T.showLong(this, "请设置门店地址");
                    return;
                }
                if (toPic.length() <= 0) {
                    T.showLong(this, "请上传门店图片");
                    return;
                }
                // Blocks repeat taps while the chain runs. successHandle ADD_STOREROOM,
                // failedHandle or a failed upload turns the button back on.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // The token arrives in successHandle under GETTOKEN, which continues the save with
                // upLoadPic.
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;
            // Disabled while the confirm dialog is open. cancelClick, a DELETE_STOREROOM success or
            // failedHandle turns it back on.
            case R.id.tv_delete:
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                // The delete request is sent only from okClick; the store id comes from the edit
                // bean.
                new DialogCommon(this).setMessage("确定删除门店吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        UserModule.getInstance().deleteStoreroom(new ResultHandler(DELETE_STOREROOM),
                                id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                        tv_delete.setClickable(true);
                        tv_delete.setFocusable(true);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, leaving the earlier address and photo in
        // place.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case SELECT_ADDRESS:
                // If no bean comes back, the previously picked address is reused.
                if (data.getSerializableExtra("bean") != null) {
                    address = (PassAddressBean) data.getSerializableExtra("bean");
                }
                // The address title and name are joined with no separator, and the coordinates are
                // kept as strings for the save call.
                tv_address.setText(address.getTitle() + address.getName());
                lat = String.valueOf(address.getLat());
                lng = String.valueOf(address.getLng());
                break;
            case SELECT_ONE_PHOTO: {
                if (data != null) {
                    Bundle bu = data.getExtras();
                    type = bu.getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    toPic = stringList.get(0);
                    // Shows the local file right away as a preview; the upload happens only when
                    // the user saves.
                    Glide.with(this).load(toPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);
                }
                break;
            }
        }
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        // Dispatches on the code given to each ResultHandler. Every success branch except GETTOKEN
        // closes the screen.
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case ADD_STOREROOM:
                T.showShort(this, "操作成功");
                // Storeroom.instance is refreshed before finishing so its list shows the change;
                // this call does not check it for null.
                Storeroom.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case UPDATE:
                ProgressDialogUtil.dismiss(this);
                // StoreList and StoreSetting are refreshed only if an instance is currently set.
                if (StoreList.instance != null)
                    StoreList.instance.initData();
                if (StoreSetting.instance != null)
                    StoreSetting.instance.initData();
                finish();
                break;
            case DELETE_STOREROOM:
                T.showShort(this, "删除成功");
                Storeroom.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
            case GETTOKEN:
                // The token is cast to String and passed straight on to the picture upload.
                String token = (String) result;
                upLoadPic(token);
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        // Both buttons are re-enabled whichever request failed, since one handler serves every
        // request code.
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only the first grant result, CAMERA, is checked before reopening the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 1);
                intent.putExtra("type", type);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }


    private void upLoadPic(final String token) {


        // The path is copied into a final local so the background task reads the photo chosen at
        // the time of the tap. The generated name has the form "android-<random>-0.jpg".
        final String path = toPic;
        final String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        // The bitmap work and the upload call run on WantuPic.SERVICE, off the UI thread.
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] imageData = BitmapUtil.getSmallBitmapBytes(path, 500,
                            500, 100);
                    // A successful upload call returns here, and the outcome arrives through
                    // listener. Null bytes or an exception fall through to the failure path below.
                    if (imageData != null) {
                        App.wantuService.upload(imageData, IMG_API, WantuPic.option(picname),
                                listener, token);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // uploadFailed touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFailed();
                    }
                });
            }
        });

    }

    private void upLoad(String url) {
        // Sends id, trimmed name, trimmed address text, then lng before lat, the constant "1" and
        // toPic. By this point toPic already holds the uploaded URL.
        UserModule.getInstance().addStoreroom(new ResultHandler(ADD_STOREROOM),
                id, et_text_character.getText().toString().trim(), tv_address.getText().toString().trim(),
                lng, lat, "1", toPic);
    }


    /**
     * Ends a save whose picture could not be read or uploaded: it says so and turns the add button
     * back on.
     */
    private void uploadFailed() {
        // Re-enabling tv_add lets the user retry the whole save chain, starting again from
        // getToken.
        T.showLong(this, "图片上传失败");
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }

    /**
     * Receives the outcome of the picture upload started in upLoadPic.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            // Any upload failure ends the save with the failure message and re-enables the add
            // button.
            uploadFailed();
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // Replaces the local path in toPic with the uploaded URL before sending the store
            // record, so the server receives the URL.
            String url = task.getResult().url;
            AddGoodsStoreroom.this.toPic = url;
            upLoad(url);
        }

        // Progress and cancellation callbacks do nothing, so neither changes the button state.
        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
}
