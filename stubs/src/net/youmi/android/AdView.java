// Stand-in for the Youmi ad SDK; not the real SDK.
package net.youmi.android;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Youmi ad SDK's banner: a plain bar in its background colour that shows no ad.
 */
public class AdView extends View {
	public AdView(Activity activity, int backgroundColor, int textColor, int borderColor, int iconColor,
			int alpha) {
		super(activity);
		setBackgroundColor((alpha << 24) | (backgroundColor & 0xffffff));
		setMinimumHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void onDestroy() {
	}
}
