/*
 * Draws timed lyric lines as a list that can be scrolled and zoomed, centred on the current line,
 * and reports line changes to an OnLineSelectedListener. Playback time comes in through
 * onTimeChanged, which finds the line covering that time and passes it to selectLine. Touch input
 * goes through onTouchEvent, which sends one-finger drags to handleScroll and two-finger moves to
 * handleZoom. These paths share touchState: while it is non-zero, time updates are ignored, and
 * ending a drag selects the dragged-to line as a user seek. onDraw splits each line's content at
 * "^" into two parts and wraps them across rows according to the static layoutMode.
 */
package sr.daiv.france.views.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class LrcView extends View implements LrcDisplay {
	private List<LrcLine> lrcLines;

	private OnLineSelectedListener listener;

	/**
	 * Minimum vertical finger travel, in pixels, before a one-finger move counts as a scroll.
	 */
	private int minMoveThreshold = 10;
	private float lastTouchY;
	/**
	 * Index into lrcLines of the highlighted line; handleScroll clamps it to 0..size-1.
	 */
	private int currentLine = 0;

	private int highlightColor = Color.parseColor("#4c569f");
	private int normalColor = Color.GRAY;
	private int dragLineColor = Color.parseColor("#5d68ba");
	private int dragTextColor = Color.BLACK;

	/**
	 * Text size of the time label shown while dragging; setNewFontSize moves it by the same step
	 * as textSize, each clamped to its own range.
	 */
	public int dragTextSize = 25;
	public int minDragTextSize = 20;
	public int maxDragTextSize = 30;

	/**
	 * Size of every lyric row; with lineSpacing it sets the row height, and it is also the pixel
	 * step per line in handleScroll.
	 */
	public int textSize = 30;
	public int minTextSize = 15;
	public int maxTextSize = 35;

	// -1: only stringOrigin, 0: stringOrigin with stringZh below, 1: only stringZh
	public static int layoutMode = 0;
	
	/**
	 * Gap between rows; one row advances the baseline by lineSpacing + textSize, which is 40 px
	 * with the defaults.
	 */
	private int lineSpacing = 10;
	private int linePadding = 0;

	// 0: idle, 1: scrolling, 2: zooming
	private int touchState = 0;

	/**
	 * One Paint is reused for every draw, so each block sets color, size and alignment before it
	 * draws.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String loadingTipText = "Downloading lrc...";
	
	/**
	 * Row counts of the current line's two parts, written by onDraw and read again when placing
	 * the neighbouring lines.
	 */
	int mainLineCount;
	int subLineCount = 0;

	/**
	 * Pointer positions from the last applied zoom step, the baseline calcZoomDelta measures
	 * against.
	 */
	private PointF firstPointerPos = new PointF();
	private PointF secondPointerPos = new PointF();

	/**
	 * Set when a drag ends so the next listener call reports a user seek; cleared after that call.
	 */
	private boolean userSeek;

	/**
	 * True from ACTION_DOWN until the first two-finger move, which uses it to take the starting
	 * pointer positions.
	 */
	private boolean touchDown = false;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Paint starts at the default textSize; onDraw sets the size again on every pass.
		paint.setTextSize(textSize);
	}

	/**
	 * Drives pinch zoom. A two-finger move during a scroll only switches touchState to zooming and
	 * returns, so that move changes no size. The first zoom move after a touch-down records the
	 * pointers as the baseline before measuring.
	 */
	private void handleZoom(MotionEvent event) {
		if (touchState == 1) {
			touchState = 2;
			return;
		}
		
		if (touchDown) {
			touchState = 2;
			invalidate();
			touchDown = false;
			setTwoPointerLocation(event);
		}
		
		// This stays zero until the spread changes by 10 px or more on its larger axis.
		int range = calcZoomDelta(event);

		// The positions move on only with a step, so small moves add up across events.
		if (range != 0) {
			setNewFontSize(range);
			invalidate();
			setTwoPointerLocation(event);
		}
	}

	/**
	 * Scrolls by whole lines: the vertical travel since lastTouchY is divided by textSize. With
	 * textSize 30, a drag of -70 px moves 2 lines forward and a drag of 29 px moves none.
	 */
	private void handleScroll(MotionEvent event) {
		float touchY = event.getY();
		float yDiff = touchY - lastTouchY;
		
		if (Math.abs(yDiff) < minMoveThreshold) {
			return;
		}
		
		touchState = 1;
		// The cast applies only to yDiff, so this is integer division, truncating toward zero.
		int move = Math.abs((int) yDiff / textSize);
		
		// Moving the finger up, which gives a negative difference, advances to later lines.
		if (yDiff < 0) {
			currentLine += move;
		} else if (yDiff > 0) {
			currentLine -= move;
		}
		
		currentLine = Math.max(0, currentLine);
		// onTouchEvent calls this only when the list is non-empty, so size - 1 is a valid upper
		// bound.
		currentLine = Math.min(currentLine, lrcLines.size() - 1);
		
		// lastTouchY moves only after at least one line was passed, so partial moves add up over
		// later events.
		if (move > 0) {
			lastTouchY = touchY;
			invalidate();
		}
	}

	/**
	 * Returns the zoom step from how far the fingers' spread changed since the stored positions.
	 * The axis that changed more decides the step: growth gives a positive step and shrinking a
	 * negative one, sized by whole tens of pixels. For example, an x spread going from 100 to 135
	 * while y goes from 40 to 45 gives +3.
	 */
	private int calcZoomDelta(MotionEvent event) {
		float fpX = event.getX(0);
		float fpY = event.getY(0);
		
		float spX = event.getX(1);
		float spY = event.getY(1);

		float distanceX = Math.abs(firstPointerPos.x - secondPointerPos.x);
		float newDistanceX = Math.abs(spX - fpX);
		
		float distanceY = Math.abs(firstPointerPos.y - secondPointerPos.y);
		float newDistanceY = Math.abs(spY - fpY);

		float deltaX = newDistanceX - distanceX;
		float deltaY = newDistanceY - distanceY;

		float value = Math.max(Math.abs(deltaX), Math.abs(deltaY));

		// When both axes change by the same amount, the x axis decides the sign.
		boolean zoomOut = value == Math.abs(deltaX) ? newDistanceX > distanceX : newDistanceY > distanceY;
		
		if (zoomOut) {
			return (int) (value / 10);
		} else {
			return -(int) (value / 10);
		}
	}

	/**
	 * Applies the step to both sizes and clamps them, textSize to 15..35 and dragTextSize to
	 * 20..30 with the defaults. At textSize 33, a step of +3 gives 35, while a dragTextSize of 25
	 * becomes 28.
	 */
	private void setNewFontSize(int range) {
		textSize += range;
		dragTextSize += range;

		textSize = Math.max(textSize, minTextSize);
		textSize = Math.min(textSize, maxTextSize);
		dragTextSize = Math.max(dragTextSize, minDragTextSize);
		dragTextSize = Math.min(dragTextSize, maxDragTextSize);

		// The new textSize is stored in the default shared preferences; commit writes
		// synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putInt("lrcTextSizeDefault", textSize).commit();
	}

	/**
	 * Reads pointers 0 and 1, so the event must hold two pointers, as onTouchEvent checks before
	 * zooming.
	 */
	private void setTwoPointerLocation(MotionEvent event) {
		firstPointerPos.x = event.getX(0);
		firstPointerPos.y = event.getY(0);
		secondPointerPos.x = event.getX(1);
		secondPointerPos.y = event.getY(1);
	}
	
	/**
	 * Width in pixels at the paint's current size, so onDraw sets textSize before it measures.
	 */
	public float measureTextWidth(String string)
	{
		return paint.measureText(string);
	}

	/**
	 * select the specified line and notify the listener
	 * 
	 * @param index
	 *            from 0
	 */
	public void selectLine(int index) {
		if (lrcLines == null || index < 0) {
			return;
		}

		if (index > lrcLines.size()) {
			return;
		}

		LrcLine line = lrcLines.get(index);
		// The index becomes current even when no listener is set; userSeek is cleared only after a
		// listener has been called.
		currentLine = index;
		invalidate();

		if (listener != null) {
			listener.onLineSelected(index, line, userSeek);
			userSeek = false;
		}
	}

	/**
	 * Picks the line whose start time covers the given time: from a line's start up to the next
	 * line's start, or past the last line's start. With starts at 0, 5000 and 9000, time 6000
	 * selects index 1 and 9500 selects index 2. A time before the first start selects nothing.
	 */
	@Override
	public void onTimeChanged(long time) {
		if (lrcLines == null) {
			return;
		}

		if (lrcLines.size() == 0) {
			return;
		}

		// While a finger scrolls or zooms, playback time must not pull the view away.
		if (touchState != 0) {
			return;
		}

		for (int i = 0; i < lrcLines.size();) {
			LrcLine current = lrcLines.get(i);
			// i is incremented here, so after this line i points at next and the matching index is
			// i - 1.
			LrcLine next = ++i == lrcLines.size() ? null : lrcLines.get(i);

			// && binds tighter than ||, so the first group tests a line with a successor and the
			// second group tests the last line.
			if (time >= current.time && (next != null && time < next.time) || (time > current.time && next == null)) {
				selectLine(i - 1);
				break;
			}
		}
	}

	/**
	 * Draws the current line around the view's centre in highlightColor, then earlier lines upward
	 * and later lines downward in normalColor until each side leaves the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();

		// With no lyrics, only the tip text is drawn, and only if one is set.
		if (lrcLines == null || lrcLines.size() == 0) {
			if (loadingTipText != null) {
				paint.setColor(highlightColor);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(loadingTipText, width / 2, height / 2 - textSize, paint);
			}
			return;
		}

		int centerX = width / 2;
		
		// a line holds stringOrigin and, after "^", stringZh
		String[] stringContains = lrcLines.get(currentLine).content.split("\\^");
		// Content without "^" gives one part, and the second part stays empty.
		boolean isSinglePart =stringContains.length==1;
		
		String stringOrigin = stringContains[0];
		String stringZh="";
		if(!isSinglePart){
			stringZh= stringContains[1];
		}
		// centerY is the baseline of the current line's first row and startY is the row below it.
		// The layout cases move both, and the drag line and the neighbouring lines are placed from
		// the moved values.
		int centerY = height / 2 - textSize;
		int startY = lineSpacing+centerY+textSize;
		
		paint.setColor(highlightColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float centerLineTextWidthZh=measureTextWidth(stringZh);
		float centerLineTextWidthOg=measureTextWidth(stringOrigin);
		
		// A 1500 px line in a 720 px view gives 3 rows, and an empty one still takes a row.
		mainLineCount=Math.max(1, (int) Math.ceil(centerLineTextWidthOg/width));
		// subLineCount is changed only when a second part exists.
		if(!isSinglePart){
			subLineCount=(int) Math.ceil(centerLineTextWidthZh/width);
		}
		
		switch (layoutMode) {

		case -1:	//only stringOrigin, drawn upwards from centerY
			if(mainLineCount==1)
				canvas.drawText(stringOrigin, centerX, centerY, paint);
			else
			{
				// Wraps by words: each row takes the integer quotient of words over rows, and the
				// last row takes the rest. Seven words on three rows give rows of words 0-1, 2-3
				// and 4-6.
				String[] StringOriginal=new String[mainLineCount];	
				String[] StringHighlight= stringOrigin.split(" ");
				int lengthhighlight=StringHighlight.length;	
				int sumhighlight=(int) Math.ceil(lengthhighlight/mainLineCount);
				int index=0;
				// Runs mainLineCount times; g reaches 0 on the last pass, whose row runs to the
				// end of the word list.
				for(int g=mainLineCount;--g >= 0;)
				{
					StringBuffer stringBuffer = new StringBuffer();
					for(int j=index*sumhighlight;	(g==0)?(j<lengthhighlight):(j<((index+1)*sumhighlight));j++	){
						stringBuffer.append(StringHighlight[j]+" ");
					}
					StringOriginal[index]=stringBuffer.toString();
					StringOriginal[index]=StringOriginal[index].trim();
					index++;
				}
				// Rows are drawn bottom-up, each one row above the previous, so the lowest row
				// sits one row above the starting centerY and centerY ends on the top row.
				for(int i=StringOriginal.length-1;i>=0;i--)
				{
					String stringder=StringOriginal[i];
					centerY-= lineSpacing + textSize;
					canvas.drawText(stringder, centerX, centerY, paint);
				}
			}
			break;
			
		case 0:		//stringOrigin with stringZh below
			if(mainLineCount==1)
				canvas.drawText(stringOrigin, centerX, centerY, paint);
			else
			{
				String[] StringOriginal=new String[mainLineCount];	
				String[] StringHighlight= stringOrigin.split(" ");
				int lengthhighlight=StringHighlight.length;	
				int sumhighlight=(int) Math.ceil(lengthhighlight/mainLineCount);
				int index=0;
				for(int g=mainLineCount;--g >= 0;)
				{
					StringBuffer stringBuffer = new StringBuffer();
					for(int j=index*sumhighlight;	(g==0)?(j<lengthhighlight):(j<((index+1)*sumhighlight));j++	){
						stringBuffer.append(StringHighlight[j]+" ");
					}
					StringOriginal[index]=stringBuffer.toString();
					StringOriginal[index]=StringOriginal[index].trim();
					Log.d("LrcView",StringOriginal[index]+"-"+index+" : mStringEnHighlight[i]is:"+StringOriginal[index]);
					index++;
				}
				// Rows go top-down from centerY, which leaves centerY on the last row of the first
				// part.
				for(int i=0;i<=StringOriginal.length-1;i++)
				{
					String stringder=StringOriginal[i];
					if(i!=0)
					{
						centerY+= lineSpacing + textSize;
					}
					
					Log.d("LrcView",centerY+"-"+i+" : StringEn[i] is:"+stringder);
					canvas.drawText(stringder, centerX, centerY, paint);
				}
			}
			
			if(subLineCount==0)
				;	//do nothing
			else if(subLineCount==1){	//stringZh 只在一行显示	
				// centerY already sits on the first part's last row.
				if(mainLineCount!=1)		//stringOrigin 在多行显示
					startY=centerY+lineSpacing+textSize;
				canvas.drawText(stringZh, centerX, startY, paint);
			}else {
				// The second part wraps by characters, not words: each row takes length / rows
				// characters and the last row takes the rest, so 10 characters on 3 rows give 3, 3
				// and 4.
				String[] StringZh=new String[subLineCount];	
				int length=stringZh.length();
				int sum=length/subLineCount;
				int index=0;
				for(int g=subLineCount;--g >= 0;)
				{	
					StringZh[index]=stringZh.substring(index*sum,(g==0)?length:((index+1)*sum));
					index++;
				}
				for(int i=0;i<=StringZh.length-1;i++)
				{
					String stringder=StringZh[i];
					if(i!=0)
					{
						startY+= lineSpacing + textSize;
					}else
					{
						// The first row sits one row below centerY's final position, the last row
						// of the first part.
						startY=lineSpacing + textSize+centerY;
					}
					canvas.drawText(stringder, centerX, startY, paint);
				} 
			}
			break;
			
		case 1:	//only stringZh, drawn upwards from centerY
			if(subLineCount==0)
				;	//do nothing
			else if(subLineCount==1)	//stringZh 只在一行显示
				canvas.drawText(stringZh, centerX, centerY, paint);
			else
			{
				// Same character wrapping as case 0, but rows are drawn bottom-up from centerY, as
				// in case -1.
				String[] StringZh=new String[subLineCount];
				int length=stringZh.length();
				int sum=length/subLineCount;
				int index=0;
				for(int g=subLineCount;--g >= 0;)
				{	
					StringZh[index]=stringZh.substring(index*sum,(g==0)?length:((index+1)*sum));
					index++;
				}
				for(int i=StringZh.length-1;i>=0;i--)
				{
					String stringder=StringZh[i];
					centerY-= lineSpacing + textSize;
					canvas.drawText(stringder, centerX, centerY, paint);
				} 
			}
			break;
		default:
			break;
		}

		// During a drag, a line is drawn across the view at centerY, inset by linePadding, with
		// the line's timeString at its left in dragTextSize.
		if (touchState == 1) {
			paint.setColor(dragLineColor);
			canvas.drawLine(linePadding, centerY, width-linePadding, centerY, paint);

			paint.setColor(dragTextColor);
			paint.setTextSize(dragTextSize);
			paint.setTextAlign(Paint.Align.LEFT);

			canvas.drawText(lrcLines.get(currentLine).timeString, 0, centerY, paint);
		}

		// The drag overlay changed size and alignment, so the normal style is set again for the
		// neighbouring lines.
		paint.setColor(normalColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		// offset carries over from the lines above into the lines below
		int offset = 0;

		// Walks upward from the line before the current one; offset is the next baseline going up.
		// The loop stops once offset is more than one textSize above the top edge, and its
		// starting value of 0 lets the first pass run.
		for (int i = currentLine - 1; (offset > -textSize) && (i >= 0); i--) 
		{
			String stringContainsDraw = lrcLines.get(i).content;
			String[] stringsDraw = stringContainsDraw.split("\\^");
			boolean isSinglePartDraw =stringsDraw.length==1;
			String stringOriginDraw = stringsDraw[0];
			String stringZhDraw = "";
			if(!isSinglePartDraw){
				stringZhDraw= stringsDraw[1];
			}
			float stringOriginTextWidthDraw=measureTextWidth(stringOriginDraw);
			float stringZhTextWidthDraw=measureTextWidth(stringZhDraw);
			
			int mainLineCountDraw=Math.max(1, (int) Math.ceil(stringOriginTextWidthDraw/width));
			int subLineCountDraw=(int) Math.ceil(stringZhTextWidthDraw/width);
			// The nearest earlier line starts one row above centerY.
			if(i==currentLine-1)
				offset = centerY - lineSpacing - textSize;
			switch (layoutMode) 
			{
			case -1:
				// Each earlier line is drawn bottom-up, so its last row is placed first and offset
				// ends one row above its top row.
				if(mainLineCountDraw==1)
				{
					canvas.drawText(stringOriginDraw, centerX, offset, paint);
					offset-= lineSpacing + textSize;
				}
				else
				{
					String[] StringOriginalDraw=new String[mainLineCountDraw];	
					String[] StringHighlightDraw= stringOriginDraw.split(" ");
					int lengthhighlightDraw=StringHighlightDraw.length;	
					int sumhighlightDraw=(int) Math.ceil(lengthhighlightDraw/mainLineCountDraw);
					int index=0;
					for(int g=mainLineCountDraw;--g >= 0;)
					{
						StringBuffer stringBuffer = new StringBuffer();
						for(int j=index*sumhighlightDraw;	(g==0)?(j<lengthhighlightDraw):(j<((index+1)*sumhighlightDraw));j++	){
							stringBuffer.append(StringHighlightDraw[j]+" ");
						}
						StringOriginalDraw[index]=stringBuffer.toString();
						StringOriginalDraw[index]=StringOriginalDraw[index].trim();
						index++;
					}
					for(int j=StringOriginalDraw.length-1;j>=0;j--)
					{
						String stringder=StringOriginalDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset-= lineSpacing + textSize;
					} 
				}
				break;
			
			case 0:
				// Here centerY sits on the current line's last first-part row, so offset goes back
				// mainLineCount rows to one row above its first row. With 3 rows, centerY at 500
				// and 40 px rows, offset starts at 380.
				if(i==currentLine-1)
					offset = centerY - mainLineCount*(lineSpacing + textSize);
				
				// The second part sits below the first, so going upward it is drawn before the
				// first part's rows.
				if(subLineCountDraw==0)
					;	//do nothing
				else if(subLineCountDraw==1)	//stringZh 只在一行显示
				{
					canvas.drawText(stringZhDraw, centerX, offset, paint);
					offset-= lineSpacing + textSize;
				}
				else
				{
					String[] StringZhDraw=new String[subLineCountDraw];
					int lengthDraw=stringZhDraw.length();
					int sumDraw=lengthDraw/subLineCountDraw;
					int indexDraw=0;
					for(int g=subLineCountDraw;--g >= 0;)
					{	
						StringZhDraw[indexDraw]=stringZhDraw.substring(indexDraw*sumDraw,(g==0)?lengthDraw:((indexDraw+1)*sumDraw));
						indexDraw++;
					}
					for(int j=StringZhDraw.length-1;j>=0;j--)
					{
						String stringder=StringZhDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset-= lineSpacing + textSize;
					} 
				}
				if(mainLineCountDraw==1)
				{
					canvas.drawText(stringOriginDraw, centerX, offset, paint);
					offset-= lineSpacing + textSize;
				}
				else
				{
					String[] StringOriginalDraw=new String[mainLineCountDraw];	
					String[] StringHighlightDraw= stringOriginDraw.split(" ");
					int lengthhighlightDraw=StringHighlightDraw.length;	
					int sumhighlightDraw=(int) Math.ceil(lengthhighlightDraw/mainLineCountDraw);
					int index=0;
					for(int g=mainLineCountDraw;--g >= 0;)
					{
						StringBuffer stringBuffer = new StringBuffer();
						for(int j=index*sumhighlightDraw;	(g==0)?(j<lengthhighlightDraw):(j<((index+1)*sumhighlightDraw));j++	){
							stringBuffer.append(StringHighlightDraw[j]+" ");
						}
						StringOriginalDraw[index]=stringBuffer.toString();
						StringOriginalDraw[index]=StringOriginalDraw[index].trim();
						index++;
					}
					for(int j=StringOriginalDraw.length-1;j>=0;j--)
					{
						String stringder=StringOriginalDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset-= lineSpacing + textSize;
					} 
				}
				break;
			
			case 1:
				if(subLineCountDraw==0)
					;	//do nothing
				else if(subLineCountDraw==1)	//stringZh 只在一行显示
				{
					canvas.drawText(stringZhDraw, centerX, offset, paint);
					offset-= lineSpacing + textSize;
				}
				else
				{
					String[] StringZhDraw=new String[subLineCountDraw];
					int lengthDraw=stringZhDraw.length();
					int sumDraw=lengthDraw/subLineCountDraw;
					int indexDraw=0;
					for(int g=subLineCountDraw;--g >= 0;)
					{	
						StringZhDraw[indexDraw]=stringZhDraw.substring(indexDraw*sumDraw,(g==0)?lengthDraw:((indexDraw+1)*sumDraw));
						indexDraw++;
					}
					for(int j=StringZhDraw.length-1;j>=0;j--)
					{
						String stringder=StringZhDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset-= lineSpacing + textSize;
					} 
				}
				break;
			
			default:
				break;
			}
		}

		// Walks downward from the line after the current one until offset passes the bottom edge.
		// Each case resets offset on its first pass, so the value left by the upward loop matters
		// only for the loop test on that pass.
		for (int i = currentLine + 1; (offset < height) && (i < lrcLines.size()); i++) 
		{
			
			String stringContainsDraw = lrcLines.get(i).content;
			String[] stringsDraw = stringContainsDraw.split("\\^");
			boolean isSinglePartDraw =stringsDraw.length==1;
			String stringOriginDraw = stringsDraw[0];
			String stringZhDraw = "";
			if(!isSinglePartDraw){
				stringZhDraw= stringsDraw[1];
			}
			float stringOriginTextWidthDraw=measureTextWidth(stringOriginDraw);
			float stringZhTextWidthDraw=measureTextWidth(stringZhDraw);
			
			int mainLineCountDraw=Math.max(1, (int) Math.ceil(stringOriginTextWidthDraw/width));
			int subLineCountDraw=(int) Math.ceil(stringZhTextWidthDraw/width);
			
			switch (layoutMode) 
			{
			case -1:
				// Starts mainLineCount rows below the moved centerY. With one row, that is the row
				// below the current line; with several rows, whose drawing left centerY on the top
				// row, it is the starting centerY.
				if(i==currentLine+1)
					offset = centerY + mainLineCount*(lineSpacing + textSize);
				
				if(mainLineCountDraw==1)
				{
					canvas.drawText(stringOriginDraw, centerX, offset, paint);
					offset+= lineSpacing + textSize;
				}
				else
				{
					String[] StringOriginalDraw=new String[mainLineCountDraw];	
					String[] StringHighlightDraw= stringOriginDraw.split(" ");
					int lengthhighlightDraw=StringHighlightDraw.length;	
					int sumhighlightDraw=(int) Math.ceil(lengthhighlightDraw/mainLineCountDraw);
					int index=0;
					for(int g=mainLineCountDraw;--g >= 0;)
					{
						StringBuffer stringBuffer = new StringBuffer();
						for(int j=index*sumhighlightDraw;	(g==0)?(j<lengthhighlightDraw):(j<((index+1)*sumhighlightDraw));j++	){
							stringBuffer.append(StringHighlightDraw[j]+" ");
						}
						StringOriginalDraw[index]=stringBuffer.toString();
						StringOriginalDraw[index]=StringOriginalDraw[index].trim();
						index++;
					}
					for(int j=0;j<=StringOriginalDraw.length-1;j++)
					{
						String stringder=StringOriginalDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset+= lineSpacing + textSize;
					} 
				}
				break;
			case 0:
				// When a second part was drawn, startY was left on its last row, so the next line
				// starts one row below it.
				if(i==currentLine+1)
					offset = startY + lineSpacing + textSize;
				
				// The first part goes above the second, top-down; a line without a "^" part has
				// only the first.
				{
					if(mainLineCountDraw==1)
					{
						canvas.drawText(stringOriginDraw, centerX, offset, paint);
						offset+= lineSpacing + textSize;
					}
					else
					{
						String[] StringOriginalDraw=new String[mainLineCountDraw];	
						String[] StringHighlightDraw= stringOriginDraw.split(" ");
						int lengthhighlightDraw=StringHighlightDraw.length;	
						int sumhighlightDraw=(int) Math.ceil(lengthhighlightDraw/mainLineCountDraw);
						int index=0;
						for(int g=mainLineCountDraw;--g >= 0;)
						{
							StringBuffer stringBuffer = new StringBuffer();
							for(int j=index*sumhighlightDraw;	(g==0)?(j<lengthhighlightDraw):(j<((index+1)*sumhighlightDraw));j++	){
								stringBuffer.append(StringHighlightDraw[j]+" ");
							}
							StringOriginalDraw[index]=stringBuffer.toString();
							StringOriginalDraw[index]=StringOriginalDraw[index].trim();
							index++;
						}
						for(int j=0;j<=StringOriginalDraw.length-1;j++)
						{
							String stringder=StringOriginalDraw[j];
							canvas.drawText(stringder, centerX, offset, paint);
							offset+= lineSpacing + textSize;
						} 
					}
					
					if(subLineCountDraw==0)
						;	//do nothing
					else if(subLineCountDraw==1)	//stringZh 只在一行显示
					{
						canvas.drawText(stringZhDraw, centerX, offset, paint);
						offset+= lineSpacing + textSize;
					}
					else
					{
						String[] StringZhDraw=new String[subLineCountDraw];
						int lengthDraw=stringZhDraw.length();
						int sumDraw=lengthDraw/subLineCountDraw;
						int indexDraw=0;
						for(int g=subLineCountDraw;--g >= 0;)
						{	
							StringZhDraw[indexDraw]=stringZhDraw.substring(indexDraw*sumDraw,(g==0)?lengthDraw:((indexDraw+1)*sumDraw));
							indexDraw++;
						}
						for(int j=0;j<=StringZhDraw.length-1;j++)
						{
							String stringder=StringZhDraw[j];
							canvas.drawText(stringder, centerX, offset, paint);
							offset+= lineSpacing + textSize;
						} 
					}
				}
				break;
			
			case 1:	
				// Case 1 drew the current line upward from centerY, so the next line starts
				// subLineCount rows below the moved centerY.
				if(i==currentLine+1)
					offset = centerY +subLineCount* (lineSpacing + textSize);
				
				if(subLineCountDraw==0)
					;	//do nothing
				else if(subLineCountDraw==1)	//stringZh 只在一行显示
				{
					canvas.drawText(stringZhDraw, centerX, offset, paint);
					offset+= lineSpacing + textSize;
				}
				else
				{
					String[] StringZhDraw=new String[subLineCountDraw];
					int lengthDraw=stringZhDraw.length();
					int sumDraw=lengthDraw/subLineCountDraw;
					int indexDraw=0;
					for(int g=subLineCountDraw;--g >= 0;)
					{	
						StringZhDraw[indexDraw]=stringZhDraw.substring(indexDraw*sumDraw,(g==0)?lengthDraw:((indexDraw+1)*sumDraw));
						indexDraw++;
					}
					for(int j=0;j<=StringZhDraw.length-1;j++)
					{
						String stringder=StringZhDraw[j];
						canvas.drawText(stringder, centerX, offset, paint);
						offset+= lineSpacing + textSize;
					} 
				}
				break;
			default:
				break;
			}
			
		}
	}

	/**
	 * Passes touches on when there are no lyrics; otherwise it consumes every event. A down
	 * records the start point, a move scrolls or zooms, and up or cancel ends the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lrcLines == null || lrcLines.size() == 0) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			touchDown = true;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// Second finger is down
			if (event.getPointerCount() == 2) {
				handleZoom(event);
				break;
			} else {
				// After a zoom, a single remaining finger must not start scrolling until the
				// gesture ends.
				if (touchState == 2) {
					break;
				}
			}

			// default: one finger move
			handleScroll(event);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only a finished scroll seeks: userSeek is set before selectLine, so the listener
			// sees a user seek for the dragged-to line.
			if (touchState == 1) {
				userSeek = true;
				selectLine(currentLine);
			}
			// Going back to idle lets onTimeChanged move the highlight again.
			touchState = 0;
			invalidate();
			break;
		}
		return true;
	}

	public void setListener(OnLineSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * This text is drawn while no lyrics are set; null draws nothing.
	 */
	public void setLoadingTipText(String loadingTipText) {
		this.loadingTipText = loadingTipText;
	}

	@Override
	public void setLrc(List<LrcLine> lrcLines) {
		// The list is stored as given, and new lyrics start again from their first line.
		this.lrcLines = lrcLines;
		currentLine = 0;
		invalidate();
	}
}
