/*
 * Summon is a fighter whose sprite code decides how it looks. A code "r_<n>_<x>" selects direction
 * n, which picks Fighter's directional frame sets and a hit box from AvatarSprite.HIT_BOX_TABLE.
 * Any other code leaves direction at −1, with its own frame mapping and the sprite's own bounds.
 * It walks its path a few pixels per axis each step and draws a health bar and one or two name
 * lines above its frame.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.battle.state.MapManager;
import elnofen.io.DrawHelper;

public class Summon  extends Fighter{
	
	/**
	 * Pushback band used by Fighter.performAction when this summon is pushed.
	 */
	public byte rangeMin2,rangeMax2;
	public short offsetX,offsetY;
	public boolean mounted;
	public Summon(String name, String title, short posX, short posY, byte direction, String subtitle, String spriteCode) {
		super(name,title,posX,posY,direction,subtitle,spriteCode);
		// The constructor calls onStateChange again after parsing, so the first frame set reflects
		// the parsed direction.
		parseSpriteCode(spriteCode);
		onStateChange();
	}

	private void parseSpriteCode(String spriteCode) {
		direction=-1;
		String[] tkz = spriteCode.split("_");
		// Only a code with exactly three parts whose first part is "r" sets a direction. A
		// non-numeric middle part makes Byte.valueOf throw.
		if(tkz!=null&&tkz.length==3&&tkz[0].equalsIgnoreCase("r")){
			direction = Byte.valueOf(tkz[1]);
		}
	}
	
	@Override
	public void onStateChange() {
		if(direction!=-1){
			super.onStateChange();
		}else{
			switch (state2) {
			case Fighter.STATE_IDLE2:
			case Fighter.STATE_MOVE2:
			case Fighter.STATE_ATTACK2:
				setState(state2);
				break;
			case Fighter.STATE_DEAD2:
				setState((byte) 5);
				break;
			case Fighter.STATE_SKILL2:
				setState((byte) 6);
				break;
			case Fighter.STATE_HIT2:
				setState((byte) 3);
				break;
			case Fighter.STATE_GUARD:
				setState((byte) 4);
				break;
			case 7:
				setState((byte) 7);
				break;
			}
		}
	}

	public int getNameColor() {
		if (kind==2) {
			return Color.RED;
		} else {
			return Color.rgb(187, 20, 242);
		}

	}

	String chatText = null;

	@Override
	public void draw(Canvas g, Paint paint, short x, short y) {
		// Hidden while in mode 4 or in inherited state 9. The bar runs along the frame's
		// horizontal bounds, 10 px above the frame top.
		if (getMode()!=4&&!isState((short) 9)) {
			super.draw(g, paint, x, y);
			drawHealthBar(g, paint, getPosX() + getFrameX() - x, getPosY()
					+ getFrameY() - y - 10, getPosX() + getFrameWidth() - x);
		}
	}

	@Override
	public void addPathStep(short px, short py, byte direction) {
		getPath().addElement(new GridPoint(px, py, direction));
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		switch (state2) {
		case Fighter.STATE_DEAD2:
			changeState((byte) 9, false);
			break;
		}
	}

	@Override
	public void drawOverlay(Canvas g, Paint paint, short x, short y) {
		super.drawOverlay(g, paint, x, y);
		paint.setTextSize(20);
		// With a subtitle, the subtitle sits 36 px above the frame and the title 60 px. Otherwise
		// the title alone takes the 36 px line.
		if (subtitle != null && subtitle.length() > 0) {
			chatText = subtitle;
			DrawHelper.getInstance().drawCenteredOutlinedText(
					chatText,
					getPosX() + getFrameX() - x,
					getPosY() + getFrameY()
							- 36
							- y,
					getFrameWidth()
							- getFrameX(),
					20, g, paint,
					getNameColor(), Color.BLACK, 0);
			DrawHelper
					.getInstance()
					.drawCenteredOutlinedText(
							title,
							getPosX()
									+ getFrameX() - x,
							getPosY() + getFrameY()
									- 60
									- y,
							getFrameWidth()
									- getFrameX(),
							20, g, paint,
							getNameColor(),
							Color.BLACK, 0);

		} else {
			DrawHelper.getInstance().drawCenteredOutlinedText(
					title,
					getPosX() + getFrameX() - x,
					getPosY() + getFrameY()
							- 36
							- y,
					getFrameWidth()
							- getFrameX(),
					20, g, paint,
					getNameColor(), Color.BLACK, 0);
		}
	}

	@Override
	public void walkPath(int step) {
		if (getPath().size() > 0) {
			GridPoint target = (GridPoint) getPath().elementAt(0);
			setDirection2(target.getLayer());
			// In town, only a side-facing point direction (1 or 3) also changes facing.
			if (MapManager.getInstance().isTown()) {
				if (target.getLayer() == 1 || target.getLayer() == 3) {
					setFacing(target.getLayer());
				}
			}
			changeState(Fighter.STATE_MOVE2, false);
			onStateChange();
			setX((short) (getPosX() + Math.max(-step, Math.min(step, target.getGridX()
					- getPosX()))));
			short targetY = (short) (getPosY() - Math.max(-step, Math.min(step, getPosY()
					- target.getGridY())));
			if (targetY != getPosY()) {
				if (targetY - getPosY() > 0) {
					direction2 = 2;
				} else {
					direction2 = 0;
				}
				setPosY(targetY);
			}
			boolean arrived = getPosY() == target.getGridY()
					&& getPosX() == target.getGridX();

			if (arrived) {
				getPath().removeElementAt(0);
			}
		} else if (isState((short) 1)) {
			changeState(Fighter.STATE_IDLE2, true);
		}
	}

	@Override
	public short getFrameX() {
		return direction==-1?super.getFrameX():AvatarSprite.HIT_BOX_TABLE[direction][0];
	}

	@Override
	public short getFrameY() {
		return direction==-1?super.getFrameY():AvatarSprite.HIT_BOX_TABLE[direction][1];
	}

	@Override
	public short getFrameWidth() {
		return direction==-1?super.getFrameWidth():AvatarSprite.HIT_BOX_TABLE[direction][2];
	}
	@Override
	public short getFrameHeight() {
		return direction==-1?super.getFrameHeight():AvatarSprite.HIT_BOX_TABLE[direction][3];
	}
	@Override
	public void onHit() {
		// On a premium map with health attribute 6 at 0 or below, the summon is switched to dead
		// instead of running the normal tick. This only happens from inherited state 0 and outside
		// mode 4.
		if(MapManager.getInstance().isPremium()&&this.getAttribute(6)<=0){
			if(isState((short) 0)&&getMode()!=4){
				changeState(Fighter.STATE_DEAD2, true);
				return;
			}
		}
		super.onHit();
	}
}
