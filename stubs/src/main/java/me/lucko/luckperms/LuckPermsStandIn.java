// Stand-in for the LuckPerms mod's side of the real LuckPerms API (net.luckperms:api 5.4): the
// implementation it registers with LuckPermsProvider, keeping each user's nodes in memory. The
// API's interfaces are answered by Proxy handlers that implement only the members called here and
// by the mod; default methods (getType, predicate, ...) run as the API writes them.
package me.lucko.luckperms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;

public final class LuckPermsStandIn {
    private static final Object UNANSWERED = new Object();
    private static final Object SELF = new Object();
    private final Map<UUID, User> users = new HashMap<>();

    private LuckPermsStandIn() {
    }

    /**
     * Registers a fresh implementation with LuckPermsProvider (the API class outlives a boot), or
     * unregisters when the run does not name LuckPerms. The provider's methods are package-private.
     */
    public static void install(boolean installed) throws ReflectiveOperationException {
        Method method = installed ? LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class)
                : LuckPermsProvider.class.getDeclaredMethod("unregister");
        method.setAccessible(true);
        method.invoke(null, installed ? new Object[] {new LuckPermsStandIn().api()} : new Object[0]);
    }

    private LuckPerms api() {
        UserManager userManager = proxy(UserManager.class, (name, args) -> switch (name) {
            case "modifyUser" -> {
                @SuppressWarnings("unchecked")
                Consumer<User> action = (Consumer<User>) args[1];
                action.accept(user((UUID) args[0]));
                // Runs the action at once and returns a future that is already complete; LuckPerms
                // loads the user, runs the action, saves, and completes the future only after the
                // save.
                yield CompletableFuture.completedFuture(null);
            }
            case "getUser" -> users.get(args[0]);
            default -> UNANSWERED;
        });
        NodeBuilderRegistry builders = proxy(NodeBuilderRegistry.class, (name, args) -> switch (name) {
            case "forPrefix" -> builder(PrefixNode.Builder.class, PrefixNode.class);
            case "forPermission" -> builder(PermissionNode.Builder.class, PermissionNode.class);
            default -> UNANSWERED;
        });
        return proxy(LuckPerms.class, (name, args) -> switch (name) {
            case "getUserManager" -> userManager;
            case "getNodeBuilderRegistry" -> builders;
            default -> UNANSWERED;
        });
    }

    private User user(UUID id) {
        return users.computeIfAbsent(id, key -> {
            List<Node> nodes = new ArrayList<>();
            NodeMap data = proxy(NodeMap.class, (name, args) -> switch (name) {
                case "add" -> nodes.contains(args[0]) ? DataMutateResult.FAIL_ALREADY_HAS
                        : nodes.add((Node) args[0]) ? DataMutateResult.SUCCESS : DataMutateResult.FAIL;
                case "clear" -> {
                    @SuppressWarnings("unchecked")
                    Predicate<Node> filter = args.length == 1 && args[0] instanceof Predicate<?> p ? (Predicate<Node>) p : node -> true;
                    nodes.removeIf(filter);
                    yield null;
                }
                case "toCollection" -> List.copyOf(nodes);
                default -> UNANSWERED;
            });
            return proxy(User.class, (name, args) -> switch (name) {
                case "data" -> data;
                default -> UNANSWERED;
            });
        });
    }

    /** A node builder: prefix nodes are keyed "prefix.<priority>.<prefix>", permission nodes by the permission. */
    private static <B> B builder(Class<B> type, Class<? extends Node> nodeType) {
        Map<String, Object> values = new HashMap<>(Map.of("value", true, "priority", 0, "prefix", "", "permission", ""));
        return proxy(type, (name, args) -> switch (name) {
            case "value", "priority", "prefix", "permission" -> {
                values.put(name, args[0]);
                yield SELF;
            }
            // An unset priority or prefix builds here with 0 or an empty string, whereas
            // LuckPerms' builders throw when a required field was never set.
            case "build" -> node(nodeType, nodeType == PrefixNode.class
                    ? "prefix." + values.get("priority") + "." + values.get("prefix") : (String) values.get("permission"), Map.copyOf(values));
            default -> UNANSWERED;
        });
    }

    private static Node node(Class<? extends Node> type, String key, Map<String, Object> values) {
        boolean value = (Boolean) values.get("value");
        return proxy(type, (name, args) -> switch (name) {
            case "getKey", "getPermission", "toString" -> key;
            case "getValue" -> value;
            case "getPriority" -> values.get("priority");
            case "getMetaValue" -> values.get("prefix");
            case "equals" -> args[0] instanceof Node other && type.isInstance(other) && key.equals(other.getKey()) && value == other.getValue();
            case "hashCode" -> Objects.hash(key, value);
            default -> UNANSWERED;
        });
    }

    private interface Answers {
        Object answer(String method, Object[] args);
    }

    /** An implementation of an API interface: the answers, else the interface's default method. */
    private static <T> T proxy(Class<T> type, Answers answers) {
        return type.cast(Proxy.newProxyInstance(LuckPermsStandIn.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object answer = answers.answer(method.getName(), args == null ? new Object[0] : args);
            if (answer != UNANSWERED) {
                return answer == SELF ? self : answer;
            }
            return switch (method.getName()) {
                case "equals" -> self == args[0];
                case "hashCode" -> System.identityHashCode(self);
                case "toString" -> type.getSimpleName();
                default -> {
                    if (!method.isDefault()) {
                        // Any other non-default API method throws here, though LuckPerms
                        // implements each one.
                        throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName() + " is not in this stand-in");
                    }
                    yield InvocationHandler.invokeDefault(self, method, args);
                }
            };
        }));
    }
}
