/*
 * Callback through which an object receives a Message.
 */
package unnamed;

public interface MessageListener {

    void handleMessage(Message msg);
}
