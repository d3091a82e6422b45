package ru.pelraro.mailbox.content;

import java.util.List;

/**
 * Picks from content C the urls U that an ad action reports.
 */
public interface SelectStatisticRule<U, C> {
    List<U> select(C content);
}
