package com.elnoren.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The shelf's list of books, with the recent books as header. While its drag listener allows it,
 * a book pressed and let go over another place moves there; the undragable positions neither move
 * nor take a book.
 */
public class GridView extends ListView {
	private DragListener dragListener;
	private int[] undragable = new int[0];
	private int dragFrom = -1;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setUndragablePositions(int[] positions) {
		undragable = positions;
	}

	private boolean isDragable(int position) {
		if (position < 0 || position >= getAdapter().getCount() - getHeaderViewsCount()) {
			return false;
		}
		for (int p : undragable) {
			if (p == position) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragListener != null && dragListener.canDrag()) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				dragFrom = isDragable(position) ? position : -1;
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragFrom >= 0) {
				int from = dragFrom;
				dragFrom = -1;
				if (position != from && isDragable(position)) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					dragListener.onDrop(from, position);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
