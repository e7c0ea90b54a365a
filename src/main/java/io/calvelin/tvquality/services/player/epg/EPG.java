package io.calvelin.tvquality.services.player.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.util.List;

/**
 * The TV guide: one row per channel, the channel's name in a column on the left and its events
 * as boxes with their titles on a time axis that starts at now - DAYS_BACK_MILLIS. It moves with
 * View.scrollBy and reports taps on events and channels to its EPGClickListener.
 */
public class EPG extends View {

    // The window around now that the data is laid on; set together with the data.
    public static long DAYS_BACK_MILLIS;
    public static long DAYS_FORWARD_MILLIS;

    /**
     * hourWidth pixels span this many milliseconds of the time axis.
     */
    private static final long HOUR_MILLIS = 60 * 60 * 1000L;
    private static final int CHANNEL_COLOR = Color.rgb(0x26, 0x32, 0x38);
    private static final int EVENT_COLOR = Color.rgb(0x45, 0x5A, 0x64);
    private static final int EVENT_NOW_COLOR = Color.rgb(0x15, 0x65, 0xC0);

    /**
     * Pixel sizes from dp. At density 1 a row is 56 px, the channel column 96 px and an hour 240
     * px.
     */
    private final int rowHeight;
    private final int channelWidth;
    private final int hourWidth;
    private final int padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect box = new Rect();
    private EPGData epgData;
    private EPGClickListener clickListener;
    /**
     * The time drawn at x = channelWidth, the left edge of the event area.
     */
    private long timeStart;

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (56 * density);
        channelWidth = (int) (96 * density);
        hourWidth = (int) (240 * density);
        padding = (int) (4 * density);
        paint.setTextSize(14 * density);
    }

    public void setEPGData(EPGData epgData) {
        this.epgData = epgData;
    }

    public void setEPGClickListener(EPGClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Places the time axis on the window that the data was laid on and draws the guide again.
     */
    public void recalculateAndRedraw(boolean withAnimation) {
        // Anchored on the clock at call time, so DAYS_BACK_MILLIS must be set before this runs.
        timeStart = System.currentTimeMillis() - DAYS_BACK_MILLIS;
        invalidate();
    }

    private int xOf(long time) {
        // Multiplies before dividing to keep sub-hour precision. For example, 30 minutes past
        // timeStart maps to channelWidth + 120 at an hourWidth of 240.
        return channelWidth + (int) ((time - timeStart) * hourWidth / HOUR_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the channel column, until there are channels.
        if (epgData == null || !epgData.hasData()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int channel = 0; channel < epgData.getChannelCount(); channel++) {
            int top = channel * rowHeight;
            for (EPGEvent event : epgData.getEvents(channel)) {
                box.set(xOf(event.getStart()), top, xOf(event.getEnd()), top + rowHeight);
                // Start is inclusive and end exclusive, so back-to-back shows never both count as
                // airing.
                boolean airing = event.getStart() <= now && now < event.getEnd();
                drawBox(canvas, airing ? EVENT_NOW_COLOR : EVENT_COLOR, event.getTitle());
            }
            // the channel column stays in place while the guide scrolls sideways
            box.set(getScrollX(), top, getScrollX() + channelWidth, top + rowHeight);
            // Drawn after the row's events, so it covers boxes scrolled under it.
            drawBox(canvas, CHANNEL_COLOR, epgData.getChannel(channel).getName());
        }
    }

    private void drawBox(Canvas canvas, int color, String text) {
        // Each side shrinks by half the padding, so neighbouring boxes end a full padding apart.
        // This changes box, which the caller sets again before every draw.
        box.inset(padding / 2, padding / 2);
        paint.setColor(color);
        canvas.drawRect(box, paint);
        // The clip keeps long titles inside their box; restore drops it before the next draw.
        canvas.save();
        canvas.clipRect(box);
        paint.setColor(Color.WHITE);
        // A baseline a third of the text size below the centre roughly centres the text
        // vertically.
        canvas.drawText(text, box.left + padding, box.exactCenterY() + paint.getTextSize() / 3, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true for DOWN too, or the UP of the same gesture would not reach this view. Only
        // UP acts as a click.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP || epgData == null || clickListener == null) {
            return true;
        }
        int y = (int) motionEvent.getY() + getScrollY();
        int channel = y / rowHeight;
        // y < 0 needs its own test: integer division rounds toward zero, so -1 to -55 would land
        // on row 0.
        if (y < 0 || channel >= epgData.getChannelCount()) {
            return true;
        }
        // Uses the raw x, because the channel column is drawn pinned to the view's left edge
        // whatever the scroll.
        if (motionEvent.getX() < channelWidth) {
            clickListener.onChannelClicked(channel, epgData.getChannel(channel));
            return true;
        }
        int x = (int) motionEvent.getX() + getScrollX();
        List<EPGEvent> events = epgData.getEvents(channel);
        for (int i = 0; i < events.size(); i++) {
            // Uses the same mapping as drawing, with the left edge inclusive, so the padding
            // gutters still count as the event. When events overlap, the first in list order wins.
            if (x >= xOf(events.get(i).getStart()) && x < xOf(events.get(i).getEnd())) {
                clickListener.onEventClicked(channel, i, events.get(i));
                return true;
            }
        }
        return true;
    }
}
