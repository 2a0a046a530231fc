// Stand-in for the business-card OCR engine (cn.sharp.android.ncr.ocr, not served by any registry):
// there is no recognizer on this machine, so a photo's text is read from the JPEG's comment
// segments, one "FIELD:value" per line (FIELD one of OCRItems' fields: name, title, cellphone, ...).
// A photo without such text is recognised as nothing (null).
package cn.sharp.android.ncr.ocr;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OCREngine {
    private OCREngine() {
    }

    public static OCRItems recognize(byte[] jpeg) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        int i = 2;
        while (jpeg != null && i + 4 <= jpeg.length && (jpeg[i] & 0xff) == 0xff) {
            int marker = jpeg[i + 1] & 0xff;
            int len = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
            if (marker == 0xda || len < 2 || i + 2 + len > jpeg.length) {
                break;
            }
            if (marker == 0xfe) {
                String text = new String(jpeg, i + 4, len - 2, StandardCharsets.UTF_8);
                for (String line : text.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        fields.computeIfAbsent(line.substring(0, colon).trim().toLowerCase(), k -> new ArrayList<>())
                                .add(line.substring(colon + 1).trim());
                    }
                }
            }
            i += 2 + len;
        }
        if (fields.isEmpty()) {
            return null;
        }
        OCRItems items = new OCRItems();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            try {
                Field f = OCRItems.class.getField(e.getKey());
                f.set(items, e.getValue().toArray(new String[0]));
            } catch (ReflectiveOperationException ignored) {
                // not a field of the result
            }
        }
        return items;
    }
}
