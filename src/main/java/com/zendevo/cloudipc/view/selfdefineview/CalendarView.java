/*
 * Shows one month as a grid of day cells and reports taps and month changes to a CalendarListener.
 * buildCalendar fills the shared weeks array from the static currentDate and the camera's list of
 * cloud-video dates, giving each cell a DayType. onDraw then draws each row up to countWeeks(),
 * and each DayCell chooses its colours and marker from that type. previousMonth and nextMonth move
 * currentDate and call refresh, which rebuilds the grid before invalidating. Touches become a
 * selection only when the finger lifts within touchSlop of where it went down.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.model.CalendarDate;
import com.zendevo.cloudipc.model.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View
{

    /**
     * Set once per cell by buildCalendar. DayCell.draw switches on it to pick the text colour and
     * whether a filled disc or a ring is drawn.
     */
    enum DayType
    {
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY, HAVE_CLOUD_VIDEO, CURRENT_DAY_HAVE_VIDEO;
    }

    public interface CalendarListener
    {
        public void onDateSelected(CalendarDate date);

        public void onMonthChanged(CalendarDate date);
    }

    /**
     * Holds the seven cells of one grid row. A null cell is skipped when drawing.
     */
    class WeekRow
    {
        public WeekRow(int weekIndex)
        {
            this.weekIndex = weekIndex;
        }

        /**
         * Index 0 to 6 is the column. DayCell.draw gives columns 0 and 6 the weekend colours.
         */
        public DayCell[] cells = new DayCell[7];

        public int weekIndex;

        public void draw(Canvas canvas)
        {
            for (int i = 0; i < cells.length; i++)
            {
                if (cells[i] != null)
                {
                    cells[i].draw(canvas);
                }
            }
        }
    }

    /**
     * One day in the grid, together with the column and row it is drawn at. The date object can be
     * shared with the listener through selectCell.
     */
    class DayCell
    {
        public CalendarDate date;

        public DayType type;

        public int column, row;

        public DayCell(CalendarDate date, DayType type, int column, int row)
        {
            this.date = date;
            this.type = type;
            this.column = column;
            this.row = row;
        }

        /**
         * Sets the shared textPaint colour from the type, then draws any marker, then the day
         * number, then a row divider after column 6. Because textPaint is shared, each case has to
         * set its colour before the text is drawn.
         */
        public void draw(Canvas canvas)
        {
            switch (type)
            {
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    // 上一个月或者下一个月的日子
                    if (column == 0 || column == 6)
                    {
                        textPaint.setColor(Color.parseColor("#ffc8c8")); // 周日或者周六
                    }
                    else
                    {
                        textPaint.setColor(Color.parseColor("#c8c8c8"));
                    }
                    break;
                /** 当月的日子 */
                case CURRENT_MONTH_DAY:
                    if (column == 0 || column == 6)
                    {
                        textPaint.setColor(Color.parseColor("#ff3732")); // 周日或者周六
                    }
                    else
                    {
                        textPaint.setColor(Color.parseColor("#646464")); // 周一到周五
                    }
                    break;
                case TODAY:
                    textPaint.setColor(Color.parseColor("#fffffe"));
                    // The disc is centred in the cell. With cellSize 90, column 2 and row 1, the
                    // centre is (225, 135) and the radius is 30.
                    canvas.drawCircle((float) ((column + 0.5) * cellSize), (float) ((row + 0.5) * cellSize), cellSize / 3, fillPaint);
                    break;
                case HAVE_CLOUD_VIDEO:
                    if (column == 0 || column == 6)
                    {
                        textPaint.setColor(Color.parseColor("#ff3732")); // 周日或者周六
                    }
                    else
                    {
                        textPaint.setColor(Color.parseColor("#646464")); // 周一到周五
                    }
                    // A ring 3 px inside the disc radius, in the stroke colour, marks a day that
                    // has cloud video.
                    canvas.drawCircle((float) ((column + 0.5) * cellSize), (float) ((row + 0.5) * cellSize), cellSize / 3 - 3, strokePaint);
                    break;
                case CURRENT_DAY_HAVE_VIDEO:
                    textPaint.setColor(Color.parseColor("#fffffe"));
                    canvas.drawCircle((float) ((column + 0.5) * cellSize), (float) ((row + 0.5) * cellSize), cellSize / 3, fillPaint);
                    // The filled disc for today, plus a ring 1 px outside it, marks today when it
                    // also has cloud video.
                    canvas.drawCircle((float) ((column + 0.5) * cellSize), (float) ((row + 0.5) * cellSize), cellSize / 3 + 1, strokePaint);
                    break;
                case UNREACH_DAY:
                    if (column == 0 || column == 6)
                    {
                        textPaint.setColor(Color.parseColor("#ff3732")); // 周日或者周六
                    }
                    else
                    {
                        textPaint.setColor(Color.GRAY); // 周一到周五
                    }
                    break;

            }
            // x centres the text using its measured width. y sits at 0.7 of the row height, lifted
            // by half the width of the first character.
            String text = "" + date.day;
            canvas.drawText(text,
                    (float) ((column + 0.5) * cellSize - textPaint.measureText(text) / 2),
                    (float) ((row + 0.7) * cellSize - textPaint.measureText(text, 0, 1) / 2),
                    textPaint);

            // A horizontal line across the whole viewWidth is drawn under each row, once the last
            // column is reached.
            if (column == 6) // last week day
            {
                float y = cellSize * (row + 1);
                canvas.drawLine(0, y, viewWidth, y, dividerPaint);
            }

        }
    }

    /**
     * Called during construction through buildCalendar, so it must be non-null before the
     * constructor runs.
     */
    private CalendarListener listener;

    private Paint textPaint, fillPaint, strokePaint, dividerPaint;

    private int viewWidth;

    private int viewHeight;

    /**
     * Side of a square cell in pixels. Set in onSizeChanged and used for drawing and for mapping a
     * touch to a cell.
     */
    private int cellSize;

    /**
     * Static, so every CalendarView instance shares it. The month fields are changed in place by
     * previousMonth and nextMonth.
     */
    private static CalendarDate currentDate;/**
	 * 记录上次点击的日子
	 */
    private DayCell selectedCell;/**
	 * 手机像素密辉
	 */
    private float density;

    private int touchSlop;

    // keep last touch down point
    private float downX, downY;

    /**
     * The grid height always reserves six rows, even for months that need fewer.
     */
    private static int maxWeeks = 6; // max weeks in a Calendar

    /**
     * Keys built as the year followed by the zero-padded month and day, compared against the
     * strings built in buildCalendar.
     */
    private List<String> cloudDates = new ArrayList<String>();

    /**
     * Filled from index 0 by buildCalendar. Only the first countWeeks() entries are drawn or can
     * be tapped.
     */
    private WeekRow[] weeks = new WeekRow[maxWeeks];

    /**
     * AppState.currentCamera must already be set, because initData reads its cloud-video dates
     * during construction.
     */
    public CalendarView(Context context, CalendarListener listener)
    {
        super(context);
        this.listener = listener;
        initPaints(context);
    }

    private void initPaints(Context context)
    {
        density = this.getContext().getResources().getDisplayMetrics().density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ff3732"));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#05afeb"));
        strokePaint.setStrokeWidth(3f);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(1 * density);
        dividerPaint.setColor(Color.parseColor("#d2d2d2"));

        // Slop distance that a tap may move and still count as a selection in onTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs last, after all paints exist, because buildCalendar ends by notifying the listener.
        initData();
    }

    private void initData()
    {
        // The list may be null or empty. buildCalendar then skips the cloud-video marking.
        cloudDates = AppState.currentCamera.getCloudVideoDates();
        currentDate = new CalendarDate();
        buildCalendar();
    }

    /**
     * Lays out the current month on a row × 7 grid starting at position firstDayWeek. Earlier
     * positions take the previous month's trailing days, and later positions take the next month's
     * leading days.
     */
    private void buildCalendar()
    {
        final int currentDay = CalendarUtil.getCurrentDay();
        int lastMonthDays = CalendarUtil.getMonthDays(currentDate.year, currentDate.month - 1);
        int currentMonthDays = CalendarUtil.getMonthDays(currentDate.year, currentDate.month);
        int firstDayWeek = CalendarUtil.getFirstDayWeek(currentDate.year, currentDate.month);
        boolean isInRealMon = CalendarUtil.isCurrentMonth(currentDate);
        // 根据第一天周几和月份天数所得出来的行数
        int presentMaxRows = (currentMonthDays + firstDayWeek) % 7 == 0 ? (firstDayWeek + currentMonthDays) / 7
                : (firstDayWeek + currentMonthDays) / 7 + 1;
        int day = 0;
        // Rows needed is the ceiling of (firstDayWeek + days) / 7. With 31 days starting at
        // position 5, that is 36 cells, giving 6 rows. With 28 days starting at 0, it gives
        // exactly 4 rows.
        for (int row = 0; row < presentMaxRows; row++)
        {
            // Rows past presentMaxRows keep the previous month's cells; onDraw and selectCell stop
            // at countWeeks.
            weeks[row] = new WeekRow(row);
            for (int column = 0; column < 7; column++)
            {
                // Flat cell index. Row 2, column 3 is position 17.
                final int position = row * 7 + column;
                if (position >= firstDayWeek && position < firstDayWeek + currentMonthDays)
                {
                    day++;
                    // 当月每一天
                    weeks[row].cells[column] = new DayCell(CalendarDate.withDay(currentDate, day),
                            DayType.CURRENT_MONTH_DAY, column, row);
                    // Later assignments overwrite earlier ones. A day becomes TODAY or, after
                    // today in the real month, UNREACH_DAY, and the cloud check below can override
                    // either.
                    if ((isInRealMon) && day == currentDay)
                    {
                        // 真实系统日期
                        CalendarDate calendar = CalendarDate.withDay(currentDate, day);
                        weeks[row].cells[column] = new DayCell(calendar, DayType.TODAY, column, row);
                    }
                    if (isInRealMon && day > currentDay)
                    {
                        weeks[row].cells[column] = new DayCell(
                                CalendarDate.withDay(currentDate, day), DayType.UNREACH_DAY, column, row);
                    }
                    // 处理背景颜色：与云视频内日期绘制器交叠显示
                    StringBuffer bf = new StringBuffer();
                    // The key joins the year, two-digit month and two-digit day. Month 3, day 7
                    // contributes "0307", matching the cloudDates format.
                    if (cloudDates != null && cloudDates.size() > 0)
                    {
                        bf.setLength(0);
                        bf.append(currentDate.year);
                        if (currentDate.month < 10)
                        {
                            bf.append("0");
                        }
                        bf.append(currentDate.month);
                        if (day < 10)
                        {
                            bf.append("0");
                        }
                        bf.append(day);

                        if (cloudDates.contains(bf.toString()))
                        {
                            // A day with video becomes HAVE_CLOUD_VIDEO, even a future day. Only
                            // the real today gets the combined CURRENT_DAY_HAVE_VIDEO.
                            if (!isInRealMon || day != currentDay)
                            {
                                weeks[row].cells[column] = new DayCell(
                                        CalendarDate.withDay(currentDate, day),
                                        DayType.HAVE_CLOUD_VIDEO, column, row);
                            }
                            else
                            {
                                weeks[row].cells[column] = new DayCell(
                                        CalendarDate.withDay(currentDate, day),
                                        DayType.CURRENT_DAY_HAVE_VIDEO, column, row);
                            }

                        }
                    }
                }
                else if (position < firstDayWeek)
                {
                    // 上个月每一天

                    // lastMonthDays - (firstDayWeek - position) + 1 代表上个月页面显示的位置
                    // 当前月减去上个月在页面显示的位置
                    CalendarDate calendar = new CalendarDate(currentDate.year, currentDate.month - 1, lastMonthDays - (firstDayWeek - position - 1));
                    // Counts back from the previous month's length. With firstDayWeek 3 and 30
                    // days last month, positions 0, 1 and 2 become days 28, 29 and 30.
                    weeks[row].cells[column] = new DayCell(calendar, DayType.PAST_MONTH_DAY,
                            column, row);
                }
                else if (position >= firstDayWeek + currentMonthDays)
                {
                    // 下个月每一天
                    CalendarDate calendar = new CalendarDate(currentDate.year, currentDate.month + 1, position - firstDayWeek - currentMonthDays + 1);
                    // Counts forward from 1. With firstDayWeek 3 and 30 days, position 33 is day 1
                    // and position 34 is day 2.
                    weeks[row].cells[column] = new DayCell(calendar, DayType.NEXT_MONTH_DAY,
                            column, row);
                }
            }
        }
        // Fires on every rebuild, including the first one from the constructor.
        listener.onMonthChanged(currentDate);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // draw weeks
        int rows = countWeeks();
        // Uses the same row formula as buildCalendar, so rows left over from a longer earlier
        // month are not drawn.
        for (int row = 0; row < rows; row++)
        {
            if (weeks[row] != null)
            {
                weeks[row].draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The smaller fit of six rows or seven columns keeps cells square. A 700 × 600 view gives
        // min(100, 100) = 100, and text size 33.
        cellSize = Math.min(viewHeight / maxWeeks, viewWidth / 7);
        textPaint.setTextSize(cellSize / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // Only a touch that moved less than touchSlop on both axes counts. The cell is
                // taken from the down point.
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop)
                {
                    int column = (int) (downX / cellSize);
                    int row = (int) (downY / cellSize);
                    selectCell(column, row);
                }
                break;
        }

        return true;
    }

    private void selectCell(int column, int row)
    {
        // Taps below the month's last row or right of the seventh column are ignored.
        if (column >= 7 || row >= countWeeks())
            return;

        // Writes the previous selection's copy back into the grid at its own row and column.
        if (selectedCell != null)
        {
            weeks[selectedCell.row].cells[selectedCell.column] = selectedCell;
        }
        if (weeks[row] != null)
        {
            // Keeps a copy of the tapped cell so it can be written back on the next tap.
            selectedCell = new DayCell(weeks[row].cells[column].date,
                    weeks[row].cells[column].type, weeks[row].cells[column].column, weeks[row].cells[column].row);
            CalendarDate date = weeks[row].cells[column].date;
            // Sets weekDay on the cell's own date object before handing it to the listener.
            date.weekDay = column;
            listener.onDateSelected(date);
        }
    }

    private int countWeeks()
    {
        // Recomputed from currentDate each call, so it always matches the month built most
        // recently.
        int currentMonthDays = CalendarUtil.getMonthDays(currentDate.year, currentDate.month);
        int firstDayWeek = CalendarUtil.getFirstDayWeek(currentDate.year, currentDate.month);
        int rows = (currentMonthDays + firstDayWeek) % 7 == 0 ? (firstDayWeek + currentMonthDays) / 7
                : (firstDayWeek + currentMonthDays) / 7 + 1;
        return rows;
    }

    public void previousMonth()
    {
        // January wraps to December of the previous year. nextMonth mirrors this, taking December
        // to January of the next year.
        if (currentDate.month == 1)
        {
            currentDate.month = 12;
            currentDate.year--;
        }
        else
        {
            currentDate.month--;
        }
        refresh();
    }

    public void nextMonth()
    {
        if (currentDate.month == 12)
        {
            currentDate.month = 1;
            currentDate.year++;
        }
        else
        {
            currentDate.month++;
        }
        refresh();
    }

    public void refresh()
    {
        // The grid must be rebuilt before invalidate, because onDraw only reads the weeks array.
        buildCalendar();
        invalidate();
    }

}
