/*
 * Horizontally scrolling strip whose items live in one inner LinearLayout, created by each
 * constructor. addItem makes each child clickable and sets this view as its click listener. A
 * click is forwarded to the optional item listener, and then the clicked item is scrolled toward
 * the middle of the visible area. The lookup methods work by index into that inner container.
 */
package com.melbevia.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalScrollList extends HorizontalScrollView implements
		View.OnClickListener {
	private View.OnClickListener itemClickListener;
	private LinearLayout childContainer = null;

	public HorizontalScrollList(Context context) {
		super(context);
		initLinearLayout();
	}

	public HorizontalScrollList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLinearLayout();
	}

	public HorizontalScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLinearLayout();
	}
	
	private void initLinearLayout(){
		childContainer = new LinearLayout(getContext());
		childContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(childContainer);
	}
	
	/**
	 * Children without layout params get wrap-content sizing, and existing params are kept. Any
	 * click listener already on the child is replaced.
	 */
	public void addItem(View child){
		child.setClickable(true);
		child.setOnClickListener(this);
		if(child.getLayoutParams() == null)
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		childContainer.addView(child);
	}

	public void onClick(View v) {
		if(itemClickListener!= null)
			itemClickListener.onClick(v);
		scrollChildIntoCenter(v);
	}
	
	public void setOnItemClickListener(OnClickListener listener){
		this.itemClickListener = listener;
	}
	
	/**
	 * The scroll distance is the child's center minus the visible center in container coordinates.
	 * For example, a child spanning 400..600 with visible range 0..320 gives 500-160 = 340 px to
	 * the right; negative values scroll left.
	 */
	public void scrollChildIntoCenter(View v){
		Rect r = new Rect();
		childContainer.getLocalVisibleRect(r);
		int childViewCenter = (v.getLeft() + v.getRight())/2;
		int currentVisibleCenter = (r.left + r.right)/2;
		this.smoothScrollBy(childViewCenter - currentVisibleCenter, 0);
	}
	
	/**
	 * Returns false when getChildAt finds no child at that index.
	 */
	public boolean scrollChildIntoCenter(int childIndex){		
		View child = childContainer.getChildAt(childIndex); 
		if(child != null){
			scrollChildIntoCenter(child);
			return true;
		}
		return false;
	}
	
	public View getItemViewAt(int index){
		return childContainer.getChildAt(index);
	}
	
	/**
	 * Linear search by equals; returns -1 when the view is not a direct child of the container.
	 */
	public int getChildIndex(View child) {
		int len = childContainer.getChildCount();
		for(int i=0 ;i< len; i++){
			if(child.equals(childContainer.getChildAt(i))){
				return i;
			}
		}
		
		return -1;
	}
}
