/*
 * Paints a filled rectangle with an outline onto a StyledPainter and stores its two colors.
 * notifyTarget turns a Size into a rectangle at the origin and hands it to applyToTarget.
 * applyToTarget fills with fillColor, outlines with frameColor, then puts back the painter's
 * previous color. readBackgroundBody and writeBackgroundBody handle the fill color first, then the
 * frame color.
 */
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
    private int fillColor;
    // цвет рамки
    private int frameColor;

    // //////////////////////////////////////////////

    public final String toString() {
        return "CLASS{22}";
    }

    /**
     * With no arguments both colors stay 0.
     */
    public BorderStyle() {
    }

    public BorderStyle(int fill, int frame) {
        fillColor = fill;
        frameColor = frame;
    }

    // //////////////////////////////////////////////

    public final void applyToTarget(Object target, PositionedRect rect) {
        // Any target that is not a StyledPainter is ignored without drawing.
        if (!(target instanceof StyledPainter)) {
            return;
        }
        StyledPainter canvas = (StyledPainter) target;
        // Сохранить текущий цвет
        int oldCol = canvas.getColor();
        // Изменить цвет канвы
        canvas.setColor(fillColor);
        // The fill comes before the outline, so the frame is drawn on top of it.
        canvas.fillRect(rect.left, rect.top, rect.width, rect.height);
        // Изменить цвет канвы
        canvas.setColor(frameColor);
        canvas.drawRect(rect.left, rect.top, rect.width, rect.height);
        // Восстановить после изменения цвет канвы
        canvas.setColor(oldCol);
    }

    public final void notifyTarget(Object target, Size size) {
        // For example, Size(30, 20) paints a rectangle at (0, 0) that is 30 wide and 20 high.
        applyToTarget(target, new PositionedRect(0, 0, size.width, size.height));
    }

    // //////////////////////////////////////////////

    // Реализация SaveableItem
    public final void readBackgroundBody(TokenReader dis) {
        // This order must match writeBackgroundBody, or the colors come back swapped.
        fillColor = dis.readIntValue();
        frameColor = dis.readIntValue();
    }
    public final void writeBackgroundBody(CyrillicDataOutput dos) throws IOException {
        dos.writeInt(fillColor);
        dos.writeInt(frameColor);
    }
}
