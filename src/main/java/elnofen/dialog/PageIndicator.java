package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Row of count dots with the current one highlighted. prev and next wrap around.
 */
public class PageIndicator {
	private byte count;
	private byte current;
	private short x,y;
	private short radius,spacing;
	float scale = 1;
	public PageIndicator(int x,int y,int count,int radius,int spacing){
		this.count = (byte) count;
		this.radius = (short) radius;
		this.spacing = (short) spacing;
		this.x = (short) x;
		this.y = (short) y;
	}
	
	public void prev(){
		current --;
		if(current<0)current = (byte) (count-1);
	}
	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			if(i == current){
				paint.setColor(Color.rgb(221, 229, 108));
			}else{
				paint.setColor(Color.rgb(60, 97, 128));
			}
			// scale moves the start point, the radius and the step between dots alike. With
			// radius 5, spacing 4 and scale 1, each dot is 14 px after the previous one.
			canvas.drawCircle((x + radius) * scale + (radius * 2 + spacing)
					* i * scale, (y + radius) * scale, radius * scale, paint);
		}
	}
	
	public void next(){
		current ++;
		if(current>=count)current = 0;
	}
	
}
