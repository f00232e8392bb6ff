/*
 * Parses one binary sprite file into flat arrays and draws one frame of it onto a Canvas. Bitmaps
 * hold images, and cells are rectangles cut from a bitmap. Each part entry lists cells with a flip
 * flag and an offset, and each group, chosen by the dir argument, maps a frame number to one part
 * entry. draw picks the entry, and drawCells pastes its cells one by one, clipping to each cell
 * and mirroring around the anchor point. The object is shared through SpriteCache, so callers set
 * the mirror flag just before drawing.
 */
package elnofen.battle.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.core.BitmapCache;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpriteFrames {
    short groupCount;
    /**
     * Indexed by dir then frame. groupParts gives the part entry drawn for that frame;
     * groupOffsets is read only through getGroupValue.
     */
    short[] groupSizes;
    short[][] groupParts;
    short[][] groupOffsets;
    /**
     * Per part entry: a rectangle and a source rectangle, plus parallel rows of cell index, flag
     * byte and x/y offset with one element per cell.
     */
    short[] partX;
    short[] partY;
    short[] partWidth;
    short[] partHeight;
    short[] partSrcX;
    short[] partSrcY;
    short[] partSrcW;
    short[] partSrcH;
    short[] partCellCount;
    short[][] partCellIndex;
    byte[][] partCellFlags;
    short[][] cellOffsetX;
    short[][] cellOffsetY;
    /**
     * bitmaps[i] is loaded from bitmapPaths[i], and the paths are kept so draw can reload the
     * images when the array is null.
     */
    Bitmap[] bitmaps;
    String[] bitmapPaths;
    /**
     * Per cell: the bitmap index and the source rectangle inside that bitmap.
     */
    byte[] cellBitmap;
    short[] cellX;
    short[] cellY;
    short[] cellWidth;
    short[] cellHeight;
    /**
     * mirrorX is set from the owning animation before each draw, and both flags are read by
     * drawCells.
     */
    boolean mirrorX, mirrorY;

    /**
     * Every field is reset first, so an early return leaves an empty object. A null name, or dir
     * and name both "0", returns before any file is opened, and draw then does nothing because
     * groupCount is 0.
     */
    public SpriteFrames(String dir, String fileName) throws IOException {
        this.bitmaps = null;
        this.bitmapPaths = null;
        this.cellBitmap = null;
        this.cellX = null;
        this.cellY = null;
        this.cellWidth = null;
        this.cellHeight = null;
        this.partX = null;
        this.partY = null;
        this.partWidth = null;
        this.partHeight = null;
        this.partSrcX = null;
        this.partSrcY = null;
        this.partSrcW = null;
        this.partSrcH = null;
        this.partCellCount = null;
        this.partCellIndex = null;
        this.partCellFlags = null;
        this.cellOffsetX = null;
        this.cellOffsetY = null;
        this.groupCount = 0;
        this.groupSizes = null;
        this.groupParts = null;
        this.groupOffsets = null;
        this.flipMode = 0;
        DataInputStream dis = null;
        String fullName = fileName;
        if (fileName == null) {
            return;
        }
        try {
            if (dir.equalsIgnoreCase("0") && fileName.equalsIgnoreCase("0")) {
                return;
            }
            // The extension is appended only when the name does not already end with ".dat". For
            // example, "hero" becomes "hero.dat", but "hero.dat" is opened as given.
            if (!fullName.endsWith(".dat")) {
                fullName = String.valueOf(fullName) + ".dat";
            }
            InputStream is = DrawHelper.getInstance().openAsset(
                    NetGameActivity.instance, String.valueOf(dir) + "/" + fullName);
            dis = new DataInputStream(is);
            if (dis == null) {
                return;
            }
            // layout: bitmaps, cells, parts, then frame groups
            byte countBmp = dis.readByte();
            if (countBmp > 0) {
                if (this.bitmaps != null) {
                    int len = this.bitmaps.length;
                    for (int i = 0; i < len; ++i) {
                        this.bitmaps[i] = null;
                    }
                    this.bitmaps = null;
                }
                this.bitmaps = new Bitmap[countBmp];
                this.bitmapPaths = new String[countBmp];
                for (int j = 0; j < countBmp; ++j) {
                    String url = dis.readUTF();
                    String listPath = url;
                    // Only the text after the last backslash is kept and joined to dir; for
                    // example "res\art\a.png" under "sprite" becomes "sprite/a.png".
                    url = listPath.substring(listPath.lastIndexOf('\\') + 1);
                    this.bitmapPaths[j] = String.valueOf(dir) + "/" + url;
                    this.bitmaps[j] = BitmapCache.getInstance().getImageByPath(
                            this.bitmapPaths[j]);
                }
                short countCell = dis.readShort();
                if (countCell > 0) {
                    this.cellBitmap = new byte[countCell];
                    this.cellX = new short[countCell];
                    this.cellY = new short[countCell];
                    this.cellWidth = new short[countCell];
                    this.cellHeight = new short[countCell];
                    // Each cell record is a bitmap byte, then x, y, width and height as shorts.
                    for (int m = 0; m < countCell; ++m) {
                        this.cellBitmap[m] = dis.readByte();
                        this.cellX[m] = dis.readShort();
                        this.cellY[m] = dis.readShort();
                        this.cellWidth[m] = dis.readShort();
                        this.cellHeight[m] = dis.readShort();
                    }
                }
                short countPart = dis.readShort();
                if (countPart > 0) {
                    this.partX = new short[countPart];
                    this.partY = new short[countPart];
                    this.partWidth = new short[countPart];
                    this.partHeight = new short[countPart];
                    this.partSrcX = new short[countPart];
                    this.partSrcY = new short[countPart];
                    this.partSrcW = new short[countPart];
                    this.partSrcH = new short[countPart];
                    this.partCellCount = new short[countPart];
                    this.partCellIndex = new short[countPart][];
                    this.partCellFlags = new byte[countPart][];
                    this.cellOffsetX = new short[countPart][];
                    this.cellOffsetY = new short[countPart][];
                    // Each part record is eight shorts and a cell count, then for each cell a
                    // short index, a flag byte and two short offsets.
                    for (int k = 0; k < countPart; ++k) {
                        this.partX[k] = dis.readShort();
                        this.partY[k] = dis.readShort();
                        this.partWidth[k] = dis.readShort();
                        this.partHeight[k] = dis.readShort();
                        this.partSrcX[k] = dis.readShort();
                        this.partSrcY[k] = dis.readShort();
                        this.partSrcW[k] = dis.readShort();
                        this.partSrcH[k] = dis.readShort();
                        this.partCellCount[k] = dis.readShort();
                        this.partCellIndex[k] = new short[this.partCellCount[k]];
                        this.partCellFlags[k] = new byte[this.partCellCount[k]];
                        this.cellOffsetX[k] = new short[this.partCellCount[k]];
                        this.cellOffsetY[k] = new short[this.partCellCount[k]];
                        for (int n = 0; n < this.partCellCount[k]; ++n) {
                            this.partCellIndex[k][n] = dis.readShort();
                            this.partCellFlags[k][n] = dis.readByte();
                            this.cellOffsetX[k][n] = dis.readShort();
                            this.cellOffsetY[k][n] = dis.readShort();
                        }
                    }
                }
                this.groupCount = dis.readShort();
                if (this.groupCount > 0) {
                    this.groupSizes = new short[this.groupCount];
                    this.groupParts = new short[this.groupCount][];
                    this.groupOffsets = new short[this.groupCount][];
                    // Each group is a frame count, then one part index and one offset short per
                    // frame.
                    for (int n = 0; n < this.groupCount; ++n) {
                        this.groupSizes[n] = dis.readShort();
                        this.groupParts[n] = new short[this.groupSizes[n]];
                        this.groupOffsets[n] = new short[this.groupSizes[n]];
                        for (int frame = 0; frame < this.groupSizes[n]; ++frame) {
                            this.groupParts[n][frame] = dis.readShort();
                            this.groupOffsets[n][frame] = dis.readShort();
                        }
                    }
                }
            }
            // Runs only when parsing ends without an exception, including for files with no
            // bitmaps.
            onLoaded();
        } catch (Exception e) {
            // A read error is logged with the file name and swallowed, leaving whatever arrays
            // were filled so far; only a failing close escapes as IOException.
            DebugLog.logMessage("资源：" + fullName + " 异常 - "
                    + e.toString());
            e.printStackTrace();
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
    }

    /**
     * Empty hook for subclasses, called once at the end of a successful parse.
     */
    public void onLoaded() {
    }

    /**
     * Returns -1 when the file had no groups; a dir outside 0 to groupCount - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getGroupSize(int dir) {
        return this.groupSizes == null ? -1 : this.groupSizes[dir];
    }

    public int getGroupValue(int dir, int frame) {
        return this.groupOffsets[dir][frame];
    }

    /**
     * The part getters index by a signed byte, so only entries 0 to 127 are reachable; SpritePart
     * asks only for entry 0.
     */
    public short getPartX(byte i) {
        return this.partX[i];
    }

    public short getPartY(byte i) {
        return this.partY[i];
    }

    public short getPartWidth(byte i) {
        return this.partWidth[i];
    }

    public short getPartHeight(byte i) {
        return this.partHeight[i];
    }

    public short getPartSrcX(byte i) {
        return this.partSrcX[i];
    }

    public short getPartSrcY(byte i) {
        return this.partSrcY[i];
    }

    public short getPartSrcW(byte i) {
        return this.partSrcW[i];
    }

    public short getPartSrcH(byte i) {
        return this.partSrcH[i];
    }

    public void setMirrorX(boolean flag) {
        this.mirrorX = flag;
    }

    public void setMirrorY(boolean flag) {
        this.mirrorY = flag;
    }

    /**
     * Only drops references; no Bitmap is recycled here. groupCount becomes 0, so a later draw
     * returns at its range check before touching the null arrays.
     */
    public void release() {
        try {
            if (this.bitmaps != null) {
                for (int i = this.bitmaps.length - 1; i >= 0; --i) {
                    this.bitmaps[i] = null;
                }
                this.bitmaps = null;
            }
            this.bitmapPaths = null;
            if (this.cellBitmap != null) {
                this.cellBitmap = null;
            }
            if (this.cellX != null) {
                this.cellX = null;
            }
            if (this.cellY != null) {
                this.cellY = null;
            }
            if (this.cellWidth != null) {
                this.cellWidth = null;
            }
            if (this.cellHeight != null) {
                this.cellHeight = null;
            }
            if (this.partX != null) {
                this.partX = null;
            }
            if (this.partY != null) {
                this.partY = null;
            }
            if (this.partWidth != null) {
                this.partWidth = null;
            }
            if (this.partHeight != null) {
                this.partHeight = null;
            }
            if (this.partSrcX != null) {
                this.partSrcX = null;
            }
            if (this.partSrcY != null) {
                this.partSrcY = null;
            }
            if (this.partSrcW != null) {
                this.partSrcW = null;
            }
            if (this.partSrcH != null) {
                this.partSrcH = null;
            }
            if (this.partCellCount != null) {
                this.partCellCount = null;
            }
            if (this.partCellIndex != null) {
                this.partCellIndex = null;
            }
            if (this.partCellFlags != null) {
                this.partCellFlags = null;
            }
            if (this.cellOffsetX != null) {
                this.cellOffsetX = null;
            }
            if (this.cellOffsetY != null) {
                this.cellOffsetY = null;
            }
            this.groupCount = 0;
            if (this.groupSizes != null) {
                this.groupSizes = null;
            }
            if (this.groupParts != null) {
                this.groupParts = null;
            }
            if (this.groupOffsets != null) {
                this.groupOffsets = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dir is range-checked, so frame must be valid for that group. When bitmaps is null, the
     * call reloads every image from bitmapPaths and draws nothing, and drawing resumes on the next
     * call. With isLostHP true, nothing is drawn at all.
     */
    public void draw(Canvas g, Paint p, int x, int y, int dir, int frame,
            boolean isLostHP) {
        if (dir < 0 || dir > this.groupCount - 1) {
            return;
        }
        if (this.bitmaps == null) {
            this.bitmaps = new Bitmap[this.bitmapPaths.length];
            for (int i = 0; i < this.bitmaps.length; ++i) {
                this.bitmaps[i] = BitmapCache.getInstance().getImageByPath(
                        this.bitmapPaths[i]);
            }
        } else if (!isLostHP) {
            this.drawCells(g, p, this.bitmaps, x, y, this.mirrorX, this.mirrorY,
                    dir, frame);
        }
    }
    /**
     * Working values for the cell being drawn, kept as fields and overwritten for every cell; no
     * code here reads them after drawCells returns.
     */
    short currentPart;
    int partCellFlag;
    int cellIndex;
    int bitmapIndex;
    int frameX, frameY, frameWidth, frameHeight;
    boolean flipX, flipY;
    int drawX, drawY;
    int flipMode;

    /**
     * Draws the part entry that groupParts maps to this direction and frame, one cell at a time in
     * stored order, so later cells cover earlier ones.
     */
    void drawCells(Canvas canvas, Paint paint, Bitmap[] bitmaps, int baseX, int baseY,
            boolean isMirrorX, boolean isMirrorY, int direction, int frameIndex) {
        if (this.groupParts == null) {
            return;
        }
        this.currentPart = this.groupParts[direction][frameIndex];
        int count = this.partCellCount[this.currentPart];
        for (int i = 0; i < count; ++i) {
            this.partCellFlag = this.partCellFlags[this.currentPart][i];
            this.cellIndex = this.partCellIndex[this.currentPart][i];
            this.bitmapIndex = this.cellBitmap[this.cellIndex];
            this.frameX = this.cellX[this.cellIndex];
            this.frameY = this.cellY[this.cellIndex];
            this.frameWidth = this.cellWidth[this.cellIndex];
            this.frameHeight = this.cellHeight[this.cellIndex];
            // The stored flip bit is XORed with the mirror, so mirroring a cell that is already
            // flipped in the file draws it unflipped.
            this.flipX = ((this.partCellFlag & 0x1) != 0x0 ^
                    isMirrorX);
            this.flipY = ((this.partCellFlag & 0x2) != 0x0 ^
                    isMirrorY);
            // Mirroring negates the offset, and a flipped cell is shifted back by its size so it
            // still covers the mirrored span. Example: base x 100, offset 10, width 20, mirrorX on
            // and flag 0 give flipX true and drawX 100 - 10 - 20 = 70. The cell covers 70 to 90,
            // the mirror of 110 to 130 about x 100.
            this.drawX = baseX;
            this.drawY = baseY;
            if (isMirrorX) {
                this.drawX -= this.cellOffsetX[this.currentPart][i];
            } else {
                this.drawX += this.cellOffsetX[this.currentPart][i];
            }
            if (isMirrorY) {
                this.drawY -= this.cellOffsetY[this.currentPart][i];
            } else {
                this.drawY += this.cellOffsetY[this.currentPart][i];
            }
            this.drawX -= (this.flipX ? this.frameWidth : 0);
            this.drawY -= (this.flipY ? this.frameHeight : 0);
            this.flipMode = this.computeFlipMode(this.flipX, this.flipY);
            // The clip is replaced with the cell rectangle, so drawing the whole bitmap at drawX -
            // frameX shows only the cell's source region at drawX.
            canvas.clipRect(this.drawX, this.drawY,
                    this.drawX + this.frameWidth,
                    this.drawY + this.frameHeight, Region.Op.REPLACE);
            if (this.flipMode == 0) {
                canvas.drawBitmap(bitmaps[this.bitmapIndex], this.drawX
                        - this.frameX, this.drawY - this.frameY, paint);
            } else {
                DrawHelper.getInstance().drawTransformedBitmap(canvas,
                        bitmaps[this.bitmapIndex], this.frameX, this.frameY,
                        this.frameWidth, this.frameHeight, this.flipMode,
                        this.drawX, this.drawY, paint);
            }
            // Resets the clip to the full screen, discarding any clip the caller had set on the
            // canvas.
            canvas.clipRect(0.0f, 0.0f, GameConstants.screenWidth,
                    GameConstants.screenHeight, Region.Op.REPLACE);
        }
    }

    /**
     * Mode codes: 0 no flip, 1 flipY only, 2 flipX only, 3 both. Only mode 0 takes the direct
     * drawBitmap path in drawCells; the others go through DrawHelper with the source rectangle.
     */
    int computeFlipMode(boolean flipX, boolean flipY) {
        int mode = 0;
        if (flipX && !flipY) {
            mode = 2;
        } else if (!flipX && flipY) {
            mode = 1;
        } else if (flipX && flipY) {
            mode = 3;
        } else {
            mode = 0;
        }
        return mode;
    }

    // rectangles are stored as x, y, width, height starting at the given offset
    public boolean hitTest(int[] rect1, int offset1, int[] rect2, int offset2) {
        // Comparisons are strict, so rectangles that only share an edge do not count. Example: (0,
        // 0, 10, 10) against (10, 0, 5, 5) fails the first test, since 0 > 10 - 10 is false.
        if (rect1[offset1] > rect2[offset2] - rect1[offset1 + 2]
                && rect1[offset1] < rect2[offset2] + rect2[offset2 + 2]
                && rect1[offset1 + 1] > rect2[offset2 + 1] - rect1[offset1 + 3]
                && rect1[offset1 + 1] < rect2[offset2 + 1] + rect2[offset2 + 3]) {
            return true;
        }
        return false;
    }
}
