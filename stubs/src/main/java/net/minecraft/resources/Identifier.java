// Stand-in for the game's namespaced id ("namespace:path").
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Bad id: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String s) {
        int colon = s.indexOf(':');
        // A string starting with a colon, such as ":foo", throws here because the namespace is
        // empty, whereas the game reads it with the default namespace.
        return colon < 0 ? withDefaultNamespace(s) : fromNamespaceAndPath(s.substring(0, colon), s.substring(colon + 1));
    }

    public static Identifier tryParse(String s) {
        try {
            return parse(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valid(String s, boolean path) {
        if (s.isEmpty()) return false;
        for (char c : s.toCharArray()) {
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    /**
     * Ordering compares the whole "namespace:path" text, whereas the game compares paths first and
     * looks at namespaces only when the paths are equal.
     */
    @Override public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
}
