/*
 * Full-screen pager for remote pictures. The caller passes a comma-separated list of
 * server-relative image names in the "pics" extra and a 1-based "position". initView splits the
 * names, and initData prefixes each with NetworkConstants.IMG_SERVE to build LocalFile entries,
 * fills the pager and plays a short zoom-and-fade-in. The page listener keeps positionItem and the
 * "n/total" counter in step with the visible page. The save button uses positionItem to download
 * that picture on a background thread into a folder on external storage unless the file already
 * exists, and a single tap fades the pager out and hides it.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.utils.FileUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.album.ImageUtils;
import com.privavo.slboss.common.widgets.album.LocalImageHelper;
import com.privavo.slboss.common.widgets.album.MatrixImageView;
import com.privavo.slboss.common.widgets.album.TheSunAlbumViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPicView extends BaseActivity implements View.OnClickListener,
MatrixImageView.OnSingleTapListener {
    ImageView      mBackView,delete;
    TextView mCountView,save;
    View pagerContainer, mHeaderBar;

    TheSunAlbumViewPager viewpager;
    /**
     * Static handle on the live viewer, set in initView and cleared in onDestroy only while it
     * still points at this activity.
     */
    public static ListPicView instance;
    // 图片数据
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * 0-based index of the selected page; starts at 0, is changed only by onPageSelected, and is
     * read by the save button.
     */
    int positionItem;
    private String[] contextPics ;
    /**
     * Replaced in initView by Arrays.asList, a fixed-size list backed by contextPics, so add or
     * remove on it would throw.
     */
    private List<String> listPic = new ArrayList<>();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        // Registers the activity with App before any view is set up.
        App.getInstance().pushOneActivity(this);
        initView();
        initData();
    }
    /**
     * 初始化控件与事件监听
     */
    private void initView() {
        instance=this;
        // The "pics" extra must be present, since split is called on it directly.
        contextPics=convertStrToArray(getIntent().getStringExtra("pics"));
        listPic= Arrays.asList(contextPics);
        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView)findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save=(TextView)findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);
        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);
    }
    /**
     * Splits on every comma; String.split drops trailing empty entries, so "a.png,b.png," gives
     * two names.
     */
    public static String[] convertStrToArray(String str){
        String[] strArray;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }
    private void initData() {
        // Each name becomes one LocalFile whose path and both URIs are the full server URL; an
        // exception on one entry is printed and that entry is skipped.
        for (int i=0;i<listPic.size();i++) {
            try {
                LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                localFile.setPath(NetworkConstants.IMG_SERVE + listPic.get(i));
                localFile.setOriginalUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                localFile.setThumbnailUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                pictures.add(localFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pagerContainer.setVisibility(View.VISIBLE);
        // The pager adapter is built from listPic, the bare names, while pictures holds the full
        // URLs that the save button downloads; both follow the same order.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The "position" extra is 1-based: with "a.png,b.png,c.png" and position 2 the pager opens
        // on index 1 and the counter reads "2/3".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/"
            + listPic.size());
        // Opening effect: scale 0.9 to 1.0 and alpha 0.1 to 1.0, both 200 ms, pivoting on half the
        // container's width and height as read at this point.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation =
            new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
              finish();
                break;
            case R.id.header_save:
                // Target file is folder + the picture's path on the image server (without the
                // server URL), e.g. folder + "resource/shop1-1/sdhimg.png"; the URL is downloaded.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/hongbao/Community/save/";
                // The name both locates the target file and is passed to saveImageToSD; the
                // existence check keeps a picture already in the folder from being fetched again.
                imageName = listPic.get(positionItem);
                if(FileUtil.checkFileExist(folder+imageName)){
                    T.showLong(ListPicView.this,"已保存");
                }else{
                    //保存图片
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                ImageUtils
                                    .saveImageToSD(ListPicView.this, folder + imageName,
                                        pictures.get(positionItem).getPath(), imageName);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    T.showLong(ListPicView.this,"保存成功！");
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onSingleTap() {
        // The container is hidden once the fade-out animation has started, which still draws it.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation =
            new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
        pagerContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener =
        new ViewPager.OnPageChangeListener() {
            // The counter is 1-based: page index 0 of 3 shows "1/3"; with no adapter it shows
            // "0/0".
            @Override public void onPageSelected(int position) {
                positionItem = position;
                if (viewpager.getAdapter() != null) {
                    mCountView.setText((position + 1) + "/"
                        + viewpager.getAdapter().getCount());
                } else {
                    mCountView.setText("0/0");
                }
            }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override public void onPageScrollStateChanged(int state) {
            }
        };
    /**
     * Written by the save click and read inside the save thread, which is why they are fields
     * rather than locals.
     */
    String folder="";
    String imageName = "";
}
