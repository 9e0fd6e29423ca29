/*
 * Converts a colour string into a packed 0xRRGGBB int by reading three pairs of hex digits.
 */
package unnamed;

public abstract class ColorParser {
    
    public String toString() {
        return "CLASS{5}";
    }
    
    private static int hexDigit(byte v) {
        if ('0' <= v && v <= '9') {
            return v - '0';
        }
        if ('A' <= v && v <= 'F') {
            return v - 'A' + 10;
        }
        if ('a' <= v && v <= 'f') {
            return v - 'a' + 10;
        }
        return 0;
    }
    
    /**
     * Character 0 is skipped and characters 1 to 6 give the red, green and blue pairs, with any
     * non-hex character read as 0; "#FF8000" gives r=255, g=128, b=0, so 0xFF8000.
     */
    public static int parseColor(String colorHex) {
        byte[] bytes = colorHex.getBytes();

        int r = (hexDigit(bytes[1]) << 4) +hexDigit(bytes[2]);
        int g = (hexDigit(bytes[3]) << 4) +hexDigit(bytes[4]);
        int b = (hexDigit(bytes[5]) << 4) +hexDigit(bytes[6]);
        return ((r << 8) +g << 8) +b;
    }

}
