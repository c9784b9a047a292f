/*
 * Activity for viewing and editing one shop, loaded by the id of the "bean" extra. initData asks
 * UserModule for the shop details. Each network result comes back through a ResultHandler carrying
 * a request code to successHandle or failedHandle, and the SHOP_TO_UPDATE result stores shopBean
 * and fills the views. Taps open editor screens, delete the shop, renew it, or replace the avatar.
 * The avatar path runs: permission check, SelectPhotoDialog, onActivityResult (gallery, camera,
 * crop), showNewPhoto, getToken, submitUpdate on a background executor, the upload listener, the
 * main-thread handler, updateShop, and a reload. The dialog, shopBean and headPic fields carry
 * state between these steps.
 */
package com.privavo.slboss.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.BitmapUtils;
import com.privavo.slboss.common.utils.FileUtils;
import com.privavo.slboss.common.utils.ImageLoaderUtils;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.utils.WantuPic;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.dialog.SelectPhotoDialog;
import com.privavo.slboss.common.widgets.view.AvatarView;
import com.privavo.slboss.module.main.adapter.ShopPicAdapter;
import com.privavo.slboss.module.main.address.PassAddressBean;
import com.privavo.slboss.module.main.bean.ShopListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate so code holding no reference to this screen can reach it, just as this
     * class calls StoreList.instance.initData() to refresh the list.
     */
    public static StoreSetting instance;
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir() + File.separator + "hongbao/Portrait/";
    private AvatarView avatar;
    private RelativeLayout avatarRoot;
    private RelativeLayout rl_back, rl_show;
    private LinearLayout ll_name_setting, ll_custom_phone,ll_circle,ll_address_setting,ll_show;
    private TextView tv_nickname, tv_custom_phone,tv_circle,tv_set_open,iv_delete;
    private ShopListBean shopBean;
    private TextView tv_address,tv_arrive_time,tv_set_tip;
    private RecyclerView recycler_view_grid;
    private Bitmap protraitBitmap;
    private SelectPhotoDialog dialog;
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult acts only on this code.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Network request codes such as UPDATE_PIC (0) and UPDATE (2) go only to successHandle and
     * failedHandle. They share numbers with the activity-result codes 0, 1 and 2 in
     * onActivityResult, but the two never mix because they arrive through different callbacks.
     */
    public static final int UPDATE_PIC = 0;
    public static final int UPDATE = 2;

    private String[] contextPics;
    private ShopPicAdapter imageAdapter;
    private List<String> listPic = new ArrayList<>();
    private static final int SELECT_ADDRESS = 10;
    private static final int DELETE = 11;
    private static final int SHOP_TO_UPDATE = 12;
    public static final int GETTOKEN = 7;
    private PassAddressBean address;
    private static final int OPEN = 13;
    private boolean isUpdateAvatar = false;
    /**
     * Set by the upload listener to the uploaded image URL and read later by the handler, which
     * sends it as the new shop picture.
     */
    private String headPic = "";
    private String id;
    /**
     * The shop passed in by the caller. Its id drives every load, and its isYx and endDate values
     * drive the expiry label, even after shopBean has been loaded.
     */
    private ShopListBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the static reference exists as soon as the screen is
        // created.
        instance=this;
        FileUtils.init();
        // The "bean" extra is required: initData calls bean.getId(), so starting this screen
        // without it throws a NullPointerException.
        bean = (ShopListBean) getIntent().getSerializableExtra("bean");
        setContentView(R.layout.store_setting);
        // initView must run before initData, because the SHOP_TO_UPDATE result writes into the
        // views found here.
        initView();
        initData();

    }

    private void initView() {

        iv_delete = (TextView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        avatarRoot = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        // Draws the avatar as a rounded rectangle with radius 5 instead of a circle.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);

        ll_name_setting = (LinearLayout) findViewById(R.id.ll_name_setting);
        ll_name_setting.setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        ll_custom_phone.setOnClickListener(this);
        tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);

        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
        ll_circle.setOnClickListener(this);
        tv_circle = (TextView) findViewById(R.id.tv_circle);

        rl_show=(RelativeLayout) findViewById(R.id.rl_show);
        rl_show.setOnClickListener(this);
        recycler_view_grid=(RecyclerView) findViewById(R.id.recycler_view_grid);
        ll_show=(LinearLayout) findViewById(R.id.ll_show);

        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_set_tip = (TextView) findViewById(R.id.tv_set_tip);
        // The arrival-time row is always hidden on this screen.
        tv_arrive_time.setVisibility(View.GONE);

        tv_set_open = (TextView) findViewById(R.id.tv_set_open);
        tv_set_open.setOnClickListener(this);
        // setFlags replaces all of the paint's flags rather than adding one, so only the underline
        // flag stays set.
        tv_set_open.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initData() {
        // Asynchronous load. The result reaches successHandle as SHOP_TO_UPDATE, and the method
        // runs again after a successful avatar change to refresh the shown data.
        UserModule.getInstance().shopToUpdate(new ResultHandler(SHOP_TO_UPDATE), bean.getId());
    }


    @Override
    protected void leftClick() {
        super.leftClick();

    }

    /**
     * Except for rl_back, every handler reads shopBean. That field is only set once the
     * SHOP_TO_UPDATE response arrives from initData, so taps before then do nothing.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        if (shopBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_custom_phone:
                startActivity(new Intent(this, CustomPhoneSetting.class)
                        .putExtra("text", shopBean.getMobile())
                        .putExtra("id",shopBean.getId()));
                break;
            case R.id.ll_circle:
                startActivity(new Intent(this, CircleSetting.class)
                        .putExtra("text", shopBean.getContent())
                        .putExtra("id",shopBean.getId()));
                break;
            case R.id.ll_name_setting:
                startActivity(new Intent(this, NameSetting.class)
                        .putExtra("text", shopBean.getShopName())
                        .putExtra("id",shopBean.getId()));
                break;
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                // Both permissions must be held before the photo dialog opens; otherwise both are
                // requested and onRequestPermissionsResult opens the dialog once every grant
                // succeeds. requestPermissions needs API 23, hence the TargetApi annotation.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                } else {
                    showSelectPhotoDialog();
                }
                break;
            case R.id.ll_address_setting:
                // The result comes back in onActivityResult under SELECT_ADDRESS, where only the
                // address label is updated.
                startActivityForResult(new Intent(this,MapSelectAddressTwo.class)
                    .putExtra("type",2)
                    .putExtra("id",shopBean.getId()), SELECT_ADDRESS);
                break;
            case R.id.iv_delete:
                new DialogCommon(this).setMessage("确定要删除吗?")
                        .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {
                                // On success the DELETE branch refreshes the shop list, if it
                                // exists, and closes this screen.
                                UserModule.getInstance().deleteShop(new ResultHandler(DELETE),shopBean.getId());
                                dialog.dismiss();
                            }
                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.tv_set_open:
                new DialogCommon(this).setMessage("确定续约一年吗？")
                        .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {
                                // Renews the shop. The OPEN branch shows a success message,
                                // refreshes the list and finishes.
                                UserModule.getInstance().updateEndDate(new ResultHandler(OPEN),shopBean.getId());
                                dialog.dismiss();
                            }
                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_show:
                // Passes the raw comma-separated picture string; the viewer receives it unsplit.
                startActivity(new Intent(this, ImageShow.class)
                        .putExtra("pics", shopBean.getPics())
                        .putExtra("id",shopBean.getId()));
                break;
            default:
                break;
        }
    }

    /**
     * 显示拍照/相册 选择对话框
     */
    private void showSelectPhotoDialog() {
        dialog = new SelectPhotoDialog(this);
        dialog.setActivity(this);
        // On API 24 and above, photos go under the FileUtils directory; older versions use the
        // external-storage path in FILE_SAVEPATH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File
                    .separator + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    /**
     * Upload callbacks. Only completion with a non-empty URL moves the flow on; failure closes the
     * loading dialog and says so, and cancel does nothing here.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            ProgressDialogUtil.dismiss(StoreSetting.this);
            T.showLong(StoreSetting.this, "图片上传失败，请稍后重试");
        }

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            //从返回结果中获取到图片的URL地址
            headPic = task.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                // The Handler was created as a field while the activity was built on the main
                // thread, so handleMessage runs on the main looper whatever thread delivers this
                // callback.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message contents are ignored. Only the picture argument carries a value,
            // headPic, and every other field is sent as an empty string.
            UserModule.getInstance().updateShop(new ResultHandler(UPDATE_PIC),shopBean.getId(),"",headPic,"","","","","","");


        }

    };

    /**
     * Called after the crop finishes. A non-null 200x200 bitmap starts the chain: token, then
     * upload, then updateShop, then reload. The loading dialog is closed in the UPDATE_PIC branch,
     * in failedHandle or when the upload fails.
     */
    private void showNewPhoto() {
        // Decodes the cropped result at 200x200. A null bitmap means nothing was produced, so no
        // loading dialog or token request starts.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap !=null) {
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }

    }

    /**
     * Same chain as showNewPhoto, for API 24+ camera shots, which skip the crop step. The bitmap
     * comes from getCameraPhotoBitmap instead.
     */
    private void showNewCameraPhoto() {
        protraitBitmap = dialog.getCameraPhotoBitmap(200, 200);
        if (protraitBitmap !=null) {
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }

    }


    private void submitUpdate(final String token) {


        // Path of the photo the dialog saved. If it is empty, no upload starts and the loading
        // dialog stays open.
        final  String val=dialog.getPhotoPath();

        if(!TextUtils.isEmpty(val)) {
            // Keeps only the text after the last slash. For example, "/x/hongbao/Portrait/p.jpg"
            // gives "p.jpg", which is passed to WantuPic.option for the upload.
            final  String picname= val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {

                    // Reading and shrinking the file happens here on the WantuPic executor rather
                    // than the main thread. The arguments 200, 200 and 80 are passed through as
                    // given.
                    byte[] uploadbyteDatas = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);

                    // If the bytes are null, no upload or listener callback follows, so the
                    // loading dialog is left open.
                    if (uploadbyteDatas != null) {

                        // Uses the token from the GETTOKEN result. The outcome is reported to
                        // listener, whose completion callback continues the chain.
                        App.wantuService.upload(uploadbyteDatas, "sdhimg", WantuPic.option(picname), listener, token);
                    }

                }
            });
        }


    }

    @Override
    protected void successHandle(Object result, int requestCode) {
        // Dispatches on the code of the ResultHandler that made the request.
        switch (requestCode) {
            case UPDATE_PIC:
                // Ends the avatar chain: closes the loading dialog, refreshes the list screen if
                // it exists, and reloads this screen so the new picture is shown.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "修改成功");
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                initData();
                break;
            case UPDATE:
                finish();
                break;
            case DELETE:
                T.showLong(StoreSetting.this, "删除成功");
                if(StoreList.instance!=null){
                    StoreList.instance.initData();
                }
                finish();
                break;
            case OPEN:
                T.showLong(StoreSetting.this, "开通成功");
                if(StoreList.instance!=null){
                    StoreList.instance.initData();
                }
                finish();
                break;
         case SHOP_TO_UPDATE:
                // From here on the other onClick branches work, since they return early while
                // shopBean is null.
                shopBean=(ShopListBean) result;
                if ((shopBean.getShopPic() != null) && shopBean.getShopPic().trim().length() > 0) {
                    avatar.setVisibility(View.VISIBLE);
                    // A picture value that already starts with "http" is used as is; otherwise it
                    // is treated as relative. For example, "a.jpg" becomes
                    // NetworkConstants.IMG_SERVE + "a.jpg".
                    if(shopBean.getShopPic().startsWith("http")){
                        ImageLoader.getInstance().displayImage(shopBean.getShopPic(), avatar, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    }else{
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+shopBean.getShopPic(), avatar, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    }

                } else {
                    avatar.setVisibility(View.GONE);
                }
                tv_nickname.setText(shopBean.getShopName());
                tv_custom_phone.setText(shopBean.getMobile());
                tv_circle.setText(shopBean.getContent());
                tv_address.setText(shopBean.getAddress());

                // The intent bean decides the label. The value "1" shows the end date and hides
                // the renew link, while any other value shows the expired text and the renew link.
                if(bean.getIsYx().equals("1")){
                    tv_set_tip.setVisibility(View.VISIBLE);
                    tv_set_tip.setText("有效期至："+bean.getEndDate());
                    tv_set_open.setVisibility(View.GONE);
                }else{
                    tv_set_tip.setVisibility(View.VISIBLE);
                    tv_set_tip.setText("已到期");
                    tv_set_open.setVisibility(View.VISIBLE);
                }


                // If pics is null or empty, this block is skipped and the grid keeps whatever
                // state it had.
                if (shopBean.getPics() != null && shopBean.getPics().length() > 0) {
                    contextPics = convertStrToArray(shopBean.getPics());
                    // Arrays.asList gives a fixed-size list backed by the array, so the adapter
                    // cannot add or remove items from it.
                    listPic = Arrays.asList(contextPics);
                    // A string made only of commas splits to zero elements. For example, "," gives
                    // an empty array, so the grid is hidden instead of filled.
                    if(listPic.size()>0){
                        imageAdapter = new ShopPicAdapter(listPic, this);
                        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
                        recycler_view_grid.setAdapter(imageAdapter);
                        imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(StoreSetting.this, ListPicView.class);
                                intent.putExtra("pics",shopBean.getPics());
                                // The viewer is given a 1-based position, so tapping the first
                                // tile sends 1.
                                intent.putExtra("position",position+1);
                                intent.putExtra("type",1);
                                startActivity(intent);
                            }
                        });
                    }else {
                        recycler_view_grid.setVisibility(View.GONE);
                    }
                }


                break;
            case GETTOKEN:
                // The token must arrive before the upload can start; submitUpdate uses it for the
                // upload call.
                submitUpdate((String) result);
                break;
            default:
                break;
        }
    }
    /**
     * Splits on commas with String.split semantics: "a,b,c" gives 3 items, "a,,b" keeps an empty
     * middle item, and trailing empty items are dropped.
     */
    public static String[] convertStrToArray(String str){
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }
    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        // Any failed request closes the loading dialog, which covers failures of both the token
        // request and the updateShop request in the avatar chain.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from the photo, crop or address screens are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相册选图
            case 2:
                // A gallery pick goes to cropping, and the crop result returns here with code 0.
                dialog.startActionCrop(data.getData());
                break;
            // 拍照
            case 1:
                // On API 24 and above, camera shots skip cropping and are read directly; older
                // versions crop the original file URI first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showNewCameraPhoto();
                } else {
                    dialog.startActionCrop(dialog.getOrigUri());
                }
                break;
            // 裁剪完成
            case 0:
                // The crop finished, so the cropped image is read and the upload chain starts.
                showNewPhoto();
                break;
            case SELECT_ADDRESS:
                // If the picker returns no "bean", address keeps its previous value. The label is
                // still rebuilt from it.
                if(data.getSerializableExtra("bean")!=null){
                    address = (PassAddressBean) data.getSerializableExtra("bean");
                }
                tv_address.setText(address.getTitle()+address.getName());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Starts as false for an empty result array, which happens when the request is
            // interrupted; otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                showSelectPhotoDialog();
            } else {
                // Denying either permission shows this message and the dialog does not open.
                T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
            }
        }
    }

}
