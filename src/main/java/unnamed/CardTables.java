package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The card BIN tables A and B of the PIN-free rules, read from card_tables.txt beside this class.
 * Entries are the PAN length (2 digits) followed by the first 6 digits of the PAN.
 */
public final class CardTables {
    private static Set<String> tableA;
    private static Set<String> tableB;

    private CardTables() {
    }

    private static synchronized void load() {
        if (tableA != null) {
            return;
        }
        tableA = new HashSet<>();
        tableB = new HashSet<>();
        try (InputStream in = CardTables.class.getResourceAsStream("card_tables.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && "A".equals(parts[0])) {
                    tableA.add(parts[1]);
                } else if (parts.length == 2 && "B".equals(parts[0])) {
                    tableB.add(parts[1]);
                }
            }
        } catch (Exception e) {
            Logger.warn("CardTables", "card_tables.txt: " + e);
        }
    }

    public static boolean inTableA(String bin) {
        load();
        return tableA.contains(bin);
    }

    public static boolean inTableB(String bin) {
        load();
        return tableB.contains(bin);
    }
}
