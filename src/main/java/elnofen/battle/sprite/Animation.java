/*
 * Builds a layered sprite from several part files and steps all layers through one shared frame
 * index. The listener is set first because loadParts reads its type. Then loadParts turns a file
 * spec into one name per slot, and initFrames takes the frame count for a direction from the first
 * filled slot. Each drawCurrent call draws every slot at frameIndex, then advance moves the index
 * on and tells the listener when it wraps.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;

public class Animation {
    public static final byte DIR_DOWN = 0;
    public static final byte DIR_LEFT = 1;
    public static final byte DIR_RIGHT = 2;
    public static final byte DIR_UP = 3;
    public static final byte DIR_UP_LEFT = 4;
    public static final byte DIR_UP_RIGHT = 5;
    public static final byte DIR_DOWN_LEFT = 6;
    public static final byte DIR_COUNT = 7;
    /**
     * Directory used for any spec that yields more than one file name; a single name keeps the
     * caller's directory.
     */
    public static final String USER_DIR = "user";
    private static final byte DEFAULT_DELAY = 5;
    /**
     * Four rows of seven part files, one row per type index, which is either the avatar's
     * direction or the number in an "r_" spec. Column j fills slot j, and slot order is draw
     * order.
     */
    public static final String[][] ANIM_FILES = new String[][] {
            { "", "z_jianxianwuqinei_0.dat", "z_jianxiansizhi.dat",
                    "z_jianxianxiong_0.dat", "z_jianxiantou.dat",
                    "z_jianxianwuqiwai_0.dat", "z_jianxiantexiao.dat" },

            { "z_xuanxiantexiaoli.dat", "z_xuanxianwuqinei_0.dat",
                    "z_xuanxiansizhi.dat", "z_xuanxianxiong_0.dat",
                    "z_xuanxiantou.dat", "z_xuanxianwuqiwai_0.dat",
                    "z_xuanxiantexiaoqian.dat" },

            { "z_tianshatexiaonei.dat", "z_tianshawuqinei_0.dat",
                    "z_tianshasizhi.dat", "z_tianshaxiong_0.dat",
                    "z_tianshatou.dat", "z_tianshawuqiwai_0.dat",
                    "z_tianshatexiaowai.dat" },

            { "z_lingmeitexiaoli.dat", "z_lingmeiwuqinei_0.dat",
                    "z_lingmeisizhi.dat", "z_lingmeixiong_0.dat",
                    "z_lingmeitou.dat", "z_lingmeiwuqiwai_0.dat",
                    "z_lingmeitexiaowai.dat", } };

    public long lastTime = 0;
    AnimationListener listener = null;
    public SpritePart[] parts = null;
    /**
     * frameTick counts draw calls within one frame. frameCount is the group size of the first
     * filled slot for the current direction, or -1 when that sprite has no groups.
     */
    public int frameTick = 0;
    public int frameIndex = 0;
    public int frameCount = 0;
    /**
     * Source values of entry 0 in slot 0's sprite, cached on first read. 0 means not yet read, so
     * a real 0 is fetched again on each call, while the -1 from a missing sprite is kept.
     */
    public short cachedSrcY = 0;
    public short cachedSrcH = 0;
    public short cachedSrcW = 0;
    public short cachedSrcX = 0;
    public boolean flipped = false;
    public boolean usePartDraw = false;
    public boolean animating = true;

    public Animation() {

    }

    /**
     * A SpriteActor listener supplies the starting direction through getState; any other listener
     * starts at direction 0.
     */
    public Animation(AnimationListener aListener, String aDir, String aFile) {
        this.listener = aListener;
        this.loadParts(aDir, aFile);
        if (this.listener instanceof SpriteActor) {
            this.initFrames(((SpriteActor) this.listener).getState());
        } else {
            this.initFrames(0);
        }
    }

    public Animation(String aDir, String aFile) {
        this.listener = null;
        this.loadParts(aDir, aFile);
        this.initFrames(0);
    }

    public short getSrcY() {
        if (cachedSrcY == 0 && this.parts != null) {
            cachedSrcY = this.parts[0].getSrcY();
        }
        return cachedSrcY;
    }

    public short getSrcH() {
        if (cachedSrcH == 0 && this.parts != null && this.parts[0] != null) {
            cachedSrcH = this.parts[0].getSrcH();
        }
        return cachedSrcH;
    }

    public short getSrcW() {
        if (cachedSrcW == 0 && this.parts != null) {
            cachedSrcW = this.parts[0].getSrcW();
        }
        return cachedSrcW;
    }

    public short getSrcX() {
        if (cachedSrcX == 0 && this.parts != null) {
            cachedSrcX = this.parts[0].getSrcX();
        }
        return cachedSrcX;
    }

    /**
     * A null or empty name leaves the slot untouched, and the same dir and file keeps the existing
     * part with its loaded sprite. A new SpritePart loads its file only on first use.
     */
    public void setPart(byte aPartIndex, String aSDir, String aFileName) {
        if (aFileName != null && aFileName.length() > 0) {
            if (this.parts[aPartIndex] != null) {
                if (aSDir.equals(this.parts[aPartIndex].dir)
                        && aFileName.equals(this.parts[aPartIndex].fileName)) {
                    return;
                }
                this.parts[aPartIndex] = null;
            }
            this.parts[aPartIndex] = new SpritePart(this, aSDir, aFileName);
        }
    }

    /**
     * Slots are drawn from 0 upward at frameIndex, so later slots cover earlier ones; any
     * exception ends the loop and is only printed.
     */
    public void drawParts(Canvas g, Paint p, int x, int y, int dir, boolean isLostHP) {
        try {
            if (this.parts != null) {
                int partCount = this.parts.length;
                for (int i = 0; i < partCount; i++) {
                    if (this.parts != null && this.parts[i] != null) {
                        this.parts[i].drawSprite(g, p, x, y, dir,
                                this.frameIndex, isLostHP);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * frameCount comes from the first non-null slot. A slot that throws is passed over, and if no
     * slot answers, the old frameCount stays. parts must already be built.
     */
    public void initFrames(int dir) {
        this.animating = true;
        this.frameIndex = 0;
        this.frameTick = 0;
        for (int i = 0; i < this.parts.length; i++) {
            try {
                if (this.parts[i] != null) {
                    this.frameCount = this.parts[i].getSprite()
                            .getGroupSize(dir);
                    return;
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void draw(Canvas g, Paint p, int x, int y, int dir) {
        this.drawCurrent(g, p, x, y, dir, false);
    }

    /**
     * An index outside 0 to frameCount - 1 draws nothing. A valid one stays in frameIndex, so a
     * later drawCurrent continues from it.
     */
    public void drawFrame(Canvas g, Paint p, int x, int y, int dir,
            int aFrameIndex, boolean isLostHP) {
        if (aFrameIndex >= 0 && aFrameIndex < this.frameCount) {
            this.frameIndex = aFrameIndex;
            this.drawParts(g, p, x, y, dir, isLostHP);
        }
    }

    /**
     * A slot matched in pendingTypes is drawn even when its own part is null; any exception ends
     * the loop without a trace.
     */
    public void drawAll(Canvas g, Paint p, int x, int y, int dir, boolean isLostHP) {
        try {
            for (int i = 0; i < this.parts.length; ++i) {
                boolean replaced = false;
                if (GameScene.getInstance().pendingParts != null) {
                    // pendingParts[j] replaces the part in slot pendingTypes[j] for this draw and
                    // takes this animation as owner, so its mirror follows this animation.
                    for (int j = 0; j < GameScene.getInstance().pendingParts.length; ++j) {
                        if (i == GameScene.getInstance().pendingTypes[j]) {
                            GameScene.getInstance().pendingParts[j].owner = this;
                            GameScene.getInstance().pendingParts[j].drawSprite(g,
                                    p, x, y, dir, this.frameIndex, isLostHP);
                            replaced = true;
                            break;
                        }
                    }
                }
                if (!replaced && this.parts[i] != null) {
                    this.parts[i]
                            .drawSprite(g, p, x, y, dir, this.frameIndex, isLostHP);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void setListener(AnimationListener aListener) {
        this.listener = aListener;
    }

    /**
     * An AvatarSprite listener ignores aFile and takes the ANIM_FILES row for its direction.
     * Example: "r_2_abc;0;def" clones row 2, puts "abc.dat" in slot 0 and "def.dat" in slot 2, and
     * keeps row 2's files everywhere else, since an empty entry or one starting with '0' keeps the
     * default.
     */
    public void loadParts(String aDir, String aFile) {
        String[] fileNames = null;
        if (this.listener instanceof AvatarSprite) {
            fileNames = Animation.ANIM_FILES[((AvatarSprite) this.listener).direction];
        } else {
            // "r_<type>_<name;name;...>" overrides the default part files of a type
            String[] tokens = aFile.split("_");
            if (tokens != null && tokens.length == 3
                    && tokens[0].equalsIgnoreCase("r")) {
                // Non-numeric text throws NumberFormatException out of loadParts, and the number
                // must be 0 to 3 to index ANIM_FILES.
                byte type = Byte.valueOf(tokens[1]);
                fileNames = Animation.ANIM_FILES[type].clone();
                String[] partNames = tokens[2].split(";");
                if (partNames != null) {
                    for (int j = 0; j < partNames.length; ++j) {
                        if (partNames[j] != null
                                && partNames[j].length() != 0
                                && partNames[j].charAt(0) != '0') {
                            fileNames[j] = String.valueOf(partNames[j]) + ".dat";
                        } else {
                            fileNames[j] = Animation.ANIM_FILES[type][j];
                        }
                    }
                }
            } else {
                // Any other spec, including an "r" spec whose names hold underscores, is read as a
                // comma-separated list.
                fileNames = aFile.split(",");
            }
        }
        this.initParts(
                ((fileNames.length <= 1) ? aDir : Animation.USER_DIR), fileNames);
    }

    public void initParts(String sdir, String[] fileNames) {
        this.parts = new SpritePart[fileNames.length];
        for (byte i = 0; i < fileNames.length; ++i) {
            this.setPart(i, sdir.trim(), fileNames[i].trim());
        }
    }

    public SpritePart[] getParts() {
        return this.parts;
    }

    public void drawCurrent(Canvas g, Paint p, int x, int y, int dir, boolean isLostHP) {
        if (this.usePartDraw) {
            this.drawAll(g, p, x, y, dir, isLostHP);
        } else {
            this.drawParts(g, p, x, y, dir, isLostHP);
        }
        if (this.animating) {
            this.advance();
        }
    }

    /**
     * frameIndex moves only when frameTick is 0, and frameTick wraps at
     * max(GameConstants.MAX_LEVEL / 5, 1). As the tick starts at 0, the first call after
     * initFrames moves at once. Example with frameCount 3: the index goes 1, 2, then 3, which is
     * reset to 0 before onAnimationEnd fires.
     */
    public void advance() {
        if (this.frameTick == 0) {
            ++this.frameIndex;
            if (this.isFinished()) {
                this.frameIndex = 0;
                if (this.listener != null) {
                    this.listener.onAnimationEnd();
                }
            }
        }
        if (++this.frameTick >= Math.max(
                GameConstants.MAX_LEVEL / 5, 1)) {
            this.frameTick = 0;
        }
    }

    public boolean isFinished() {
        return this.frameIndex >= this.frameCount;
    }

    public void setFlipped(boolean flip) {
        this.flipped = flip;
    }

    /**
     * When releaseParts is true each part is released too. When false, only the references are dropped.
     */
    public void release(boolean releaseParts) {
        // SpritePart.release only drops its own references, so loaded SpriteFrames stay in
        // SpriteCache either way. Afterwards draws do nothing until loadParts builds new parts.
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; i++) {
                if (this.parts[i] != null) {
                    if (releaseParts) {
                        this.parts[i].release();
                    }
                    this.parts[i] = null;
                }
            }
            this.parts = null;
        }
        this.listener = null;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

}
