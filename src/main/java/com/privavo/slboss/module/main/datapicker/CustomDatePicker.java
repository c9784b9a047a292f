package com.privavo.slboss.module.main.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and time) picker dialog at the bottom of the screen: one wheel per field, limited to
 * [begin, end]. 确定 hands the chosen time in millis to the Callback.
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Receives the chosen time in millis when the user confirms.
     */
    public interface Callback {
        /**
         * The value is already within [begin, end]. In date-only mode it is midnight of the chosen
         * day, or begin when begin is later that day.
         */
        void onTimeSelected(long timestamp);
    }

    /**
     * Month, day, hour and minute show as two digits, e.g. 5 as "05". The year wheel shows plain
     * numbers.
     */
    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.CHINA, "%02d", value);
        }
    };

    private Context mContext;
    private Callback mCallback;
    private Calendar mBeginTime, mEndTime, mSelectedTime;
    // false when the range was unusable or after onDestroy: show() does nothing then
    private boolean mCanDialogShow;

    private Dialog mPickerDialog;
    private NumberPicker mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute;
    // the hour and minute wheels, shown only with the precise time
    private LinearLayout mLlTime;
    private TextView mTvCancel, mTvConfirm;

    /**
     * Off by default, so a new picker shows only the date until setCanShowPreciseTime(true) is
     * called.
     */
    private boolean mCanShowPreciseTime;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    /**
     * beginDateStr and endDateStr are "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"); begin must be before
     * end, otherwise the picker never shows.
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        long beginTimestamp = parse(beginDateStr);
        long endTimestamp = parse(endDateStr);
        // An unreadable begin gives 0 and is refused here. An unreadable end also gives 0 and
        // fails begin >= end. The other fields then stay null, which is why every setter checks
        // mCanDialogShow first.
        if (context == null || callback == null || beginTimestamp <= 0 || beginTimestamp >= endTimestamp) {
            mCanDialogShow = false;
            return;
        }
        mContext = context;
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        // Starts on end. show() sets it again before the dialog appears.
        mSelectedTime = Calendar.getInstance();
        mSelectedTime.setTimeInMillis(endTimestamp);
        initView();
        mCanDialogShow = true;
    }

    /**
     * A 0 result counts as unreadable, so a second try is made with the other mode. A 0 from both
     * tries is passed on as failure.
     */
    private static long parse(String dateStr) {
        long timestamp = DateFormatUtils.str2Long(dateStr, true);
        return timestamp != 0 ? timestamp : DateFormatUtils.str2Long(dateStr, false);
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext);
        // No title bar, so the dialog holds only the button bar and the wheels.
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 取消 | 确定
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mTvCancel = barButton("取消");
        mTvConfirm = barButton("确定");
        View space = new View(mContext);
        bar.addView(mTvCancel);
        // Zero width with weight 1 takes all free space, which pushes 确定 to the right edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mTvConfirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mDpvYear = addWheel(wheels, "年", false);
        mDpvMonth = addWheel(wheels, "月", true);
        mDpvDay = addWheel(wheels, "日", true);
        mLlTime = new LinearLayout(mContext);
        mLlTime.setOrientation(LinearLayout.HORIZONTAL);
        mLlTime.setGravity(Gravity.CENTER);
        mDpvHour = addWheel(mLlTime, "时", true);
        mDpvMinute = addWheel(mLlTime, "分", true);
        // initView runs from the constructor, so this is always GONE here. setCanShowPreciseTime
        // changes it later.
        mLlTime.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        wheels.addView(mLlTime);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPickerDialog.setContentView(root);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            // Docked at the bottom, full width, as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 12 dp at density 2.625 gives 31.5 + 0.5, which is 32.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView barButton(String text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(this);
        return button;
    }

    private NumberPicker addWheel(LinearLayout parent, String unit, boolean twoDigits) {
        NumberPicker picker = new NumberPicker(mContext);
        // wheel only, no keyboard input
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (twoDigits) {
            picker.setFormatter(TWO_DIGITS);
        }
        picker.setOnValueChangedListener(this);
        parent.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(mContext);
        label.setText(unit);
        label.setPadding(dp(2), 0, dp(8), 0);
        parent.addView(label);
        return picker;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvConfirm) {
            // A copy, so zeroing the time does not change the selection the wheels show if the
            // dialog opens again.
            Calendar chosen = (Calendar) mSelectedTime.clone();
            if (!mCanShowPreciseTime) {
                // date only: the start of the chosen day
                chosen.set(Calendar.HOUR_OF_DAY, 0);
                chosen.set(Calendar.MINUTE, 0);
            }
            // Clamped again because midnight can lie before begin. For example, with begin at
            // 09:30 on the chosen day, the result is 09:30, not 00:00.
            long timestamp = clamp(chosen.getTimeInMillis());
            mPickerDialog.dismiss();
            mCallback.onTimeSelected(timestamp);
        } else if (v == mTvCancel) {
            mPickerDialog.dismiss();
        }
    }

    /**
     * A wheel moved: rebuild the time from all wheels (day cut to the month's length, time kept
     * within [begin, end]) and narrow the other wheels to what is still allowed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar time = Calendar.getInstance();
        // clear() drops milliseconds and leftover fields, so the result always has 0 seconds and 0
        // milliseconds.
        time.clear();
        // The day is set to 1 first so the month's length can be read without rolling over.
        // Otherwise day 31 with February would land in March.
        time.set(mDpvYear.getValue(), mDpvMonth.getValue() - 1, 1, mDpvHour.getValue(), mDpvMinute.getValue(), 0);
        // Cuts the day to the month's length, e.g. 31 in a 30-day month becomes 30, and February
        // allows 29 only in a leap year.
        time.set(Calendar.DAY_OF_MONTH, Math.min(mDpvDay.getValue(), time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Clamped because moving a larger field can leave smaller ones out of range. For example,
        // moving the year to begin's year while an earlier month is set snaps to begin.
        mSelectedTime.setTimeInMillis(clamp(time.getTimeInMillis()));
        // Every range depends on the new time, so all wheels are rebuilt after each move.
        refreshWheels();
    }

    private long clamp(long timestamp) {
        // The result always lies in [begin, end], because the constructor only proceeds when begin
        // < end.
        return Math.max(mBeginTime.getTimeInMillis(), Math.min(mEndTime.getTimeInMillis(), timestamp));
    }

    /**
     * Sets every wheel's range and value from mSelectedTime; a field is limited by begin or end
     * only while all larger fields equal theirs.
     */
    private void refreshWheels() {
        int year = mSelectedTime.get(Calendar.YEAR);
        // Calendar months count from 0, while the wheel shows 1 to 12.
        int month = mSelectedTime.get(Calendar.MONTH) + 1;
        int day = mSelectedTime.get(Calendar.DAY_OF_MONTH);
        int hour = mSelectedTime.get(Calendar.HOUR_OF_DAY);
        int minute = mSelectedTime.get(Calendar.MINUTE);

        setWheel(mDpvYear, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR), year);

        // atBegin and atEnd stay true only while every larger field equals begin's or end's. Once
        // one differs, each smaller wheel gets its full range.
        boolean atBegin = year == mBeginTime.get(Calendar.YEAR);
        boolean atEnd = year == mEndTime.get(Calendar.YEAR);
        setWheel(mDpvMonth, atBegin ? mBeginTime.get(Calendar.MONTH) + 1 : 1,
                atEnd ? mEndTime.get(Calendar.MONTH) + 1 : 12, month);

        atBegin = atBegin && month == mBeginTime.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == mEndTime.get(Calendar.MONTH) + 1;
        // Outside the end month, the day wheel runs to the selected month's length, e.g. 28 or 29
        // for February.
        setWheel(mDpvDay, atBegin ? mBeginTime.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? mEndTime.get(Calendar.DAY_OF_MONTH) : mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH), day);

        atBegin = atBegin && day == mBeginTime.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == mEndTime.get(Calendar.DAY_OF_MONTH);
        setWheel(mDpvHour, atBegin ? mBeginTime.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? mEndTime.get(Calendar.HOUR_OF_DAY) : 23, hour);

        atBegin = atBegin && hour == mBeginTime.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == mEndTime.get(Calendar.HOUR_OF_DAY);
        setWheel(mDpvMinute, atBegin ? mBeginTime.get(Calendar.MINUTE) : 0,
                atEnd ? mEndTime.get(Calendar.MINUTE) : 59, minute);
    }

    private void setWheel(NumberPicker picker, int min, int max, int value) {
        // keep min <= max at every step
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        // Set after the range, so the value is checked against the new min and max.
        picker.setValue(value);
        // Wrapping is set again after every range change, because NumberPicker may turn it off
        // when a range is shorter than the visible wheel.
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    /**
     * Shows the picker on the time in dateStr (same format as the range); a time outside the
     * range, or unreadable text, is moved to the nearest end.
     */
    public void show(String dateStr) {
        // mPickerDialog is null after onDestroy.
        if (!mCanDialogShow || mPickerDialog == null) {
            return;
        }
        long timestamp = parse(dateStr);
        // A 0 from parse means the text was unreadable, and the picker opens on end. A time before
        // begin opens on begin.
        mSelectedTime.setTimeInMillis(clamp(timestamp > 0 ? timestamp : mEndTime.getTimeInMillis()));
        refreshWheels();
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            // slides up from the bottom, or appears without animation
            window.setWindowAnimations(mCanShowAnim ? android.R.style.Animation_InputMethod : android.R.style.Animation);
        }
        mPickerDialog.show();
    }

    /**
     * Whether back or a tap outside closes the picker.
     */
    public void setCancelable(boolean cancelable) {
        // mCanDialogShow is false both for a refused range and after onDestroy. In either case
        // mPickerDialog may be null.
        if (!mCanDialogShow) return;
        mPickerDialog.setCancelable(cancelable);
        mPickerDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Whether hours and minutes can be picked too.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        if (!mCanDialogShow) return;
        mCanShowPreciseTime = canShowPreciseTime;
        // Also changes what confirming returns: with the time hidden, the value is cut to the
        // start of the day.
        mLlTime.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the wheels wrap around from the last value to the first.
     */
    public void setScrollLoop(boolean canLoop) {
        if (!mCanDialogShow) return;
        // Stored so that setWheel applies it again after each range change.
        mScrollLoop = canLoop;
        mDpvYear.setWrapSelectorWheel(canLoop);
        mDpvMonth.setWrapSelectorWheel(canLoop);
        mDpvDay.setWrapSelectorWheel(canLoop);
        mDpvHour.setWrapSelectorWheel(canLoop);
        mDpvMinute.setWrapSelectorWheel(canLoop);
    }

    /**
     * Whether the picker slides in when shown.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        if (!mCanDialogShow) return;
        // Only read by show(), so the change applies from the next show.
        mCanShowAnim = canShowAnim;
    }

    /**
     * Closes the picker and drops it; show() does nothing afterwards.
     */
    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            // Dropped so this object no longer holds the dialog or its context.
            mPickerDialog = null;
        }
        mCanDialogShow = false;
    }
}
