/*
 * Holds one message for an AlertDialog2 owner: a type byte, a title, the content and an int code,
 * or else a list of options with a selected index.
 */
package elnofen.dialog;

class DialogMessage {
    final AlertDialog2 owner;
    public byte type = 0;
    public String content = null;
    public boolean closable = true;
    public int code = 0;
    public String title = null;
    public String[] options = null;
    public int index;

    public DialogMessage(AlertDialog2 owner, byte type, String title, String content) {
        // When no code is given, the code defaults to 3.
        this(owner, type, title, content, 3);
    }

    public DialogMessage(AlertDialog2 owner, byte type, String title, String content, int code) {
        this.owner = owner;
        this.type = type;
        this.content = content;
        this.title = title;
        this.code = code;
    }

    /**
     * The options form leaves code at 0 and closable at true.
     */
    public DialogMessage(AlertDialog2 owner, byte type, String title, String content, String[] options, int selected) {
        this.owner = owner;
        this.type = type;
        this.content = content;
        this.title = title;
        this.options = options;
        this.index = selected;
    }
}
