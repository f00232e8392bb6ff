/*
 * Holds an ordered path of StatEntry steps and a private cursor. read loads an id, a label and a
 * byte-counted list of steps and resets the cursor to 0; advance moves the cursor, currentStep
 * returns the step under it and isFinished reports when it reaches the end.
 */
package elnofen.model;

import java.io.DataInputStream;

public class StepSequence {
    public byte id = 0;

    public String label = null;

    public StatEntry[] steps = null;

    private byte step;

    public byte getStep() {
        return this.step;
    }

    public void read(DataInputStream in) {
        try {
            this.step = 0;
            this.id = in.readByte();
            this.label = in.readUTF();
            this.steps = null;
            byte length = in.readByte();
            if (length > 0) {
                this.steps = new StatEntry[length];
                for (int i = 0; i < length; i++) {
                    this.steps[i] = new StatEntry();
                    this.steps[i].read(in);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void advance() {
        this.step = (byte) (this.step + 1);
    }

    /**
     * Needs steps non-null and 0 <= step < steps.length; with 3 steps, after three advances step
     * is 3 and this throws ArrayIndexOutOfBoundsException.
     */
    public StatEntry currentStep() {
        return (this.steps[this.step] != null) ? this.steps[this.step] : null;
    }

    // Finished when there are no steps or every step has been passed
    public boolean isFinished() {
        // Uses equality, so advance must stop once step reaches the length; with 3 steps that is
        // after exactly three calls.
        return (this.steps == null || this.steps.length <= 0 || this.step == this.steps.length);
    }
}
