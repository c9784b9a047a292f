/*
 * Drives the money screens: MineMoney's balance with its paged records, Recharge's amount grid and
 * choice of payment, and BuyGoods' product list with its on-sale toggle. RecyclerViews are
 * measured by hand into a 320 by 20000 box, so each row becomes a child that can be read by index.
 * A re-layout after any change rebinds the rows. The pay test checks that each order it starts is
 * recorded on the server with its type and amount, stays unpaid, and leaves the balance and money
 * records as they were.
 */
package com.privavo.slboss;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.main.BuyGoods;
import com.privavo.slboss.module.main.MineMoney;
import com.privavo.slboss.module.main.Recharge;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My money, recharge (never paid) and the products on sale. */
public class MoneyJobsTest extends ServerTest {

    /** Lays the list out tall enough to hold every row and returns its rows. */
    private static RecyclerView laidOut(View list) {
        // Exact measure and layout specs make the RecyclerView bind a child for every adapter row
        // that fits in 20000 px, so getChildAt(i) is row i; calling it again after the data
        // changes picks up added or rebound rows.
        RecyclerView rows = (RecyclerView) list;
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 20000);
        return rows;
    }

    private static TextView cell(RecyclerView rows, int row, int id) {
        // The cast assumes the id names a TextView inside that row.
        return (TextView) rows.getChildAt(row).findViewById(id);
    }

    /** The user's pull up on the layout, as at the end of its list. */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // Three y positions feed four events: a down, two moves and an up.
        float[] ys = {300, 280, 100};
        for (int i = 0; i <= ys.length; i++) {
            // i runs from 0 to 3: i 0 is the down at 300, i 1 and 2 are moves to 280 and 100, and
            // i 3 is the up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Math.min(3, 2) makes the up reuse the last y of 100, so the finger ends 200 px above
            // where it began; event times step by 20 ms from t.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            layout.dispatchTouchEvent(event);
            // Each event comes from obtain's pool, so it is recycled once it has been dispatched.
            event.recycle();
        }
    }

    private static JsonArray payOrders() {
        // Read from the live server data each time, so orders created during the test are
        // included.
        return server.data().getAsJsonArray("payOrders");
    }

    @Test
    public void mineMoneyShowsTheBalanceAndItsRecordsInPages() {
        MineMoney money = openFromMain(R.id.ll_my_money, MineMoney.class);
        assertEquals("¥1286.50", text(money.findViewById(R.id.tv_money)));
        RecyclerView rows = laidOut(money.findViewById(R.id.swipe_target));
        // The first page holds ten records.
        assertEquals(10, rows.getChildCount());
        assertEquals("支付宝充值", text(cell(rows, 0, R.id.tv_text)));
        TextView income = cell(rows, 0, R.id.tv_money), spent = cell(rows, 1, R.id.tv_money);
        assertEquals("+¥1000.00", income.getText().toString());
        // Income rows show a plus sign in red; the next asserts check that spending rows show a
        // minus sign in deep gray.
        assertEquals(money.getResources().getColor(R.color.red), income.getCurrentTextColor());
        assertEquals("-¥360.00", spent.getText().toString());
        assertEquals(money.getResources().getColor(R.color.text_color_deep_gray), spent.getCurrentTextColor());
        // The time cell shows the record's createDate exactly as the server sent it.
        assertEquals(server.records("bossMoney").get(0).getAsJsonObject().get("createDate").getAsString(),
                text(cell(rows, 0, R.id.tv_time)));

        pullUp(money.findViewById(R.id.swipeToLoadLayout));
        settle();
        laidOut(rows);
        // The pull loads a second page, which adds the last two of twelve records; list.do has
        // then been called twice, once per page.
        assertEquals(12, rows.getChildCount());
        assertEquals("短信通知费", text(cell(rows, 11, R.id.tv_text)));
        assertEquals("-¥80.00", text(cell(rows, 11, R.id.tv_money)));
        assertEquals(2, server.calls("managerMoney/list.do"));
    }

    private static Recharge openRecharge(MineMoney money) {
        money.findViewById(R.id.tv_recharge).performClick();
        Recharge recharge = next(money, Recharge.class);
        settle();
        return recharge;
    }

    /** Whether the amount cell shows as chosen (filled, white text). */
    private static boolean chosen(Recharge recharge, RecyclerView grid, int row) {
        // Judged by text color only: a chosen cell has white text.
        return cell(grid, row, R.id.tv_money).getCurrentTextColor() == recharge.getResources().getColor(R.color.white);
    }

    @Test
    public void rechargeGridMovesTheChoiceAndAsksForAWayOfPaying() {
        Recharge recharge = openRecharge(openFromMain(R.id.ll_my_money, MineMoney.class));
        RecyclerView grid = laidOut(recharge.findViewById(R.id.rv_grid));
        // Six amounts are offered, and the first one is chosen when the screen opens.
        assertEquals(6, grid.getChildCount());
        assertEquals("100元", text(cell(grid, 0, R.id.tv_money)));
        assertEquals("5000元", text(cell(grid, 5, R.id.tv_money)));
        assertTrue(chosen(recharge, grid, 0));
        assertFalse(chosen(recharge, grid, 2));

        grid.getChildAt(2).performClick();
        // Re-laying out rebinds the cells, so both the old and the new choice show their current
        // colors.
        laidOut(grid);
        assertFalse(chosen(recharge, grid, 0));
        assertTrue(chosen(recharge, grid, 2));

        recharge.findViewById(R.id.tv_to_recharge).performClick();
        // With no way of paying ticked, the refusal comes before any order is created, so
        // pay/begin.do is never called.
        assertEquals("请您选择支付方式", latestToast());
        settle();
        assertEquals(0, server.calls("pay/begin.do"));
    }

    @Test
    public void bothWaysOfPayingEndUnpaidAndLeaveTheBalance() {
        MineMoney money = openFromMain(R.id.ll_my_money, MineMoney.class);
        Recharge recharge = openRecharge(money);
        // Cell 2 is the 500 amount, which is the money recorded on the first order below.
        laidOut(recharge.findViewById(R.id.rv_grid)).getChildAt(2).performClick();
        recharge.findViewById(R.id.cb_ali_pay).performClick();
        recharge.findViewById(R.id.tv_to_recharge).performClick();
        // The Alipay attempt ends in the cancel toast; the button must be clickable again so the
        // user can try once more.
        waitFor(() -> "支付取消".equals(latestToast()));
        assertTrue(recharge.findViewById(R.id.tv_to_recharge).isClickable());
        JsonObject alipay = payOrders().get(0).getAsJsonObject();
        // payType 1 marks Alipay and, below, 2 marks WeChat.
        assertEquals("1", alipay.get("payType").getAsString());
        assertEquals("500.00", alipay.get("money").getAsString());

        // pay again from a new screen
        recharge = openRecharge(money);
        recharge.findViewById(R.id.cb_ali_pay).performClick();
        recharge.findViewById(R.id.cb_wx_pay).performClick();
        // Ticking WeChat clears Alipay, so at most one way of paying is ticked at a time.
        assertFalse(((CheckBox) recharge.findViewById(R.id.cb_ali_pay)).isChecked());
        recharge.findViewById(R.id.tv_to_recharge).performClick();
        settle();
        // The order is still created on the server before the toast reports that WeChat is
        // missing.
        assertEquals("您还没有安装微信", latestToast());
        assertTrue(recharge.findViewById(R.id.tv_to_recharge).isClickable());
        JsonObject wechat = payOrders().get(1).getAsJsonObject();
        assertEquals("2", wechat.get("payType").getAsString());
        assertEquals("100.00", wechat.get("money").getAsString());

        for (int i = 0; i < payOrders().size(); i++) {
            // Status 0 on every order means no payment ever completed.
            assertEquals("0", payOrders().get(i).getAsJsonObject().get("status").getAsString());
        }
        assertEquals("1286.50", server.data().getAsJsonObject("boss").get("money").getAsString());
        // The balance and the count of twelve money records are unchanged.
        assertEquals(12, server.records("bossMoney").size());
    }

    @Test
    public void buyGoodsPutsAProductOnSaleAfterConfirming() {
        logIn();
        // BuyGoods is built directly after logIn, not opened from Main.
        BuyGoods goods = Robolectric.buildActivity(BuyGoods.class).setup().get();
        settle();
        RecyclerView rows = laidOut(goods.findViewById(R.id.swipe_target));
        assertEquals(5, rows.getChildCount());
        assertEquals("农夫山泉桶装水", text(cell(rows, 0, R.id.tv_title)));
        assertEquals("销售中", text(cell(rows, 0, R.id.tv_status)));
        assertEquals("下架", text(cell(rows, 0, R.id.tv_up_and_down)));
        RecyclerView prices = (RecyclerView) rows.getChildAt(2).findViewById(R.id.rv_grid);
        // Row 2's nested grid holds one row per spec of that product, showing its spec, purchase
        // price and retail price.
        assertEquals(2, prices.getChildCount());
        assertEquals("规格:1.5L×12瓶", text(cell(prices, 1, R.id.tv_spec)));
        assertEquals("进货价:¥20.00", text(cell(prices, 1, R.id.tv_price)));
        assertEquals("零售价:¥32.00", text(cell(prices, 1, R.id.tv_sale_price)));
        // Row 3 has not been bought yet, so its toggle would put it on sale.
        assertEquals("未采购", text(cell(rows, 3, R.id.tv_status)));

        cell(rows, 3, R.id.tv_up_and_down).performClick();
        DialogCommon confirm = latestDialog(DialogCommon.class);
        assertEquals("确定上架产品吗？", text(confirm.findViewById(R.id.message)));
        confirm.findViewById(R.id.negative_cancle).performClick();
        settle();
        // Cancelling the confirm sends no update.
        assertEquals(0, server.calls("productMid/update.do"));

        // The list is laid out again after the cancel so that row 3's cell is the one currently
        // bound before it is tapped.
        cell(laidOut(rows), 3, R.id.tv_up_and_down).performClick();
        latestDialog(DialogCommon.class).findViewById(R.id.positive_ok).performClick();
        settle();
        assertEquals("操作成功", latestToast());
        laidOut(rows);
        assertEquals("销售中", text(cell(rows, 3, R.id.tv_status)));
        assertEquals("下架", text(cell(rows, 3, R.id.tv_up_and_down)));
        // After the confirm, the server record's isUp becomes "1" and the row shows as on sale
        // with a take-down button.
        assertEquals("1", server.records("products").get(3).getAsJsonObject().get("isUp").getAsString());
    }
}
