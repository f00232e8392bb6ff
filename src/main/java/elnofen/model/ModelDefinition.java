/*
 * Decodes a model definition: id, name, path, a kind byte, skin and texture strings, then an
 * AttributeBlock, a PropertyBlock and a byte-counted list of AnimationFrameInfo. Any failure is
 * wrapped in IllegalStateException without printing, so callers must handle it.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ModelDefinition {
    public int id;
    public String name = null;
    public String path = null;
    public byte kind;
    public String skin = null;
    public String texture = null;
    public AttributeBlock geometry = null;
    public PropertyBlock material = null;
    public AnimationFrameInfo[] parts = null;

    public void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.name = in.readUTF();
            this.path = in.readUTF();
            this.kind = in.readByte();
            this.skin = in.readUTF();
            this.texture = in.readUTF();
            this.geometry = null;
            // Both nested blocks are read in place, so their bytes must sit between texture and
            // the parts count.
            this.geometry = new AttributeBlock();
            this.geometry.read(in);
            this.material = null;
            this.material = new PropertyBlock();
            this.material.read(in);
            // Reset before the count, so zero or a negative signed byte leaves parts null.
            this.parts = null;
            byte len = in.readByte();
            if (len > 0) {
                this.parts = new AnimationFrameInfo[len];
                for (int i = 0; i < len; i++) {
                    this.parts[i] = new AnimationFrameInfo();
                    this.parts[i].readFrom(in);
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to read model definition", ex);
        }
    }
}
