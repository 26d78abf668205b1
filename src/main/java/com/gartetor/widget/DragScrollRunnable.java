/*
 * Auto-scroll step for a DragGridView while an item is dragged past its top or bottom border. Each
 * run picks a scroll distance of at most 80 pixels, reposts itself every 40 ms while the drag
 * point stays past a border, moves the dragged item and scrolls smoothly over 200 ms.
 */
package com.gartetor.widget;

import android.view.View;

class DragScrollRunnable implements Runnable {
	final DragGridView gridView;
	
	DragScrollRunnable(DragGridView gridView){
		this.gridView = gridView;
	}

	@Override
	public void run() {
		int moveY = 0 ;
		if(gridView.dragY > gridView.downScrollBorder){
			View moveView = gridView.getChildAt(gridView.getAdapter().getCount() - 1 - gridView.getFirstVisiblePosition()) ;
			if (moveView != null) { 
	            int dy = moveView.getBottom() - gridView.getHeight(); 
	            // Caps the step at 80: if the last child's bottom is 30 px below the grid, the
	            // step is 30.
	            moveY = 80 <= dy ? 80 : dy; 
	        } else { 
	        	moveY = 80 ; 
	        } 
			
			gridView.scrollHandler.postDelayed(gridView.scrollRunnable, 40) ;
		}else if(gridView.dragY < gridView.upScrollBorder){
			View firstView = gridView.getChildAt(0 - gridView.getFirstVisiblePosition()); 
            if (firstView != null) { 
                int dy = firstView.getTop(); 
                moveY = -80 >= dy ? -80 : dy; 
            } else { 
            	moveY = -80 ; 
            } 
            
            gridView.scrollHandler.postDelayed(gridView.scrollRunnable, 40) ;
		}else{
			// Once the drag point is back between the borders, the pending repost is removed,
			// which ends the loop.
			gridView.scrollHandler.removeCallbacks(gridView.scrollRunnable) ;
		}
		gridView.onDragItem(gridView.dragX, gridView.dragY);
		gridView.smoothScrollBy(moveY, 200);
	}

}
