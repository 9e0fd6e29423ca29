/*
 * A Message that is also a runnable script command. It is parsed from text made of a type
 * character, a target name and a code name, followed by a parenthesised argument list. Each
 * argument is a quoted string or a nested statement; two or more arguments are gathered into an
 * ItemList. When run, the statement first evaluates its argument so that data holds the result,
 * then sends itself to a listener chosen by its type character, and finally copies the resulting
 * tag back onto the incoming message.
 */
package unnamed;

import java.io.IOException;

public final class ScriptStatement extends Message implements MessageListener {

    private char type;
    private Object value = null;

    public final String toString() {
        return "CLASS{74}" + type + "{" + super.toString() + "}";
    }

    public ScriptStatement() {
    }

    public ScriptStatement(char msgType, int _target, int code, Object _tag) {
        super(_target, code, _tag);
        value = data;
        type = msgType;
    }

    /**
     * Reads one character for the type, skips one character, and reads the target name up to '.'
     * and the code name up to '('. The argument list is read next. A parse error is logged and
     * whatever was read so far is kept.
     */
    public ScriptStatement(TokenReader reader) {
        ItemList list = null;

        try {
            type = reader.readChar();
            reader.readChar();
            x = Messages.encode(reader.readWordUntil('.'));
            reader.readChar();
            y = Messages.encode(reader.readWordUntil('('));
            reader.readChar();

            value = null;

            // arguments: quoted strings or nested statements, separated by commas
            while (true) {
                char ch;
                if ((ch = reader.readChar()) == '"') {
                    reader.pushBack();
                    String text;
                    if ((text = reader.readQuoted()) != null) {
                        value = new StringHolder(new String(text));
                    }
                } else {
                    if (ch == ')') {
                        break;
                    }

                    // A comma moves the pending argument into the list. The list is created only
                    // once a second argument appears, so a single argument stays a bare value.
                    if (ch == ',') {
                        if (value != null) {
                            if (list == null) {
                                list = new ItemList();
                            }

                            list.addItem((Persistable) value);
                            value = null;
                        }
                    } else {
                        reader.pushBack();
                        value = new ScriptStatement(reader);
                    }
                }
            }
        } catch (Exception ex) {
            Log.logError(this, ex);
        }

        // The last argument before ')' is appended here. For example, ("a","b") becomes an
        // ItemList of two StringHolders, while ("a") stays one StringHolder.
        if (list != null) {
            if (value != null) {
                list.addItem((Persistable) value);
            }

            value = list;
        }
    }

    public final void handleMessage(Message msg) {
        Log.printError("Skript" + this);
        MessageListener listener;
        // The type is matched case-insensitively. 'l' sends to the incoming message's target, 'g'
        // to handlers and 's' to commandHandler. Any other type is logged and nothing is sent.
        if (type != 'l' && type != 'L') {
            if (type != 'g' && type != 'G') {
                if (type != 's' && type != 'S') {
                    Log.logMessage(this, "Неизвестный тип отправки сообщения = " + type);
                    return;
                }

                listener = commandHandler;
            } else {
                listener = handlers;
            }
        } else {
            listener = msg.target;
        }
        
        // A nested statement runs first with its tag seeded from registry, and its resulting tag
        // becomes this statement's data. An ItemList result is read back from the incoming
        // message's tag.
        if (value instanceof ScriptStatement) {
            ((ScriptStatement) value).tag = registry;
            ((ScriptStatement) value).handleMessage(msg);
            data = ((ScriptStatement) value).tag;
        } else if (value instanceof ItemList) {
            ((ItemList) value).evaluate(msg);
            data = msg.tag;
        } else {
            data = value;
        }

        listener.handleMessage(this);
        msg.tag = tag;
    }

    /**
     * Reads the base message fields, mirrors data into value and then reads the type, in the same
     * order that writeTo writes them.
     */
    public final void readFrom(TokenReader reader) throws IOException {
        super.readFrom(reader);
        value = data;
        type = reader.readCharValue();
    }

    public final void writeTo(CyrillicDataOutput writer) throws IOException {
        data = value;
        super.writeTo(writer);
        writer.writeChar(type);
    }
}
