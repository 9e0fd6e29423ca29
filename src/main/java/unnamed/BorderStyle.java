package unnamed;

import java.io.IOException;

/**
 * Внешний вид объектов - закрашенный прямоугольник с рамкой
 * 
 */
public final class BorderStyle extends BackgroundObject {
    // //////////////////////////////////////////////
    // Части стиля
    // //////////////////////////////////////////////

    // цвет фона
    private int outerWidth;
    // цвет рамки
    private int innerWidth;

    // //////////////////////////////////////////////

    public final String toString() {
        return "CLASS{22}";
    }

    public BorderStyle() {
    }

    public BorderStyle(int fill, int frame) {
        outerWidth = fill;
        innerWidth = frame;
    }

    // //////////////////////////////////////////////

    public final void applyToTarget(Object toApplyTo, PositionedRect phw) {
        if (!(toApplyTo instanceof StyledPainter)) {
            return;
        }
        StyledPainter canvas = (StyledPainter) toApplyTo;
        // Сохранить текущий цвет
        int oldCol = canvas.getColor();
        // Изменить цвет канвы
        canvas.setColor(outerWidth);
        canvas.fillRect(phw.left, phw.top, phw.width, phw.height);
        // Изменить цвет канвы
        canvas.setColor(innerWidth);
        canvas.drawRect(phw.left, phw.top, phw.width, phw.height);
        // Восстановить после изменения цвет канвы
        canvas.setColor(oldCol);
    }

    public final void notifyTarget(Object toApplyTo, Size size) {
        // Draws at the origin with the given size.
        applyToTarget(toApplyTo, new PositionedRect(0, 0, size.width, size.height));
    }

    // //////////////////////////////////////////////

    // Реализация SaveableItem
    public final void readBackgroundBody(TokenReader dis) {
        // Same order as writeBackgroundBody.
        outerWidth = dis.readIntValue();
        innerWidth = dis.readIntValue();
    }
    public final void writeBackgroundBody(CyrillicDataOutput dos) throws IOException {
        dos.writeInt(outerWidth);
        dos.writeInt(innerWidth);
    }
}
