/*
 * Lets the user take a photo with the camera or pick images from an album, then returns the chosen
 * paths to the caller as a string list under "list" together with the "type" string, and finishes.
 * onClick records the chosen action in get_type before starting it. onActivityResult accepts a
 * result only when both its request code and get_type match that action, and get_type is saved and
 * restored so this check survives recreation. The camera path is stored in the LocalImageHelper
 * singleton by setCameraImgPath before capture and read back with getCameraImgPath afterwards. A
 * "single" extra of "pick" skips the chooser and opens the album at once.
 */
package com.privavo.slboss.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.utils.BitmapUtil;
import com.privavo.slboss.common.utils.FileUtils;
import com.privavo.slboss.common.utils.StringUtils;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.album.LocalImageHelper;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhoto extends Activity implements View.OnClickListener {
    /**
     * Key under which the video branch of onActivityResult passes on the entity it received.
     */
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";
    /**
     * Request code for the video branch; that branch also needs get_type to hold this value.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 6;
    private String mFileName;//照相获取图片的名称
    private String mFilePath;//照相获取图片的目录
    private String single;
    private TextView select_video;
    private TextView select_from_take;
    private TextView select_from_pick;
    private TextView select_cancel;
    /**
     * Returned to the caller under "type"; it starts as the intent's "type" extra and is set to
     * "1" when the user taps take or pick.
     */
    private String type;
    /**
     * Passed to the album; it is 1 until the "num" extra is read at the end of onCreate, and 0 if
     * that extra is absent.
     */
    private int num;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;//用相册选照片
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;//用拍照选照片
    private LinearLayout select_photo_layout;
    /**
     * Last action started. Its default 0 equals SELECT_PIC_BY_PICK_PHOTO, so the album opened
     * through the "single" extra is accepted even though onClick never ran.
     */
    private int get_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        num = 1;
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;
        setContentView(R.layout.update_delect_photo);
        getWindow().setBackgroundDrawableResource(R.color.progress);
        select_video = (TextView) findViewById(R.id.select_video);
        select_from_take = (TextView) findViewById(R.id.select_from_take);
        select_from_pick = (TextView) findViewById(R.id.select_from_pick);
        select_cancel = (TextView) findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_layout);
        select_video.setOnClickListener(this);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);
        single = getIntent().getStringExtra("single");
        if (single != null) {
            if ("pick".equals(single)) {
                // This runs before num is read below, so the album here is started with num still
                // 1.
                openPhotos(SelectPhoto.this, SELECT_PIC_BY_PICK_PHOTO);
                select_photo_layout.setVisibility(View.GONE);
            }
        }
       num = getIntent().getIntExtra("num", 0);
       type = getIntent().getStringExtra("type");
            // The video option is hidden on every start.
            select_video.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
            select_video.setFocusable(true);
            select_video.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_cancel:
                finish();
                break;
            case R.id.select_from_take:
                // Overwrites the "type" extra, so either button returns "1" as the type.
                this.type = "1";
                // get_type must be set before the camera starts, since onActivityResult compares
                // it with the request code.
                get_type = SELECT_PIC_BY_TACK_PHOTO;
                takePhoto();
                break;
            case R.id.select_from_pick:
                this.type = "1";
                get_type = SELECT_PIC_BY_PICK_PHOTO;
                openPhotos(SelectPhoto.this, SELECT_PIC_BY_PICK_PHOTO);
                break;
        }
    }

    /**
     * 打开相册
     */
    public void openPhotos(Activity activity, int requestCode) {
        // The album is started for a result with requestCode and num, and the project main color
        // is given for both color arguments. Its result comes back to onActivityResult here.
        Album.startAlbum(SelectPhoto.this, requestCode, num, ContextCompat.getColor(SelectPhoto.this,
                R.color.project_main_color), ContextCompat.getColor(SelectPhoto.this, R.color.project_main_color));
    }

    /**
     * 照相
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                // setCameraImgPath records the target path in the LocalImageHelper singleton and
                // returns it; onActivityResult reads the same path back after capture.
                String imgPath = LocalImageHelper.getInstance().setCameraImgPath();
                File vFile = new File(imgPath);
                Context context = this;
                if (context == null) {
                    return;
                }
                // The camera writes the image to the EXTRA_OUTPUT file, and the camera branch of
                // onActivityResult reads that file rather than the result intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(SelectPhoto.this, vFile));
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            }
        } else {
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                startTakePhoto();
            } else {
                // Only this pre-N branch tells the user when storage is not mounted.
                T.showLong(this, "没有SD卡");
            }
        }

    }

    private void startTakePhoto() {
        String imgPath = LocalImageHelper.getInstance().setCameraImgPath();
        File vFile = new File(imgPath);
        // An empty path means there is nowhere to save the photo, so the camera is not started.
        if (StringUtils.isEmpty(imgPath)) {
            T.showLong(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList = null;
        // Any result other than RESULT_OK, a cancel included, closes the chooser without setting a
        // result.
        if (resultCode == RESULT_OK) {
            // The album result is read only when the album was the last action started.
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO && get_type == SELECT_PIC_BY_PICK_PHOTO) {
                // parseResult gives the selected paths, cast to ArrayList because
                // putStringArrayListExtra takes one.
                pathList = Album.parseResult(data);
                Intent intent = new Intent();
                intent.putExtra("type",type);
                intent.putStringArrayListExtra("list", (ArrayList<String>) pathList);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode != RESULT_CANCELED) {
                // The camera returns no paths itself, so the list is built from the path stored by
                // setCameraImgPath.
                if (requestCode == SELECT_PIC_BY_TACK_PHOTO && get_type == SELECT_PIC_BY_TACK_PHOTO) {
                    String imgPath = LocalImageHelper.getInstance().getCameraImgPath();
                    pathList = new ArrayList<String>();
                    // The path is added before the empty check, but the list is sent only when the
                    // file exists.
                    pathList.add(imgPath);
                    if (StringUtils.isEmpty(imgPath)) {
                        T.showLong(this, "图片未获取");
                        return;
                    }
                    File file = new File(imgPath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                        localFile.setThumbnailUri(uri.toString());
                        localFile.setOriginalUri(uri.toString());
                        localFile.setPath(uri.getPath());
                        localFile.setOrientation(BitmapUtil.getBitmapDegree(localFile));
                        LocalImageHelper.getInstance().getCheckedItems().add(localFile);
                        LocalImageHelper.getInstance().setResultOk(true);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list", (ArrayList<String>) pathList);
                        intent.putExtra("type",type);
                        // The result is set at once, but finish runs 1000 ms later through a
                        // Handler on the main thread.
                        setResult(RESULT_OK, intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        T.showLong(this, "图片未获取");
                    }

                } else if (requestCode == REQUEST_CODE_SELECT_VIDEO && get_type == REQUEST_CODE_SELECT_VIDEO) {
                    if (data != null) {
                        //视频
                        Intent intent = new Intent();
                        intent.putExtra(KEY_VIDEO_ENTITY,data.getSerializableExtra("entity"));
                        intent.putExtra("type",type);
                        setResult(200,intent);
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a result that arrives after this chooser was recreated is still accepted.
        outState.putInt("get_type", get_type);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent, which matches SELECT_PIC_BY_PICK_PHOTO.
        get_type = savedInstanceState.getInt("get_type");
    }


}
