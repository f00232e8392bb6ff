/*
 * Draws an actor with an optional badge icon and a centred title label, with an optional subtitle,
 * above its position. draw paints the base sprite and then places the badge, lifting it by the
 * sprite's source height, one or two text lines and the badge image's height. drawOverlay sets the
 * text size to 20, works out the label position from the same source height and draws the subtitle
 * under the title. Both fall back to fixed offsets when the animation reports a source height of
 * 0.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.BitmapCache;
import elnofen.io.DrawHelper;

public class NameLabel
  extends SpriteActor
{
  /**
   * Image index passed to drawBadge; -1 means no badge is drawn.
   */
  public byte badgeIcon;
  private int labelX;
  private int labelY;
  private int labelOffset;
  
  public NameLabel(final String name, final String title, final short x, final short y, final String animation, final String anim2)
  {
    super(name, title, x, y, animation, anim2);
    this.badgeIcon = -1;
    this.labelX = 0;
    this.labelY = 0;
    this.labelOffset = 0;
    // The animation listener is cleared, so the empty onAnimationEnd below is the only end hook.
    this.setState((byte)0);
    this.animation.setListener(null);
  }
  
  /**
   * Draws nothing while badgeIcon is -1; otherwise hands badgeIcon with the 23 by 31 size to
   * DrawHelper.drawBitmapRegion on image 0 of the cache.
   */
  private void drawBadge(final Canvas g, final Paint p, final int x, final int y)
  {
    if (this.badgeIcon != -1)
    {
      DrawHelper.getInstance().drawBitmapRegion(g, p, BitmapCache.getInstance().getImage(0), x, y, 23, 31, this.badgeIcon, 0);
    }
  }
  
  @Override
  public void draw(final Canvas g, final Paint p, short x, short y)
  {
    super.draw(g, p, x, y);
    final int badgeX = this.getPosX() - x - 5;
    short offset;
    if (this.animation != null && this.animation.getSrcH() != 0)
    {
      offset = this.animation.getSrcH();
    }
    else
    {
      offset = -95;
    }
    final int imgHeight = BitmapCache.getInstance().getImage(0).getHeight();
    int badgeY;
    if (this.subtitle != null && this.subtitle.length() > 0)
    {
      // With a subtitle the badge also clears a second text line plus a 10 px gap; e.g. offset
      // -95, screen y 300, text size 20, image height 40 gives 115, against 145 without a
      // subtitle.
      badgeY = (int)(offset + (this.getPosY() - y) - 2.0f * p.getTextSize() - 10.0f - imgHeight);
    }
    else
    {
      badgeY = (int)(offset + (this.getPosY() - y) - p.getTextSize() - imgHeight);
    }
    this.drawBadge(g, p, badgeX, badgeY);
  }
  
  @Override
  public void onAnimationEnd() {}
  
  @Override
  public void drawOverlay(final Canvas g, final Paint p, final short cameraX, final short cameraY)
  {
    super.drawOverlay(g, p, cameraX, cameraY);
    // Text size is fixed here before measureText, so centring and the line step below always use
    // 20 px text.
    p.setTextSize(20.0f);
    if (this.animation.getSrcH() != 0)
    {
      this.labelOffset = this.animation.getSrcH();
    }
    else
    {
      this.labelOffset = -65;
    }
    if (this.subtitle != null && this.subtitle.length() > 0)
    {
      // Centres text on the actor: screen x 200 with a 60 px wide subtitle gives labelX 170.
      this.labelX = (int)(this.getPosX() - cameraX - p.measureText(this.subtitle) / 2.0f);
      this.labelY = this.getPosY() - cameraY + this.labelOffset - 10;
      if (this.kind == 0)
      {
        DrawHelper.getInstance().drawShadowText(this.subtitle, g, p, this.labelX, this.labelY, -256, -16777216);
      }
      // The title then sits one text line (20 px) above the subtitle.
      this.labelY = (int)(this.labelY - p.getTextSize());
      this.labelX = (int)(this.getPosX() - cameraX - p.measureText(this.title) / 2.0f);
    }
    else
    {
      this.labelY = this.getPosY() - cameraY + this.labelOffset;
      this.labelX = (int)(this.getPosX() - cameraX - p.measureText(this.title) / 2.0f);
    }
    // Only kind 0 draws any text; kind 1 and other kinds draw no label.
    if (this.kind == 0)
    {
      DrawHelper.getInstance().drawShadowText(this.title, g, p, this.labelX, this.labelY, -256, -16777216);
    }
    else if (this.kind == 1)
    {
    }
  }
}
