/*
 * Drives the shop screens against the test server. Each test opens the shop list from the main
 * screen and works the list, the settings screen and the editors it starts, then checks both the
 * views and the records the server holds. The helpers read server records (shop, field, colorOf,
 * words) and reach RecyclerView rows after scrolling and letting the main looper run. They also
 * make single-colour PNG files whose centre colour is compared with what an ImageView or a stored
 * upload shows. Failures are made by breaking a server path, acting, then mending the path and
 * repeating the action, so each test sees both the failure and the retried success.
 */
package com.privavo.slboss;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privavo.slboss.common.data.mode.NetworkConstants;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.dialog.SelectPhotoDialog;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.CircleSetting;
import com.privavo.slboss.module.main.CustomPhoneSetting;
import com.privavo.slboss.module.main.ImageShow;
import com.privavo.slboss.module.main.KeyList;
import com.privavo.slboss.module.main.ListPicView;
import com.privavo.slboss.module.main.MapSelectAddressTwo;
import com.privavo.slboss.module.main.NameSetting;
import com.privavo.slboss.module.main.SelectPhoto;
import com.privavo.slboss.module.main.SetWords;
import com.privavo.slboss.module.main.StoreList;
import com.privavo.slboss.module.main.StoreSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shops (list, settings, pictures, address, renewal, deletion) and keywords. */
public class ShopJobsTest extends ServerTest {

