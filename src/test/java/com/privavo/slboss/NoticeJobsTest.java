/*
 * Drives the notices reached from NoticeManage: the paged list with its refresh and empty view,
 * AddNotice for new and edited notices with up to nine pictures from the album and the camera,
 * deleting, and the full-screen picture viewer with saving to storage. Before each test, camera
 * and storage permissions are granted, storage is marked mounted, FileProvider's cache of roots is
 * cleared and NoticeManage is opened from Main. Pictures go through SelectPhoto, which is started
 * for a result from AddNotice's last grid cell. The helpers play the system album or camera
 * answer, hand SelectPhoto's result back to the paused AddNotice and resume it. Saving fetches one
 * image token, uploads each new picture and then sends the notice, and is judged by server records
 * and call counts.
 */
package com.privavo.slboss;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privavo.slboss.common.widgets.album.LocalImageHelper;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.AddNotice;
import com.privavo.slboss.module.main.NoticeListPicView;
import com.privavo.slboss.module.main.NoticeManage;
import com.privavo.slboss.module.main.SelectPhoto;
import com.privavo.slboss.module.main.adapter.NoticeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notices, with pictures (Main -> rl_send_notice -> NoticeManage), on a
 * phone-sized screen (the picture grid of AddNotice is as tall as the room left on screen).
 */
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class NoticeJobsTest extends ServerTest {

    /**
     * The screen opened before each test and the notice list inside it, used by row and openAdd.
     */
    private NoticeManage notices;
    private RecyclerView list;

    @Before
    public void openNotices() {
        // the user allowed the camera and the storage before; the storage is mounted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own app folders, but FileProvider keeps the roots it first read
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        notices = openFromMain(R.id.rl_send_notice, NoticeManage.class);
        list = (RecyclerView) notices.findViewById(R.id.swipe_target);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted layout and adapter work happens
        // before a view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the notice list at position, scrolled into view. */
    private NoticeAdapter.SimpleAdapterViewHolder row(int position) {
        // Scrolling and then idling makes the holder bound; findViewHolderForAdapterPosition gives
        // null for a position that has not been laid out.
        list.scrollToPosition(position);
        idle();
        return (NoticeAdapter.SimpleAdapterViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static JsonObject notice(String id) {
        // Scans the records by id string each time, so it sees removals; null when no record
        // matches, which the delete test relies on.
        for (int i = 0; i < server.records("notices").size(); i++) {
            JsonObject notice = server.records("notices").get(i).getAsJsonObject();
            if (notice.get("id").getAsString().equals(id)) {
                return notice;
            }
        }
        return null;
    }

    private static List<String> pics(String id) {
        // The record keeps its picture names as one comma-joined string.
        return Arrays.asList(notice(id).get("pics").getAsString().split(","));
    }

    /** A real JPEG of the size, in the app's cache folder (or at path). */
    private static File image(String path, int width, int height) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red follows x, green follows y and blue is fixed at 0x40; for example, at x =
                // width / 2 the red value is 127. The gradient gives each file real content of the
                // requested size.
                picture.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        // A path starting with a slash, such as the camera path, is used as it is; any other name
        // goes into the cache folder.
        File file = path.startsWith("/") ? new File(path)
                : new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        // ImageIO.write returns false when it has no writer for the format, so the assert catches
        // a file that was never written.
        assertTrue(ImageIO.write(picture, "jpg", file));
        return file;
    }

    /** The grid cell of AddNotice at position. */
    private static View cell(AddNotice add, int position) {
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.recycler_view_grid);
        idle();
        // Idling first makes sure the grid has bound the holder at that position.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout);
    }

    private static int cells(AddNotice add) {
        // The count includes the add cell, except when nine pictures fill the grid.
        return ((RecyclerView) add.findViewById(R.id.recycler_view_grid)).getAdapter().getItemCount();
    }

    /** Taps the add cell (the last one): SelectPhoto opens over AddNotice, allowing num pictures. */
    private static ActivityController<SelectPhoto> openPicker(ActivityController<AddNotice> add, int num) {
        // The last cell is the add cell. The num extra is how many more pictures may be chosen: 9
        // for a new notice, 1 after eight album picks, and 7 for a notice that already has two.
        cell(add.get(), cells(add.get()) - 1).performClick();
        Intent start = shadowOf(add.get()).peekNextStartedActivityForResult().intent;
        assertEquals(SelectPhoto.class.getName(), start.getComponent().getClassName());
        assertEquals(num, start.getIntExtra("num", 0));
        // AddNotice is paused because SelectPhoto covers it, as on a device.
        add.pause();
        return Robolectric.buildActivity(SelectPhoto.class, start).setup();
    }

    /** Hands SelectPhoto's result back to AddNotice, which then resumes. */
    private static void returnTo(ActivityController<AddNotice> add, SelectPhoto select) {
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Taking the started-for-result intent off the queue and feeding it SelectPhoto's result
        // intent is what delivers the picks to AddNotice.
        Intent start = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        shadowOf(add.get()).receiveResult(start, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        add.resume();
        idle();
    }

    /** Picks the files in the album: the system picker answers with their file:// uris. */
    private static void pick(ActivityController<AddNotice> add, int num, File... files) {
        SelectPhoto select = openPicker(add, num).get();
        select.findViewById(R.id.select_from_pick).performClick();
        Intent album = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The first file creates the ClipData and the rest are added as items, which is how a
        // multi-pick comes back from the system picker.
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            chosen.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(chosen);
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, data);
        returnTo(add, select);
    }

    /** Takes a photo: the camera writes a picture where SelectPhoto asked it to. */
    private static void shoot(ActivityController<AddNotice> add, int num) throws IOException {
        ActivityController<SelectPhoto> picker = openPicker(add, num);
        picker.get().findViewById(R.id.select_from_take).performClick();
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        picker.recreate(); // the phone turned while the camera was in front
        SelectPhoto select = picker.get();
        // The camera path is read only after recreate, so the picture lands where the recreated
        // SelectPhoto expects to find it; the result below carries null data because the camera
        // writes to the given path.
        image(LocalImageHelper.getInstance().getCameraImgPath(), 1600, 1200);
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        // Lets delayed main-looper work, up to one second, run before the result is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        returnTo(add, select);
    }

    /** NoticeManage's tv_add or a row's tv_modify opens AddNotice. */
    private ActivityController<AddNotice> openAdd(View button) {
        button.performClick();
        // AddNotice is built from the intent NoticeManage started, so for an edit it receives that
        // notice's data.
        return Robolectric.buildActivity(AddNotice.class, shadowOf(notices).getNextStartedActivity()).setup();
    }

    /** Fills in title and content (null leaves them as they are) and taps 发布 until saved. */
    private static void publish(AddNotice add, String title, String content) {
        if (title != null) {
            ((EditText) add.findViewById(R.id.et_title)).setText(title);
        }
        if (content != null) {
            ((EditText) add.findViewById(R.id.et_content)).setText(content);
        }
        add.findViewById(R.id.tv_add).performClick();
        // waitFor covers the uploads that run until the screen finishes; settle then lets the list
        // reload.
        waitFor(add::isFinishing);
        settle();
        assertEquals("操作成功", latestToast());
    }

    @Test
    public void listShowsNoticesWithPicturesInPagesAndRefreshes() {
        assertEquals(10, list.getAdapter().getItemCount());
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, notices.findViewById(R.id.ll_order_null).getVisibility());
        NoticeAdapter.SimpleAdapterViewHolder first = row(0);
        assertEquals("夏季送水时间调整", text(first.title));
        assertEquals(notice("1").get("content").getAsString(), text(first.tv_content));
        assertEquals(notice("1").get("createTime").getAsString(), text(first.tv_time));
        assertEquals(View.VISIBLE, first.iv_img.getVisibility()); // one picture: shown alone
        assertEquals(View.GONE, first.itemView.findViewById(R.id.rv_grid).getVisibility());
        RecyclerView grid = (RecyclerView) row(1).itemView.findViewById(R.id.rv_grid);
        assertEquals(View.VISIBLE, grid.getVisibility()); // two pictures: the grid
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, row(2).iv_img.getVisibility()); // none
        assertEquals(View.GONE, row(2).itemView.findViewById(R.id.rv_grid).getVisibility());

        SwipeToLoadLayout swipe = (SwipeToLoadLayout) notices.findViewById(R.id.swipeToLoadLayout);
        server.breakPath("notice/list.do"); // page 2 fails first; the next load-more asks for it again
        swipe.setLoadingMore(true);
        settle();
        // After the failure the load-more indicator is turned off.
        assertFalse(swipe.isLoadingMore());
        server.mendPath("notice/list.do");
        swipe.setLoadingMore(true);
        settle();
        // The retry fetches page 2, which adds two rows to the ten.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("春节后恢复送水", text(row(11).title));

        server.records("notices").remove(0); // gone meanwhile; pull to refresh shows page 1 again
        swipe.setRefreshing(true);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        // With the first record gone, page 1 now begins at the former second notice.
        assertEquals("端午节送水安排", text(row(0).title));
        // Four list calls: page 1 on opening, the failed page 2, the repeated page 2 and the
        // refresh.
        assertEquals(4, server.calls("notice/list.do"));

        // An empty notices array makes the next refresh show the empty view.
        server.data().add("notices", new JsonArray());
        swipe.setRefreshing(true);
        settle();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.ll_order_null).getVisibility());
    }

    @Test
    public void newNoticeTakesUpToNinePicturesFromAlbumAndCameraUploadsThemShrunkAndSaves() throws Exception {
        ActivityController<AddNotice> add = openAdd(notices.findViewById(R.id.tv_add));
        assertEquals("新增公告", text(add.get().findViewById(R.id.tv_title)));
        File[] album = new File[8];
        for (int i = 0; i < album.length; i++) {
            album[i] = image("album" + i + ".jpg", 1200, 900);
        }
        pick(add, 9, album);
        shoot(add, 1);
        // Eight album pictures and one photo fill all nine cells, so no add cell is left.
        assertEquals(9, cells(add.get())); // nine pictures, no add cell left

        cell(add.get(), 8).performClick(); // the photo, full screen
        View pager = add.get().findViewById(R.id.pagerview);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The counter reads position over total, and the photo is the ninth.
        assertEquals("9/9", text(add.get().findViewById(R.id.header_bar_photo_count)));
        assertEquals(9, ((ViewPager) add.get().findViewById(R.id.albumviewpager)).getAdapter().getCount());
        add.get().findViewById(R.id.header_bar_photo_delete).performClick();
        idle();
        // Deleting in the viewer removes the picture from both the pager and the grid.
        assertEquals("8/8", text(add.get().findViewById(R.id.header_bar_photo_count)));
        add.get().findViewById(R.id.header_bar_photo_back).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(9, cells(add.get())); // eight pictures and the add cell again
        // AddNotice's pictures list now holds eight.
        assertEquals(8, add.get().pictures.size());

        publish(add.get(), "饮水机以旧换新", "旧饮水机可抵 50 元。");
        // The new notice gets id 13, following the twelve records.
        JsonObject saved = notice("13");
        assertEquals("饮水机以旧换新", saved.get("title").getAsString());
        List<String> names = pics("13");
        assertEquals(8, names.size());
        for (String name : names) {
            BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.file(name)));
            // Each side is scaled by the same factor to fit 500: 1200 x 900 times 500/1200 gives
            // 500 x 375, and 1600 x 1200 times 500/1600 also gives 500 x 375.
            assertEquals(500, stored.getWidth()); // 1200 x 900 and 1600 x 1200 fitted into 500 x 500
            assertEquals(375, stored.getHeight());
        }
        // One image token serves all eight uploads.
        assertEquals(1, server.calls("waterBoss/getImgToken.do"));
        assertEquals(8, server.calls("wantu/upload.do"));
        assertEquals("饮水机以旧换新", text(row(0).title)); // the list was reloaded
    }

    @Test
    public void aPictureThatCannotBeReadOrUploadedEndsTheSaveWhichCanBeTriedAgain() throws Exception {
        ActivityController<AddNotice> add = openAdd(notices.findViewById(R.id.tv_add));
        File picture = image("a.jpg", 640, 480);
        pick(add, 9, picture);
        type(add.get(), R.id.et_title, "停水通知");
        type(add.get(), R.id.et_content, "明天上午停水。");
        View submit = add.get().findViewById(R.id.tv_add);
        assertTrue(picture.delete()); // gone from the phone before it was sent
        submit.performClick();
        // A file that can no longer be read ends the save before any upload; the button becomes
        // clickable again for another try.
        waitFor(submit::isClickable);
        assertEquals("图片上传失败", latestToast());
        image("a.jpg", 640, 480); // back again, but the upload fails
        server.breakPath("wantu/upload.do");
        submit.performClick();
        waitFor(submit::isClickable);
        // Only the broken attempt reached the upload endpoint, so the unreadable file made no
        // upload call.
        assertEquals(1, server.calls("wantu/upload.do"));
        server.mendPath("wantu/upload.do");
        // The title and content typed earlier are left as they are.
        publish(add.get(), null, null);
        assertEquals(1, pics("13").size());
        // A single add.do call shows that neither failed attempt sent the notice.
        assertEquals(1, server.calls("notice/add.do"));
    }

    @Test
    public void emptyTitleOrContentIsRefusedAndNothingIsSent() {
        AddNotice add = openAdd(notices.findViewById(R.id.tv_add)).get();
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入公告标题", latestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("停水通知");
        ((EditText) add.findViewById(R.id.et_content)).setText("   ");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入公告内容", latestToast());
        settle();
        // Neither refusal asks for an image token or sends the notice, and the screen stays open.
        assertEquals(0, server.calls("notice/add.do") + server.calls("waterBoss/getImgToken.do"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void modifyOpensTheNoticeWithItsPicturesAndSavesTheChange() throws Exception {
        // text only: the pictures stay
        AddNotice add = openAdd(row(0).tv_modify).get();
        assertEquals("修改公告", text(add.findViewById(R.id.tv_title)));
        assertEquals("夏季送水时间调整", text(add.findViewById(R.id.et_title)));
        // Notice 1 has one stored picture, so the grid shows it and the add cell.
        assertEquals(2, cells(add)); // its picture and the add cell
        publish(add, "夏季送水时间调整（新）", null);
        assertEquals("夏季送水时间调整（新）", notice("1").get("title").getAsString());
        // The stored picture keeps its server name, and the total upload count asserted further
        // down shows that this text-only save uploaded nothing.
        assertEquals(Arrays.asList("resource/notice1-0/sdhimg.png"), pics("1"));
        assertEquals("夏季送水时间调整（新）", text(row(0).title));

        // one of its pictures off, two new ones in, one of them off again
        ActivityController<AddNotice> edit = openAdd(row(1).tv_modify);
        assertEquals(notice("2").get("content").getAsString(), text(edit.get().findViewById(R.id.et_content)));
        // Notice 2 has two pictures, so 9 - 2 = 7 more may be picked; the grid is then notice2-0,
        // notice2-1, c, d and the add cell.
        pick(edit, 7, image("c.jpg", 640, 480), image("d.jpg", 640, 480));
        // Deleting cell 0 drops notice2-0 and shifts the rest, so c becomes cell 1.
        cell(edit.get(), 0).performClick();
        edit.get().findViewById(R.id.header_bar_photo_delete).performClick();
        edit.get().findViewById(R.id.header_bar_photo_back).performClick();
        cell(edit.get(), 1).performClick(); // c
        edit.get().findViewById(R.id.header_bar_photo_delete).performClick();
        idle();
        // Left are notice2-1 and d.
        assertEquals("2/2", text(edit.get().findViewById(R.id.header_bar_photo_count)));
        publish(edit.get(), null, "端午节当天照常送水。");
        assertEquals("端午节当天照常送水。", notice("2").get("content").getAsString());
        List<String> names = pics("2");
        assertEquals(2, names.size());
        assertTrue(names.contains("resource/notice2-1/sdhimg.png"));
        // The kept picture keeps its server name, and the new one gets an uploaded name beginning
        // resource/android-.
        assertTrue(names.get(0).startsWith("resource/android-") || names.get(1).startsWith("resource/android-"));
        // Only d was uploaded, and the record count shows the edit created no new notice.
        assertEquals(1, server.calls("wantu/upload.do"));
        assertEquals(12, server.records("notices").size());
    }

    @Test
    public void deleteAsksThenTheNoticeLeavesTheList() {
        row(1).tv_delete.performClick();
        DialogCommon confirm = latestDialog(DialogCommon.class);
        assertEquals("确定删除公告吗?", text(confirm.findViewById(R.id.message)));
        confirm.findViewById(R.id.negative_cancle).performClick();
        settle();
        // Cancelling sends no del.do.
        assertEquals(0, server.calls("notice/del.do"));

        row(1).tv_delete.performClick();
        latestDialog(DialogCommon.class).findViewById(R.id.positive_ok).performClick();
        settle();
        assertEquals("删除成功", latestToast());
        // Confirming removes the row, so the former row 2 moves up to row 1 and the server record
        // is gone.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("桶装水价格调整通知", text(row(1).title));
        assertNull(notice("2"));
    }

    @Test
    public void listPicturesOpenFullScreenAtTheTappedOne() {
        ((RecyclerView) row(3).itemView.findViewById(R.id.rv_grid)).getChildAt(1).performClick();
        NoticeListPicView view = next(notices, NoticeListPicView.class);
        ViewPager pager = (ViewPager) view.findViewById(R.id.albumviewpager);
        assertEquals(3, pager.getAdapter().getCount()); // 钱江新城门店开业's three pictures
        // The pager opens at the tapped picture, index 1, which the counter shows as 2 of 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(view.findViewById(R.id.header_bar_photo_count)));
        view.findViewById(R.id.header_bar_photo_back).performClick();
        // The back button closes the viewer.
        assertTrue(view.isFinishing());

        row(0).iv_img.performClick(); // a single picture
        view = next(notices, NoticeListPicView.class);
        assertEquals(1, ((ViewPager) view.findViewById(R.id.albumviewpager)).getAdapter().getCount());
        assertEquals("1/1", text(view.findViewById(R.id.header_bar_photo_count)));

        server.breakPath("img/resource/notice1-0/sdhimg.png");
        // The picture cannot be fetched, so the save fails.
        view.findViewById(R.id.header_save).performClick();
        waitFor(() -> "保存失败".equals(latestToast()));
        server.mendPath("img/resource/notice1-0/sdhimg.png");
        view.findViewById(R.id.header_save).performClick();
        waitFor(() -> "保存成功！".equals(latestToast()));
        // The saved file is named after the picture path with its slashes turned into underscores,
        // under the external storage folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "hongbao/Community/save/resource_notice1-0_sdhimg.png").isFile());
        view.findViewById(R.id.header_save).performClick();
        // A picture already saved is not written again; the toast says it is already there.
        assertEquals("该图片已保存", latestToast());
    }
}
