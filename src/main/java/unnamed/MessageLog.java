package unnamed;

/**
 * Общий лог сообщений. Сам отрисовывает содержимое лога, если получил сообщение PAINT
 * 
 */
public final class MessageLog extends AlignedElement implements MessageListener {
    /** Следующий индекс в массиве обратно */
    private int nextIndex = 0;
    /** Массив сообщений */
    private Message[] entries = new Message[10];

    // //////////////////////////////////////////////

    public final String toString() {
        return "CLASS{71}";
    }

    // //////////////////////////////////////////////

    // Реализация MessageListener
    public final void handleMessage(Message message) {
        if (message.y == Messages.PAINT && message.data instanceof StyledPainter) {
            // Протокол отрисовки
            StyledPainter canvas = (StyledPainter) message.data;
            MessageLog logo = this;
            // Залить фон белым
            canvas.setColor(0x00FFFFFF);
            canvas.fillRect(logo.left, logo.top, logo.width, logo.height);
            // Текст рисовать чёрным
            canvas.setColor(0x000000);
            // Номер строки вывода
            int top = 0;
            // Последнее добавленное сообщение
            int index = logo.nextIndex - 1;

            // Draws the ten slots newest first, going backwards through the ring.
            for (int s = 0; s < 10; s++, top++, index--) {
                // Перейти в конец массива
                if (index < 0) {
                    // Going below zero wraps around to the last slot, so the ring is read in order
                    // from newest to oldest.
                    index = 9;
                }
                Message message2 = logo.entries[index];
                if (message2 != null) {
                    // Each row gets a tenth of the height. Example: a height of 150 puts rows 15
                    // pixels apart.
                    canvas.drawString(message2.toString(), logo.left + 1, logo.top + (top * (logo.height / 10)), logo.width);
                } else {
                    // Slots that are still empty show as "null".
                    canvas.drawString("null", logo.left + 1, logo.top + (top * (logo.height / 10)), 0);
                }
            }
        } else
        // Если пришло сообщение об изменении размера окна
        if (message.y == Messages.ALL) {
            // Переопределить ширину лога
            if (message.view != null) {
                // On Messages.ALL the log width follows the x value of the message view.
                width = message.view.count;
            } else {
                Log.logMessage(this, "xcP.cEB==null");
            }
        }
        
        // Поставить это сообщение в лог
        entries[nextIndex++] = message;
        // Увеличить указатель следующег элемента массива обратного
        if (nextIndex == 10) {
            // The write index wraps so only the last ten messages are kept, including the PAINT
            // messages.
            nextIndex = 0;
        }
    }

    public MessageLog(Effect style) {
        super(style);
        width = 200;
        // The height is set to hold exactly ten lines of this style.
        height = StyledPainter.getLineHeight(style) * 10;
    }
}