    /**
     * Scans the shops records in order and returns the first whose id matches, or null when none
     * does; the deletion test relies on that null.
     */
    private static JsonObject shop(String id) {
        for (JsonElement shop : server.records("shops")) {
            if (shop.getAsJsonObject().get("id").getAsString().equals(id)) {
                return shop.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads one property of a shop record as a string; the lookups are chained without checks, so
     * both the shop and the property must exist.
     */
    private static String field(String shopId, String name) {
        return shop(shopId).get(name).getAsString();
    }

    private static RecyclerView rows(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling only requests a layout. Running the main looper until idle lets that layout
        // happen, so findViewByPosition returns the laid-out row instead of null for a position
        // that was off screen.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the shop at position of the list: StoreSetting, its shop loaded. */
    private static StoreSetting openShop(StoreList list, int position) {
        // The tapped row starts StoreSetting; settle lets the shop detail request finish, so
        // callers get a screen with its shop loaded.
        row(rows(list, R.id.swipe_target), position).performClick();
        StoreSetting setting = next(list, StoreSetting.class);
        settle();
        return setting;
    }

    /** A finger dragged by dy over the view (down first, then the moves, then up). */
    private static void drag(View view, float dy) {
        // All events share one down time, as one gesture needs. A positive dy starts 10 px from
        // the top and moves down; a negative one starts 10 px above the bottom and moves up. For
        // dy = -400 on a 600 px tall view: down at y 590, ten moves 40 px apart ending at 190, and
        // up at 190 after 120 ms.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE,
                    x, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A small one-coloured PNG in the device's picture folder (ImageShow uploads the paths under storage/emulated). */
    private static File picture(String name, int color) throws IOException {
        // The folder is nested under the external storage root, so the file's absolute path
        // contains storage/emulated; mkdirs creates the folder when it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "storage/emulated/0/DCIM");
        dir.mkdirs();
        return picture(new File(dir, name), color);
    }

    private static File picture(File file, int color) throws IOException {
        // A 40 by 40 bitmap filled with one colour, so every pixel, including the centre that
        // middle reads, has that colour; PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the view shows a picture of about the colour. */
    private static void waitShows(ImageView view, int color) {
        // Polls until the drawable is a bitmap whose centre is near the colour. Pictures load in
        // the background, so one check made right after opening could still see no picture or an
        // earlier one.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && near(color, middle(((BitmapDrawable) view.getDrawable()).getBitmap())));
    }

    /** Colours alike but for what JPEG and RGB_565 change. */
    private static boolean near(int a, int b) {
        // Each channel may differ by at most 11, and alpha is ignored. Example: 0xFFFF0000 against
        // 0xFFF80000 differs by 7 in red and 0 in the other channels, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private static int middle(Bitmap bitmap) {
        // The centre pixel; for a 40 by 40 picture that is (20, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of a picture the server holds. */
    private static int colorOf(String name) {
        // Decodes the bytes the server stored under that path and reads their centre, which gives
        // the colour a row or grid picture must show.
        byte[] file = server.file(name);
        return middle(BitmapFactory.decodeByteArray(file, 0, file.length));
    }

    @Test
    public void storeListPagesRefreshesAndSearches() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        RecyclerView rows = rows(list, R.id.swipe_target);
        // The first page holds 10 shops.
        assertEquals(10, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("清泉水站", text(first, R.id.tv_time));
        assertEquals("杭州市西湖区文三路 120 号", text(first, R.id.tv_content));
        assertEquals("有效期至：" + field("1", "endDate"), text(first, R.id.tv_end_time));
        // Row 2 is a shop past its end date, so its label shows the expired text instead of a
        // date.
        assertEquals("已到期", text(row(rows, 2), R.id.tv_end_time));
        waitShows((ImageView) row(rows, 0).findViewById(R.id.civ_pic),
                colorOf("resource/shop-1/sdhimg.png"));

        // a failed load-more stops its spinner and says so; the next one asks for the same page
        server.breakPath("shop/list.do");
        // Scrolling to the last row puts the list at its end, where an upward drag starts a
        // load-more.
        row(rows, 9);
        // A negative dy drags the finger upward: the pull-up that asks for the next page.
        drag(list.findViewById(R.id.swipeToLoadLayout), -400);
        settle();
        assertEquals("服务器异常，请稍后重试", latestToast());
        assertFalse(((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).isLoadingMore());
        server.mendPath("shop/list.do");
        drag(list.findViewById(R.id.swipeToLoadLayout), -400);
        settle();
        // The retried page adds exactly one shop, so the failed request neither skipped nor
        // doubled a page.
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals("水立方便利店", text(row(rows, 10), R.id.tv_time));

        // Back at the top, a downward drag refreshes, and the list drops back to its first 10
        // rows.
        row(rows, 0);
        drag(list.findViewById(R.id.swipeToLoadLayout), 400);
        settle();
        assertEquals(10, rows.getAdapter().getItemCount());
        // Four list requests: the first page, the failed load-more, its retry and the refresh.
        assertEquals(4, server.calls("shop/list.do"));

        type(list, R.id.et_search, "水站");
        list.findViewById(R.id.iv_search).performClick();
        settle();
        // The search replaces the list with its 3 results.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("甘露水站", text(row(rows, 1), R.id.tv_time));

        type(list, R.id.et_search, "没有这家店");
        list.findViewById(R.id.iv_search).performClick();
        settle();
        // A search with no results hides the list and shows the empty view in its place.
        assertEquals(View.GONE, list.findViewById(R.id.swipeToLoadLayout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_treasure).getVisibility());
        assertEquals("暂无数据~", text(list, R.id.tv_no_data));
    }

    @Test
    public void storeSettingShowsTheShopAndItsPictures() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        StoreSetting setting = openShop(list, 0);
        assertEquals("清泉水站", text(setting, R.id.tv_nickname));
        assertEquals("13905710001", text(setting, R.id.tv_custom_phone));
        assertEquals("专注桶装水配送十年，半小时送达。", text(setting, R.id.tv_circle));
        assertEquals("杭州市西湖区文三路 120 号", text(setting, R.id.tv_address));
        assertEquals("有效期至：" + field("1", "endDate"), text(setting, R.id.tv_set_tip));
        // Shop 1 is still valid, so the renew button stays hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_set_open).getVisibility());
        waitShows((ImageView) setting.findViewById(R.id.iv_avatar),
                colorOf("resource/shop-1/sdhimg.png"));
        RecyclerView grid = rows(setting, R.id.recycler_view_grid);
        // Shop 1 has three pictures in its grid.
        assertEquals(3, grid.getAdapter().getItemCount());
        waitShows((ImageView) row(grid, 2).findViewById(R.id.iv_img),
                colorOf("resource/shop1-2/sdhimg.png"));

        // a picture opens the full-screen viewer on it
        row(grid, 1).performClick();
        // The pager counts from zero and the counter from one: tapping grid item 1 shows 2/3 and
        // pager item 1.
        ListPicView viewer = next(setting, ListPicView.class);
        assertEquals("2/3", text(viewer, R.id.header_bar_photo_count));
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.albumviewpager))
                .getCurrentItem());
    }

    @Test
    public void nameSettingPhoneAndIntroAreSavedAndShown() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        StoreSetting setting = openShop(list, 0);

        setting.findViewById(R.id.ll_name_setting).performClick();
        NameSetting name = next(setting, NameSetting.class);
        assertEquals("清泉水站", text(name, R.id.et_text));
        // Input of spaces only counts as empty and is refused before any request is sent.
        type(name, R.id.et_text, "  ");
        name.findViewById(R.id.tv_setting).performClick();
        assertEquals("店铺名称不能为空", latestToast());
        type(name, R.id.et_text, "清泉水站总店");
        name.findViewById(R.id.tv_setting).performClick();
        settle();
        assertTrue(name.isFinishing());
        // One successful save updates both the settings screen and the row in the list behind it.
        assertEquals("清泉水站总店", text(setting, R.id.tv_nickname));
        assertEquals("清泉水站总店", text(row(rows(list, R.id.swipe_target), 0), R.id.tv_time));

        setting.findViewById(R.id.ll_custom_phone).performClick();
        CustomPhoneSetting phone = next(setting, CustomPhoneSetting.class);
        type(phone, R.id.et_text, "");
        phone.findViewById(R.id.tv_setting).performClick();
        assertEquals("客服电话不能为空", latestToast());
        type(phone, R.id.et_text, "0571888");
        phone.findViewById(R.id.tv_setting).performClick();
        assertEquals("客服电话格式不正确", latestToast());
        settle();
        // The short number was refused on the device: the only shop/add.do call so far is the name
        // save.
        assertEquals(1, server.calls("shop/add.do"));
        type(phone, R.id.et_text, "057188886666");
        phone.findViewById(R.id.tv_setting).performClick();
        settle();
        assertEquals("057188886666", text(setting, R.id.tv_custom_phone));

        setting.findViewById(R.id.ll_circle).performClick();
        CircleSetting circle = next(setting, CircleSetting.class);
        assertEquals("专注桶装水配送十年，半小时送达。", text(circle, R.id.et_text_character));
        type(circle, R.id.et_text_character, "桶装水、矿泉水，一小时送达。");
        circle.findViewById(R.id.tv_setting).performClick();
        settle();
        assertEquals("桶装水、矿泉水，一小时送达。", text(setting, R.id.tv_circle));
        // each save changed only its own field
        assertEquals("清泉水站总店", field("1", "shopName"));
        assertEquals("057188886666", field("1", "mobile"));
        assertEquals("resource/shop-1/sdhimg.png", field("1", "shopPic"));
    }

    @Test
    public void aFailedSaveKeepsTheScreenAndTheShop() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        // With the detail request failing, the settings screen opens without a shop.
        server.breakPath("shop/detail.do");
        StoreSetting setting = openShop(list, 0);
        setting.findViewById(R.id.ll_name_setting).performClick(); // no shop loaded: nothing to edit
        assertNull(shadowOf(setting).getNextStartedActivity());
        server.mendPath("shop/detail.do");
        // A fresh settings screen opened after mending loads the shop, so editing can start.
        setting = openShop(list, 0);
        setting.findViewById(R.id.ll_name_setting).performClick();
        NameSetting name = next(setting, NameSetting.class);
        type(name, R.id.et_text, "新名字");
        // The base URL is a static field, so it is saved first and restored right after the
        // request, before any assertion can fail and leave later tests pointed at the dead
        // address.
        String serverUrl = NetworkConstants.HOUGE_URL;
        NetworkConstants.HOUGE_URL = "http://127.0.0.1:1/"; // nothing answers there
        name.findViewById(R.id.tv_setting).performClick();
        settle();
        NetworkConstants.HOUGE_URL = serverUrl;
        // The connection error shows the network toast, keeps the editor open and leaves the
        // server record unchanged.
        assertEquals("网络不可用，请检查网络设置", latestToast());
        assertFalse(name.isFinishing());
        assertEquals("清泉水站", field("1", "shopName"));
    }

    @Test
    public void newLogoIsUploadedSavedAndShown() throws IOException {
        // Reports external storage as mounted, because the picture files below are written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        StoreSetting setting = openShop(list, 5); // 老张水店 has no logo yet
        // Without a logo the avatar view is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.iv_avatar).getVisibility());

        // without the camera and storage permissions the picker is not offered
        setting.findViewById(R.id.rl_avatar).performClick();
        // The tap asks for permissions with request code 200; the test answers that request itself
        // and denies both.
        assertEquals(200, shadowOf(setting).getLastRequestedPermission().requestCode);
        setting.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("该功能需要相机和读写文件权限，请到设置中心设置", latestToast());
        assertNull(latestDialog(SelectPhotoDialog.class));

        // With both permissions granted up front, the next tap opens the photo dialog instead of
        // asking again.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setting.findViewById(R.id.rl_avatar).performClick();
        latestDialog(SelectPhotoDialog.class).findViewById(R.id.tv_photoAlbum).performClick();
        // The album pick is answered with a file URI to a red PNG; the screen then starts a crop.
        Intent picker = shadowOf(setting).getNextStartedActivity();
        shadowOf(setting).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("logo.png", Color.RED))));
        // the crop writes the picture where it was asked to
        Intent crop = shadowOf(setting).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs, so the test writes the red picture to the output URI in the crop
        // intent, as a crop would.
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()), Color.RED);
        server.breakPath("wantu/upload.do"); // a failed upload ends the save and says so
        // The same crop result is delivered twice, first with the upload broken and then with it
        // mended, so one crop can still be saved after a failed attempt.
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "图片上传失败，请稍后重试".equals(latestToast()));
        // The progress dialog is dismissed after the failure, so the screen stays usable.
        assertFalse(latestDialog(ProgressDialog.class).isShowing());
        server.mendPath("wantu/upload.do");
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitFor(() -> "修改成功".equals(latestToast()));
        settle();
        // Position 5 in the list is shop 6, whose record now holds the uploaded logo path.
        String logo = field("6", "shopPic");
        assertTrue(logo, logo.startsWith("resource/osc_crop_"));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_avatar).getVisibility());
        waitShows((ImageView) setting.findViewById(R.id.iv_avatar), Color.RED);
        // The list row behind the settings screen shows the new logo as well.
        waitShows((ImageView) row(rows(list, R.id.swipe_target), 5).findViewById(R.id.civ_pic), Color.RED);
    }

    @Test
    public void picturesAreRemovedAddedUpToSixAndSaved() throws IOException {
        StoreSetting setting = openShop(openFromMain(R.id.rl_all_things, StoreList.class), 0);
        setting.findViewById(R.id.rl_show).performClick();
        // ImageShow is built from the intent StoreSetting started, so it runs with the pictures
        // that screen passed.
        ActivityController<ImageShow> controller = Robolectric.buildActivity(ImageShow.class,
                shadowOf(setting).getNextStartedActivity()).setup();
        ImageShow show = controller.get();
        RecyclerView grid = rows(show, R.id.recycler_view_grid);
        assertEquals(4, grid.getAdapter().getItemCount()); // three pictures and the add tile
        // Deleting the first picture leaves two pictures and the add tile.
        row(grid, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());

        // four more from the album: six in all, and the add tile goes
        shadowOf(show.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        show.findViewById(R.id.iv_add).performClick();
        Intent toSelect = shadowOf(show).getNextStartedActivity();
        // The picker is told how many more may be chosen: the six allowed minus the two left gives
        // 4.
        assertEquals(4, toSelect.getIntExtra("num", 0));
        SelectPhoto select = Robolectric.buildActivity(SelectPhoto.class, toSelect).setup().get();
        // ImageShow is paused while SelectPhoto is in front and resumed after the result, the
        // lifecycle a real hand-over goes through.
        controller.pause();
        select.findViewById(R.id.select_from_pick).performClick();
        Intent album = shadowOf(select).getNextStartedActivity();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // Several album choices come back as ClipData, one URI per file; the first item is created
        // with the ClipData and the others are appended.
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(picture("p0.png", colors[0])));
        for (int i = 1; i < colors.length; i++) {
            chosen.addItem(new ClipData.Item(Uri.fromFile(picture("p" + i + ".png", colors[i]))));
        }
        Intent picked = new Intent();
        picked.setClipData(chosen);
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, picked);
        assertTrue(select.isFinishing());
        // SelectPhoto's result is passed on by hand, under the intent ImageShow used to start it.
        shadowOf(show).receiveResult(toSelect, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        controller.resume();
        // At the cap of six pictures the count includes no add tile.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertFalse(show.isFinishing());

        // a failed upload, then a failed shop save: each ends the save, and the next sends each picture once
        server.breakPath("wantu/upload.do");
        show.findViewById(R.id.bt_add_address).performClick();
        waitFor(() -> "图片上传失败，请稍后重试".equals(latestToast()));
        assertFalse(latestDialog(ProgressDialog.class).isShowing());
        // The save button is clickable again after the failed upload, so the save can be retried.
        assertTrue(show.findViewById(R.id.bt_add_address).isClickable());
        server.mendPath("wantu/upload.do");
        server.breakPath("shop/add.do");
        show.findViewById(R.id.bt_add_address).performClick();
        // One shop/add.do call shows that the uploads finished and the save reached the broken
        // path.
        waitFor(() -> server.calls("shop/add.do") == 1);
        settle();
        assertTrue(show.findViewById(R.id.bt_add_address).isClickable());
        server.mendPath("shop/add.do");
        show.findViewById(R.id.bt_add_address).performClick();
        waitFor(show::isFinishing);
        settle();
        // The saved list is comma-separated: the two kept pictures first, then the four uploads in
        // the order they were picked.
        String[] pics = field("1", "pics").split(",");
        assertEquals(6, pics.length);
        assertEquals("resource/shop1-1/sdhimg.png", pics[0]);
        assertEquals("resource/shop1-2/sdhimg.png", pics[1]);
        RecyclerView shown = rows(setting, R.id.recycler_view_grid);
        assertEquals(6, shown.getAdapter().getItemCount());
        for (int i = 0; i < colors.length; i++) {
            // Each upload's path ends with its index in the whole list, 2 to 5, and a JPEG name;
            // its stored colour is compared loosely because JPEG shifts it.
            assertTrue(pics[i + 2], pics[i + 2].matches("resource/android-\\w+-" + (i + 2) + "/sdhimg.jpg"));
            assertTrue(near(colors[i], colorOf(pics[i + 2])));
            waitShows((ImageView) row(shown, i + 2).findViewById(R.id.iv_img), colors[i]);
        }
    }

    @Test
    public void addressIsCheckedSavedAndShown() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        // Position 1 is shop 2, whose record the checks below read.
        StoreSetting setting = openShop(list, 1);
        setting.findViewById(R.id.ll_address_setting).performClick();
        Intent toMap = shadowOf(setting).getNextStartedActivity();
        // The map screen is built from the intent StoreSetting started, so it runs with what that
        // screen passed.
        MapSelectAddressTwo map = Robolectric.buildActivity(MapSelectAddressTwo.class, toMap).setup().get();
        map.findViewById(R.id.tv_setting).performClick();
        assertEquals("请输入地址", latestToast());
        type(map, R.id.et_address, "杭州市西湖区梅灵北路 9 号");
        type(map, R.id.et_lng, "120.1");
        // A latitude of 95 is refused, while 30.2301 passes.
        type(map, R.id.et_lat, "95");
        map.findViewById(R.id.tv_setting).performClick();
        assertEquals("请输入正确的经纬度", latestToast());
        type(map, R.id.et_lat, "30.2301");
        map.findViewById(R.id.tv_setting).performClick();
        settle();
        assertTrue(map.isFinishing());
        // The map screen saves to the server itself: the record has changed before any result
        // reaches StoreSetting.
        assertEquals("杭州市西湖区梅灵北路 9 号", field("2", "address"));
        assertEquals("120.1", field("2", "lng"));
        assertEquals("30.2301", field("2", "lat"));
        // The settings screen and the list row show the new address only after the result is
        // delivered.
        shadowOf(setting).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("杭州市西湖区梅灵北路 9 号", text(setting, R.id.tv_address));
        assertEquals("杭州市西湖区梅灵北路 9 号", text(row(rows(list, R.id.swipe_target), 1), R.id.tv_content));
    }

    @Test
    public void renewMovesTheValidityOnAndDeleteRemovesTheShop() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        StoreSetting setting = openShop(list, 2); // 一品水铺 has run out
        assertEquals("已到期", text(setting, R.id.tv_set_tip));
        // The renew button is shown for an expired shop and asks for confirmation before acting.
        setting.findViewById(R.id.tv_set_open).performClick();
        DialogCommon renew = latestDialog(DialogCommon.class);
        assertEquals("确定续约一年吗？", text(renew.findViewById(R.id.message)));
        renew.findViewById(R.id.positive_ok).performClick();
        settle();
        assertEquals("开通成功", latestToast());
        // The settings screen closes after the renewal.
        assertTrue(setting.isFinishing());
        // LocalDate prints yyyy-MM-dd, the form that both the record and the label use.
        String end = LocalDate.now().plusYears(1).toString();
        assertEquals(end, field("3", "endDate"));
        assertEquals("有效期至：" + end, text(row(rows(list, R.id.swipe_target), 2), R.id.tv_end_time));

        setting = openShop(list, 1);
        setting.findViewById(R.id.iv_delete).performClick();
        // Cancelling the dialog must not send a delete request.
        latestDialog(DialogCommon.class).findViewById(R.id.negative_cancle).performClick();
        settle();
        assertEquals(0, server.calls("shop/del.do"));
        setting.findViewById(R.id.iv_delete).performClick();
        DialogCommon delete = latestDialog(DialogCommon.class);
        assertEquals("确定要删除吗?", text(delete.findViewById(R.id.message)));
        delete.findViewById(R.id.positive_ok).performClick();
        settle();
        assertEquals("删除成功", latestToast());
        assertTrue(setting.isFinishing());
        assertNull(shop("2"));
        RecyclerView rows = rows(list, R.id.swipe_target);
        // The list still has 10 rows after the delete, and the shop that was below the deleted one
        // moves up to position 1.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("一品水铺", text(row(rows, 1), R.id.tv_time));
    }

    @Test
    public void keywordsAreListedAddedEditedAndDeleted() {
        StoreList list = openFromMain(R.id.rl_all_things, StoreList.class);
        list.findViewById(R.id.tv_to_setting).performClick();
        KeyList keys = next(list, KeyList.class);
        settle();
        RecyclerView rows = rows(keys, R.id.swipe_target);
        // Five keywords come from the server.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("桶装水", text(row(rows, 0), R.id.tv_content));

        // a new one; an empty one is refused and nothing is added
        keys.findViewById(R.id.tv_add).performClick();
        SetWords add = next(keys, SetWords.class);
        // Saving with the field empty keeps the editor open.
        add.findViewById(R.id.tv_setting).performClick();
        settle();
        assertFalse(add.isFinishing());
        assertEquals(5, server.records("shopWords").size());
        // Spaces around the word are trimmed: the new row shows the word alone and is appended at
        // position 5.
        type(add, R.id.et_text_character, " 纯净水 ");
        add.findViewById(R.id.tv_setting).performClick();
        settle();
        assertTrue(add.isFinishing());
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("纯净水", text(row(rows, 5), R.id.tv_content));

        // A row's own edit button opens the same editor, filled with that row's word.
        row(rows, 0).findViewById(R.id.tv_set).performClick();
        SetWords edit = next(keys, SetWords.class);
        assertEquals("桶装水", text(edit, R.id.et_text_character));
        type(edit, R.id.et_text_character, "桶装山泉水");
        edit.findViewById(R.id.tv_setting).performClick();
        settle();
        assertEquals("桶装山泉水", text(row(rows, 0), R.id.tv_content));

        // Deleting row 1 after confirming moves the next word up.
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        latestDialog(DialogCommon.class).findViewById(R.id.positive_ok).performClick();
        settle();
        assertEquals("删除成功", latestToast());
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("送水上门", text(row(rows, 1), R.id.tv_content));
        // This is the server's stored order: the edited word stays first and the new one is last.
        assertEquals("[桶装山泉水, 送水上门, 饮水机, 水票, 纯净水]", words());
    }

    /**
     * Joins the words of every keyword record in stored order; with at least one record the result
     * reads like a List's toString, e.g. [a, b].
     */
    private static String words() {
        StringBuilder all = new StringBuilder();
        for (JsonElement entry : server.records("shopWords")) {
            all.append(all.length() == 0 ? "[" : ", ").append(entry.getAsJsonObject().get("words").getAsString());
        }
        return all.append("]").toString();
    }
}
