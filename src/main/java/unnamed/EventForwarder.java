/*
 * Turns each packet the channel reads into a Message parsed from the stream and passes it straight
 * to the listener given at construction.
 */
package unnamed;

import java.io.IOException;

public final class EventForwarder extends PacketChannel {
    private MessageListener handler;
	
	public final String toString() {
		return "CLASS{37}";
	}
	
	public EventForwarder(MessageListener m) {
		super();
		this.handler= m;
	}

    protected final void readPacket(final TokenReader in) throws IOException {
        final Message m= new Message(in);
        handler.handleMessage(m);
	}
	
}
