/*
 * A container that lays out no children and tells a registered listener whether its window is
 * hidden; the listener must be set through setOnEvChangeListener before visibility changes arrive.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.swiperefreshlayout;

import android.content.Context;
import android.view.ViewGroup;

public class RCTLazyLoadView extends ViewGroup
{
	private VisibilityListener visibilityListener;
	public RCTLazyLoadView(Context context){
		super(context);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// children are intentionally not laid out here
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// VISIBLE maps to false, INVISIBLE or GONE to true, and any other value stays false.
		Boolean isViewHidden = false;
		if(visibility == VISIBLE) {
			isViewHidden = false;
		} else if(visibility == INVISIBLE || visibility == GONE) {
			isViewHidden = true;
		}
		visibilityListener.onVisibilityChanged(isViewHidden);
	}
	public void setOnEvChangeListener(VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}
}
