/*
 * Holds one purchasable charge option and lays out its two-line label in the constructor. It
 * records the resulting height, which ChargeManager uses to size, draw and hit-test the option's
 * row.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.text.TextLayout;

public class ChargeItem {
	final ChargeManager owner;
	String channel = null;
	String itemId = null;
	String title = null;
	String fee = null;
	String detail = null;
	String amount = null;

	TextLayout label = null;
	int height = 0;

	public ChargeItem(ChargeManager owner, String channel, String itemId,
			String title, String amount, String fee, String detail) {
		this.owner = owner;
		this.channel = channel;
		this.itemId = itemId;
		this.title = title;
		this.amount = amount;
		this.fee = fee;
		this.detail = detail;

		label = null;
		label = new TextLayout();
		StringBuffer buffer = new StringBuffer();
		// Builds the markup for TextLayout: title followed by detail, then after the /n break the
		// amount in parentheses, wrapped in the /f and /c tokens that TextLayout interprets.
		buffer.append("/f2/c1");
		buffer.append(this.title);
		buffer.append(this.detail);
		buffer.append("/cc/n");
		buffer.append("/c6(");
		buffer.append(this.amount);
		buffer.append(")/cc/ff");
		// The layout width is the screen width minus 30. ChargeManager treats the returned value
		// as a count and multiplies it by its 30 px itemHeight to get the row height in pixels.
		height = label.layoutText(3, false,
				buffer.toString(), GameConstants.screenWidth - 30, 200);
		buffer.delete(0, buffer.length());
	}

	public String getChannel() {
		return channel;
	}

	public void draw(Canvas canvas, Paint paint, int x, int y) {
		try {
			label.draw(canvas, paint, x, y, 0xff);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The setters only change fields and never re-run the layout. label and height keep the
	 * constructor's text unless they are replaced through setLabel or setHeight.
	 */
	public void setLabel(TextLayout label) {
		this.label = label;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public TextLayout getLabel() {
		return label;
	}

	public int getHeight() {
		return height;
	}
}
