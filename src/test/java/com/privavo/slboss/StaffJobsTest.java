/*
 * Tests the courier screens and the storeroom screens (stations and stores) against the test
 * server: lists, filters, searches, and adding, editing and deleting. Lists are read by forcing a
 * RecyclerView to an exact 480 by 10000 layout, so every loaded row is a child and the child index
 * equals the row position. Screens that return a result are handed back by returnResult, which
 * replays the opened screen's result under the intent that started it. Each test acts through the
 * views and lets pending work finish with settle or waitFor. It then checks the toasts, the
 * records the server holds and the rows the opening screen shows after the change.
 */
package com.privavo.slboss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.AddDistributor;
import com.privavo.slboss.module.main.AddGoodsStoreroom;
import com.privavo.slboss.module.main.AddStoreroom;
import com.privavo.slboss.module.main.Distributor;
import com.privavo.slboss.module.main.SelectPhoto;
import com.privavo.slboss.module.main.SelectStoreroom;
import com.privavo.slboss.module.main.Storeroom;
import com.privavo.slboss.module.main.address.MapSelectAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery staff and the storerooms (water stations and stores). */
public class StaffJobsTest extends ServerTest {

    /** The list, laid out in full, as tall as its rows need. */
    private static RecyclerView list(Activity activity, int id) {
        // Measuring and laying out at an exact 480 by 10000 px makes the RecyclerView bind as many
        // rows as fit in that height, so the rows can be read by child index without scrolling;
        // layout starts at the top, so child i is row i.
        RecyclerView recycler = (RecyclerView) activity.findViewById(id);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 10000);
        return recycler;
    }

    /** Each row's text of the view with the id. */
    private static List<String> rows(Activity activity, int list, int id) {
        // Reads the view with the given id from each child in order, giving one text per shown
        // row.
        RecyclerView recycler = list(activity, list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(text(recycler.getChildAt(i).findViewById(id)));
        }
        return texts;
    }

    private static void tapRow(Activity activity, int list, int position) {
        // The child index is the row position, because list lays out from the first row.
        list(activity, list).getChildAt(position).performClick();
    }

    /** Hands the result the opened screen set back to the screen that opened it. */
    private static void returnResult(Activity from, Activity opened) {
        // The opened screen must have finished, so its result is set; receiveResult then matches
        // the request by the intent the screen was started with.
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
    }

    private static void confirm(String message) {
        // Checks the dialog's message before pressing OK, so the wrong dialog fails here instead
        // of being confirmed.
        DialogCommon dialog = latestDialog(DialogCommon.class);
        assertEquals(message, text(dialog.findViewById(R.id.message)));
        dialog.findViewById(R.id.positive_ok).performClick();
        settle();
    }

    private static JsonObject record(String kind, String field, String value) {
        // Returns the first record of the kind whose field equals the value as a string, or null;
        // tests use that null to prove a deletion.
        for (JsonElement element : server.records(kind)) {
            JsonObject record = element.getAsJsonObject();
            if (value.equals(record.get(field).getAsString())) {
                return record;
            }
        }
        return null;
    }

    /** Types the address on MapSelectAddress, opened from the screen, and returns it there. */
    private static void pickAddress(Activity from, String address, String lng, String lat) {
        // Opens the address screen from tv_to_address, fills and saves its three fields, then
        // hands its result back to the opener.
        from.findViewById(R.id.tv_to_address).performClick();
        MapSelectAddress map = next(from, MapSelectAddress.class);
        type(map, R.id.et_address, address);
        type(map, R.id.et_lng, lng);
        type(map, R.id.et_lat, lat);
        map.findViewById(R.id.tv_setting).performClick();
        returnResult(from, map);
    }

    @Test
    public void staffListPagesRefreshesAndNarrows() {
        // Eight extra working couriers, all with houseId 2, push the list past one page; the
        // seeded couriers come first and the added ones follow.
        for (int i = 1; i <= 8; i++) {
            JsonObject person = new JsonObject();
            person.addProperty("id", String.valueOf(100 + i));
            person.addProperty("name", "临时工" + i);
            person.addProperty("userName", "1390000000" + i);
            person.addProperty("houseId", "2");
            person.addProperty("status", "0");
            server.records("staff").add(person);
        }
        Distributor distributor = openFromMain(R.id.rl_goods_count, Distributor.class);
        List<String> names = rows(distributor, R.id.swipe_target, R.id.tv_storeroom);
        assertEquals(Arrays.asList("王建军", "李国强", "赵德明", "孙海波", "临时工1"), names.subList(0, 5));
        // The first page holds 10 rows.
        assertEquals(10, names.size());
        assertEquals(Arrays.asList("开工中", "已收工"),
                rows(distributor, R.id.swipe_target, R.id.tv_work_status).subList(0, 2));
        assertEquals("滨江水站", rows(distributor, R.id.swipe_target, R.id.tv_address).get(2));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) distributor.findViewById(R.id.swipeToLoadLayout);
        // The load-more appends the next page: rows 10 and 11 are the seventh and eighth added
        // couriers.
        swipe.setLoadingMore(true); // the list came to rest at its end
        settle();
        assertEquals(Arrays.asList("临时工7", "临时工8"),
                rows(distributor, R.id.swipe_target, R.id.tv_storeroom).subList(10, 12));

        // The record is changed on the server before the refresh, so the new name proves the
        // refresh fetched again; the list also drops back to one page of 10.
        record("staff", "id", "1").addProperty("name", "王建国");
        swipe.setRefreshing(true); // pulled down
        settle();
        names = rows(distributor, R.id.swipe_target, R.id.tv_storeroom);
        assertEquals(10, names.size());
        assertEquals("王建国", names.get(0));

        // The filter button opens a list of stations; tapping one limits the couriers to that
        // station.
        distributor.findViewById(R.id.tv_storeroom_search).performClick();
        settle();
        assertEquals(View.VISIBLE, distributor.findViewById(R.id.rl_top_list).getVisibility());
        assertEquals(Arrays.asList("文三路水站", "滨江水站", "拱墅水站"),
                rows(distributor, R.id.swipe_target_ago, R.id.tv_text));
        tapRow(distributor, R.id.swipe_target_ago, 1);
        settle();
        assertEquals("滨江水站", text(distributor.findViewById(R.id.tv_storeroom_search)));
        // The filtered list holds 9 couriers.
        assertEquals(9, rows(distributor, R.id.swipe_target, R.id.tv_storeroom).size());
        // The search box narrows the filtered list further by login.
        type(distributor, R.id.edit_address, "13700000003");
        distributor.findViewById(R.id.tv_select).performClick();
        settle();
        assertEquals(Arrays.asList("赵德明"), rows(distributor, R.id.swipe_target, R.id.tv_storeroom));

        type(distributor, R.id.edit_address, "");
        distributor.findViewById(R.id.tv_right).performClick(); // the couriers of every store
        settle();
        assertEquals("全部门店", text(distributor.findViewById(R.id.tv_storeroom_search)));
        assertEquals(Arrays.asList("周小军", "吴晓燕"), rows(distributor, R.id.swipe_target, R.id.tv_storeroom));
        distributor.findViewById(R.id.tv_storeroom_search).performClick();
        settle();
        assertEquals(Arrays.asList("文一路门店", "钱江新城门店"),
                rows(distributor, R.id.swipe_target_ago, R.id.tv_text));
        tapRow(distributor, R.id.swipe_target_ago, 1);
        settle();
        assertEquals(Arrays.asList("吴晓燕"), rows(distributor, R.id.swipe_target, R.id.tv_storeroom));
        // The all button resets the filter to every store.
        distributor.findViewById(R.id.tv_all_distributor).performClick();
        settle();
        assertEquals("全部门店", text(distributor.findViewById(R.id.tv_storeroom_search)));
        assertEquals(Arrays.asList("周小军", "吴晓燕"), rows(distributor, R.id.swipe_target, R.id.tv_storeroom));
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, distributor.findViewById(R.id.ll_order_null).getVisibility());
    }

    @Test
    public void newCourierNeedsEveryFieldAndIsSavedToThePickedStore() {
        Distributor distributor = openFromMain(R.id.rl_goods_count, Distributor.class);
        // Switches to stores first, so the form asks for a store and not a station.
        distributor.findViewById(R.id.tv_right).performClick();
        distributor.findViewById(R.id.tv_add).performClick();
        AddDistributor add = next(distributor, AddDistributor.class);
        assertEquals("新增送货员", text(add.findViewById(R.id.tv_title)));
        View save = add.findViewById(R.id.tv_add);
        // Each empty field is refused in turn, in the order name, login, password, store, and none
        // of them sends a request.
        save.performClick();
        assertEquals("请输入姓名", latestToast());
        type(add, R.id.et_text_character, "钱小东");
        save.performClick();
        assertEquals("请输入账号", latestToast());
        type(add, R.id.et_number, "13700000009");
        save.performClick();
        assertEquals("请输入密码", latestToast());
        type(add, R.id.et_password, "654321");
        save.performClick();
        assertEquals("请选择所属门店", latestToast());
        settle();
        assertEquals(0, server.calls("sendPerson/add.do"));

        add.findViewById(R.id.ll_address_setting).performClick();
        SelectStoreroom select = next(add, SelectStoreroom.class);
        settle();
        // The picker's title and list follow the kind chosen before the form opened.
        assertEquals("选择所属门店", text(select.findViewById(R.id.tv_text)));
        assertEquals(Arrays.asList("文一路门店", "钱江新城门店"),
                rows(select, R.id.swipe_target, R.id.tv_storeroom));
        tapRow(select, R.id.swipe_target, 1);
        returnResult(add, select);
        assertEquals("钱江新城门店", text(add.findViewById(R.id.tv_address)));
        type(add, R.id.et_number, "13700000005"); // 周小军's login: refused, the form stays
        save.performClick();
        settle();
        assertFalse(add.isFinishing());
        assertTrue(save.isClickable());
        // Still 6 staff records: the duplicate login was not added.
        assertEquals(6, server.records("staff").size());
        type(add, R.id.et_number, "13700000009");
        save.performClick();
        settle();
        assertEquals("操作成功", latestToast());
        assertTrue(add.isFinishing());
        JsonObject saved = record("staff", "userName", "13700000009");
        assertEquals("钱小东", saved.get("name").getAsString());
        assertEquals("654321", saved.get("password").getAsString());
        // The second store in the picker has id 5, which the record keeps as houseId.
        assertEquals("5", saved.get("houseId").getAsString());
        // The new courier is appended to the list behind the form.
        assertEquals(Arrays.asList("周小军", "吴晓燕", "钱小东"),
                rows(distributor, R.id.swipe_target, R.id.tv_storeroom));
    }

    @Test
    public void workerOpenedFromTheListIsEditedThenDeleted() {
        Distributor distributor = openFromMain(R.id.rl_goods_count, Distributor.class);
        // Tapping a row opens the same form in edit mode, titled with the person's name.
        tapRow(distributor, R.id.swipe_target, 1);
        AddDistributor edit = next(distributor, AddDistributor.class);
        assertEquals("李国强", text(edit.findViewById(R.id.tv_title)));
        assertEquals("文三路水站", text(edit.findViewById(R.id.tv_address)));
        // The password field shows a fixed mask instead of the stored password.
        assertEquals("******", text(edit.findViewById(R.id.et_password)));
        type(edit, R.id.et_text_character, "李国栋");
        edit.findViewById(R.id.tv_add).performClick();
        settle();
        JsonObject person = record("staff", "id", "2");
        assertEquals("李国栋", person.get("name").getAsString());
        assertEquals("123456", person.get("password").getAsString()); // the placeholder keeps it
        assertEquals("李国栋", rows(distributor, R.id.swipe_target, R.id.tv_storeroom).get(1));

        tapRow(distributor, R.id.swipe_target, 1);
        AddDistributor delete = next(distributor, AddDistributor.class);
        delete.findViewById(R.id.tv_delete).performClick();
        // Deleting from inside the edit form asks for confirmation first.
        confirm("确定删除送水工吗?");
        assertEquals("删除成功", latestToast());
        assertTrue(delete.isFinishing());
        assertNull(record("staff", "id", "2"));
        // The remaining rows close up after the deleted one.
        assertEquals(Arrays.asList("王建军", "赵德明", "孙海波"),
                rows(distributor, R.id.swipe_target, R.id.tv_storeroom));
    }

    @Test
    public void stationPickerAddsAStationAndReturnsTheTappedOne() {
        Storeroom.instance = null; // the storeroom list was not opened in this run of the app
        Distributor distributor = openFromMain(R.id.rl_goods_count, Distributor.class);
        distributor.findViewById(R.id.tv_add).performClick();
        AddDistributor add = next(distributor, AddDistributor.class);
        add.findViewById(R.id.ll_address_setting).performClick();
        SelectStoreroom select = next(add, SelectStoreroom.class);
        settle();
        // Without switching to stores, the picker lists stations.
        assertEquals("选择所属水站", text(select.findViewById(R.id.tv_text)));
        assertEquals(Arrays.asList("文三路水站", "滨江水站", "拱墅水站"),
                rows(select, R.id.swipe_target, R.id.tv_storeroom));
        // A station added from inside the picker appears at the end of its list and can be chosen
        // straight away.
        select.findViewById(R.id.tv_add).performClick();
        AddStoreroom station = next(select, AddStoreroom.class);
        type(station, R.id.et_text_character, "古墩路水站");
        pickAddress(station, "杭州市西湖区古墩路 500 号", "120.095", "30.29");
        station.findViewById(R.id.tv_add).performClick();
        settle();
        assertTrue(station.isFinishing());
        assertEquals("古墩路水站", rows(select, R.id.swipe_target, R.id.tv_storeroom).get(3));
        tapRow(select, R.id.swipe_target, 3);
        // The picker's result carries the new station back to the courier form.
        returnResult(add, select);
        assertEquals("古墩路水站", text(add.findViewById(R.id.tv_address)));
    }

    @Test
    public void storeroomsOfBothKindsWithSearch() {
        Storeroom storeroom = openFromMain(R.id.rl_order_remind, Storeroom.class);
        assertEquals(Arrays.asList("文三路水站", "滨江水站", "拱墅水站"),
                rows(storeroom, R.id.swipe_target, R.id.tv_storeroom));
        assertEquals("杭州市西湖区文三路 120 号", rows(storeroom, R.id.swipe_target, R.id.tv_address).get(0));
        // The right-hand switch turns both the list and the add button to stores.
        storeroom.findViewById(R.id.tv_right).performClick();
        settle();
        assertEquals("＋  新增门店", text(storeroom.findViewById(R.id.tv_add)));
        assertEquals(Arrays.asList("文一路门店", "钱江新城门店"),
                rows(storeroom, R.id.swipe_target, R.id.tv_storeroom));
        type(storeroom, R.id.edit_address, "钱江");
        storeroom.findViewById(R.id.tv_select).performClick();
        settle();
        assertEquals(Arrays.asList("钱江新城门店"), rows(storeroom, R.id.swipe_target, R.id.tv_storeroom));
        // A store search for a word that appears in station names finds nothing, so the empty view
        // shows.
        type(storeroom, R.id.edit_address, "水站");
        storeroom.findViewById(R.id.tv_select).performClick();
        settle();
        assertEquals(View.VISIBLE, storeroom.findViewById(R.id.ll_order_null).getVisibility());
    }

    @Test
    public void waterStationIsCreatedEditedAndDeleted() {
        Storeroom storeroom = openFromMain(R.id.rl_order_remind, Storeroom.class);
        storeroom.findViewById(R.id.tv_add).performClick();
        AddStoreroom add = next(storeroom, AddStoreroom.class);
        assertEquals("新增水站", text(add.findViewById(R.id.tv_title)));
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入水站名称", latestToast());
        type(add, R.id.et_text_character, "古墩路水站");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请设置水站地址", latestToast());
        settle();
        // No warehouse/add.do call yet: both refusals happened on the device.
        assertEquals(0, server.calls("warehouse/add.do"));
        pickAddress(add, "杭州市西湖区古墩路 500 号", "120.095", "30.29");
        assertEquals("杭州市西湖区古墩路 500 号", text(add.findViewById(R.id.tv_address)));
        add.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("操作成功", latestToast());
        JsonObject station = record("storerooms", "name", "古墩路水站");
        // Stations are saved with type 0, and stores with type 1.
        assertEquals("0", station.get("type").getAsString());
        assertEquals("120.095", station.get("lng").getAsString());
        assertEquals("30.29", station.get("lat").getAsString());
        assertEquals("古墩路水站", rows(storeroom, R.id.swipe_target, R.id.tv_storeroom).get(3));

        tapRow(storeroom, R.id.swipe_target, 3);
        AddStoreroom edit = next(storeroom, AddStoreroom.class);
        assertEquals("古墩路水站", text(edit.findViewById(R.id.tv_title)));
        // Opened from a row, the form is in edit mode, so its delete button is shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_delete).getVisibility());
        type(edit, R.id.et_text_character, "古墩水站");
        edit.findViewById(R.id.tv_add).performClick();
        settle();
        // The JsonObject read earlier is the stored record itself, so the rename shows in it
        // directly.
        assertEquals("古墩水站", station.get("name").getAsString());
        assertEquals(6, server.records("storerooms").size()); // edited, none added

        tapRow(storeroom, R.id.swipe_target, 3);
        AddStoreroom delete = next(storeroom, AddStoreroom.class);
        delete.findViewById(R.id.tv_delete).performClick();
        confirm("确定删除水站吗?");
        assertEquals("删除成功", latestToast());
        assertNull(record("storerooms", "name", "古墩水站"));
        // Back to the three seeded stations.
        assertEquals(3, rows(storeroom, R.id.swipe_target, R.id.tv_storeroom).size());
    }

    /** Picks a small real picture in the app's cache through SelectPhoto and the album. */
    private static void pickPicture(AddGoodsStoreroom store) throws Exception {
        // A 40 by 30 blue PNG in the cache directory gives the album pick a real file to return.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(store.getCacheDir(), "store.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView avatar = (ImageView) store.findViewById(R.id.iv_avatar);
        // The drawable from before the pick is kept, so the wait below can tell when a new one is
        // set.
        Drawable before = avatar.getDrawable();
        avatar.performClick();
        SelectPhoto photo = next(store, SelectPhoto.class);
        photo.findViewById(R.id.select_from_pick).performClick();
        Intent album = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // SelectPhoto finishes with the picked file, and returnResult hands it to the form.
        returnResult(store, photo);
        waitFor(() -> avatar.getDrawable() != before); // shown by Glide
    }

    @Test
    public void storeIsSavedWithItsUploadedPicture() throws Exception {
        // Camera and storage are granted to the whole application up front, so tapping the picture
        // opens SelectPhoto directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Storeroom storeroom = openFromMain(R.id.rl_order_remind, Storeroom.class);
        storeroom.findViewById(R.id.tv_right).performClick();
        settle();
        storeroom.findViewById(R.id.tv_add).performClick();
        AddGoodsStoreroom add = next(storeroom, AddGoodsStoreroom.class);
        View save = add.findViewById(R.id.tv_add);
        save.performClick();
        assertEquals("请输入门店名称", latestToast());
        type(add, R.id.et_text_character, "古墩路门店");
        save.performClick();
        assertEquals("请设置门店地址", latestToast());
        pickAddress(add, "杭州市西湖区古墩路 600 号", "120.094", "30.291");
        save.performClick();
        assertEquals("请上传门店图片", latestToast());
        settle();
        // None of the refused saves fetched an upload token.
        assertEquals(0, server.calls("waterBoss/getImgToken.do"));
        pickPicture(add);
        server.breakPath("wantu/upload.do");
        save.performClick();
        waitFor(save::isClickable); // the failed upload ends the save, which can be tried again
        assertEquals("图片上传失败", latestToast());
        assertFalse(add.isFinishing());
        server.mendPath("wantu/upload.do");
        save.performClick();
        waitFor(add::isFinishing);
        assertEquals("操作成功", latestToast());
        JsonObject store = record("storerooms", "name", "古墩路门店");
        assertEquals("1", store.get("type").getAsString());
        assertEquals("杭州市西湖区古墩路 600 号", store.get("address").getAsString());
        String pic = store.get("pic").getAsString();
        // The stored path has 16 word characters and the index 0, and the server holds the
        // uploaded bytes.
        assertTrue(pic, pic.matches("resource/android-\\w{16}-0/sdhimg\\.jpg"));
        assertNotNull(server.file(pic));
        settle();
        assertEquals("古墩路门店", rows(storeroom, R.id.swipe_target, R.id.tv_storeroom).get(2));

        tapRow(storeroom, R.id.swipe_target, 2);
        AddGoodsStoreroom edit = next(storeroom, AddGoodsStoreroom.class);
        assertEquals("古墩路门店", text(edit.findViewById(R.id.tv_title)));
        // Opening the edit form fetches the stored picture exactly once.
        waitFor(() -> server.calls("img/" + pic) == 1); // the uploaded picture is shown
        type(edit, R.id.et_text_character, "古墩路旗舰店");
        edit.findViewById(R.id.tv_add).performClick();
        assertEquals("请上传门店图片", latestToast()); // a new picture each time
        pickPicture(edit);
        edit.findViewById(R.id.tv_add).performClick();
        waitFor(edit::isFinishing);
        assertEquals("古墩路旗舰店", store.get("name").getAsString());
        // A new picture gives a new path, and the record count shows that the save edited the
        // store instead of adding one.
        assertNotEquals(pic, store.get("pic").getAsString());
        assertEquals(6, server.records("storerooms").size());
    }
}
