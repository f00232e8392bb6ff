/*
 * Mutable holder of a grid cell position as two shorts plus a layer byte, with plain getters and
 * setters and no checks on any value.
 */
package elnofen.battle.sprite;

public class GridPoint {
	public short gridX;
	public short gridY;
	public byte layer;

	public GridPoint(short gridX, short gridY, byte layer) {
		this.gridX = gridX;
		this.gridY = gridY;
		this.layer = layer;
	}

	public byte getLayer() {
		return this.layer;
	}

	public void setLayer(byte layer) {
		this.layer = layer;
	}

	public void setGridX(short gridX) {
		this.gridX = gridX;
	}

	public short getGridX() {
		return this.gridX;
	}

	public void setGridY(short gridY) {
		this.gridY = gridY;
	}

	public short getGridY() {
		return this.gridY;
	}

}
