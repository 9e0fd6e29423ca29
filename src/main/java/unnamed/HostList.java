/*
 * Keeps an ordered list of socket addresses, tries them from the front when connecting, and
 * persists the order in a RecordCache under the key GG. The constructor's hosts come first, then
 * stored ones are moved ahead of them and the list is saved again. run opens the first host that
 * answers and rotates each failing one to the back. The last working host therefore leads both the
 * next attempt and the saved list.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class HostList extends SocketClient {

  private Vector hosts = new Vector();

  private final RecordCache store = new RecordCache("xFgt");


  public final String toString() {
    return "CLASS{97}";
  }

  public HostList(final String[] prm) {
    super();

      if (prm == null)
        throw new IllegalArgumentException("prm==null");
      if (prm.length <= 0)
        throw new IllegalArgumentException("prm.length<1");
      for (int c = 0; c < prm.length; c++) {
        if (prm[c] == null)
          throw new IllegalArgumentException("prm[i]==null");
        hosts.addElement(prm[c]);
      }
      loadHosts();

  }

  /**
   * Walks gr from its end and inserts each host at the front, so the added hosts keep gr's order
   * ahead of the rest; e.g. [a,b] plus [b,c] gives [b,c,a]. Nothing is saved here.
   */
  public final void addHosts (final ItemList gr) {

    if (gr == null)
      throw new IllegalArgumentException("gr==null");
    for (int c = gr.size() - 1; c >= 0; c--) {
      String h;
      try {
        h = gr.getStringValue(c);
      } catch (Exception e) {
        throw new IllegalArgumentException("gr[i]==Exception");
      }
      if (h == null)
        throw new IllegalArgumentException("gr[i]==null");
      if (hosts.contains(h))
        hosts.removeElement(h);
      hosts.insertElementAt(h, 0);
    }
  }

  private void loadHosts() {

    if (!store.contains("GG"))
        return;
    final ItemList gr = (ItemList)store.get("GG");
    for (int c = gr.size() - 1; c >= 0; c--) {
      final String h = gr.getStringValue(c);
      if (hosts.contains(h))
        hosts.removeElement(h);
      hosts.insertElementAt(h, 0);
    }
    saveHosts();

  }

  private void saveHosts() {

    final ItemList p = new ItemList();
    for (int c = 0; c < hosts.size(); c++)
      p.addItem(new StringHolder((String)hosts.elementAt(c)));
    store.put("GG", p);

  }

  /**
   * A host that is already first changes nothing; otherwise it is moved or added to the front and
   * the open connection is dropped.
   */
  public final void setLink(final String xsHost) {

      System.out.println("xsHost=" + xsHost);
      if (hosts.contains(xsHost)) {

        if ((hosts.firstElement()).equals(xsHost))
          return;
        hosts.removeElement(xsHost);

      }
      hosts.insertElementAt(xsHost, 0);
      disconnect();

  }

  public final void run() {
    try {

      disconnect();
      try {
        Thread.sleep(20L);
      } catch (InterruptedException e) {
        ;
      }

          // The loop runs at most once per host; if every host fails, failed stays true and the
          // rotations bring the list back to its starting order.
          synchronized (lock) {

            // try each host in turn; a failing one is moved to the end of the list
            for (int c = 0; c < hosts.size(); c++) {

              final String host = (String)hosts.firstElement();

              try {
                connection = (SocketConnection)Connector.open(host, Connector.READ_WRITE);

                reader = new TokenReader(connection.openInputStream());
                writer = new CyrillicDataOutput(connection.openOutputStream());
                failed = false;
                break;

              } catch (IOException e) {
                e.printStackTrace();
                failed = true;

              }
              disconnect();

              hosts.addElement(hosts.firstElement());
              hosts.removeElementAt(0);

            }
            saveHosts();

          }
    } finally {
      thread = null;
    }
  }
}
