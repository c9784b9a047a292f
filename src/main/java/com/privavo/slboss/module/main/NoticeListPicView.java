/*
 * Shows a notice's pictures full screen in a swipeable pager and saves the current one to external
 * storage. The notice arrives as a serialized extra, and its comma-separated picture string is
 * split into relative names. Each name is prefixed with the image server base to build the entries
 * list. A page listener records the current index in positionItem, and the save handler uses that
 * index into both the name list and the built entries, so the two must keep the same length and
 * order. onSingleTap hides the pager with a shrink-and-fade animation.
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
import com.privavo.slboss.module.main.bean.NoticeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {

    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    TheSunAlbumViewPager viewpager;
    View pagerContainer;
    ImageView delete;
    TextView save;
    private NoticeBean listBean;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    /**
     * Holds the most recently created instance; assigned in initView.
     */
    public static NoticeListPicView instance;
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    private int position;
    /**
     * Zero-based index of the page last reported by the page listener; it stays 0 until a page is
     * selected.
     */
    private int positionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        App.getInstance().pushOneActivity(this);
        // The notice must be passed under "bean"; initView reads its picture string.
        listBean = (NoticeBean) getIntent().getSerializableExtra("bean");

        initView();
        initData();
    }

    private void initView() {
        instance = this;
        // A missing notice or picture string throws here and is caught, leaving listPic as the
        // empty list it started as, so the pager gets no pages.
        try {
            contextPics = convertStrToArray(listBean.getPics());

            // Arrays.asList gives a fixed-size list backed by contextPics, so listPic cannot grow
            // or shrink.
            listPic = Arrays.asList(contextPics);

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);

        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    public static String[] convertStrToArray(String str) {
        // Splits on a literal comma: "a.png,b.png" gives two names, and "a.png," also gives two
        // because String.split drops trailing empty strings; an empty input gives one empty name.
        String[] strArray = str.split(",");

        return strArray;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int selectedPosition) {
            positionItem = selectedPosition;
            if (viewpager.getAdapter() != null) {
                // Shows a one-based counter, so selecting index 2 of 5 pages shows "3/5".
                mCountView.setText((selectedPosition + 1) + "/" + viewpager.getAdapter().getCount());
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void initData() {
        for (int i = 0; i < listPic.size(); i++) {
            try {
                LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
                // Path, original and thumbnail all hold the same full URL: the server base plus
                // the relative name.
                file.setPath(NetworkConstants.IMG_SERVE + listPic.get(i));
                file.setOriginalUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                file.setThumbnailUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                pictures.add(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pagerContainer.setVisibility(View.VISIBLE);
        // The adapter receives the relative names in listPic, not the built entries in pictures.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The "position" extra is one-based, so one is subtracted for the pager; position 3 opens
        // index 2.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        // The counter is written straight from the extra, so position 3 with 5 pictures shows
        // "3/5".
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + listPic.size());

        // Grows from 90% to full size and fades in from 10% opacity over 200 ms, pivoting on the
        // container's center.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.9f,
                1.0f,
                0.9f,
                1.0f,
                pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1);
        anim.setDuration(200);
        set.addAnimation(anim);
        pagerContainer.startAnimation(set);
    }

    /**
     * Folder and file name used by the most recent save tap.
     */
    String folder = "";
    String imageName = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
            case R.id.header_save:
                // Saves go to a fixed folder under the external storage root.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/";
                // The save name is the picture's stored name with its folders flattened, e.g.
                // "resource/notice1-0/sdhimg.png" is saved as "resource_notice1-0_sdhimg.png".
                imageName = listPic.get(positionItem).replace("/", "_");
                // A file with the same name counts as already saved, so a toast is shown and
                // nothing is downloaded.
                if (FileUtil.checkFileExist(folder + imageName)) {
                    T.showLong(this, "该图片已保存");
                } else {
                    // Read here, so a swipe or second tap before the thread runs can't change what
                    // gets saved.
                    final String filePath = folder + imageName;
                    final String url = pictures.get(positionItem).getPath();
                    final String name = imageName;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String message = "保存成功！";
                            try {
                                // Runs off the main thread.
                                ImageUtils.saveImageToSD(NoticeListPicView.this, filePath, url, name);
                            } catch (IOException e) {
                                e.printStackTrace();
                                message = "保存失败";
                            }
                            // Shown once the save has finished or failed.
                            final String shown = message;
                            // Toasts must be shown from the main thread, so the result is posted
                            // back to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showLong(NoticeListPicView.this, shown);
                                }
                            });
                        }
                    }.start();
                }
                break;
        }
    }


    @Override
    public void onSingleTap() {
        // Hides the container at once, then plays a 200 ms shrink to 90% and fade to transparent
        // around its center.
        pagerContainer.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f,
                0.9f,
                1f,
                0.9f,
                pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        set.addAnimation(anim);
        pagerContainer.startAnimation(set);
    }
}
