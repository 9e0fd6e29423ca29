package unnamed;

/**
 * Gets the text box back when the user has finished typing.
 */
public interface InputReceiver {

    void onInputDone(InputBox box);
}
