// The stand-in game's side of the optional mods: installs the stand-ins of the mods the run names
// and takes their console commands.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.meltato.gymleague.config.GymLeagueSeasonStore;
import com.necro.raid.dens.common.events.RaidEvents;
import com.zaroyale.duel.ZaRoyaleNametagManager;
import com.zaroyale.player.ZaRoyalePoints;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import eu.pb4.placeholders.api.node.TextNode;
import eu.pb4.styledchat.StyledChatEvents;
import eu.pb4.stylednicknames.NicknameHolder;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.lucko.luckperms.LuckPermsStandIn;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

final class OptionalMods {
    private OptionalMods() {
    }

    static void install(FabricLoaderImpl loader) throws ReflectiveOperationException {
        LuckPermsStandIn.install(loader.isModLoaded("luckperms"));
        if (loader.isModLoaded("meltato_guide")) {
            // The guide mod's /guide command opens its guide for the player.
            MinecraftServer.commands.put("guide", player -> player.method_7353(
                    class_2561.method_43470("[Guide] Opened the MeltaTo server guide for " + player.method_7334().getName()), false));
        }
        if (loader.isModLoaded("styledchat") && loader.isModLoaded("placeholder-api")) {
            // Styled Chat's chat format: the sender's name, the arrow placeholder, then the message.
            MinecraftServer.chatDecorator = (sender, message) -> {
                PlaceholderContext context = new PlaceholderContext(sender);
                class_5250 line = (class_5250) Placeholders.parseNode("<" + sender.method_7334().getName() + "> %meltato_hub:chat_arrow% ", context).toText();
                return line.method_10852(StyledChatEvents.MESSAGE_CONTENT.invoker().onMessage(TextNode.of(message), context).toText());
            };
        }
    }

    /**
     * money <player> [amount] | lp <player> | nick <player> | raid <player> <tier 1-7> <species> win|loss [aspects=a,b]
     * | za <player> [wins points] | advancement <player> <id> | season <n>|none
     */
    static boolean command(Main game, String[] args) {
        String mod = switch (args[0]) {
            case "money" -> "cobbledollars";
            case "lp" -> "luckperms";
            case "nick" -> "styled-nicknames";
            case "raid" -> "cobblemonraiddens";
            case "za" -> "zaroyale";
            case "advancement", "season" -> "minecraft"; // always installed
            default -> null;
        };
        if (mod == null) {
            return false;
        }
        if (!FabricLoaderImpl.INSTANCE.isModLoaded(mod)) {
            System.out.println("Mod " + mod + " is not installed in this run");
            return true;
        }
        if (args[0].equals("season")) {
            GymLeagueSeasonStore.INSTANCE.setActiveSeason(args[1].equals("none") ? null : new GymLeagueSeasonStore.Season(Integer.parseInt(args[1])));
            System.out.println("[gymleague] Active season: " + (args[1].equals("none") ? "none" : "S" + args[1]));
            return true;
        }
        class_3222 player = game.player(args[1]);
        String name = player.method_7334().getName();
        switch (args[0]) {
            case "money" -> {
                if (args.length > 2) {
                    player.cobbleDollars$setCobbleDollars(new BigInteger(args[2]));
                }
                System.out.println("[cobbledollars] " + name + " has " + NumberFormat.getIntegerInstance(Locale.US).format(player.cobbleDollars$getCobbleDollars()));
            }
            case "lp" -> {
                User user = LuckPermsProvider.get().getUserManager().getUser(player.method_5667());
                Collection<Node> nodes = user == null ? List.of() : user.data().toCollection();
                System.out.println("[luckperms] " + name + " has " + nodes.size() + " node(s)");
                for (Node node : nodes) {
                    System.out.println("  " + (node instanceof PrefixNode prefix ? "prefix " + prefix.getPriority() + " " + prefix.getMetaValue()
                            : node instanceof PermissionNode permission ? "permission " + permission.getPermission() : node.getKey())
                            + (node.getValue() ? "" : " = false"));
                }
            }
            case "nick" -> {
                NicknameHolder holder = NicknameHolder.of(player);
                System.out.println("[styled-nicknames] " + name + ": " + (holder.nickname() == null ? "(no nickname)" : holder.nickname())
                        + " -> " + class_338.readable(holder.displayName()));
            }
            case "raid" -> {
                int tierNumber = Integer.parseInt(args[2]);
                if (tierNumber < 1 || tierNumber > 7 || !args[4].equals("win") && !args[4].equals("loss")) {
                    throw new IllegalArgumentException("raid <player> <tier 1-7> <species> win|loss [aspects=a,b]");
                }
                RaidEvents.RaidTier tier = RaidEvents.RaidTier.values()[tierNumber - 1];
                Set<String> aspects = Main.option(Arrays.asList(args).subList(5, args.length), "aspects=");
                Pokemon boss = new Pokemon(PokemonSpecies.getByName(args[3]), false, aspects, Set.of());
                RaidEvents.RAID_END.post(new RaidEvents.RaidEndEvent(player, new RaidEvents.RaidBoss(tier), boss, args[4].equals("win")));
                System.out.println("[cobblemonraiddens] " + name + (args[4].equals("win") ? " won" : " lost") + " a " + tier + " raid against " + boss);
            }
            case "za" -> {
                ZaRoyalePoints.PlayerData data = ZaRoyalePoints.INSTANCE.getData(player);
                if (args.length > 3) {
                    data.set(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                }
                System.out.println("[zaroyale] " + name + ": " + data.getZaWins() + " wins, " + data.getPoints() + " points");
                ZaRoyaleNametagManager.INSTANCE.applyRecordNametag(player);
            }
            default -> {
                // Advancements come with the data of a loaded mod (the advancement's namespace).
                class_2960 id = class_2960.method_60654(args[2]);
                if (!FabricLoaderImpl.INSTANCE.isModLoaded(id.method_12836())) {
                    System.out.println("No advancement " + id + ": mod " + id.method_12836() + " is not installed");
                    return true;
                }
                class_8779 advancement = game.server.method_3851().add(id);
                boolean granted = player.method_14236().method_12878(advancement, "requirement");
                System.out.println("[server] " + name + (granted ? " has made the advancement [" : " already had [") + id + "]");
            }
        }
        return true;
    }
}
