/*
 * Image view that, while the public square flag is set (the default), measures normally and then
 * makes its height equal its width.
 */
package org.torvitia.lifeline.ui.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

	public boolean square = true;
	
	public SquareImageView(Context context, AttributeSet attrs) {		
		super(context, attrs);	
	}  	
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
	    // FORCE a square.
	    if (square) {
	      int width = getMeasuredWidth();
	      // Height copies the measured width, so a view measured at 300 by 120 pixels ends up 300
	      // by 300.
	      setMeasuredDimension(width, width);
	    }	    
	}

}
