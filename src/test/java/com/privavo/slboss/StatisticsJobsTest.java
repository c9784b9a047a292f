/*
 * Drives the statistics screens opened from Main through ServerTest's openFromStatistics, next and
 * settle, against the records ServerTest exposes as server. It compares what the lists show with
 * figures taken from those records. A row is read as the "|"-joined texts of chosen view ids, so
 * one string checks a whole row. The tests cover order, product and bucket figures, and customer
 * recharges and crediting. They then check that each list's load-more brings back a page that
 * failed once. The paging tests grow records with fill first, so fill must run before the screen
 * opens and makes its first load.
 */
package com.privavo.slboss;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privavo.slboss.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.slboss.module.main.BucketStatistics;
import com.privavo.slboss.module.main.BucketStatisticsDetail;
import com.privavo.slboss.module.main.GoodsStatistics;
import com.privavo.slboss.module.main.Main;
import com.privavo.slboss.module.main.OrderStatistics;
import com.privavo.slboss.module.main.OrderStatisticsDetail;
import com.privavo.slboss.module.main.PersonRechargeList;
import com.privavo.slboss.module.main.PersonStatistics;
import com.privavo.slboss.module.main.ToSendMoney;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics screens reached from Main's rl_count. */
public class StatisticsJobsTest extends ServerTest {

    /** The row at position of the list, scrolled into view. */
    private static View item(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        // Idling the main looper lets the scroll lay out the row. Without it,
        // findViewHolderForAdapterPosition can return null for a position that was off screen, and
        // the next call would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the views with the given ids in view, "|"-joined. */
    private static String texts(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator goes before every text but the first, so views showing "5", "1" and
            // "1" give "5|1|1". An id whose view is not a TextView fails the cast.
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static String row(View list, int position, int... ids) {
        // Scrolls position into view first, so unlike rows() it can read a row that is not laid
        // out yet.
        return texts(item(list, position), ids);
    }

    /** The texts of each shown row of the list. */
    private static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Reads only the children the RecyclerView has laid out, in screen order, not every
        // adapter item. count() gives the adapter's full total.
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            rows.add(texts(((RecyclerView) list).getChildAt(i), ids));
        }
        return rows;
    }

    /** The "name|num" rows of the list (by id) nested in the row at position of list. */
    private static List<String> nested(View list, int position, int id) {
        // The inner list is a RecyclerView found by id inside the outer row. An empty inner list
        // gives an empty result rather than failing.
        return rows(item(list, position).findViewById(id), R.id.tv_all_title, R.id.tv_all_num);
    }

