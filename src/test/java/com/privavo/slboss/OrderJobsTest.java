/*
 * Drives the order-search screen through its five status tabs against the seeded server and checks
 * what each tab's list and the order detail show. Every test reaches the screen through
 * ServerTest's openFromMain or openFromStatistics. It then acts through helpers: tab clicks the
 * pager indicator, pull sends a synthetic drag to the swipe layout, and pick turns a date dialog's
 * wheels. Each helper ends in settle, so lists reflect the server's replies before any assertion.
 * Server records are edited in place through order to change what the next request returns, and
 * tab fragments are reached through their static instance fields.
 */
package com.privavo.slboss;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privavo.slboss.module.main.FragmentOrderFind;
import com.privavo.slboss.module.main.FragmentOrderFindFive;
import com.privavo.slboss.module.main.FragmentOrderFindFour;
import com.privavo.slboss.module.main.FragmentOrderFindThree;
import com.privavo.slboss.module.main.FragmentOrderFindTwo;
import com.privavo.slboss.module.main.OrderFind;
import com.privavo.slboss.module.main.OrderFindDetail;
import com.privavo.slboss.module.main.datapicker.CustomDatePicker;
import com.privavo.slboss.module.main.datapicker.DateFormatUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find orders by status, storeroom, words and dates, and see one order. */
@Config(qualifiers = "w360dp-h3000dp") // tall enough to show a page of ten orders
public class OrderJobsTest extends ServerTest {

