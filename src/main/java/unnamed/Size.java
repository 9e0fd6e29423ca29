/*
 * Holds a width and height pair that defaults to zero and is saved as two ints. readFrom and
 * writeTo both use the order width, then height, so saved data reads back the same.
 */
package unnamed;

import java.io.IOException;

/**
 * Класс пар областей (например размер изображения, правое нижнее смещение и т.п.)
 * 
 */
public class Size extends SaveableItem {
    // размеры
    public int width = 0;
    public int height = 0;

    // //////////////////////////////////////////////

    public String toString() {
        return "CLASS{27}";
    }

    // //////////////////////////////////////////////

    public Size() {
        this.height = 0;
        this.width = 0;
    }
    /** конструктор стандартный */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // //////////////////////////////////////////////

    public void readFrom(TokenReader dis) throws IOException {
        // The read order must match writeTo, or width and height swap.
        width = dis.readIntValue();
        height = dis.readIntValue();
    }

    public void writeTo(CyrillicDataOutput dos) throws IOException {
        // Width is written first; changing this order breaks reading data that was already saved.
        dos.writeInt(width);
        dos.writeInt(height);
    }
}
