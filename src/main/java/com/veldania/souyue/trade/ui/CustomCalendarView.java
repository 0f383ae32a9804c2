/*
 * Draws a Monday-first month calendar on a canvas and turns taps into month changes or day
 * selections. init records today and sets the displayed month curDate. onMeasure and onLayout size
 * the view and build the Surface paints, bitmaps and cell sizes. Each onDraw recomputes the
 * 42-cell date grid through calculateDate, then draws the header, the weekday row, the day
 * numbers, today's highlight and the check-in status icons. Most methods reset the single shared
 * Calendar with setTime before reading it. Taps go from onTouch to setSelectedDateByCoor, which
 * either moves curDate by a month and notifies the month listener, or resolves a grid cell to
 * downDate for the item listener.
 */
package com.veldania.souyue.trade.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.utils.DeviceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CustomCalendarView extends View implements
		View.OnTouchListener {
	private static final String TAG = "anCalendar";

	/**
	 * Holds sizes, paints, colors and bitmaps for drawing. Its cell sizes, paints and bitmaps are
	 * filled only by Surface.init during onLayout, so drawing depends on a layout pass having run.
	 */
	private Surface surface;

	private Context context;
	/**
	 * Scratch Calendar shared by most methods; its time is overwritten freely, so read it only
	 * right after setting it.
	 */
	private Calendar calendar;

	/**
	 * Set only in init, so it keeps the moment the view was created, including the time of day.
	 */
	private Date today;

	/**
	 * Year followed directly by the zero-based month with no separator; onDraw builds the same
	 * string from curDate, so only an equality test is meaningful.
	 */
	private String todayYearAndMonth;
	/**
	 * 当前的月份日期
	 */
	private Date curDate;
	/**
	 * 计算日期，42个空格代表的日期
	 */
	private int[] date = new int[42];

	/**
	 * Used both to parse status day strings and to format today for comparison with them.
	 */
	private SimpleDateFormat format;
	/**
	 * 鼠标按下获得的日期
	 */
	private Date downDate;
	/**
	 * 鼠标按下时位置的索引
	 */
	private int downIndex;
	/**
	 * 今天位置的索引
	 */
	private int todayIndex = -1;
	/**
	 * 当前的起始位置索引
	 */
	private int curStartIndex;
	/**
	 * 当前的最后一天索引
	 */
	private int curEndIndex;

	private OnLeftOrRightClickListener onLeftOrRightClickListener;
	/**
	 * Status entries by day of month: element 0 belongs to the 1st of the displayed month, because
	 * drawStatus looks entries up by cell index minus curStartIndex.
	 */
	private List<Card_CalendarItem.Days> card_status;
	private OnItemClickListener onItemClickListener;
	/**
	 * 手指按下点的x,y坐标
	 */
	private float down_x = 0, down_y = 0;
	private float measureText;

	public CustomCalendarView(Context context) {
		super(context);
		init(context);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context) {
		this.context = context;
		// All three start as the same Date object; curDate and downDate are later reassigned
		// rather than mutated, so today keeps its value.
		downDate = curDate = today = new Date();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		calendar.setTime(today);
		todayYearAndMonth = "" + calendar.get(Calendar.YEAR)
				+ calendar.get(Calendar.MONTH);
		surface = new Surface();
		// Used by Surface.init to scale borderWidth.
		surface.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(surface.bgColor);
		// The view is its own touch listener, so onTouch receives every touch event.
		this.setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Defaults to full screen width and two fifths of screen height; only an EXACTLY spec
		// overrides them, so AT_MOST limits are not applied.
		surface.width = getResources().getDisplayMetrics().widthPixels;
		surface.height = getResources().getDisplayMetrics().heightPixels * 2 / 5;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			surface.width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			surface.height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(surface.width, surface.height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Cell sizes, paints and bitmaps all derive from surface.width and surface.height, so they
		// are rebuilt only when the bounds change.
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, "onDraw");
		// 画顶部月份栏
		String monthText = getYearAndmonth();
		float textWidth = surface.monthPaint.measureText(monthText);
		canvas.drawText(monthText, (surface.width - textWidth) / 2,
				surface.monthHeight * 3 / 4, surface.monthPaint);
		canvas.drawLine(0, surface.monthHeight + 1, surface.width,
				surface.monthHeight + 1, surface.dividerPaint);
		// 月份切换按钮
		canvas.drawBitmap(surface.lastpage, 0, (surface.monthHeight / 2)
				- surface.lastpage.getHeight() / 2, null);
		canvas.drawBitmap(surface.nextpage, surface.width
				- surface.nextpage.getWidth(), (surface.monthHeight / 2)
				- surface.nextpage.getHeight() / 2, null);

		// The text baseline sits at three quarters of the weekday row height.
		float weekTextY = surface.monthHeight + surface.weekHeight * 3 / 4;
		// 画周标题栏
		for (int i = 0; i < surface.weekText.length; i++) {
			float weekTextX = i
					* surface.cellWidth
					+ (surface.cellWidth - surface.weekPaint
							.measureText((surface.weekText[i]))) / 2;
			canvas.drawText(surface.weekText[i], weekTextX, weekTextY,
					surface.weekPaint);
		}
		// The grid is rebuilt on every draw, so changing curDate and invalidating is enough to
		// show another month.
		calculateDate();
		calendar.setTime(curDate);
		String curYearAndMonth = "" + calendar.get(Calendar.YEAR)
				+ calendar.get(Calendar.MONTH);
		// Reset on every draw; -1 means the displayed month is not today's month, and both the
		// highlight and the white number depend on it.
		todayIndex = -1;
		if (curYearAndMonth.equals(todayYearAndMonth)) {
			// The day number comes from today, as curDate's day may have been clamped by a shorter
			// month.
			calendar.setTime(today);
			int todayNumber = calendar.get(Calendar.DAY_OF_MONTH);
			// Example: a month starting on Wednesday has curStartIndex 2, so today being the 10th
			// gives index 11, which is column 5, row 2.
			todayIndex = curStartIndex + todayNumber - 1;
			// The highlight is drawn before the numbers so that the text sits on top of it.
			drawDownOrSelectedBg(canvas);
		}
		// Example: curEndIndex 33 gives 40, which is not above 42, so 35 cells (five rows) are
		// drawn. curEndIndex 36 needs a sixth row, so 42 cells are drawn.
		int num = curEndIndex + 7 > 42 ? 42 : 35;
		for (int i = 0; i < num; i++) {
			int color = surface.textColor;
			// Leading and trailing cells from other months are drawn in the background color,
			// which hides them while keeping the grid positions.
			if (isLastMonth(i))
				color = surface.bgColor;
			else if (isNextMonth(i))
				color = surface.bgColor;
			if (todayIndex != -1 && i == todayIndex) {
				color = surface.todayNumberColor;
			}
			drawCellText(canvas, i, date[i] + "", color);
			drawStatus(canvas, i, card_status);
		}
		super.onDraw(canvas);
	}

	public void setCardStatus(List<Card_CalendarItem.Days> status) {
		// The previously held list is cleared in place, so a caller still holding it sees it
		// emptied; the new list is kept by reference.
		if (card_status != null)
			card_status.clear();
		card_status = status;
		invalidate();
	}

	/**
	 * Fills date[] with day numbers for a Monday-first 6x7 grid and sets curStartIndex (the cell
	 * of the 1st) and curEndIndex (the first cell after the last day). Example: a 31-day month
	 * starting on Wednesday after a 30-day month gives date[0..1] = 29, 30; date[2..32] = 1..31;
	 * curStartIndex 2; curEndIndex 33; and date[33..41] = 1..9.
	 */
	private void calculateDate() {
		calendar.setTime(curDate);
		// 得到某月的某一天为星期几
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d(TAG, "day in week:" + day_of_week);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; mapping Sunday to 8 and subtracting 2
		// gives Monday 0 through Sunday 6, matching the order of weekText.
		if (day_of_week == 1)
			day_of_week = 8;
		day_of_week -= 2;
		// 所在多行的第一个位置
		curStartIndex = day_of_week;
		date[day_of_week] = 1;
		// 推算上个月
		if (day_of_week > 0) {
			// Day 0 on a lenient Calendar rolls back to the last day of the previous month, whose
			// number is that month's length; the cells before the 1st count down from it.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int dayInmonth = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = day_of_week - 1; i >= 0; i--) {
				date[i] = dayInmonth;
				dayInmonth--;
			}
			calendar.set(Calendar.DAY_OF_MONTH, date[0]);
		}
		// 推算本月及下个月
		calendar.setTime(curDate);
		// Adding a month and then setting day 0 lands on the last day of curDate's month. The add
		// clamps the day, so the 31st moved into a shorter month still stays in the following
		// month.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Starts at 1 because date[day_of_week] already holds the 1st.
		for (int i = 1; i < monthDay; i++) {
			date[day_of_week + i] = i + 1;
		}
		curEndIndex = day_of_week + monthDay;
		// Cells after the month's last day are numbered 1, 2, … as the start of the next month.
		for (int i = day_of_week + monthDay; i < 42; i++) {
			date[i] = i - (day_of_week + monthDay) + 1;
		}
		if (curEndIndex < 42) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

	}

	private void drawCellText(Canvas canvas, int index, String text, int color) {
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.datePaint.setColor(color);
		measureText = surface.datePaint.measureText(text) > measureText ? surface.datePaint
				.measureText(text) : measureText;
		// x and y are the 1-based column and row; the baseline sits three quarters of a cell below
		// the cell's top, under the month and weekday rows.
		float cellY = surface.monthHeight + surface.weekHeight + (y - 1)
				* surface.cellHeight + surface.cellHeight * 3 / 4;
		float cellX = surface.cellWidth * (x - 1)
				+ (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
		canvas.drawText(text, cellX, cellY, surface.datePaint);
	}

	private void drawStatus(Canvas canvas, int i,
			List<Card_CalendarItem.Days> status) {
		Date dates = null;
		// Cells before the 1st, days beyond the list size, and null entries draw nothing.
		if (status == null || i - curStartIndex < 0
				|| i - curStartIndex > status.size() - 1)
			return;
		Card_CalendarItem.Days day = status.get(i - curStartIndex);
		if (day == null)
			return;
		try {
			// daynum must be in yyyy-MM-dd form; its year and month must match the displayed
			// month, or nothing is drawn.
			dates = format.parse(day.daynum);
			String[] split = day.daynum.split("-");
			int status_year = Integer.parseInt(split[0]);
			int status_month = Integer.parseInt(split[1]);
			calendar.setTime(curDate);
			// today keeps its time of day while a parsed date is at midnight, so compareTo only
			// rejects days after today. Today itself passes that test and is dropped by the string
			// comparison below.
			if (status_year != calendar.get(Calendar.YEAR)
					|| status_month != calendar.get(Calendar.MONTH) + 1
					|| today.compareTo(dates) < 0)
				return;
			if (format.format(today).equals(day.daynum))
				return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int x = getXByIndex(i);
		int y = getYByIndex(i);
		// isnormal 2 draws the not-ok icon and 1 draws the ok icon, near the cell's horizontal
		// center and starting four fifths down the cell, below the number; any other value draws
		// nothing.
		if (2 == day.isnormal) {
			canvas.drawBitmap(
					surface.card_notok_bitmap,
					surface.cellWidth * (x - 1) + surface.cellWidth / 2
							- surface.card_notok_bitmap.getWidth() / 2,
					surface.monthHeight + surface.weekHeight + (y - 1)
							* surface.cellHeight + surface.cellHeight * 4 / 5,
					null);
		} else if (1 == day.isnormal) {
			canvas.drawBitmap(
					surface.card_ok_bitmap,
					surface.cellWidth * (x - 1) + surface.cellWidth / 2
							- surface.card_notok_bitmap.getWidth() / 2,
					surface.monthHeight + surface.weekHeight + (y - 1)
							* surface.cellHeight + surface.cellHeight * 4 / 5,
					null);
		} else
			return;
	}

	private void drawCellBg(Canvas canvas, int index, int color) {
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.cellBgPaint.setColor(color);
		// The fill rectangle is inset by borderWidth, then further by DeviceUtil.dip2px amounts
		// for 12 on each side, 8 at the top and 4 at the bottom.
		float left = surface.cellWidth * (x - 1) + surface.borderWidth;
		float top = surface.monthHeight + surface.weekHeight + (y - 1)
				* surface.cellHeight + surface.borderWidth;
		canvas.drawRect(left + DeviceUtil.dip2px(context, 12), top + DeviceUtil.dip2px(context, 8),
				left + surface.cellWidth - surface.borderWidth - DeviceUtil.dip2px(context, 12), 
				top + surface.cellHeight- surface.borderWidth - DeviceUtil.dip2px(context, 4), surface.cellBgPaint);
	}

	/**
	 * Highlights only the cell at todayIndex; downDate is not drawn.
	 */
	private void drawDownOrSelectedBg(Canvas canvas) {
		drawCellBg(canvas, todayIndex, surface.cellSelectedColor);
	}

	/**
	 * 是否是上月的日期
	 * 
	 * @param i
	 *            格子的索引
	 * @return boolean
	 */
	private boolean isLastMonth(int i) {
		if (i < curStartIndex) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是下月的日期
	 * 
	 * @param i
	 *            格子的索引
	 * @return boolean
	 */
	private boolean isNextMonth(int i) {
		// curEndIndex is the first cell after the last day, hence the >= test.
		if (i >= curEndIndex) {
			return true;
		}
		return false;
	}

	/**
	 * Cells are row-major with 7 columns and both coordinates are 1-based; for example, index 9
	 * gives column 3, and getYByIndex gives row 2.
	 */
	private int getXByIndex(int index) {
		return index % 7 + 1;
	}

	private int getYByIndex(int index) {
		return (index) / 7 + 1;
	}

	/**
	 * 获取年和月的月份
	 * 
	 * @return String
	 */

	public String getYearAndmonth() {
		calendar.setTime(curDate);
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added for display.
		int m = calendar.get(Calendar.MONTH) + 1;
		return y + "年" + m + "月";
	}

	public String getCardYearAndmonth() {
		calendar.setTime(curDate);
		// Returns curDate's full yyyy-MM-dd, day included.
		return format.format(curDate);
	}

	/**
	 * Calendar.add clamps the day to the target month's length, for example the 31st moved into a
	 * 30-day month becomes the 30th. The month listener must be set before an arrow is tapped,
	 * since it is called directly.
	 */
	public void clickLeftMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		onLeftOrRightClickListener.onLeftOrRightClick(curDate);
		invalidate();
	}

	public void clickRightMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, +1);
		curDate = calendar.getTime();
		onLeftOrRightClickListener.onLeftOrRightClick(curDate);
		invalidate();
	}

	public void setCalendarData(Date date) {
		calendar.setTime(date);
		invalidate();
	}

	public void getCalendatData() {
		calendar.getTime();
	}


	/**
	 * 判断当前点击的位置属于哪个矩形
	 * 
	 * @param x
	 * @param y
	 */
	private void setSelectedDateByCoor(float x, float y) {
		// Only strips as wide as the arrow bitmaps at each edge of the header react; the rest of
		// the header ignores taps.
		if (y < surface.monthHeight) {
			if (x > surface.width - surface.nextpage.getWidth()) {
				clickRightMonth();
			} else if (x < surface.lastpage.getWidth()) {
				clickLeftMonth();
			}
		}
		if (y > surface.monthHeight + surface.weekHeight && y < surface.height) {
			// m is the 1-based column and n is the 1-based row, so downIndex is row-major.
			// Example: a tap in column 3 of row 2 gives 7+2 = 9. The strip right of the seventh
			// column belongs to it.
			int m = (int) Math.min(Math.floor(x / surface.cellWidth) + 1, 7);
			// Taps below the sixth row can give row 7, whose index of 42 or more is rejected by
			// the range check below.
			int n = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight))
					/ surface.cellHeight) + 1);
			downIndex = (n - 1) * 7 + m - 1;
			// Only cells of the displayed month are accepted; any other cell clears downDate, so
			// onTouch fires no item click.
			if (downIndex <= curStartIndex - 1 || downIndex > curEndIndex - 1) {
				downDate = null;
				return;
			}
			Log.d(TAG, "downIndex:" + downIndex);
			calendar.setTime(curDate);
			// Inside the month range, date[downIndex] is the day of month of the tapped cell.
			calendar.set(Calendar.DAY_OF_MONTH, date[downIndex]);
			downDate = calendar.getTime();
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_x = event.getX();
			down_y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float up_x, up_y;
			up_x = event.getX();
			up_y = event.getY();
			// Movement over 50 pixels on either axis between down and up counts as a drag and
			// selects nothing.
			if (Math.abs(up_x - down_x) > 50 || Math.abs(up_y - down_y) > 50) {
				break;
			}
			setSelectedDateByCoor(up_x, up_y);
			if (downDate != null) {
				// Checked again because a header tap leaves an earlier downDate non-null. Only
				// grid taps reach the item listener, which must have been set.
				if (event.getY() > surface.monthHeight + surface.weekHeight &&
						event.getY() < surface.height) {
					onItemClickListener.OnItemClick(downDate);
				}
				invalidate();
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so ACTION_UP is delivered after ACTION_DOWN.
		return true;
	}

	private class Surface {
		/**
		 * Subtracted from each cell's width and height, so the seven columns and six rows fall
		 * short of the view by about 35 and 30 pixels.
		 */
		private static final float MARGIN = 5;

		public int width;
		public int height;

		public Path preMonthBtnPath;
		public Path nextMonthBtnPath;
		public Path boxPath;

		public Paint borderPaint;
		public Paint monthPaint;
		public Paint weekPaint;
		public Paint datePaint;
		private Paint dividerPaint;

		public Paint cellBgPaint;

		public Paint monthChangeBtnPaint;

		// 打卡状态图标：isnormal=1 正常，isnormal=2 不正常
		public Bitmap card_ok_bitmap;
		public Bitmap card_notok_bitmap;
		public Bitmap lastpage;
		public Bitmap nextpage;

		/**
		 * Also used as the color of other-month day numbers, which hides them.
		 */
		public int bgColor = Color.parseColor("#e8e8e9");
		/**
		 * 文本颜色，默认为黑色
		 */
		private int textColor = Color.BLACK;
		private int btnColor = Color.BLACK;
		private int borderColor = Color.parseColor("#CCCCCC");

		/** 今天所在位置数字颜色，默认为白色 */
		public int todayNumberColor = Color.WHITE;

		/** 点击选中的颜色 */
		public int cellSelectedColor = Color.parseColor("#FDA112");

		/**
		 * 上月、下月切换按钮的高度和宽度，据月份栏高度计算而来
		 */
		public float monthChangeHeight;
		public float monthChangeWidth;
		/** 六个日格子的高度，据屏幕高度减头部两个 */
		public float cellHeight;
		/**
		 * 列宽度
		 */
		public float cellWidth;
		public float monthHeight;
		public float weekHeight;
		/** 上月、下月按钮高度，默认为6 */
		public float monthBtnHeight = 6;
		/** 边框宽度 */
		public float borderWidth;
		public String[] weekText = { "周一", "周二", "周三", "周四", "周五", "周六",
				"周日" };

		public float density;

		public void init() {
			// Example: height 700 and width 1080 give monthHeight 110, weekHeight 91, cellHeight
			// (700-110-91)/6-5 ≈ 78.2 and cellWidth 1080/7-5 ≈ 149.3.
			float temp = height / 7f;
			monthHeight = temp * 1.1f;
			monthChangeWidth = monthHeight * 0.5f;
			monthChangeHeight = monthHeight;
			final double scale = 0.7;
			weekHeight = (float) ((temp + temp * 0.3f) * scale);

			cellHeight = (height - monthHeight - weekHeight) / 6f - MARGIN;
			cellWidth = width / 7f - MARGIN;

			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			// Half a density unit, at least 1 pixel; for example, density 3 gives 1.5.
			borderWidth = (float) (0.5 * density);
			borderWidth = borderWidth < 1f ? 1f : borderWidth;
			borderPaint.setStrokeWidth(borderWidth);

			monthPaint = new Paint();
			monthPaint.setColor(textColor);
			monthPaint.setAntiAlias(true);

			dividerPaint = new Paint();
			dividerPaint.setStrokeWidth(1);
			dividerPaint.setColor(Color.parseColor("#e2e2e2"));
			dividerPaint.setAntiAlias(true);

			// The month title is sized from cellHeight, not monthHeight.
			final float monthTextSize = cellHeight * 0.6f;
			monthPaint.setTextSize(monthTextSize);
			monthPaint.setTypeface(Typeface.DEFAULT);

			weekPaint = new Paint();
			weekPaint.setColor(textColor);
			weekPaint.setAntiAlias(true);
			final float weekTextSize = weekHeight * 0.3f;
			weekPaint.setTextSize(weekTextSize);
			weekPaint.setTypeface(Typeface.DEFAULT);

			datePaint = new Paint();
			datePaint.setColor(textColor);
			datePaint.setAntiAlias(true);
			final float cellTextSize = cellHeight * 0.5f;
			datePaint.setTextSize(cellTextSize);
			datePaint.setTypeface(Typeface.DEFAULT);

			boxPath = new Path();
			boxPath.addRect(0, 0, width, height, Path.Direction.CW);
			boxPath.moveTo(0, monthHeight);
			boxPath.rLineTo(width, 0);

			
			boxPath.moveTo(0, monthHeight + weekHeight);
			boxPath.rLineTo(width, 0);
			for (int i = 1; i < 6; i++) {
				boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
				boxPath.rLineTo(width, 0);

				boxPath.moveTo(i * cellWidth, monthHeight);
				boxPath.rLineTo(0, height - monthHeight);
			}
			boxPath.moveTo(cellWidth * 6, monthHeight);
			boxPath.rLineTo(0, height - monthHeight);

			preMonthBtnPath = new Path();
			preMonthBtnPath
					.moveTo(monthChangeWidth / 2, monthChangeHeight / 2);
			preMonthBtnPath.rLineTo(monthChangeWidth / 2 - 5, 0 - monthBtnHeight);
			preMonthBtnPath
					.moveTo(monthChangeWidth / 2, monthChangeHeight / 2);
			preMonthBtnPath.rLineTo(monthChangeWidth / 2 - 5, monthBtnHeight);

			nextMonthBtnPath = new Path();
			nextMonthBtnPath.moveTo(width - monthChangeWidth / 2,
					monthChangeHeight / 2);
			nextMonthBtnPath.rLineTo(-monthChangeWidth / 2 + 5, 0
					- monthBtnHeight);
			nextMonthBtnPath.moveTo(width - monthChangeWidth / 2,
					monthChangeHeight / 2);
			nextMonthBtnPath.rLineTo(-monthChangeWidth / 2 + 5, monthBtnHeight);

			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setAntiAlias(true);
			monthChangeBtnPaint.setStyle(Paint.Style.STROKE);
			monthChangeBtnPaint.setColor(btnColor);

			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true);
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
			// The bitmaps are decoded again on every init, that is, on every layout change.
			card_ok_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.trade_card_status_ok);
			card_notok_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.trade_card_status_notok);
			lastpage = BitmapFactory.decodeResource(getResources(),
					R.drawable.trade_card_lastpage);
			nextpage = BitmapFactory.decodeResource(getResources(),
					R.drawable.trade_card_nextpage);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date downDate);
	}

	public void setOnLeftOrRightClickListener(
			OnLeftOrRightClickListener onLeftOrRightClickListener) {
		this.onLeftOrRightClickListener = onLeftOrRightClickListener;
	}

	/**
	 * Receives the new curDate after an arrow tap, before the redraw.
	 */
	public interface OnLeftOrRightClickListener {
		void onLeftOrRightClick(Date date);
	}

}
