/*
 * Wraps one sprite file for one animation slot. It stores the dir and file name, loads the parsed
 * frames from SpriteCache on first use, and copies the owner's flipped flag into the shared frames
 * before each draw.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SpritePart {
    SpriteFrames sprite;
    Animation owner;

    public SpritePart(Animation aper, String aSDir, String aSfileName) {
        this.owner = null;
        this.dir = null;
        this.fileName = null;
        this.sprite = null;
        this.owner = aper;
        this.dir = aSDir;
        this.fileName = aSfileName;
    }

    public int getGroupSize(int dir) {
        return (this.getSprite() != null) ? this.getSprite().getGroupSize(
                dir) : -1;
    }
    public String dir;
    public String fileName;

    /**
     * A failed load leaves sprite null, so the next call tries again; a loaded object is reused
     * without reloading.
     */
    public SpriteFrames getSprite() {
        if (this.sprite == null) {
            try {
                this.sprite = SpriteCache.getInstance().load(this.dir,
                        this.fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.sprite;
    }

    /**
     * mirrorX is set right before draw because the same SpriteFrames may be shared with parts of
     * other animations; any exception is dropped silently.
     */
    public void drawSprite(Canvas g, Paint p, int x, int y, int dir,
            int frame, boolean isLostHP) {
        try {
            if (this.getSprite() != null) {
                this.sprite.setMirrorX(this.owner.flipped);
                this.sprite.draw(g, p, x, y, dir, frame, isLostHP);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads entry 0 of the sprite's part table, or gives -1 when no sprite could be loaded.
     */
    public short getSrcY() {
        return ((this.getSprite() != null) ? this.getSprite()
                .getPartSrcY((byte) 0) : -1);
    }

    public short getSrcH() {
        return ((this.getSprite() != null) ? this.getSprite()
                .getPartSrcH((byte) 0) : -1);
    }

    public short getSrcW() {
        return ((this.getSprite() != null) ? this.getSprite()
                .getPartSrcW((byte) 0) : -1);
    }

    public short getSrcX() {
        return ((this.getSprite() != null) ? this.getSprite()
                .getPartSrcX((byte) 0) : -1);
    }

    /**
     * Drops references only; the cached SpriteFrames stays in SpriteCache.
     */
    public void release() {
        this.owner = null;
        this.dir = null;
        this.fileName = null;
        this.fileName = null;
        if (this.sprite != null) {
            this.sprite = null;
        }
    }
}
