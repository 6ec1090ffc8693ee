package com.telvedex.bountycraft.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.telvedex.bountycraft.BountyCraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Declares the config values, then loads, checks and rewrites the TOML file that holds them.
 */
public final class Cfg {
    private Cfg() {}

    /**
     * Collects definitions in declaration order. A comment applies to the next push or define
     * only, and is cleared once used.
     */
    public static final class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<Value<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            sections.add(name);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(sections), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue);
        }

        public StringValue define(String path, String defaultValue) {
            return add(new StringValue(), path, defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(min, max);
            return add(value, path, defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(min, max);
            return add(value, path, defaultValue);
        }

        public ListValue defineListAllowEmpty(String path, List<? extends String> defaultValue, Predicate<Object> elementTest) {
            return add(new ListValue(elementTest), path, List.copyOf(defaultValue));
        }

        public Spec build() {
            return new Spec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        /**
         * A dotted path such as "rewardAdjustments.passiveEmeraldFactor" opens sub-tables below the
         * pushed sections; those sub-tables get no comment of their own.
         */
        private <T, V extends Value<T>> V add(V value, String path, T defaultValue) {
            List<String> full = new ArrayList<>(sections);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(full);
            value.key = String.join(".", full);
            value.comment = pendingComment;
            value.defaultValue = defaultValue;
            value.current = defaultValue;
            pendingComment = null;
            values.add(value);
            return value;
        }
    }

    /**
     * One defined entry. Until a load succeeds, get() returns the default.
     */
    public abstract static class Value<T> {
        List<String> path;
        String key;
        String comment;
        T defaultValue;
        volatile T current;

        public T get() {
            return current;
        }

        /**
         * Returns the raw file value converted to T, or null if it does not fit this definition.
         */
        abstract T accept(Object raw);

        /**
         * Extra line added below the value's own comment in the written file; null for none.
         */
        String note() {
            return null;
        }
    }

    public static final class BooleanValue extends Value<Boolean> {
        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static final class StringValue extends Value<String> {
        @Override
        String accept(Object raw) {
            return raw instanceof String s ? s : null;
        }
    }

    public static final class IntValue extends Value<Integer> {
        private final int min;
        private final int max;

        IntValue(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * The parser returns Long for numbers beyond the int range; those fail the range check
         * here, as do floats such as 3.0.
         */
        @Override
        Integer accept(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            return v >= min && v <= max ? (int) v : null;
        }

        @Override
        String note() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class DoubleValue extends Value<Double> {
        private final double min;
        private final double max;

        DoubleValue(double min, double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * A whole number such as 2 is taken as 2.0. The check is written so that NaN fails it.
         */
        @Override
        Double accept(Object raw) {
            if (!(raw instanceof Number n)) {
                return null;
            }
            double v = n.doubleValue();
            return v >= min && v <= max ? v : null;
        }

        @Override
        String note() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static final class ListValue extends Value<List<String>> {
        private final Predicate<Object> elementTest;

        ListValue(Predicate<Object> elementTest) {
            this.elementTest = elementTest;
        }

        /**
         * One failing element rejects the whole list. Elements must also be strings, since get()
         * hands them out as strings whatever the test allows.
         */
        @Override
        List<String> accept(Object raw) {
            if (!(raw instanceof List<?> list)) {
                return null;
            }
            List<String> out = new ArrayList<>();
            for (Object element : list) {
                if (!(element instanceof String s) || !elementTest.test(element)) {
                    return null;
                }
                out.add(s);
            }
            return List.copyOf(out);
        }
    }

    /**
     * The built set of values, bound to a file only when load is called.
     */
    public static final class Spec {
        private final List<Value<?>> values;
        private final Map<List<String>, String> sectionComments;

        private Spec(List<Value<?>> values, Map<List<String>, String> sectionComments) {
            this.values = values;
            this.sectionComments = sectionComments;
        }

        /**
         * Reads the file, lets the migration move legacy keys, checks every value and writes the
         * file back in the current layout. Never throws; what happened is told in the returned
         * status, e.g. "loaded; reset 1 invalid value(s): general.maxPlayerBounties".
         */
        public String load(Path file, Function<Map<String, Object>, Boolean> migration) {
            Map<String, Object> flat = new LinkedHashMap<>();
            List<String> status = new ArrayList<>();
            boolean fromFile = false;
            try {
                flatten("", new TomlParser().parse(Files.readString(file)), flat);
                fromFile = true;
                status.add("loaded");
            } catch (NoSuchFileException e) {
                status.add("created with defaults");
            } catch (ParsingException e) {
                // The rewrite below replaces the broken file with defaults, so whatever it held
                // is lost.
                BountyCraft.LOGGER.warn("Could not parse config {}: {}", file, e.getMessage());
                status.add("could not parse file (" + e.getMessage() + "); using defaults, file rewritten");
            } catch (IOException e) {
                BountyCraft.LOGGER.warn("Could not read config {}: {}", file, e.toString());
                status.add("could not read file (" + e + "); using defaults, file rewritten");
            }

            if (fromFile && Boolean.TRUE.equals(migration.apply(flat))) {
                status.add("migrated legacy layout");
            }

            List<String> invalid = new ArrayList<>();
            int missing = 0;
            for (Value<?> value : values) {
                // Keys are removed as they are matched, so the map ends up holding only the
                // undefined ones. After a failed read the map is empty and every value goes back
                // to its default, including any set by an earlier load.
                Object raw = flat.remove(value.key);
                if (raw == null) {
                    reset(value);
                    if (fromFile) {
                        missing++;
                    }
                } else if (!apply(value, raw)) {
                    BountyCraft.LOGGER.warn("Config value {} = {} is invalid, using default {}", value.key, raw, value.defaultValue);
                    invalid.add(value.key);
                }
            }
            if (missing > 0) {
                status.add("added " + missing + " missing value(s)");
            }
            if (!invalid.isEmpty()) {
                status.add("reset " + invalid.size() + " invalid value(s): " + String.join(", ", invalid));
            }
            // Undefined keys are not written back.
            if (!flat.isEmpty()) {
                status.add("dropped " + flat.size() + " unknown key(s)");
            }

            try {
                write(file);
            } catch (IOException e) {
                BountyCraft.LOGGER.warn("Could not write config {}: {}", file, e.toString());
                status.add("could not write file (" + e + ")");
            }
            return String.join("; ", status);
        }

        private static <T> boolean apply(Value<T> value, Object raw) {
            T accepted = value.accept(raw);
            value.current = accepted != null ? accepted : value.defaultValue;
            return accepted != null;
        }

        private static <T> void reset(Value<T> value) {
            value.current = value.defaultValue;
        }

        /**
         * Joins nested table names with dots, so a legacy ["Reward Settings".killQuestCounts.easy]
         * table yields "Reward Settings.killQuestCounts.easy.min". Arrays, including arrays of
         * tables, stay whole values.
         */
        private static void flatten(String prefix, UnmodifiableConfig config, Map<String, Object> out) {
            for (UnmodifiableConfig.Entry entry : config.entrySet()) {
                String key = prefix + entry.getKey();
                Object value = entry.getValue();
                if (value instanceof UnmodifiableConfig sub) {
                    flatten(key + ".", sub, out);
                } else {
                    out.put(key, value);
                }
            }
        }

        /**
         * Values are set first, in declaration order, and the section comments after, since a
         * comment can only be attached to a table that already exists.
         */
        private void write(Path file) throws IOException {
            CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            for (Value<?> value : values) {
                config.set(value.path, value.current);
                String comment = joinComment(value.comment, value.note());
                if (comment != null) {
                    config.setComment(value.path, spaced(comment));
                }
            }
            sectionComments.forEach((path, comment) -> config.setComment(path, spaced(comment)));

            TomlWriter writer = new TomlWriter();
            writer.setIndent("    ");
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.writeString(file, writer.writeToString(config));
        }

        private static String joinComment(String comment, String note) {
            if (comment == null || note == null) {
                return comment != null ? comment : note;
            }
            return comment + "\n" + note;
        }

        /**
         * The writer puts '#' right before each line; a leading space makes it read "# text".
         * Empty lines stay a bare '#'.
         */
        private static String spaced(String comment) {
            StringBuilder out = new StringBuilder();
            for (String line : comment.split("\n", -1)) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(line.isEmpty() ? "" : " " + line);
            }
            return out.toString();
        }
    }
}
