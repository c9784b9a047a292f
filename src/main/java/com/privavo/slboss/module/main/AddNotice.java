/*
 * Screen for writing a new notice or editing an existing one, with a title, a body and up to nine
 * pictures. initData picks the mode from the starting intent, picked photos enter the grid through
 * onActivityResult, and tapping tv_add checks the text before saving. The save either sends the
 * notice at once, or first fetches an upload token, uploads each local picture as its own task and
 * sends only after every upload reports back. Three lists are kept in step: pictures holds every
 * shown picture in grid order, picturesLocal the ones still to upload, and upPic_list the stored
 * names to send.
 */
package com.privavo.slboss.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.BitmapUtil;
import com.privavo.slboss.common.utils.PermissionUtils;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.utils.WantuPic;
import com.privavo.slboss.common.utils.pic.ImageResizer;
import com.privavo.slboss.common.utils.pic.Utils;
import com.privavo.slboss.common.widgets.album.AlbumViewPager;
import com.privavo.slboss.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.privavo.slboss.module.main.adapter.CommonPicAdapter;
import com.privavo.slboss.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *新增公告
 */

public class AddNotice extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_add;
    private NoticeBean nation;
    private NoticeBean bean;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    ImageView delete;
    View editContainer;
    AlbumViewPager viewpager;
    View pagerContainer;
    private ImageResizer mImageResizer;
    private ABaseGridLayoutManager layoutManager;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Upload namespace passed to the upload service; onUploadComplete also looks for it in the
     * returned URL to find the picture's slot digit.
     */
    public static final String IMG_API = "sdhimg";
    private RecyclerView recycler_view_grid;
    /**
     * Result flag for the save request, handled in successHandle.
     */
    private static final int ADD_NOTICE = 0;
    public static final int REPORTATTENTION = 1;
    /**
     * PUBLISH, DELECT_PIC and UPLOAD_FAILED are message codes for handler; GETTOKEN is the result
     * flag for the token request.
     */
    public static final int PUBLISH = 3;
    public static final int DELECT_PIC = 5;
    public static final int GETTOKEN = 7;
    public static final int UPLOAD_FAILED = 9;
    private static final int SELECT_ONE_PHOTO = 4; //选择图片的请求码
    private String type;
    private List<String> stringList;
    public List<String> pictures ;//添加的本地图片
    public List<String> picturesLocal;//本地图片
    private CommonPicAdapter adapter ;
    /**
     * Id sent with the save; it stays "0" for a new notice and becomes the bean's id when editing.
     */
    private String noticeId = "0";
    /**
     * One slot per local picture, indexed by the number embedded in its upload name, so results
     * sit in picturesLocal order whatever order the uploads finish in.
     */
    String[] uploadResults;
    List<String> upPic_list;//阿里云的图片
    /**
     * Slot index parsed from the most recently finished upload.
     */
    private int arrayNum ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_notice);
        // The lists are created before initView and initData, both of which read or fill them.
        stringList = new ArrayList<>();
        pictures = new ArrayList<>();
        picturesLocal = new ArrayList<>();
        upPic_list = new ArrayList<>();
        // initView builds the grid and its adapter first, since initData adds an edited notice's
        // pictures to that adapter.
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        //以下为照片选择
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);//禁止滑动
        recycler_view_grid.setHasFixedSize(true);

        // Three-column grid of thumbnails.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        // 实例化缩微图工具实例
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.default_loading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                //点击添加图片的时候
                if (position == adapter.photoList.size() - 1) {
                    //集合大小<10并且当前项是添加按钮（空字符串）
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        //有相机和存储权限时打开图片选择页，否则申请权限
                        if (ContextCompat.checkSelfPermission(AddNotice.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(AddNotice.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // The picker may return at most 9 - pictures.size() photos, so with 4
                            // pictures already shown it allows 5 and the total stays at nine.
                            Intent intent = new Intent(AddNotice.this, SelectPhoto.class);
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", 111);
                            intent.putExtra("ifVideo", 1);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // When either permission is missing, both are requested; the picker is
                            // then opened from onRequestPermissionsResult once the grant arrives.
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, NEED_CAMERA);
                            PermissionUtils.checkPermission(AddNotice.this);
                        }

                    } else {
                        showViewPager(position);
                    }
                } else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        // The no-argument addPhoto runs before any picture is added, giving the grid the entry
        // that onItemClick treats as the add button.
        adapter.addPhoto();
        updatePhotoLayout();

        // Keeps the count text in step as the viewer pages.
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    private void initData() {
        // The starting intent must carry a "title" extra; the value 修改公告 selects edit mode, which
        // also needs a NoticeBean under "bean".
        if (getIntent().getStringExtra("title").equals("修改公告")) {
            bean = (NoticeBean) getIntent().getSerializableExtra("bean");
            tv_title.setText("修改公告");
            et_title.setText(bean.getTitle());
            et_content.setText(bean.getContent());
            // Editing reuses the bean's id, so the save goes out under that notice's id.
            noticeId = bean.getId();
            // Its pictures are shown from the server and kept by their stored names in upPic_list,
            // ahead of any picture added here.
            if (!TextUtils.isEmpty(bean.getPics())) {
                for (String pic : bean.getPics().split(",")) {
                    pictures.add(NetworkConstants.IMG_SERVE + pic);
                    upPic_list.add(pic);
                    adapter.addPhoto(NetworkConstants.IMG_SERVE + pic);
                }
                updatePhotoLayout();
            }
        }else{
            tv_title.setText("新增公告");
        }
    }

    @Override
    protected void successHandle(Object result, int flag) throws Exception {
        super.successHandle(result, flag);
        switch (flag) {
            case ADD_NOTICE:
                // The save succeeded: the notice list screen is refreshed through its static
                // instance, the button disabled in onClick is made tappable again and the screen
                // closes.
                ProgressDialogUtil.dismiss(this);
                T.showShort(this, "操作成功");
                NoticeManage.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case GETTOKEN:
                //获得阿里云token之后，上传图片
                String token = (String) result;
                upLoadPic(token);
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int flag) {
        // Every failed request, and every failed upload through UPLOAD_FAILED, lands here: the
        // loading dialog closes and tv_add becomes tappable again so the user can retry.
        super.failedHandle(result, flag);
        ProgressDialogUtil.dismiss(this);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }

    /**
     * Appends the separator after every item, the last included: ["a","b"] with ',' gives "a,b,",
     * and an empty list gives "". PUBLISH cuts off that final character.
     */
    public String listToString(List list, char separator) {
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the camera grant, is checked before the picker opens with the
        // same extras as in onItemClick.
        if (requestCode == NEED_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(AddNotice.this, SelectPhoto.class);
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", 111);
                intent.putExtra("ifVideo", 1);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    private void updatePhotoLayout() {
        // Notifies the adapter and reattaches it to the grid so the cells are rebuilt.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);

    }

    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new pager adapter over pictures is set on each opening, so a grid position and a pager
        // page share the same index.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // Tapping the third of five pictures shows "3/5".
        mCountView.setText((position + 1) + "/" + (pictures.size()));

        // Scales up from 90% around the container's centre while fading in, over 200 ms.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        animationSet.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    //隐藏查看大图
    private void hideViewPager() {
        // The container is hidden first, and the shrink-and-fade animation then runs on it.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        animationSet.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Nine pictures plus the add cell make ten grid entries, so the add cell at index 9 is
            // removed and no more pictures can be added; DELECT_PIC puts it back. onResume runs
            // after onActivityResult, so this also catches a pick that brings the count to nine.
            if (pictures.size() == 9) {
                adapter.removePhoto(9);
                updatePhotoLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion, the final save and upload failures all run through messages, so work triggered
     * from upload callbacks reaches the views through handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELECT_PIC:
                    try {
                        // The viewer's current page is the index into pictures and photoList.
                        int current = viewpager.getCurrentItem();
                        // Server pictures come first in both pictures and upPic_list, so an index
                        // below upPic_list's size names a kept server picture whose stored name
                        // must be dropped too.
                        if(current < upPic_list.size()){
                            upPic_list.remove(current);
                        }
                        // A picked picture is matched by its path, so it is no longer queued for
                        // upload.
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(current))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // When the count is 9, the add cell removed in onResume is appended to
                        // photoList again before the removal.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }
                        // pictures and photoList drop the same index, keeping the grid and the
                        // viewer aligned.
                        pictures.remove(current);
                        adapter.photoList.remove(current);
                        updatePhotoLayout();
                        // After the last picture is deleted the count reads "0/0".
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PUBLISH:
                    if (upPic_list.size() > 1) {// 如果集合中的图片大于1时需要排序
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent once every upload has finished, when upPic_list holds the kept names
                    // and the new upload results; the trailing comma from listToString is cut off.
                    UserModule.getInstance().addNotice(new ResultHandler(ADD_NOTICE),noticeId,et_title.getText().toString().trim(),et_content.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1));
                    break;
                case UPLOAD_FAILED:
                    // A picture could not be read or uploaded: the save ends here and 发布 can be
                    // tapped again, which uploads every local picture anew.
                    failedHandle(null, GETTOKEN);
                    T.showLong(AddNotice.this, "图片上传失败");
                    break;
            }
        }

    };
    /**
     * 大图翻页时更新页码
     **/
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Page numbers come from the adapter's count, so they shrink as pictures are deleted.
            if (viewpager.getAdapter() != null) {
                String countText = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(countText);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.header_bar_photo_back:// 查看大图的返回button
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                handler.sendEmptyMessage(DELECT_PIC);
                break;

            // Handled like rl_back, closing the screen.
            case R.id.tv_title_left:
                finish();
                break;

            case R.id.tv_add:
                // Title and content must both be non-blank after trimming before anything is sent.
                if(TextUtils.isEmpty(et_title.getText().toString().trim())){
                    T.showLong(this,"请输入公告标题");
                    return;
                }
                if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                    T.showLong(this,"请输入公告内容");
                    return;
                }
                // The button stays disabled until successHandle or failedHandle re-enables it,
                // which blocks a second save while one is running.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // With local pictures the notice is sent only after the token is fetched and every
                // upload completes. Without them it is sent at once with the pictures kept from the notice.
                if (picturesLocal.size() > 0) {
                    // 向阿里云获取token
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));

                } else {
                    ProgressDialogUtil.showLoading(this);
                    // TextUtils.join adds no trailing comma, unlike the PUBLISH path, and an empty
                    // upPic_list sends an empty string.
                    UserModule.getInstance().addNotice(new ResultHandler(ADD_NOTICE), noticeId, et_title.getText().toString().trim(), et_content.getText().toString().trim(), TextUtils.join(",", upPic_list));
                }
                break;
        }
    }

    /**
     * Receives the outcome of each picture upload started in upLoadPic.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            // Each failed picture posts its own UPLOAD_FAILED, so several failures give several
            // messages.
            handler.sendEmptyMessage(UPLOAD_FAILED);
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // Only the part of the URL from "resource" onward is kept as the stored name.
            String url = task.getResult().url;
            String resource = url.substring(url.indexOf("resource"));
            if (resource.length() > 0 && resource != null) {
                // 文件名末尾的序号位于 "/sdhimg" 之前的一位
                int start = resource.indexOf("/" + IMG_API);
                try {
                    // That one character is parsed as the slot index, matching the index i that
                    // ends picname in upLoadPic; if parsing fails, the slot stays empty.
                    String num = resource.substring(start - 1, start);
                    arrayNum = Integer.parseInt(num);
                    uploadResults[arrayNum] = resource;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Counts the filled slots; when the count matches picturesLocal.size(), every upload
            // has reported success.
            int count = 0;
            for (int i = 0; i < uploadResults.length; i++) {
                if (uploadResults[i] != null) {
                    count++;
                }
            }

            if (count == picturesLocal.size()) {
                // All results join upPic_list after the kept server names, then PUBLISH sends the
                // notice, and picturesLocal is cleared so nothing is uploaded twice.
                Collections.addAll(upPic_list, uploadResults);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }

        }
    };


    /*
    上传图片到阿里云
     */
    private void upLoadPic(final String token) {

        // There is nothing to upload without local pictures; onClick fetches a token only when
        // there are some.
        if (picturesLocal.size() == 0)
            return;

        // A fresh result array is made on each save, so slots from an earlier failed attempt are
        // dropped.
        uploadResults = new String[picturesLocal.size()];
        for (int i = 0; i < picturesLocal.size(); i++) {
            //本地图片路径
            final String val = picturesLocal.get(i);
            // The index i is the last part of the name, so onUploadComplete can put this picture's
            // result in slot i.
            final String picname = "android" + "-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";

            // Each picture is compressed and uploaded as its own task submitted to
            // WantuPic.SERVICE.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each picture is scaled to fit 500x500 and encoded at quality 80 before
                        // upload. When no bytes come back, that picture is not uploaded and the
                        // save fails as if its upload had.
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                        if (bytes != null) {
                            App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
                        } else {
                            handler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(UPLOAD_FAILED);
                    }
                }
            });
        }
    }

    @Override
    protected void leftClick() {
        // The base handling runs first, then the soft keyboard is hidden.
        super.leftClick();
        //类似于软键盘这种的，应该在左上方back出销毁
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 有获得焦点的视图时才隐藏软键盘
        if (imm != null && AddNotice.this.getCurrentFocus() != null && AddNotice.this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(AddNotice.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case SELECT_ONE_PHOTO://添加图片
                // Extras are read only when data is present.
                if (data != null) {
                    type = data.getExtras().getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    // Each returned path is added to pictures and picturesLocal and shown in the
                    // grid, so it is both viewable and queued for upload.
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        picturesLocal.add(stringList.get(i));
                        adapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }

                break;

            default:
                break;
        }
    }
}
