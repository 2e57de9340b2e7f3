/*
 * Part of the stand-ins of the ODE lottery servers (ESTEODEServiceStub, NativaODEServiceStub): the pool of instant
 * tickets of one price (an ESTE grid, a Nativa ticket pool) that both draw their tickets from.
 */
package stubs.ode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A pool of {@value #POOL_SIZE} instant tickets of one price: each prize level holds a fixed number of tickets that
 * pay a multiple of the price, the rest win nothing. A sold ticket is drawn at random among those left and leaves
 * the pool; a try (demo) ticket is drawn among all tickets and leaves the pool as it is. Amounts are in cents.
 */
final class TicketPool {

    static final int POOL_SIZE = 1000;

    /** the prize levels: level id, prize as a multiple of the price, number of tickets */
    private static final int[][] LEVELS = { { 1, 100, 1 }, { 2, 10, 20 }, { 3, 2, 150 }, { 4, 1, 200 } };

    private static final String SYMBOLS = "ABCDEFGH";

    private final SecureRandom random = new SecureRandom();
    private final long price;
    /** tickets left: [0] the non-winning ones, [i] those of LEVELS[i - 1] */
    private final int[] left = new int[LEVELS.length + 1];

    /** A ticket drawn: its prize level (0: no win), prize and layout. */
    static final class Ticket {
        final int level;
        final long prize;
        final String layout;
        final String uid = UUID.randomUUID().toString();

        private Ticket(int level, long prize, String layout) {
            this.level = level;
            this.prize = prize;
            this.layout = layout;
        }
    }

    TicketPool(long price) {
        this.price = price;
        int winners = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            left[i + 1] = LEVELS[i][2];
            winners += LEVELS[i][2];
        }
        left[0] = POOL_SIZE - winners;
    }

    long getPrice() {
        return price;
    }

    /**
     * @param demo a try ticket: drawn among all tickets, none taken
     * @return the ticket
     * @throws IllegalStateException when a ticket is sold from a pool that has none left
     */
    synchronized Ticket draw(boolean demo) {
        int[] counts = demo ? initial() : left;
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        if (total == 0) {
            throw new IllegalStateException("The ticket pool is sold out");
        }
        int index = random.nextInt(total);
        int slot = 0;
        while (index >= counts[slot]) {
            index -= counts[slot++];
        }
        if (!demo) {
            left[slot]--;
        }
        return new Ticket(slot == 0 ? 0 : LEVELS[slot - 1][0], slot == 0 ? 0 : LEVELS[slot - 1][1] * price,
                layout(slot));
    }

    /** @return the number of prize levels */
    int levels() {
        return LEVELS.length;
    }

    int levelId(int i) {
        return LEVELS[i][0];
    }

    long prize(int i) {
        return LEVELS[i][1] * price;
    }

    synchronized long left(int i) {
        return left[i + 1];
    }

    long sold(int i) {
        return LEVELS[i][2] - left(i);
    }

    synchronized long ticketsLeft() {
        long total = 0;
        for (int count : left) {
            total += count;
        }
        return total;
    }

    long ticketsSold() {
        return POOL_SIZE - ticketsLeft();
    }

    private static int[] initial() {
        int[] counts = new int[LEVELS.length + 1];
        counts[0] = POOL_SIZE;
        for (int i = 0; i < LEVELS.length; i++) {
            counts[i + 1] = LEVELS[i][2];
            counts[0] -= LEVELS[i][2];
        }
        return counts;
    }

    /**
     * @return nine symbols: three alike (the level's symbol) on a winning ticket, none three times on the others
     */
    private String layout(int slot) {
        List<Character> symbols = new ArrayList<Character>();
        if (slot > 0) {
            for (int i = 0; i < 3; i++) {
                symbols.add(SYMBOLS.charAt(slot - 1));
            }
        }
        int[] used = new int[SYMBOLS.length()];
        while (symbols.size() < 9) {
            int s = random.nextInt(SYMBOLS.length());
            if (s != slot - 1 && used[s] < 2) {
                used[s]++;
                symbols.add(SYMBOLS.charAt(s));
            }
        }
        StringBuilder layout = new StringBuilder();
        while (!symbols.isEmpty()) {
            layout.append(layout.length() == 0 ? "" : ",").append(symbols.remove(random.nextInt(symbols.size())));
        }
        return layout.toString();
    }
}
