package unnamed;

public abstract class ColorParser {
    
    public String toString() {
        return "CLASS{5}";
    }
    
    private static int hexDigit(byte v) {
        if (48 <= v && v <= 57) {
            return v - 48;
        }
        if (65 <= v && v <= 70) {
            return v - 65 + 10;
        }
        if (97 <= v && v <= 102) {
            return v - 97 + 10;
        }
        return 0;
    }
    
    /**
     * Expects "#rrggbb": the first character is skipped and non-hex digits count as 0. "#1A2b3C"
     * gives 0x1A2B3C, and shorter strings throw.
     */
    public static int parseColor(String colorHex) {
        byte[] bytes = colorHex.getBytes();

        int r = (hexDigit(bytes[1]) << 4) +hexDigit(bytes[2]);
        int g = (hexDigit(bytes[3]) << 4) +hexDigit(bytes[4]);
        int b = (hexDigit(bytes[5]) << 4) +hexDigit(bytes[6]);
        return ((r << 8) +g << 8) +b;
    }

}
