// Stand-in for Minecraft's ChatHud: prints each chat line, with its colours and styles readable.
package net.minecraft;

public class class_338 {
    public void method_1812(class_2561 message) {
        System.out.println("[chat] " + readable(message));
    }

    /** Styled parts print as <#RRGGBB bold italic underline>text</>; plain parts as they are. */
    public static String readable(class_2561 text) {
        StringBuilder out = new StringBuilder();
        append(out, text, class_2583.field_24360);
        return out.toString();
    }

    private static void append(StringBuilder out, class_2561 text, class_2583 inherited) {
        class_2583 style = text.method_10866().method_27702(inherited);
        String content = text.contentString();
        if (!content.isEmpty()) {
            StringBuilder tag = new StringBuilder();
            if (style.method_10973() != null) {
                tag.append(' ').append(style.method_10973().method_27723());
            }
            if (style.method_10984()) {
                tag.append(" bold");
            }
            if (style.method_10966()) {
                tag.append(" italic");
            }
            if (style.method_10965()) {
                tag.append(" underline");
            }
            out.append(tag.isEmpty() ? content : "<" + tag.substring(1) + ">" + content + "</>");
        }
        for (class_2561 sibling : text.method_10855()) {
            append(out, sibling, style);
        }
    }
}
