/*
 * Draws the guild information tab as eight label/value rows followed by a translucent notice box
 * with wrapped text. setBounds() must run before draw(), because it sets the row count from
 * labels. loadData() fills values and the wrapped lines from ServerRequests, and until it runs
 * only the labels appear.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;

public class GuildInfoPanel{

	static GuildInfoPanel instance = null;

	final String labels[] = { "帮会名称：", "帮会帮主：", "帮会规模：", "帮会创建：","帮中身份：", "帮派贡献：", "帮派排名：","帮派等级："  };
	String values[] = null;
	String[] strText = null;

	int m_iTotal = 0;

	int m_left = 0;
	int m_top = 0;
	int m_width = 0;
	int m_height = 0;

	int m_iLineH = 26;

	int m_iCount = 0;

	public static GuildInfoPanel getInstance() {
		if (instance == null) {
			instance = new GuildInfoPanel();
		}
		return instance;
	}

	public void setBounds(int left, int top, int w, int h) {
		try {
			m_left = left;
			m_top = top;
			m_width = w;
			m_height = h;
			m_iCount = labels.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas g, Paint p) {
		try {

			int ox = m_left + 10;
			p.setColor(0xffffffff);
			p.setTextSize(19);

			int y = 0;
			for (int i = 0; i < m_iCount; i++) {
				// Rows are 26 px apart starting at m_top; each value starts 20 px past its own
				// label's measured width.
				y = m_top + i * m_iLineH;
				if (labels[i] != null) {
					g.drawText(labels[i], ox + 20, y, p);
				}
				if (values != null && values[i] != null) {
					g.drawText(values[i], ox + p.measureText(labels[i]) + 20,
							y, p);
				}
			}
			// The notice area follows the last row. With m_top 200, the final row is at y 382, the
			// heading baseline is at 417 and the 170 px box starts at 392.
			y = y + 35;
			p.setColor(Color.argb(80, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(g, p, m_left + 10,
					y - 25, GameConstants.screenWidth - 20, 170, 6, 6);
			p.setAlpha(255);

			p.setTextSize(22);
			DrawHelper.getInstance().drawShadowText("帮派公告", g, p,
					(int) ((GameConstants.screenWidth - p
							.measureText("帮派公告")) / 2), y, 0xffffffff, 0xff000000);

			p.setTextSize(20);
			for (int i = 0; i < m_iTotal; i++) {
				g.drawText(strText[i], ox + 3, y + 25 + i * (25), p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadData() {
		values = null;
		// Each entry is drawn beside the label at the same index, so this order has to follow
		// labels.
		values = new String[] {
				ServerRequests.getInstance().title,
				ServerRequests.getInstance().url,
				String.valueOf(ServerRequests.getInstance().score) + "  人",
				ServerRequests.getInstance().memo,
				ServerRequests.getInstance().extra,
				ServerRequests.getInstance().description,
				String.valueOf(ServerRequests.getInstance().count),
				String.valueOf(ServerRequests.getInstance().rank) };

		strText = null;

		// This Paint uses size 20, the same size draw() uses for the notice text, so lines wrapped
		// at m_width - 30 fit as drawn.
		Paint p = new Paint();
		p.setTextSize(20);

		strText = DrawHelper.getInstance().wrapText(ServerRequests.getInstance().guildName, m_width - 30, p);
		m_iTotal = strText.length;
	}

	public static void setInstance(GuildInfoPanel instance) {
		GuildInfoPanel.instance = instance;
	}
}
