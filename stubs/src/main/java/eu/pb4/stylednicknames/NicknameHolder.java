// Stand-in for Styled Nicknames' NicknameHolder: a player's stored nickname, a mini-message text
// such as <bold><c:#3366CC>Name</c></bold> (null: none, the account name shows), and the name it
// displays.
package eu.pb4.stylednicknames;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public final class NicknameHolder {
    private static final Map<UUID, NicknameHolder> HOLDERS = new HashMap<>();
    /** An opening or closing tag this stand-in knows, or text (a backslash escapes the next character). */
    private static final Pattern TOKEN = Pattern.compile("<(/?)(bold|italic|underline|c:#[0-9A-Fa-f]{6}|c)>|((?:\\\\.|[^<\\\\])+|.)");
    private final class_3222 player;
    private String nickname;

    private NicknameHolder(class_3222 player) {
        this.player = player;
    }

    public static NicknameHolder of(class_3222 player) {
        return HOLDERS.computeIfAbsent(player.method_5667(), id -> new NicknameHolder(player));
    }

    /** Stores the nickname; the flag is the caller's and changes nothing in this stand-in. */
    public void styledNicknames$set(String nickname, boolean flag) {
        this.nickname = nickname == null || nickname.isBlank() ? null : nickname;
    }

    public String nickname() {
        return nickname;
    }

    /** The displayed name: the nickname's tags as styles, or the account name. */
    public class_2561 displayName() {
        if (nickname == null) {
            return class_2561.method_43470(player.method_7334().getName());
        }
        class_5250 out = class_2561.method_43473();
        Deque<class_2583> styles = new ArrayDeque<>();
        class_2583 style = class_2583.field_24360;
        for (Matcher token = TOKEN.matcher(nickname); token.find(); ) {
            if (token.group(3) != null) {
                out.method_10852(class_2561.method_43470(token.group(3).replaceAll("\\\\(.)", "$1")).method_10862(style));
            } else if (token.group(1).isEmpty()) {
                styles.push(style);
                String tag = token.group(2);
                style = switch (tag) {
                    case "bold" -> style.method_10982(true);
                    case "italic" -> style.method_10978(true);
                    case "underline" -> style.method_30938(true);
                    default -> tag.length() > 1 ? style.method_27703(class_5251.method_27717(Integer.parseInt(tag.substring(3), 16))) : style;
                };
            } else if (!styles.isEmpty()) {
                style = styles.pop();
            }
        }
        return out;
    }
}
