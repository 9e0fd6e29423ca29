/*
 * Converts interface items to and from a one-byte class number followed by the item's own body.
 * readValue builds each item with the given Effect before the item reads itself. writeValue picks
 * the number from the item's class, so both sides must keep the same table. readValueOrUnknown
 * wraps readValue so its callers never get null.
 */
package unnamed;


public final class NumberCodec {

  /**
   * One instance is shared by every readValueOrUnknown call that gets null, so a change to it
   * shows up at all of those places.
   */
  private static LabelComponent UNKNOWN_TYPE
      = new LabelComponent("НеапознаныйТип", StandardFlag.DEFAULT);


  public NumberCodec() {
    super();
  }

  public final String toString() {
    return "CLASS{56}";
  }

  /**
   * Reads a type byte, builds the matching item with cfg and lets it read its own body. 0, -2 and
   * unknown numbers become a LabelComponent, which then reads a body like any other item. Exceptions
   * are logged, and the item built so far is returned: null, or partly read.
   */
  public static SaveableItem readValue (final TokenReader f, final Effect cfg) {
    SaveableItem cur = null;
    try {

        final byte cl = f.readRawByte();

        switch (cl) {
        // -1 stands for no item and reads no body.
        case -1:
          cur = null;
          break;
        case 0:
          Log.logMessage("P_Number.class", "Запрещённое состояние!");
          // 0 and -2 still produce a LabelComponent, which reads a body after the type byte; its
          // text names the error.
          cur = (SaveableItem) new LabelComponent("Error000", cfg);
          break;
        case -2:
          Log.logMessage("P_Number.class", "Ошибка на другой стороне!");
          cur = (SaveableItem) new LabelComponent("ErrorНаДругойСтороне", cfg);
          break;
        case 24:
          cur = (SaveableItem) new PageContainer(cfg);
          break;
        case 19:
          cur = (SaveableItem) new OptionPane(cfg);
          break;
        case 2:
          cur = (SaveableItem) new LineBreak(cfg);
          break;
        case 14:
          cur = (SaveableItem) new FpsCounter(cfg);
          break;
        case 15:
          cur = (SaveableItem) new MessageLog(cfg);
          break;
        case 16:
          cur = (SaveableItem) new MemoryMonitor(cfg);
          break;
        case 7:
          cur = (SaveableItem) new Button(cfg);
          break;
        case 13:
          cur = (SaveableItem) new NullSection(cfg);
          break;
        case 21:
          cur = (SaveableItem) new ClipPane(cfg);
          break;
        case 5:
          cur = (SaveableItem) new ImageView(cfg);
          break;
        case 9:
          cur = (SaveableItem) new TextInput(cfg);
          break;
        case 12:
          cur = (SaveableItem) new ScrollContainer(cfg);
          break;
        case 11:
          cur = (SaveableItem) new HtmlContainer(cfg);
          break;
        case 6:
          cur = (SaveableItem) new CheckBox(cfg);
          break;
        case 8:
          cur = (SaveableItem) new SelectBox(cfg);
          break;
        case 23:
          cur = (SaveableItem) new ElapsedTimer(cfg);
          break;
        case 1:
          cur = (SaveableItem) new LabelComponent(cfg);
          break;
        case 10:
          cur = (SaveableItem) new MapView(cfg);
          break;
        case 3:
          cur = (SaveableItem) new HorizontalRule(cfg);
          break;
        case 22:
          cur = (SaveableItem) new ProgressBar(cfg);
          break;
        case 20:
          cur = (SaveableItem) new TabSpacer(cfg);
          break;
        case 18:
          cur = (SaveableItem) new SplitPane(cfg);
          break;
        default:
          Log.logMessage("P_Number.class", "Неопознанный номер принятого класса(" + Integer.toString(cl) + ")");
          cur = (SaveableItem) new LabelComponent("Error" + "Тип№" + cl, cfg);
          break;
        }

        if (cur != null)
          cur.readFrom(f);

    } catch (Exception e) {
      Log.logException("P_Number.class", e, "Ошибка ввода.");
    }

    return cur;
  }

  /**
   * Returns the shared UNKNOWN_TYPE in place of null, that is for -1 or when an exception came
   * before an item was built.
   */
  public static SaveableItem readValueOrUnknown (final TokenReader f, final Effect cfg) {
    final SaveableItem cur = readValue(f, cfg);
    return (cur == null) ? UNKNOWN_TYPE : cur;
  }

  /**
   * null writes -1 and an unlisted class writes -2; neither gets a body, since only positive
   * numbers are followed by one. Checks run in the order shown and the first instanceof match
   * wins, so a subclass placed after its parent would take the parent's number. Exceptions are
   * logged and swallowed, which can leave the stream partly written.
   */
  public static void writeValue (final CyrillicDataOutput f, final SaveableItem cur) {
    try {

        // E.g. a Button writes 7, and readValue's case 7 builds a Button with the reader's Effect.
        final int clID = (cur == null)
            ? -1
            : (cur instanceof LabelComponent)
            ? 1
            : (cur instanceof LineBreak)
            ? 2
            : (cur instanceof HorizontalRule)
            ? 3
            : (cur instanceof TabSpacer)
            ? 20
            : (cur instanceof ElapsedTimer)
            ? 23
            : (cur instanceof CheckBox)
            ? 6
            : (cur instanceof Button)
            ? 7
            : (cur instanceof SelectBox)
            ? 8
            : (cur instanceof TextInput)
            ? 9
            : (cur instanceof MapView)
            ? 10
            : (cur instanceof ProgressBar)
            ? 22
            : (cur instanceof PageContainer)
            ? 24
            : (cur instanceof ClipPane)
            ? 21
            : (cur instanceof NullSection)
            ? 13
            : (cur instanceof HtmlContainer)
            ? 11
            : (cur instanceof OptionPane)
            ? 19
            : (cur instanceof ScrollContainer)
            ? 12
            : (cur instanceof ImageView)
            ? 5
            : (cur instanceof SplitPane)
            ? 18
            : (cur instanceof FpsCounter)
            ? 14
            : (cur instanceof MessageLog)
            ? 15
            : (cur instanceof MemoryMonitor)
            ? 16
            : -2;

        if (clID == -2)
            Log.logMessage("P_Number.class", "Неопознанный тип (" + cur.getClass() + ")подробнее(" + cur + ")");
        f.writeByte(clID);
        if (clID > 0)
            if (cur != null)
                cur.writeTo(f);

    } catch (Exception e) {
      Log.logException("P_Number.class", e, "Ошибка вывода.");
    }
  }
}