    /** The order numbers the tab's list shows. */
    private static List<String> orders(Fragment tab) {
        // getChildCount counts rows that are attached to the view, not adapter items, so the
        // result only matches the loaded orders while every row fits on screen.
        RecyclerView list = tab.getView().findViewById(R.id.swipe_target);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's number text carries a label prefix, which is stripped so the lists
            // compare directly with the bare orderId values of the server records.
            numbers.add(text(list.getChildAt(i), R.id.tv_order_number).replace("订单号 ", ""));
        }
        return numbers;
    }

    /**
     * The position is an index among laid-out children, so 0 is the top row currently shown.
     */
    private static View row(Fragment tab, int position) {
        return ((RecyclerView) tab.getView().findViewById(R.id.swipe_target)).getChildAt(position);
    }

    /**
     * Returns the live object inside the server's record list, so addProperty on it changes what
     * later requests return; an unknown id fails the test, with the id as the message.
     */
    private static JsonObject order(String id) {
        for (JsonElement order : server.records("orders")) {
            if (order.getAsJsonObject().get("orderId").getAsString().equals(id)) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The indicator's first child holds one clickable view per tab in title order, index 0 to 4;
     * settle waits for whatever requests the switch sends.
     */
    private static void tab(OrderFind find, int index) {
        ((ViewGroup) ((ViewGroup) find.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    /** Drags a finger down (dy > 0) or up over the tab's list and lets go. */
    private static void pull(Fragment tab, float dy) {
        View layout = tab.getView().findViewById(R.id.swipeToLoadLayout);
        // Every event reuses the down time as its gesture start time, as the events of a single
        // real touch do.
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy each, 10 ms apart: with dy 400 the finger sits 40, 80 and so
        // on up to 400 px below the start, so the layout sees a gradual drag rather than a jump.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        // The release comes at 120 ms, 20 ms after the last move, at the full offset; settle then
        // waits for the refresh or load-more request it triggers.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Opens the date picker of field, turns its wheels to time and confirms. */
    private static void pick(View field, long time) {
        // Clicking the field opens its picker, and latestDialog takes the newest shown one, so
        // dialogs left from earlier picks are not used.
        field.performClick();
        Dialog picker = latestDialog(Dialog.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        // Calendar months are zero-based, so June gives 5 + 1 = 6 for the month wheel; the nth
        // NumberPicker found by collect receives values[n], and a sixth wheel would run past the
        // array.
        int[] values = {at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        int next = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) { // year, month, day, hour, minute: turned as a finger does
                NumberPicker wheel = (NumberPicker) view;
                int old = wheel.getValue();
                wheel.setValue(values[next++]);
                // NumberPicker.setValue does not notify the listener, so the listener is called by
                // hand with the old and new value, letting the picker react as it would to a
                // scroll.
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
            }
        }
        for (View view : views) {
            // contentEquals compares with the CharSequence directly, and every matching text view
            // is clicked.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        // Waits for the list request a confirmed time sends; a refused time sends none and settle
        // returns at once.
        settle();
    }

    /**
     * Pre-order walk: each parent comes before its children, and children come in index order,
     * which fixes the order of the wheels in pick.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static long created(String id) {
        // The first 16 characters have the "2024-06-12 08:30" form that str2Long parses with true,
        // so any seconds are dropped and the result is the minute the pickers can show.
        return DateFormatUtils.str2Long(order(id).get("createTime").getAsString().substring(0, 16), true);
    }

    @Test
    public void tabsShowEachStatusInPagesWithPullToRefreshAndTheEmptyView() {
        OrderFind find = openFromMain(R.id.rl_goods_shelves, OrderFind.class);
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) find.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Titles are read in indicator order, so the tab indexes passed to tab below match this
        // list.
        assertEquals(Arrays.asList("全部", "备货中", "配送中", "已完成", "已退款"), titles);
        // the last day's orders, newest first
        assertEquals(Arrays.asList("100014", "100013", "100012", "100011", "100010"), orders(FragmentOrderFind.instance));
        View first = row(FragmentOrderFind.instance, 0);
        assertEquals("备货中", text(first, R.id.tv_status));
        assertEquals("农夫山泉桶装水等2件商品", text(first, R.id.tv_goods));
        assertEquals("52.00", text(first, R.id.tv_price));
        assertEquals("文三路水站", text(first, R.id.tv_ku_name));
        assertEquals("赵德明", text(row(FragmentOrderFind.instance, 1), R.id.tv_send_name));

        tab(find, 4);
        assertEquals(Arrays.asList("100011"), orders(FragmentOrderFindFive.instance));
        assertEquals("已退单", text(row(FragmentOrderFindFive.instance, 0), R.id.tv_status));
        tab(find, 1);
        assertEquals(Arrays.asList("100014"), orders(FragmentOrderFindTwo.instance));
        // the order goes out meanwhile: pulling down shows the empty view
        order("100014").addProperty("status", "2");
        // A positive dy drags down, which refreshes the list.
        pull(FragmentOrderFindTwo.instance, 400);
        View empty = FragmentOrderFindTwo.instance.getView().findViewById(R.id.ll_order_null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // all fourteen orders of the last month: a page of ten, pulling up brings the rest
        order("100014").addProperty("status", "4"); // a code with no label
        tab(find, 0);
        // 30L keeps the product in long: 30 × 24 × 3600 × 1000 = 2,592,000,000, which is more than
        // Integer.MAX_VALUE of 2,147,483,647.
        pick(FragmentOrderFind.instance.getView().findViewById(R.id.tv_time_start),
                System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        assertEquals(10, orders(FragmentOrderFind.instance).size());
        // A negative dy drags up, which loads the next page: the four orders after the first ten.
        pull(FragmentOrderFind.instance, -400);
        List<String> all = orders(FragmentOrderFind.instance);
        assertEquals(14, all.size());
        // The oldest order comes last because the list is newest first.
        assertEquals("100001", all.get(13));
        assertEquals("", text(row(FragmentOrderFind.instance, 0), R.id.tv_status)); // its row bound anew
    }

    @Test
    public void storeroomDropDownNarrowsEveryTabAndWordsNarrowTheOrders() {
        OrderFind find = openFromMain(R.id.rl_goods_shelves, OrderFind.class);
        // rl_top_list is the drop-down panel whose visibility shows whether the storeroom list is
        // open.
        View dropDown = find.findViewById(R.id.rl_top_list);
        TextView storeroom = (TextView) find.findViewById(R.id.tv_storeroom_search);
        storeroom.performClick();
        settle();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        RecyclerView rooms = (RecyclerView) find.findViewById(R.id.swipe_target_ago);
        assertEquals(5, rooms.getChildCount());
        assertEquals("滨江水站", text(rooms.getChildAt(1), R.id.tv_text));
        rooms.getChildAt(1).performClick();
        settle();
        assertEquals(View.GONE, dropDown.getVisibility());
        assertEquals("滨江水站", storeroom.getText().toString());
        assertEquals(Arrays.asList("100013"), orders(FragmentOrderFind.instance));
        tab(find, 1); // built before the pick; 滨江水站 has nothing in stock-up
        assertEquals(View.VISIBLE, FragmentOrderFindTwo.instance.getView().findViewById(R.id.ll_order_null).getVisibility());

        // back to every storeroom, on the same tab
        storeroom.performClick();
        // The second tap on the storeroom field reopens the drop-down, and tv_all_distributor
        // clears the storeroom filter.
        find.findViewById(R.id.tv_all_distributor).performClick();
        settle();
        assertEquals("全部", storeroom.getText().toString());
        // The reset keeps tab 1 selected and reloads it, which is why its one order comes back.
        assertTrue(((ViewGroup) ((ViewGroup) find.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).isSelected());
        assertEquals(Arrays.asList("100014"), orders(FragmentOrderFindTwo.instance));

        // words match the sender's name or the customer's phone
        tab(find, 0);
        EditText words = (EditText) find.findViewById(R.id.et_search);
        // Setting the text alone sends nothing; the search runs on the iv_search click.
        words.setText("王建军");
        find.findViewById(R.id.iv_search).performClick();
        settle();
        assertEquals(Arrays.asList("100012"), orders(FragmentOrderFind.instance));
        words.setText("13600000003");
        find.findViewById(R.id.iv_search).performClick();
        settle();
        assertEquals(Arrays.asList("100011"), orders(FragmentOrderFind.instance));
    }

    @Test
    public void datePickersNarrowTheRangeAndRefuseAWrongOne() {
        openFromMain(R.id.rl_goods_shelves, OrderFind.class);
        View view = FragmentOrderFind.instance.getView();
        TextView start = view.findViewById(R.id.tv_time_start), end = view.findViewById(R.id.tv_end_time);
        // A start at order 100009's creation minute keeps that order and every newer one.
        pick(start, created("100009"));
        assertEquals(order("100009").get("createTime").getAsString().substring(0, 16), start.getText().toString());
        assertEquals(Arrays.asList("100014", "100013", "100012", "100011", "100010", "100009"), orders(FragmentOrderFind.instance));
        // An end at order 100012's minute drops the two newer orders.
        pick(end, created("100012"));
        assertEquals(Arrays.asList("100012", "100011", "100010", "100009"), orders(FragmentOrderFind.instance));

        // Requests are counted here so the assertion below can prove the refused picks sent none.
        int calls = server.calls("order/list.do");
        // Order 100013 was created after the current end, so this start is refused and the field
        // keeps its earlier text.
        pick(start, created("100013"));
        assertEquals("开始时间不能大于结束时间", latestToast());
        pick(end, created("100008"));
        assertEquals("结束时间不能小于开始时间", latestToast());
        assertEquals(calls, server.calls("order/list.do"));
        assertEquals(DateFormatUtils.long2Str(created("100009"), true), start.getText().toString());
        assertEquals(DateFormatUtils.long2Str(created("100012"), true), end.getText().toString());
        // the wheels stop at now; a later end, were it handed over, is refused too
        CustomDatePicker endPicker = ReflectionHelpers.getField(FragmentOrderFind.instance, "mEndTimerPicker");
        CustomDatePicker.Callback callback = ReflectionHelpers.getField(endPicker, "mCallback");
        callback.onTimeSelected(System.currentTimeMillis() + 3600 * 1000);
        assertEquals("结束时间不能大于当前时间", latestToast());
        assertEquals(DateFormatUtils.long2Str(created("100012"), true), end.getText().toString());
    }

    @Test
    public void dateTextAndMillisConvertBothWays() {
        // GregorianCalendar months are zero-based, and both sides use the default time zone, so
        // the expected text holds in any zone.
        long morning = new GregorianCalendar(2024, Calendar.JUNE, 12, 8, 30).getTimeInMillis();
        assertEquals("2024-06-12 08:30", DateFormatUtils.long2Str(morning, true));
        assertEquals("2024-06-12", DateFormatUtils.long2Str(morning, false));
        assertEquals(morning, DateFormatUtils.str2Long("2024-06-12 08:30", true));
        assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 12).getTimeInMillis(),
                DateFormatUtils.str2Long("2024-06-12", false));
        // A date without a time under the true pattern, or a month of 13, yields 0 rather than an
        // exception.
        assertEquals(0, DateFormatUtils.str2Long("2024-06-12", true));
        assertEquals(0, DateFormatUtils.str2Long("2024-13-01", false));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgainOnEveryTab() {
        OrderFind find = openFromMain(R.id.rl_goods_shelves, OrderFind.class);
        // Tabs and codes are paired by index: each round gives all fourteen orders tab i's status
        // code, so that tab lists all of them.
        Class<?>[] tabs = {FragmentOrderFind.class, FragmentOrderFindTwo.class, FragmentOrderFindThree.class,
                FragmentOrderFindFour.class, FragmentOrderFindFive.class};
        String[] codes = {"1", "1", "2", "3", "5"};
        List<Integer> shownAfter = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            for (JsonElement order : server.records("orders")) { // all fourteen orders in this tab
                order.getAsJsonObject().addProperty("status", codes[i]);
            }
            tab(find, i);
            // The tab types differ, so the static instance field is read by reflection from the
            // class.
            Fragment shown = ReflectionHelpers.getStaticField(tabs[i], "instance");
            pick(shown.getView().findViewById(R.id.tv_time_start), System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
            // The first pull-up fails while the path is broken; after mendPath, the second pull
            // must fetch the page that failed, and fourteen rows show it was not skipped.
            server.breakPath("order/list.do");
            pull(shown, -400);
            server.mendPath("order/list.do");
            pull(shown, -400);
            shownAfter.add(orders(shown).size());
        }
        assertEquals(Arrays.asList(14, 14, 14, 14, 14), shownAfter);
    }

    @Test
    public void tappingAnOrderShowsItsLinesTotalsAndNote() {
        OrderFind find = openFromStatistics(R.id.ll_order_search, OrderFind.class);

        // The top row is the newest order, 100014.
        row(FragmentOrderFind.instance, 0).performClick();
        OrderFindDetail detail = next(find, OrderFindDetail.class);
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.swipe_target);
        assertEquals(2, lines.getChildCount());
        View second = lines.getChildAt(1);
        assertEquals("娃哈哈纯净水 1.5L×12瓶", text(second, R.id.tv_description));
        assertEquals("¥32.00", text(second, R.id.tv_price));
        assertEquals("x1", text(second, R.id.tv_from_readnum));
        assertEquals("种类：瓶装水", text(second, R.id.tv_cate));
        // Only the second line carries a note, so the first line's note view is hidden.
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.tv_note).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_note).getVisibility());
        // Totals are read inside the parent of tv_num, because rows reuse the tv_price id and a
        // search from the screen root could find a row's price.
        View totals = (View) detail.findViewById(R.id.tv_num).getParent();
        assertEquals("共2件商品    ¥ ", text(totals, R.id.tv_num));
        assertEquals("52.00", text(totals, R.id.tv_price));
        assertEquals("支付方式：微信支付", text(detail.getWindow().getDecorView(), R.id.tv_pay_style));
        // The title's left button finishes the detail screen.
        detail.findViewById(R.id.ll_title_left).performClick();
        assertTrue(detail.isFinishing());

        // cash on delivery, not paid yet, on its way
        row(FragmentOrderFind.instance, 1).performClick();
        detail = next(find, OrderFindDetail.class);
        View shown = detail.getWindow().getDecorView();
        assertEquals("备注:带零钱", text(((RecyclerView) detail.findViewById(R.id.swipe_target)).getChildAt(0), R.id.tv_note));
        assertEquals("订单编号：100013", text(shown, R.id.tv_order_number));
        assertEquals("支付方式：货到付款", text(shown, R.id.tv_pay_style));
        // The payment and finish times have labels but no values, because that order is not paid
        // or done.
        assertEquals("支付时间：", text(shown, R.id.tv_pay_time));
        assertEquals("发货时间：" + order("100013").get("sendTime").getAsString(), text(shown, R.id.tv_send_time));
        assertEquals("完成时间：", text(shown, R.id.tv_time));
        assertEquals("郑浩", text(shown, R.id.tv_name));
        assertEquals("赵德明      13700000003", text(shown, R.id.tv_send_name_phone));
        assertEquals("共4件商品    ¥ ", text(shown, R.id.tv_num));
    }
}