    private static int count(View list) {
        // Counts from the adapter, so rows that are not laid out are included.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        // Works depth first, a view before its children, so the first match is the one highest in
        // the tree. Views are collected whatever their visibility.
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** In the shown date picker, turns the year wheel one year back and confirms. */
    private static void pickAYearEarlier() {
        // Idled first so that the dialog opened by the preceding click exists before latestDialog
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = latestDialog(Dialog.class).getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        collect(root, NumberPicker.class, wheels);
        // The first NumberPicker in tree order is taken as the year wheel.
        NumberPicker year = (NumberPicker) wheels.get(0);
        int target = year.getValue() - 1;
        // The wheel moves one pixel per scrollBy until it shows target. The 1000-step cap ends the
        // loop if it never gets there, and the method then confirms whatever year is showing.
        for (int step = 0; step < 1000 && year.getValue() != target; step++) {
            year.scrollBy(0, 1);
        }
        List<View> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (View text : texts) {
            // Clicks every TextView in the dialog whose text is exactly 确定, the label this helper
            // treats as confirm.
            if ("确定".contentEquals(((TextView) text).getText())) {
                text.performClick();
            }
        }
    }

    /**
     * The ids are listed in the order the expected strings join them. ORDER_ALL gives the totals
     * over all storerooms; ORDER_ROOM gives one storeroom's figures, led by its tv_tip label.
     */
    private static final int[] ORDER_ALL = {R.id.tv_order_total_all, R.id.tv_send_all, R.id.tv_no_send_all,
            R.id.tv_today_money_all, R.id.tv_today_wx_all, R.id.tv_today_to_all};
    private static final int[] ORDER_ROOM = {R.id.tv_tip, R.id.tv_order_total, R.id.tv_send, R.id.tv_no_send,
            R.id.tv_today_money, R.id.tv_today_wx, R.id.tv_today_to};

    @Test
    public void orderFiguresPerStoreroomAndPerSenderForTheDates() {
        OrderStatistics screen = openFromStatistics(R.id.ll_order_statistics, OrderStatistics.class);
        View list = screen.findViewById(R.id.swipe_target);
        // the last 24 hours: the seed's orders 100010 to 100014
        assertEquals(5, count(list));
        assertEquals("5|1|1|236.00|164.00|0.00", row(list, 0, ORDER_ALL));
        assertEquals("水站：文三路水站|2|0|0|92.00|92.00|0.00", row(list, 0, ORDER_ROOM));
        assertEquals("门店：文一路门店|1|1|0|72.00|72.00|0.00", row(list, 3, ORDER_ROOM));

        // a year back: all 14 orders, 2 of them refunded
        screen.findViewById(R.id.tv_time_start).performClick();
        // Moves the start date back one year, so the range then takes in every order.
        pickAYearEarlier();
        settle();
        // After the reload the list still holds 5 rows, one per storeroom, while the totals now
        // count all 14 orders.
        assertEquals("14|9|2|1007.00|707.00|168.00", row(list, 4, ORDER_ALL));
        assertEquals("门店：钱江新城门店|1|1|0|399.00|399.00|0.00", row(list, 4, ORDER_ROOM));
        assertEquals("水站：拱墅水站|2|1|1|60.00|0.00|0.00", row(list, 2, ORDER_ROOM));
        // the next page holds nothing more
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Load-more asks for page 2, which is empty, so the count stays 5. The 3 calls are the
        // first load, the reload after the date change, and this load-more.
        settle();
        assertEquals(5, count(list));
        assertEquals(3, server.calls("order/allOrderCount.do"));

        // Tapping a row's ll_tip opens that storeroom's per-sender detail; row 0 is 文三路水站.
        item(list, 0).findViewById(R.id.ll_tip).performClick();
        OrderStatisticsDetail detail = next(screen, OrderStatisticsDetail.class);
        settle();
        assertEquals("文三路水站", text(detail, R.id.tv_top_title));
        // The detail keeps the list's date range, here the year-long range picked above.
        assertEquals(text(screen, R.id.tv_time_start), text(detail, R.id.tv_time_start));
        assertEquals(text(screen, R.id.tv_end_time), text(detail, R.id.tv_end_time));
        View senders = detail.findViewById(R.id.swipe_target);
        assertEquals(2, count(senders));
        // Row 0 of the detail list carries the storeroom's totals as well as its first sender.
        assertEquals("6|3|1|260.00|92.00|168.00", row(senders, 0, R.id.tv_order_total, R.id.tv_send,
                R.id.tv_no_send, R.id.tv_today_money, R.id.tv_today_wx, R.id.tv_today_to));
        int[] sender = {R.id.tv_send_name, R.id.tv_send_phone, R.id.tv_person_total_order, R.id.tv_person_send,
                R.id.tv_person_no_send, R.id.tv_person_get_money, R.id.tv_person_get_money_wx,
                R.id.tv_person_get_money_to};
        // Sender money figures carry a ¥ prefix, unlike the storeroom totals.
        assertEquals("王建军|13700000001|4|2|1|¥156.00|¥40.00|¥116.00", row(senders, 0, sender));
        assertEquals("李国强|13700000002|1|1|0|¥52.00|¥0.00|¥52.00", row(senders, 1, sender));
    }

    @Test
    public void productCountsForTheDatesNarrowedToOneStoreroom() {
        GoodsStatistics screen = openFromStatistics(R.id.ll_goods_statistics, GoodsStatistics.class);
        View list = screen.findViewById(R.id.swipe_target);
        // the last 24 hours, refunds left out, most sold first
        assertEquals(Arrays.asList("怡宝桶装水|4", "农夫山泉桶装水|3", "娃哈哈纯净水 550ml×24瓶|2",
                "娃哈哈纯净水 1.5L×12瓶|1"), rows(list, R.id.tv_title, R.id.tv_num));

        // Opens the storeroom picker: rl_top_list becomes visible and swipe_target_ago lists the
        // storerooms.
        screen.findViewById(R.id.tv_storeroom_search).performClick();
        settle();
        View rooms = screen.findViewById(R.id.swipe_target_ago);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_top_list).getVisibility());
        assertEquals(Arrays.asList("文三路水站", "滨江水站", "拱墅水站", "文一路门店", "钱江新城门店"),
                rows(rooms, R.id.tv_text));
        ((RecyclerView) rooms).getChildAt(0).performClick();
        settle();
        assertEquals("文三路水站", text(screen, R.id.tv_storeroom_search));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_top_list).getVisibility());
        assertEquals(Arrays.asList("农夫山泉桶装水|3", "娃哈哈纯净水 1.5L×12瓶|1"), rows(list, R.id.tv_title, R.id.tv_num));

        screen.findViewById(R.id.tv_storeroom_search).performClick();
        // tv_all_distributor clears the filter: the label shows 全部 and all 4 products come back.
        screen.findViewById(R.id.tv_all_distributor).performClick();
        settle();
        assertEquals("全部", text(screen, R.id.tv_storeroom_search));
        assertEquals(4, count(list));
    }

    @Test
    public void bucketsOutPerStoreroomAndPerSender() {
        BucketStatistics screen = openFromStatistics(R.id.ll_bucket_statistics, BucketStatistics.class);
        View list = screen.findViewById(R.id.swipe_target);
        // sent minus brought back, over the orders on the way or delivered
        assertEquals(5, count(list));
        // Each storeroom row holds two nested product lists, rv_grid and rv_grid_two, which are
        // read with nested().
        assertEquals("文三路水站", row(list, 0, R.id.tv_tip));
        assertEquals(Arrays.asList("农夫山泉桶装水|5", "怡宝桶装水|3"), nested(list, 0, R.id.rv_grid));
        assertEquals(Arrays.asList("农夫山泉桶装水|3"), nested(list, 0, R.id.rv_grid_two));
        assertEquals(Arrays.asList("怡宝桶装水|2"), nested(list, 1, R.id.rv_grid_two));
        assertEquals("钱江新城门店", row(list, 4, R.id.tv_tip));
        // A storeroom with nothing in rv_grid_two gives an empty list, with no placeholder row.
        assertEquals(Arrays.asList(), nested(list, 4, R.id.rv_grid_two));

        // As on the order screen, tapping row 0's ll_tip opens that storeroom's per-sender detail.
        item(list, 0).findViewById(R.id.ll_tip).performClick();
        BucketStatisticsDetail detail = next(screen, BucketStatisticsDetail.class);
        settle();
        assertEquals("文三路水站", text(detail, R.id.tv_top_title));
        View senders = detail.findViewById(R.id.swipe_target);
        assertEquals(2, count(senders));
        assertEquals(Arrays.asList("农夫山泉桶装水|3"), nested(senders, 0, R.id.rv_grid));
        assertEquals("王建军|13700000001", row(senders, 0, R.id.tv_send_name, R.id.tv_send_phone));
        assertEquals(Arrays.asList("农夫山泉桶装水|3"), nested(senders, 0, R.id.rv_grid_two));
        assertEquals("李国强|13700000002", row(senders, 1, R.id.tv_send_name, R.id.tv_send_phone));
        // A product stays listed for a sender even when its count is 0, so the row reads
        // "农夫山泉桶装水|0" instead of disappearing.
        assertEquals(Arrays.asList("农夫山泉桶装水|0"), nested(senders, 1, R.id.rv_grid_two));
    }

    /** PersonStatistics searched for 刘 -> 刘洋's PersonRechargeList. */
    private static PersonRechargeList openLiuYang() {
        PersonStatistics screen = openFromStatistics(R.id.ll_person_statistics, PersonStatistics.class);
        View list = screen.findViewById(R.id.swipe_target);
        assertEquals(Arrays.asList("陈晓梅", "刘洋", "黄丽", "周敏", "郑浩"), rows(list, R.id.tv_storeroom));
        ((EditText) screen.findViewById(R.id.edit_address)).setText("刘");
        // tv_select runs the search on the text in edit_address. After settle, only the matching
        // nickname is left.
        screen.findViewById(R.id.tv_select).performClick();
        settle();
        assertEquals(Arrays.asList("刘洋"), rows(list, R.id.tv_storeroom));
        ((RecyclerView) list).getChildAt(0).performClick();
        PersonRechargeList person = next(screen, PersonRechargeList.class);
        settle();
        return person;
    }

    @Test
    public void customerFoundByNicknameShowsBalanceAndRecharges() {
        PersonRechargeList person = openLiuYang();
        assertEquals("刘洋", text(person, R.id.tv_top_title));
        assertEquals("刘洋", text(person, R.id.tv_nickname));
        assertEquals("¥240.00", text(person, R.id.tv_integral));
        assertEquals(Arrays.asList("张建国充值|¥200.00", "微信充值|¥100.00", "张建国充值|¥100.00"),
                rows(person.findViewById(R.id.swipe_target), R.id.tv_text, R.id.tv_money));
        // the customer's balance is not the boss's: Main's stays
        assertEquals("余额：¥1286.50", text(Main.instance, R.id.tv_money));
    }

    @Test
    public void creditingACustomerChecksTheAmountThenAddsIt() {
        PersonRechargeList person = openLiuYang();
        person.findViewById(R.id.tv_send).performClick();
        ToSendMoney send = next(person, ToSendMoney.class);
        EditText amount = (EditText) send.findViewById(R.id.et_money);
        send.findViewById(R.id.tv_save).performClick();
        // Saving with an empty amount shows a toast and goes no further.
        assertEquals("请填写充值余额", latestToast());
        amount.setText("0");
        send.findViewById(R.id.tv_save).performClick();
        // An amount of "0" is stopped by a second check with its own toast.
        assertEquals("充值金额不得小于0元", latestToast());
        // Settled before counting, so any request the two taps had queued would have reached the
        // server; the count shows none did.
        settle();
        assertEquals(0, server.calls("user/addMoney.do"));

        amount.setText("50.5");
        send.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("充值成功", latestToast());
        // A successful save finishes ToSendMoney.
        assertTrue(send.isFinishing());
        // Index 1 of customers is the customer openLiuYang opened, as its balance shows.
        JsonObject customer = server.records("customers").get(1).getAsJsonObject();
        // 240.00 plus 50.50 gives 290.50, and the recharges grow from 3 to 4.
        assertEquals("290.50", customer.get("money").getAsString());
        assertEquals(4, customer.getAsJsonArray("recharges").size());
        assertEquals("¥290.50", text(person, R.id.tv_integral));
        // The new recharge is row 0, newest first, and its time is the createTime the server
        // stored for it.
        assertEquals("张建国充值|¥50.50|" + customer.getAsJsonArray("recharges").get(0).getAsJsonObject()
                .get("createTime").getAsString(), row(person.findViewById(R.id.swipe_target), 0,
                R.id.tv_text, R.id.tv_money, R.id.tv_time));
    }

    /** Copies the first record, with a new field value each, until there are size records. */
    private static void fill(JsonArray records, int size, String field) {
        // Each copy is a deep copy of record 0 with field set to "copy " plus the size before
        // adding. So 3 records grown to 5 gain "copy 3" and "copy 4". An empty array fails at
        // get(0), and a size already reached adds nothing.
        while (records.size() < size) {
            JsonObject copy = records.get(0).getAsJsonObject().deepCopy();
            copy.addProperty(field, "copy " + records.size());
            records.add(copy);
        }
    }

    /** With 11 rows, page 2 fails on the path and the spinner stops; the next load-more brings it. */
    private static void failedPageComesOnTheNextLoadMore(Activity screen, String path) {
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout);
        // breakPath makes requests to path fail, and the load-more must then stop its spinner
        // rather than stay loading.
        server.breakPath(path);
        swipe.setLoadingMore(true);
        settle();
        assertFalse(swipe.isLoadingMore());
        server.mendPath(path);
        // After mendPath the retry loads page 2 again, and the eleventh row appears.
        swipe.setLoadingMore(true);
        settle();
        assertEquals(11, count(screen.findViewById(R.id.swipe_target)));
    }

    @Test
    public void orderFiguresPageThatFailedComesNext() {
        // Eleven storerooms, told apart by id, give the list a second page to load.
        fill(server.records("storerooms"), 11, "id");
        failedPageComesOnTheNextLoadMore(openFromStatistics(R.id.ll_order_statistics, OrderStatistics.class),
                "order/allOrderCount.do");
    }

    @Test
    public void productCountsPageThatFailedComesNext() {
        // 7 more products sold in the last 24 hours: 11
        fill(server.records("orders").get(9).getAsJsonObject().getAsJsonArray("lines"), 8, "name");
        // The order at index 9 starts with one line. Growing it to 8 adds 7 products, each with
        // its own name so they are counted apart.
        failedPageComesOnTheNextLoadMore(openFromStatistics(R.id.ll_goods_statistics, GoodsStatistics.class),
                "order/getProductCount.do");
    }

    @Test
    public void bucketsPageThatFailedComesNext() {
        // As on the order screen, eleven storerooms with distinct ids give a second page of
        // buckets.
        fill(server.records("storerooms"), 11, "id");
        failedPageComesOnTheNextLoadMore(openFromStatistics(R.id.ll_bucket_statistics, BucketStatistics.class),
                "order/getAllBucketSum.do");
    }

    @Test
    public void rechargesPageThatFailedComesNext() {
        // 刘洋's 3 recharges grow to 11, with the copies told apart by their money field.
        fill(server.records("customers").get(1).getAsJsonObject().getAsJsonArray("recharges"), 11, "money");
        failedPageComesOnTheNextLoadMore(openLiuYang(), "bossSendUser/list.do");
    }
}
