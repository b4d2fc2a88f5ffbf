/*
 * Balloon view that inflates a layout with a text, a close icon and a touchable root, and paints
 * its own rounded background with a downward tip. onMeasure records the children's height and adds
 * extra height below it for the tip; dispatchDraw uses the recorded height to split the rounded
 * body from the tip. Touching the root swaps the fill to the pressed color until release or
 * cancel, and the close icon only hides the balloon.
 */
package com.melbevia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevia.android.bus.R;

public class TextBalloonView extends LinearLayout{

	/**
	 * Default ARGB colors; setColor replaces both and also the current fill.
	 */
	private int backgroundColor = 0x33FFFFFF;
	private int backgroundColorClicked = 0xFFFFFF00;
	private int color = backgroundColor;
	private BalloonClickListener balloonClickListener;
	/**
	 * Height measured for the children in onMeasure; the rounded box is drawn this tall and the
	 * tip fills the rest.
	 */
	private int originalHeight = 0;
	private Object data;
	private TextView textView;
	private View rootView;
	
	public TextBalloonView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initComp();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		int delta = (int)(height*0.25);
		originalHeight = height;
		if(delta*0.3>30){
			delta = 30;
		}else if(delta<10){
			delta = 10;
		}			
		setMeasuredDimension(getMeasuredWidth(), height + delta);
	}

	private void initComp(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.text_baloon, this);
		View root = v.findViewById(R.id.root);
		// Returning false leaves the touch unconsumed, so the click listener set later on the same
		// root still fires.
		root.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					color = backgroundColorClicked;
					invalidate();
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					color = backgroundColor;
					invalidate();
				}
				return false;
			}
		});
		rootView = root;
		ImageView closeImage = (ImageView)findViewById(R.id.close);
		// Close only hides the balloon; it stays on the map and the next tap makes it visible
		// again.
		closeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(View.INVISIBLE);
			}
		});
		textView = (TextView)findViewById(R.id.text);
	}
	
	/**
	 * The click reports whatever data setBalloonData holds at click time, not at registration.
	 */
	public void setBalloonClickListener(BalloonClickListener listener){
		balloonClickListener = listener;
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balloonClickListener.balloonClicked(TextBalloonView.this, data);
			}
		});
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		//draw the background
		Paint panelPaint = new Paint();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		RectF balloonRect = new RectF();
		balloonRect.set(0, 0, width, originalHeight);
		panelPaint.setColor(color);
		canvas.drawRoundRect(balloonRect, 10, 10, panelPaint);
		Path balloonTip = new Path();
		balloonTip.moveTo(width/9*5, originalHeight);
		balloonTip.lineTo(width/2, height);
		balloonTip.lineTo(width/9*7, originalHeight);
		canvas.drawPath(balloonTip, panelPaint);
		//draw the child view: title, image, and close button
		super.dispatchDraw(canvas);
	}
	
	public void setTitle(String title){
		textView.setText(title);
	}
	
	public void setColor(int normalColor, int blinkColor){
		color = normalColor;
		backgroundColor = normalColor;
		backgroundColorClicked = blinkColor;
	}
	
	public void setBalloonData(Object data){
		this.data = data;
	}
	
	public static interface BalloonClickListener{
		public void balloonClicked(TextBalloonView balloon, Object data);
	}
}
