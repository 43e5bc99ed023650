package com.sollavio.slidemenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that lies behind the activity's content. Showing the menu slides the content to the
 * right until only the behind offset of it is left in view; a drag on the content (as the touch
 * mode allows) or a tap on the part left in view slides it by hand. While the menu shows, the
 * content's left edge casts the shadow, and the menu is darkened by the fade degree as it closes.
 */
public class SlidingMenu extends FrameLayout {

	/** attachToActivity: slide only the content view. */
	public static final int SLIDING_CONTENT = 1;

	/** setTouchModeAbove: a drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int SLIDE_DURATION_MS = 250;

	private FrameLayout mBehind;
	private FrameLayout mAbove;

	/** Until the touch mode is set, the menu opens only from code. */
	private int mTouchModeAbove;
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0;
	private final Paint mFadePaint = new Paint();
	private List<View> mIgnoredViews = new ArrayList<View>();

	private boolean mMenuShowing = false;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialX, mInitialY;
	private float mDragStartOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mAbove = new FrameLayout(activity);
		// Added before mAbove, so the menu draws and takes touches beneath the content.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden while the content covers it; setAboveOffset shows it as soon as the content moves
		// right.
		mBehind.setVisibility(View.INVISIBLE);
		mFadePaint.setColor(Color.BLACK);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * Moves the activity's content (SLIDING_CONTENT) into the sliding part and puts this menu in
	 * its place. The sliding part takes the window
	 * background, so the menu stays hidden behind it.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		// Every child moves across, not only the first; index 0 each time because a removal shifts
		// the rest down.
		while (parent.getChildCount() > 0) {
			View content = parent.getChildAt(0);
			parent.removeView(content);
			mAbove.addView(content);
		}
		if (background != 0) {
			mAbove.setBackgroundResource(background);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout behind the content.
	 */
	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/**
	 * The width of content left in view while the menu shows; the menu is laid out in the rest.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		// Right padding keeps the menu's layout inside the strip the content leaves: 360 px wide
		// with a 60 px offset gives the menu 300 px.
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		if (mMenuShowing) {
			setAboveOffset(getOpenOffset());
		}
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * How dark the menu is drawn while closed, from 0 (never) to 1 (black); it lightens as the
	 * menu opens.
	 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
		invalidate();
	}

	/**
	 * A touch that starts on this view does not slide the menu.
	 */
	public void addIgnoredView(View view) {
		if (!mIgnoredViews.contains(view)) {
			mIgnoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		mIgnoredViews.remove(view);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Slides the content back over the menu.
	 */
	public void showContent() {
		// The flag changes before the slide starts, so touches and size changes during the slide
		// already see the target side.
		mMenuShowing = false;
		slideTo(0);
	}

	private void showMenu() {
		mMenuShowing = true;
		slideTo(getOpenOffset());
	}

	/**
	 * Example: 360 px wide with a 60 px offset opens to 300; before layout the width is 0, and so
	 * is this.
	 */
	private int getOpenOffset() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void slideTo(float offset) {
		// Cancelling ends the old slide before the new one is stored, so its end listener cannot
		// clear the new mAnimator.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float current = mAbove.getTranslationX();
		if (current == offset) {
			setAboveOffset(offset);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(current, offset);
		mAnimator.setDuration(SLIDE_DURATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
			}
		});
		mAnimator.start();
	}

	private void setAboveOffset(float offset) {
		mAbove.setTranslationX(offset);
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		// The fade and shadow are drawn by this view, not by mAbove, so moving mAbove alone would
		// leave them stale.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps an open menu at the new open offset after a size change; a running slide is left
		// to reach its own target.
		if (mMenuShowing && mAnimator == null) {
			setAboveOffset(getOpenOffset());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) mAbove.getTranslationX();
		int openOffset = getOpenOffset();
		// Nothing to draw while closed or before layout; this also keeps the division below away
		// from zero.
		if (left <= 0 || openOffset <= 0) {
			return;
		}
		if (mFadeDegree > 0) {
			// Share still closed: with an open offset of 300 and left at 150 this is 0.5, and a
			// fade degree of 0.6 gives alpha 0.6 × 255 × 0.5 = 76.
			float closed = 1f - Math.min((float) left / openOffset, 1f);
			mFadePaint.setAlpha((int) (mFadeDegree * 255 * closed));
			canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/**
	 * Whether a touch at this point may start a slide: while the menu shows, any touch on the
	 * content left in view; otherwise as the touch mode and the ignored views allow.
	 */
	private boolean canStartDrag(MotionEvent ev) {
		if (mMenuShowing) {
			return ev.getX() >= mAbove.getTranslationX();
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN && !isInIgnoredView(ev);
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] location = new int[2];
		for (View view : mIgnoredViews) {
			view.getLocationOnScreen(location);
			if (view.isShown() && ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
					&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A sideways move past the touch slop, in the direction the menu can go, starts a drag.
	 */
	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mInitialX;
		float dy = ev.getY() - mInitialY;
		// An open menu can only be dragged closed (left), a closed one only open (right).
		boolean towardsOpen = mMenuShowing ? dx < 0 : dx > 0;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && towardsOpen) {
			mIsBeingDragged = true;
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			// The drag starts from wherever the content is now, even mid-slide; resetting
			// mInitialX keeps it from jumping by the slop.
			mDragStartOffset = mAbove.getTranslationX();
			mInitialX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			// A mainly vertical move gives the gesture up for good, so scrolling content keeps it.
			mIsUnableToDrag = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			mIsUnableToDrag = !canStartDrag(ev);
			// While the menu shows, the content left in view takes no touches of its own.
			return mMenuShowing && !mIsUnableToDrag;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				checkStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			mIsUnableToDrag = !canStartDrag(ev);
			// Returning false on down means no further events of this gesture reach onTouchEvent.
			return !mIsUnableToDrag;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				float offset = mDragStartOffset + ev.getX() - mInitialX;
				setAboveOffset(Math.max(0, Math.min(offset, getOpenOffset())));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// A drag ends on the side it is nearer to.
				if (mAbove.getTranslationX() > getOpenOffset() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && !mIsUnableToDrag) {
				// A tap on the content left in view closes the menu.
				showContent();
			}
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				slideTo(mMenuShowing ? getOpenOffset() : 0);
			}
			mIsBeingDragged = false;
			break;
		}
		return true;
	}
}
