/*
 * Decodes a step-program packet into GameData: a status byte, a UTF note, then a mode byte that
 * also gives the number of StepSequence records that follow. It also clears pendingPath on the
 * GameScene singleton before the records are read, then calls dispatch with the packet flag. An
 * exception is printed instead, and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.StepSequence;
import elnofen.battle.state.GameScene;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemListReader2 extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;
        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            GameData.getInstance().programStatus = in_s.readByte();
            GameData.getInstance().programNote = in_s.readUTF();
            GameData.getInstance().programMode = in_s.readByte();
            // Both are cleared even when no steps follow; a mode of 0 or a negative mode leaves
            // programSteps null while programMode keeps that value.
            GameData.getInstance().programSteps = null;
            GameScene.getInstance().pendingPath = null;
            byte len = GameData.getInstance().programMode;
            if (len > 0) {
                GameData.getInstance().programSteps = new StepSequence[len];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().programSteps[i] = new StepSequence();
                    GameData.getInstance().programSteps[i].read(in_s);
                }
            }
            GameData.getInstance().dispatch(Packetflag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (in_s != null) {
                in_s.close();
            }
        }
    }
}
