/*
 * Hands out view ids from 1 up to 0xFFFFFF and then wraps back to 1; the compare-and-set loop
 * retries whenever another thread moved the counter first.
 */
package net.nortenex.emoji;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int nextId() {
        for(;;) {
            int current = counter.get();
            int next = current + 1;
            if (next > 0xffffff) next = 1;
            if (counter.compareAndSet(current, next)) return current;
        }
    }
}
