/*
 * Draws a mirrored bar graph of 16-bit audio samples. setSize fixes the expected total sample
 * count and setData supplies the samples and how many are filled. Each onDraw splits the filled
 * part into equal frames, one per pixel column, and draws each frame's peak as a vertical red line
 * centered on the view's middle. clearCanvas empties the buffer and redraws.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lge.android.flexlib.FlexView;

import java.nio.ByteBuffer;

public class WaveformView extends FlexView {
	private final int MARGIN = 1; 
	private final int MARGIN_HEGIHT = 7;

	private final int HISTOGRAM_WIDTH = 1;
	private short[] mDataBuffer;
	private final int MAX_VALUE = Short.MAX_VALUE ;

	private int bufferSize = 0;
	private int poolSize = 0;

	public WaveformView(Context context) {
		super(context);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearCanvas() {
		// After clearing, bufferSize 0 makes numFrames 0, so the null buffer is never read during
		// the redraw.
		mDataBuffer = null;
		bufferSize = 0 ;
		invalidate();
	}

	public void setSize(int sampleFreq, int recordTime) {
		// Full recording length in samples, e.g. 8000 Hz for 5 s gives 80000; because columns are
		// divided against this total, a partly filled buffer covers only part of the width.
		poolSize = sampleFreq * recordTime * 2;
	}

	public void setData(ByteBuffer bb) {
		bufferSize = bb.position() ;
	}

	public void setData(short[] bb) {
		mDataBuffer = bb;
		bufferSize = bb.length ;
	}

	public void drawHistogramFromByteData(Canvas canvas, int pixelCount, int pixelCount2, int zeroYPos, Paint p) {
		// setSize must have set a pool of at least pixelCount samples, or frameSize is 0 and the
		// next division throws. Example: a pool of 80000 over 400 columns gives frames of 200
		// samples, and 40000 filled samples give 200 lines.
		int frameSize = poolSize / pixelCount;
		int numFrames = bufferSize / frameSize ;

		int REAL_MAX_VALUE = MAX_VALUE ;
		// Example: height 100 leaves 86 pixels, scale 32767/43 ≈ 762, so a full-scale peak reaches
		// 43 pixels above and below the middle.
		float mScaleValue = (float)REAL_MAX_VALUE / (pixelCount2/2f);

		float value = 0;
		float _value = 0;
		int pos = 0;
		int drawxPos = 0;

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(HISTOGRAM_WIDTH);
		p.setColor(Color.rgb(241, 45, 45));

		for (int i=0; i < numFrames; i++)
		{
			value = 0;

			// Peak amplitude of every second sample in the frame
			for (int j=1; j < frameSize;  j=j+2)
			{
				if (Math.abs(mDataBuffer[pos+j]) > value)
				{
					value = Math.abs(mDataBuffer[pos+j]);
				}
			}
			pos += frameSize;
			drawxPos++;

			_value = (value/mScaleValue);

			// The first six frames are always drawn as zero-length lines, whatever their peak.
			if (i >= 0 && i <= 5) {
				_value = 0f;
			}
			float yPos =	_value;					

			canvas.drawLine(drawxPos, zeroYPos-yPos, drawxPos, zeroYPos+yPos , p);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int height = getHeight();
		int width = getWidth();

		int zeroYPos = height / 2 ;

		// One column per pixel after the margin, e.g. width 401 gives 400 columns.
		int pixelCount = (width -MARGIN) / HISTOGRAM_WIDTH;		

		int pixelCount2 = height - MARGIN_HEGIHT * 2;
		Paint dataPaint = new Paint() ;
		dataPaint.setAntiAlias(true);
		dataPaint.setStyle(Paint.Style.STROKE);
		dataPaint.setStrokeWidth(HISTOGRAM_WIDTH);
		dataPaint.setColor(Color.BLACK);

		// Line Color
		int xPos = MARGIN;
		dataPaint.setColor(Color.GRAY);
		while (xPos < width-MARGIN){
			xPos = xPos + 13;
		}

		drawHistogramFromByteData(canvas, pixelCount, pixelCount2, zeroYPos, dataPaint);
	}
}
